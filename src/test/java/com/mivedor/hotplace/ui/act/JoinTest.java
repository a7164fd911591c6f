/*
 * Drives sign-up, the SNS joins and a dormant account's release through Robolectric against the
 * test server's store. No screen starts another here, so each test builds the next activity from
 * the intent the previous one started, and hands results back by hand. Phone sign-up runs the
 * country picker, then verifyPhone, which reads the issued code straight from
 * server.store().smsCodes, then the join button. SNS tests sign in through LoginTest.signIn and
 * end in joinsAs. After each join the newest member is read from the end of the store's members
 * list, and the app's own state from SeeonStatus.
 */
package com.mivedor.hotplace.ui.act;

import static com.mivedor.hotplace.ui.act.LoginTest.toast;
import static com.mivedor.hotplace.ui.act.LoginTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.mivedor.hotplace.AppTest;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.data.SeeonStatus;
import com.google.gson.JsonParser;
import com.nhn.android.naverlogin.OAuthLogin;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.Store;

/** From the log-in screen: sign-up (country picker, SMS code, join, logged in) and a dormant account's release. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class JoinTest extends AppTest {

    /** The join form, opened from the log-in screen's join link. */
    private ActivityController<ActJoinStep1> openJoin() throws Exception {
        // The join link starts the form for a result, so the form is built from
        // getNextStartedActivityForResult; the controller comes back already set up, so callers
        // can recreate it.
        ActivityController<ActLoginMain> login = start(ActLoginMain.class);
        login.get().findViewById(R.id.login_member_join).performClick();
        return Robolectric.buildActivity(ActJoinStep1.class, Shadows.shadowOf(login.get()).getNextStartedActivityForResult().intent).setup();
    }

    @Test
    public void joinWithTheIssuedSmsCodeStoresTheMemberAndLogsIn() throws Exception {
        ActivityController<ActLoginMain> login = start(ActLoginMain.class);
        login.get().findViewById(R.id.login_member_join).performClick();
        Activity join = Robolectric.buildActivity(ActJoinStep1.class, Shadows.shadowOf(login.get()).getNextStartedActivityForResult().intent).setup().get();

        join.findViewById(R.id.txt_contury_code).performClick();
        // The picker is started for a result; this request is kept so its intent can be answered
        // below.
        ShadowActivity.IntentForResult toChoice = Shadows.shadowOf(join).getNextStartedActivityForResult();
        Activity choice = Robolectric.buildActivity(ActChoiceContury.class, toChoice.intent).setup().get();
        ListView countries = choice.findViewById(R.id.items);
        countries.getAdapter().getView(0, null, countries).performClick(); // the first primary country, +82
        // receiveResult hands the picker's result code and intent back to the form, as
        // onActivityResult would get them.
        Shadows.shadowOf(join).receiveResult(toChoice.intent, Shadows.shadowOf(choice).getResultCode(), Shadows.shadowOf(choice).getResultIntent());
        // The country field shows the dialling code and the country name on two lines.
        assertEquals("+82\n대한민국", text(join, R.id.txt_contury_code));

        type(join, R.id.txt_nickname, "새회원");
        type(join, R.id.txt_password, "newpass99");
        join.findViewById(R.id.bt_check_all).performClick();
        verifyPhone(join, "01098765432"); // 1002's
        join.findViewById(R.id.btn_write).performClick();
        // The server refuses the taken number with its own message and the form stays open, so a
        // second verification can run on the same screen.
        assertTrue(toast("This phone number is already in use."));
        verifyPhone(join, "01055556666");
        join.findViewById(R.id.btn_write).performClick();

        // Other started intents may come first; only the one carrying data is taken, the one that
        // goes back to the log-in screen.
        Intent back = await(() -> {
            Intent next = Shadows.shadowOf(join).getNextStartedActivity();
            return next != null && next.getData() != null ? next : null;
        });
        // resolveActivity shows that the manifest routes this data intent to ActLoginMain.
        assertEquals(ActLoginMain.class.getName(), app.getPackageManager().resolveActivity(back, 0).activityInfo.name);
        // Handing it to the running log-in screen through newIntent makes that screen finish, as
        // checked next.
        login.newIntent(back);
        assertTrue(login.get().isFinishing());
        Store.Member member = server.store().members.get(server.store().members.size() - 1);
        assertEquals("새회원 01055556666 newpass99", member.nickname + " " + member.phone + " " + member.pw);
        assertEquals(member.uid, SeeonStatus.getMyInfo(app).getUid());
        // The country is kept without its plus sign: +82 is stored as 82.
        assertEquals("82 01055556666", SeeonStatus.getMyInfo(app).getConturyPref() + " " + SeeonStatus.getMyInfo(app).getLoginPhonePref());
        // The code issued for this number is removed from the store once the join succeeds.
        assertNull(server.store().smsCodes.get("82:01055556666"));
    }

    @Test
    public void aConfirmedPhoneStaysConfirmedWhenTheJoinScreenIsRecreated() throws Exception {
        ActivityController<ActJoinStep1> join = openJoin();
        verifyPhone(join.get(), "01055556666");
        join.recreate(); // turned

        type(join.get(), R.id.txt_nickname, "새회원");
        type(join.get(), R.id.txt_password, "newpass99");
        join.get().findViewById(R.id.bt_check_all).performClick();
        // Clears earlier toasts, so the check below sees only toasts from this tap.
        ShadowToast.reset();
        int before = server.store().members.size();
        join.get().findViewById(R.id.btn_write).performClick();
        // The confirm-phone toast would mean the confirmation had not survived recreate.
        assertFalse(ShadowToast.showedToast(app.getString(R.string.plz_confirm_phone_for_join)));
        // Waits until the member count grows past the count taken before the tap.
        await(() -> server.store().members.size() > before ? true : null);
        Store.Member member = server.store().members.get(server.store().members.size() - 1);
        assertEquals("새회원 01055556666", member.nickname + " " + member.phone);
    }

    @Test
    public void countrySearchFindsAPartOfTheName() throws Exception {
        Activity join = openJoin().get();
        join.findViewById(R.id.txt_contury_code).performClick();
        Activity choice = Robolectric.buildActivity(ActChoiceContury.class, Shadows.shadowOf(join).getNextStartedActivityForResult().intent).setup().get();

        type(choice, R.id.txt_search, "트남"); // the end of 베트남
        Shadows.shadowOf(Looper.getMainLooper()).idle(); // the list lays out again
        ListView countries = choice.findViewById(R.id.items);
        // Only the first laid-out row is checked; a part from the end of a name is enough to match
        // it.
        assertEquals("베트남", ((TextView) countries.getChildAt(0).findViewById(R.id.contury_name)).getText().toString());
    }

    @Test
    public void dormantMemberReleasesTheAccountAfterAgreeing() throws Exception {
        Activity login = start(ActLoginMain.class).get();
        // As in LoginTest, the e-mail log-in button is tapped before an e-mail and password are
        // typed.
        login.findViewById(R.id.login_email_join).performClick();
        LoginTest.logIn(login, "sleep@example.com", "sleep1234");
        // The dormant account's log-in starts ActDormant, and that intent builds the next screen.
        Intent toDormant = await(() -> Shadows.shadowOf(login).getNextStartedActivity());
        Activity dormant = Robolectric.buildActivity(ActDormant.class, toDormant).setup().get();

        ((CheckBox) dormant.findViewById(R.id.locationAgreeCheck)).setChecked(true);
        ((CheckBox) dormant.findViewById(R.id.personalAgreeCheck)).setChecked(true);
        ((ViewGroup) dormant.findViewById(R.id.lyBottom)).getChildAt(1).performClick();
        // Both agreement boxes are checked and the second child of the bottom bar is tapped; the
        // confirmation dialog's positive button then asks for the release.
        await(() -> (AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent toUser = await(() -> Shadows.shadowOf(dormant).getNextStartedActivity());
        assertEquals(ActDormantUser.class.getName(), toUser.getComponent().getClassName());
        Store.Member member = server.store().member(1003);
        // After the release the store marks member 1003 as not dormant and holds a session for it,
        // and the app records 1003 as its own uid.
        assertEquals("N", member.isDormant);
        assertTrue(server.store().sessions.containsValue(1003));
        assertEquals(1003, SeeonStatus.getMyInfo(app).getUid());

        Activity user = Robolectric.buildActivity(ActDormantUser.class, toUser).setup().get();
        // Waits until the e-mail field is filled, so the member's info has arrived before OK is
        // tapped.
        await(() -> text(user, R.id.edit_Email).isEmpty() ? null : true);
        user.findViewById(R.id.btn_Ok).performClick();
        // it moves on half a second after the update
        Intent toMain = awaitTicking(() -> Shadows.shadowOf(user).getNextStartedActivity());
        // OK leads to the main screen.
        assertEquals(ActHotPlace.class.getName(), toMain.getComponent().getClassName());
    }

    @Test
    public void aNewFacebookUserJoinsWithTheFacebookAccount() throws Exception {
        ActivityController<ActLoginMain> login = start(ActLoginMain.class);
        // LoginManager is given a token and a profile with id fb77 and name Face Friend, which the
        // SNS screen reads during signIn.
        LoginManager.standInSignIn(new AccessToken("fb-token"), new JSONObject().put("id", "fb77").put("name", "Face Friend"));
        LoginTest.signIn(login, R.id.login_facebook_join);
        // Signed out again once the sign-in has been handed to the log-in screen.
        LoginManager.standInSignOut();
        // The stored nickname loses its space: Face Friend becomes FaceFriend, with oauthCd F.
        joinsAs("F:fb77:FaceFriend");
    }

    @Test
    public void aNewNaverUserJoinsWithTheProfileNaverGives() throws Exception {
        ActivityController<ActLoginMain> login = start(ActLoginMain.class);
        OAuthLogin.getInstance().standInSignIn("nv-token");
        // snsAccounts maps the Naver token to the profile the server returns for it.
        server.store().snsAccounts.put("nv-token", JsonParser.parseString("{id:'nv88',name:'Naver Pal'}").getAsJsonObject());
        LoginTest.signIn(login, R.id.login_naver_join);
        OAuthLogin.getInstance().standInSignIn(null);
        // Naver's profile gives N, nv88 and NaverPal, again with the space gone.
        joinsAs("N:nv88:NaverPal");
    }

    @Test
    public void aTwitterSignInHandsTheTwitterAccountToTheLogInScreen() throws Exception {
        ActivityController<ActLoginMain> login = start(ActLoginMain.class);
        login.get().findViewById(R.id.login_twitter_join).performClick();
        ActivityController<ActJoinSNS> sns = Robolectric.buildActivity(ActJoinSNS.class, Shadows.shadowOf(login.get()).getNextStartedActivity()).setup();
        // The SNS screen opens the authorize page; its oauth_token is read back to build the
        // callback.
        Uri authorize = Shadows.shadowOf(sns.get()).getNextStartedActivity().getData();
        assertEquals("/oauth/authorize", authorize.getPath());
        server.store().snsAccounts.put("tw-verifier", JsonParser.parseString("{id:777,name:'Tweet Pal'}").getAsJsonObject()); // signed in at Twitter
        // The callback carries the request token and the verifier that snsAccounts was keyed with.
        Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse("examplejoin://twitter?oauth_token=" + authorize.getQueryParameter("oauth_token") + "&oauth_verifier=tw-verifier"));
        // The manifest routes this callback to ActJoinSNS, which then gets it through newIntent.
        assertEquals(ActJoinSNS.class.getName(), app.getPackageManager().resolveActivity(callback, 0).activityInfo.name);
        sns.newIntent(callback);
        // The SNS screen's next started intent goes on to the log-in screen the same way.
        login.newIntent(await(() -> Shadows.shadowOf(sns.get()).getNextStartedActivity()));
        Intent join = await(() -> Shadows.shadowOf(login.get()).getNextStartedActivityForResult()).intent; // no member yet: the join form
        // sns_values holds the service code T at index 0 and the account id 777 at index 3;
        // nick_name keeps the name with its space.
        assertEquals("T 777 Tweet Pal", join.getStringArrayListExtra("sns_values").get(0) + " " + join.getStringArrayListExtra("sns_values").get(3) + " " + join.getStringExtra("nick_name"));
    }

    @Test
    public void anSnsScreenWithoutAModeClosesWithoutValues() throws Exception {
        // With no mode extra the screen finishes during setup; its result intent exists but
        // carries no sns_values.
        Activity sns = Robolectric.buildActivity(ActJoinSNS.class, new Intent(app, ActJoinSNS.class)).setup().get();
        assertTrue(sns.isFinishing());
        assertFalse(Shadows.shadowOf(sns).getResultIntent().hasExtra("sns_values"));
    }

    @Test
    public void aNaverSignInWithTheServerUnreachableDoesNotCrash() throws Exception {
        // A one-element array lets the handler lambda record an exception from any thread.
        Throwable[] crash = {null};
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Any uncaught exception, on whatever thread, is recorded in crash[0].
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            server.stop(); // nothing answers the profile request
            Robolectric.buildActivity(ActJoinSNS.class, new Intent(app, ActJoinSNS.class).putExtra("mode", ActJoinSNS.MODE_NAVER).putExtra("naverAccessToken", "nv-token")).setup();
            ThreadPoolExecutor calls = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
            // Waits until AsyncTask's shared pool has no active or queued task, so work the screen
            // started there has ended before crash[0] is checked.
            await(() -> calls.getActiveCount() + calls.getQueue().size() == 0 ? true : null);
            assertNull(crash[0]);
        } finally {
            // Restores the previous handler even when an assertion fails.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** Types the number, asks for its code and sends the code the server issued. */
    private void verifyPhone(Activity join, String phone) throws InterruptedException {
        type(join, R.id.txt_phone_num, phone);
        join.findViewById(R.id.btn_get_confirm).performClick();
        // Issued codes are keyed by country code, a colon and the number, e.g. 82:01055556666; the
        // lambda gives null until the code exists.
        String code = await(() -> server.store().smsCodes.get("82:" + phone));
        type(join, R.id.txt_confirm_num, code);
        // Resets toasts, so the confirm_ok check cannot match a toast from an earlier
        // verification.
        ShadowToast.reset();
        join.findViewById(R.id.btn_request_confirm).performClick();
        assertTrue(toast(app.getString(R.string.confirm_ok)));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, with no key events.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The join form the SNS sign-in opened, agreed to and sent, stores this member ("oauthCd:oauthId:nickname") and logs in. */
    private void joinsAs(String expected) throws Exception {
        Shadows.shadowOf(app).clearNextStartedActivities(); // next: the join form
        // The form is read from the application's queue of started activities, not from a single
        // screen's.
        Activity join = Robolectric.buildActivity(ActJoinStep1.class, await(() -> Shadows.shadowOf(app).getNextStartedActivity())).setup().get();
        // Only the agree-all box is checked; the nickname and account come from the SNS sign-in,
        // so nothing is typed.
        join.findViewById(R.id.bt_check_all).performClick();
        join.findViewById(R.id.btn_write).performClick();
        // Waits for the form to start its next screen, which follows the stored join.
        await(() -> Shadows.shadowOf(join).getNextStartedActivity());
        Store.Member member = server.store().members.get(server.store().members.size() - 1);
        assertEquals(expected, member.oauthCd + ":" + member.oauthId + ":" + member.nickname);
        assertEquals(member.uid, SeeonStatus.getMyInfo(app).getUid());
    }
}
