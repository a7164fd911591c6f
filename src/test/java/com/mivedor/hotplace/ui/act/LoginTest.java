/*
 * Drives log-in and log-out as a user would, against the test server. Screens are built from the
 * intents the previous screen started, fields are filled through logIn, and outcomes are read from
 * toasts, SeeonStatus and the store's sessions. The static helpers start, signIn, logIn and toast
 * are also used by JoinTest, so a change to them changes both files. signIn builds the SNS screen
 * a log-in button started and hands that screen's next intent back to the log-in screen through
 * newIntent.
 */
package com.mivedor.hotplace.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.user.UserApiClient;
import com.kakao.sdk.user.model.Account;
import com.kakao.sdk.user.model.Profile;
import com.kakao.sdk.user.model.User;
import com.mivedor.hotplace.AppTest;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.data.SeeonStatus;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log-in from the my-page tab, by e-mail, phone and Kakao, and log-out with its confirmation. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class LoginTest extends AppTest {

    @Test
    public void myPageLoginButtonLogsInByEmailAndLogoutEndsTheSession() throws Exception {
        Activity main = startMain();
        main.findViewById(R.id.tabMypage).performClick();
        // Waits until the log-in button is laid out in the my-page tab, then taps it.
        await(() -> shown(main, v -> v.getId() == R.id.btnLogin)).performClick();
        // The log-in screen is started for a result, which the finished screen sets to RESULT_OK.
        Intent toLogin = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        Activity screen = Robolectric.buildActivity(ActLoginMain.class, toLogin).setup().get();

        screen.findViewById(R.id.login_email_join).performClick();
        logIn(screen, "user@example.com", "pass1234");
        await(() -> screen.isFinishing() ? true : null);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        assertEquals(1001, SeeonStatus.getMyInfo(app).getUid());
        // The first session in the store maps to uid 1001.
        assertEquals(Integer.valueOf(1001), server.store().sessions.values().stream().findFirst().orElse(null));

        newProcess(); // the app restarts after a log-in
        Activity again = startMain();
        again.findViewById(R.id.tabMypage).performClick();
        await(() -> shown(again, v -> v.getId() == R.id.tvLogout)).performClick();
        // Log-out asks first; the positive button goes on with it.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(toast(app.getString(R.string.complete_logout)));
        assertFalse(SeeonStatus.getMyInfo(app).isLogin());
        // The session is gone on the server too, and the tab shows the log-in button again.
        assertTrue(server.store().sessions.isEmpty());
        assertNotNull(await(() -> shown(again, v -> v.getId() == R.id.btnLogin)));
    }

    @Test
    public void phoneLoginShowsTheServersMessageOnAWrongPassword() throws Exception {
        Activity screen = start(ActLoginMain.class).get();
        // 01098765432 is member 1002's number; a wrong password brings the server's own message as
        // a toast and leaves the screen open.
        logIn(screen, "01098765432", "wrong-pass");
        assertTrue(toast("The password does not match."));
        assertFalse(screen.isFinishing());

        logIn(screen, "01098765432", "phone1234");
        await(() -> screen.isFinishing() ? true : null);
        assertEquals(1002, SeeonStatus.getMyInfo(app).getUid());
    }

    @Test
    public void loginWithTheServerUnreachableShowsTheNetworkError() throws Exception {
        Activity screen = start(ActLoginMain.class).get();
        server.stop(); // nothing answers on the app's server port
        logIn(screen, "01098765432", "phone1234");
        // The failure shows the error_net string, hides the progress bar and keeps the screen open
        // for another try.
        assertTrue(toast(app.getString(R.string.error_net)));
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void kakaoSignInLogsTheLinkedMemberIn() throws Exception {
        ActivityController<ActLoginMain> login = start(ActLoginMain.class);
        // The Kakao client is set to give this token and user 55501, which the log-in turns into
        // member 1004.
        UserApiClient.getInstance().standInSignIn(new OAuthToken("kakao-token"), new User(55501L, new Account(new Profile("friend"))));
        signIn(login, R.id.login_kakao_join);
        await(() -> login.get().isFinishing() ? true : null);
        // Cleared with nulls once the log-in has finished.
        UserApiClient.getInstance().standInSignIn(null, null);
        assertEquals(1004, SeeonStatus.getMyInfo(app).getUid());
    }

    @Test
    public void findPasswordOpensTheServersPageWhichIssuesATemporaryPassword() throws Exception {
        Activity login = start(ActLoginMain.class).get();
        login.findViewById(R.id.login_find_pass).performClick();
        // The find-password link starts ActWebView for a result; its web view's last loaded URL is
        // the server's page.
        Activity page = Robolectric.buildActivity(ActWebView.class, Shadows.shadowOf(login).getNextStartedActivityForResult().intent).setup().get();
        HttpURLConnection post = (HttpURLConnection) new URL(Shadows.shadowOf((WebView) page.findViewById(R.id.WebView01)).getLastLoadedUrl()).openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write("email=user%40example.com".getBytes());
        // Posting the e-mail to that URL, as the page's form would, makes the server issue a
        // temporary password that becomes member 1001's password.
        assertEquals(200, post.getResponseCode());
        assertEquals(server.store().tempPasswords.get("user@example.com"), server.store().member(1001).pw);
        login.findViewById(R.id.login_email_join).performClick();
        logIn(login, "user@example.com", server.store().member(1001).pw); // asks for a new password, saying why
        Dialog ask = await(ShadowDialog::getLatestDialog);
        // texts gathers the dialog's shown text, which must include the member's expiredMessage
        // from the store.
        assertTrue(texts(ask.getWindow().getDecorView()).contains(server.store().member(1001).expiredMessage));
    }

    /** The screen by its own intent. */
    static <A extends Activity> ActivityController<A> start(Class<A> screen) {
        // The intent names the screen itself and carries no extras.
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup();
    }

    /** Signs in with this button's service, whose answer goes back to the log-in screen. */
    static void signIn(ActivityController<ActLoginMain> login, int button) throws Exception {
        login.get().findViewById(button).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle(); // Naver answers on the main thread
        // The SNS screen is built from the log-in screen's next started intent.
        Activity sns = Robolectric.buildActivity(ActJoinSNS.class, Shadows.shadowOf(login.get()).getNextStartedActivity()).setup().get();
        // Facebook answers half a second after the profile
        login.newIntent(awaitTicking(() -> Shadows.shadowOf(sns).getNextStartedActivity()));
    }

    static void logIn(Activity screen, String id, String password) {
        ((TextView) screen.findViewById(R.id.etLoginId)).setText(id);
        ((TextView) screen.findViewById(R.id.etLoginPw)).setText(password);
        // Forces the button enabled before the click, so the click does not depend on the button's
        // state after the text changes.
        screen.findViewById(R.id.login).setEnabled(true);
        screen.findViewById(R.id.login).performClick();
    }

    /** Whether the app shows this toast within 20 s. */
    static boolean toast(String text) throws InterruptedException {
        // The lambda gives null until the toast has been shown, so a non-null result from await
        // means it appeared.
        return await(() -> ShadowToast.showedToast(text) ? true : null) != null;
    }
}
