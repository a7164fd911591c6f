package com.mivedor.hotplace.ui.act;

import static com.mivedor.hotplace.ui.act.JoinTest.type;
import static com.mivedor.hotplace.ui.act.LoginTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivedor.hotplace.AppTest;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.data.SeeonStatus;

import io.reactivex.plugins.RxJavaPlugins;

import java.security.Permission;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stub.server.Store;

/** The account settings: an expired password changed at log-in, a profile field, leaving, consents, version, server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class SettingsTest extends AppTest {

    @Test
    public void expiredPasswordIsChangedFromTheLogInDialog() throws Exception {
        Activity login = emailLogIn("old@example.com", "old1234");
        Dialog ask = await(ShadowDialog::getLatestDialog);
        button(ask.getWindow().getDecorView(), app.getString(R.string.now_change)).performClick();
        Activity change = Robolectric.buildActivity(ActPasswordChange.class, Shadows.shadowOf(login).getNextStartedActivity()).setup().get();

        type(change, R.id.et_newpassword, "fresh5678");
        type(change, R.id.et_newpassword_re, "fresh5678");
        button(change.findViewById(R.id.header), app.getString(R.string.save)).performClick();
        await(() -> change.isFinishing() ? true : null);
        Store.Member member = server.store().member(1005);
        assertEquals("fresh5678", member.pw);
        assertEquals("N", member.passwordExpired);
    }

    @Test
    public void profileSettingSavesANewNickname() throws Exception {
        Activity login = emailLogIn("user@example.com", "pass1234");
        await(() -> login.isFinishing() ? true : null);
        Activity profile = Robolectric.buildActivity(ActProfileSetting.class, new Intent(app, ActProfileSetting.class)).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // it builds its views 50 ms after onCreate

        type(profile, R.id.etName, "새닉네임");
        button(profile.findViewById(R.id.header), app.getString(R.string.save)).performClick();
        await(() -> profile.isFinishing() ? true : null);
        assertEquals("새닉네임", server.store().member(1001).nickname);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(profile).getResultCode());
    }

    /** Leaving restarts the app by ending its process: the test takes the process's end as the host would. */
    @Test
    @SuppressWarnings("removal")
    public void leaveRemovesTheMemberAndRestartsTheApp() throws Exception {
        Activity login = Robolectric.buildActivity(ActLoginMain.class, new Intent(app, ActLoginMain.class)).setup().get();
        logIn(login, "01098765432", "phone1234");
        await(() -> login.isFinishing() ? true : null);
        Activity profile = Robolectric.buildActivity(ActProfileSetting.class, new Intent(app, ActProfileSetting.class)).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        profile.findViewById(R.id.btn_user_leave).performClick();
        Activity leave = Robolectric.buildActivity(ActUserLeave.class, Shadows.shadowOf(profile).getNextStartedActivity()).setup().get();
        leave.findViewById(R.id.btnLeave).performClick();

        AtomicInteger exit = new AtomicInteger(-1);
        RxJavaPlugins.setErrorHandler(e -> { });
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit.set(status);
                throw new SecurityException("exit");
            }
        });
        try {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            await(() -> exit.get() < 0 ? null : true);
        } finally {
            System.setSecurityManager(null);
            RxJavaPlugins.reset();
        }
        assertEquals(0, exit.get());
        assertNull(server.store().member(1002));
        Intent restart = Shadows.shadowOf(leave).getNextStartedActivity();
        assertEquals(ActDummyMain.class.getName(), restart.getComponent().getClassName());
        assertFalse(SeeonStatus.getMyInfo(app).isLogin());
    }

    /** The consent screens: nothing in the app starts them; each opens by its own intent. */
    @Test
    public void marketingSettingsLoadAndSaveTheMailAndSmsConsents() throws Exception {
        Activity screen = loggedIn(ActMarketingSettings.class);
        View email = screen.findViewById(R.id.btn_email_check);
        await(() -> email.isSelected() ? true : null); // user 1001 agreed to both
        email.performClick();
        button(screen.findViewById(R.id.header), app.getString(R.string.save)).performClick();
        await(() -> "N".equals(server.store().member(1001).mailYn) ? true : null);
        assertEquals("Y", server.store().member(1001).smsYn);
        assertNotNull(await(() -> { // it closes half a second after the answer
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return screen.isFinishing() ? true : null;
        }));
    }

    @Test
    public void locationSettingsSaveTheConsent() throws Exception {
        Activity screen = loggedIn(ActLocationSettings.class);
        View check = screen.findViewById(R.id.btn_location_check);
        await(() -> check.isSelected() ? true : null);
        check.performClick();
        button(screen.findViewById(R.id.header), app.getString(R.string.save)).performClick();
        await(() -> "N".equals(server.store().member(1001).locationYn) ? true : null);
    }

    @Test
    public void versionShowsTheInstalledVersionAndUpdateOpensTheMarket() {
        Activity screen = Robolectric.buildActivity(ActVersion.class, new Intent(app, ActVersion.class)).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals("v1.0", ((TextView) screen.findViewById(R.id.tvCurVersion)).getText().toString());
        screen.findViewById(R.id.btnUpdate).performClick();
        assertEquals("market://details?id=com.mivedor.hotplace", Shadows.shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void hiddenSettingStoresTheChosenServer() {
        Activity screen = Robolectric.buildActivity(ActHiddenSetting.class, new Intent(app, ActHiddenSetting.class)).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        screen.findViewById(R.id.rbStageServer).performClick();
        SharedPreferences prefs = app.getSharedPreferences("ServerChooser", 0);
        assertTrue(prefs.getBoolean("PREF_STAGE_SERVER", false));
        assertFalse(prefs.getBoolean("PREF_REAL_SERVER", true));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
    }

    /** The screen, started by its own intent once user@example.com has logged in. */
    Activity loggedIn(Class<? extends Activity> screen) throws Exception {
        Activity login = emailLogIn("user@example.com", "pass1234");
        await(() -> login.isFinishing() ? true : null);
        return Robolectric.buildActivity(screen, new Intent(app, screen)).setup().get();
    }

    Activity emailLogIn(String email, String password) {
        Activity login = Robolectric.buildActivity(ActLoginMain.class, new Intent(app, ActLoginMain.class)).setup().get();
        login.findViewById(R.id.login_email_join).performClick();
        logIn(login, email, password);
        return login;
    }

    /** The button with this text under the view. */
    static View button(View view, String text) {
        return find(view, v -> v instanceof Button && text.contentEquals(((Button) v).getText()));
    }
}
