/*
 * Drives the account settings screens under Robolectric against the test server: each test logs in
 * through the real login screen, opens a settings screen by its own intent, types and taps as a
 * user would, then checks what server.store() holds or what the screen started or returned.
 * loggedIn builds on emailLogIn so later steps run as member 1001, save finds the header's save
 * button by its localized text, and turnOffAndSave waits for a loaded consent before toggling it.
 * Work that finishes later is polled with await, whose suppliers yield null until their condition
 * holds.
 */
package com.mivedor.hotplace.ui.act;

import static com.mivedor.hotplace.ui.act.JoinTest.type;
import static com.mivedor.hotplace.ui.act.LoginTest.logIn;
import static com.mivedor.hotplace.ui.act.LoginTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowToast;

import stub.server.Store;

/** The account settings: password, profile, leaving, consents, version, server choice. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class SettingsTest extends AppTest {

    @Test
    public void expiredPasswordIsChangedFromTheLogInDialog() throws Exception {
        Activity login = emailLogIn("old@example.com", "old1234");
        // getLatestDialog yields null until a dialog is shown, so await waits for the prompt the
        // login raises.
        Dialog ask = await(ShadowDialog::getLatestDialog);
        // Tapping the button labeled with the now_change string starts the password change screen,
        // which is then built from that started intent.
        button(ask.getWindow().getDecorView(), app.getString(R.string.now_change)).performClick();
        Activity change = Robolectric.buildActivity(ActPasswordChange.class, Shadows.shadowOf(login).getNextStartedActivity()).setup().get();

        // short12 has seven characters, one under the eight the toast asks for, so this save stops
        // at the length rule.
        type(change, R.id.et_newpassword, "short12");
        save(change);
        assertEquals("The new password needs at least 8 characters.", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_newpassword, "fresh5678");
        type(change, R.id.et_newpassword_re, "fresh5678");
        save(change);
        // The screen finishes after a successful save, and the store is read only after that.
        await(() -> change.isFinishing() ? true : null);
        Store.Member member = server.store().member(1005);
        // The store keeps the typed password as is, so the value compares directly.
        assertEquals("fresh5678", member.pw);
        assertEquals("N", member.passwordExpired);
    }

    @Test
    public void profileSettingSavesANewNickname() throws Exception {
        Activity profile = loggedIn(ActProfileSetting.class);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // it builds its views 50 ms after onCreate

        // Typing the nickname and saving ends, as the finish wait shows, with the new name in
        // member 1001's record.
        type(profile, R.id.etName, "새닉네임");
        save(profile);
        await(() -> profile.isFinishing() ? true : null);
        assertEquals("새닉네임", server.store().member(1001).nickname);
        // The result code is read after the screen finishes, as the caller would receive it.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(profile).getResultCode());
    }

    @Test
    public void profileSettingSavesANewEmailOnceItIsChecked() throws Exception {
        Activity profile = loggedIn(ActProfileSetting.class);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        type(profile, R.id.etEmail1, "newname");
        profile.findViewById(R.id.btnMailCheck).performClick();
        // The save waits for the usable_email toast, because by the test's name the new email is
        // saved only once checked.
        await(() -> app.getString(R.string.usable_email).equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        save(profile);
        await(() -> profile.isFinishing() ? true : null);
        assertEquals("newname@example.com", server.store().member(1001).email);
    }

    @Test
    public void profileSettingAsksACodeForTheNewlyTypedPhone() throws Exception {
        Activity profile = loggedIn(ActProfileSetting.class);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        type(profile, R.id.txt_phone_num, "01077778888");
        profile.findViewById(R.id.btn_get_confirm).performClick();
        // Codes are keyed by country code and number joined by a colon; await waits for the
        // request to reach the server.
        assertNotNull(await(() -> server.store().smsCodes.get("82:01077778888")));
    }

    /** Leaving restarts the app by ending its process: the test takes the process's end as the host would. */
    @Test
    @SuppressWarnings("removal")
    public void leaveRemovesTheMemberAndRestartsTheApp() throws Exception {
        Activity profile = loggedIn(ActProfileSetting.class);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        profile.findViewById(R.id.btn_user_leave).performClick();
        Activity leave = Robolectric.buildActivity(ActUserLeave.class, Shadows.shadowOf(profile).getNextStartedActivity()).setup().get();
        leave.findViewById(R.id.btnLeave).performClick();

        // -1 means no exit yet; the await below ends once checkExit stores a status.
        AtomicInteger exit = new AtomicInteger(-1);
        // The empty handler stops RxJava from passing undeliverable errors, such as the
        // SecurityException thrown from checkExit, to the thread's uncaught-exception handler.
        RxJavaPlugins.setErrorHandler(e -> { });
        // checkPermission allows everything so only exit is intercepted; checkExit records the
        // status and throws, so the test JVM keeps running.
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
        // The finally block restores the default security manager and Rx hooks even when the wait
        // fails, so later tests run unaffected.
        try {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            await(() -> exit.get() < 0 ? null : true);
        } finally {
            System.setSecurityManager(null);
            RxJavaPlugins.reset();
        }
        // The app asked to exit with status 0, and the server has dropped member 1001.
        assertEquals(0, exit.get());
        assertNull(server.store().member(1001));
        // The leave screen started ActDummyMain to restart, and the stored login is cleared.
        Intent restart = Shadows.shadowOf(leave).getNextStartedActivity();
        assertEquals(ActDummyMain.class.getName(), restart.getComponent().getClassName());
        assertFalse(SeeonStatus.getMyInfo(app).isLogin());
    }

    /** The consent screens: nothing in the app starts them; each opens by its own intent. */
    @Test
    public void marketingSettingsSaveTheMailAndSmsConsents() throws Exception {
        // Only the mail consent is turned off; await polls because the save reaches the server
        // later, and smsYn staying Y shows the other consent is untouched.
        turnOffAndSave(ActMarketingSettings.class, R.id.btn_email_check);
        assertNotNull(await(() -> "N".equals(server.store().member(1001).mailYn) ? true : null));
        assertEquals("Y", server.store().member(1001).smsYn);
    }

    @Test
    public void locationSettingsSaveTheConsent() throws Exception {
        turnOffAndSave(ActLocationSettings.class, R.id.btn_location_check);
        assertNotNull(await(() -> "N".equals(server.store().member(1001).locationYn) ? true : null));
    }

    @Test
    public void versionShowsTheInstalledVersionAndUpdateOpensTheMarket() {
        Activity screen = start(ActVersion.class).get();
        // idleFor runs the main looper's tasks due within 50 ms before the version text is read.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals("v1.0", ((TextView) screen.findViewById(R.id.tvCurVersion)).getText().toString());
        screen.findViewById(R.id.btnUpdate).performClick();
        // The update button opens the store page for the app's package.
        assertEquals("market://details?id=com.mivedor.hotplace", Shadows.shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void hiddenSettingStoresTheChosenServer() {
        Activity screen = start(ActHiddenSetting.class).get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        // The preference is checked with no idle, so the radio click writes it and sets RESULT_OK
        // at once.
        screen.findViewById(R.id.rbStageServer).performClick();
        assertTrue(app.getSharedPreferences("ServerChooser", 0).getBoolean("PREF_STAGE_SERVER", false));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
    }

    @Test
    public void hiddenSettingPostsATestNotificationWithThePicture() {
        Activity screen = start(ActHiddenSetting.class).get();
        ((TextView) screen.findViewById(R.id.etNotiContents)).setText(" test ");
        screen.findViewById(R.id.btnSend).performClick();
        // The test notification is posted with id 0.
        Notification posted = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("test", posted.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        assertNotNull(posted.extras.getParcelable(Notification.EXTRA_PICTURE)); // the picture the server drew
    }

    /** The screen, by its own intent, once user 1001 has logged in. */
    Activity loggedIn(Class<? extends Activity> screen) throws Exception {
        // Waiting for the login screen to finish makes sure the login has completed before the
        // target screen starts.
        Activity login = emailLogIn("user@example.com", "pass1234");
        await(() -> login.isFinishing() ? true : null);
        return start(screen).get();
    }

    Activity emailLogIn(String email, String password) {
        // The email entry is tapped before logIn fills and submits the form; nothing here waits,
        // so callers can catch dialogs the login raises.
        Activity login = start(ActLoginMain.class).get();
        login.findViewById(R.id.login_email_join).performClick();
        logIn(login, email, password);
        return login;
    }

    /** As user 1001, who agreed to all, turns the loaded consent off and saves. */
    void turnOffAndSave(Class<? extends Activity> screen, int consent) throws Exception {
        Activity settings = loggedIn(screen);
        View check = settings.findViewById(consent);
        // The check turns selected once the stored consent has loaded; a click before then could
        // act on a state the load replaces.
        await(() -> check.isSelected() ? true : null);
        check.performClick();
        save(settings);
    }

    void save(Activity screen) {
        // Looks under the header view for the Button whose text is the localized save string.
        button(screen.findViewById(R.id.header), app.getString(R.string.save)).performClick();
    }

    /** The button with this text under the view. */
    static View button(View view, String text) {
        // contentEquals compares the button's CharSequence text with the String whatever its type,
        // such as a Spanned.
        return find(view, v -> v instanceof Button && text.contentEquals(((Button) v).getText()));
    }
}
