/*
 * Drives push handling under Robolectric against the stub server. It covers token registration
 * from the splash, a message passing from FirebaseMessagingService through SeeonMsgService to a
 * notification, and the tap's path through the splash and main screen to the target. It also
 * covers routing per push type and the alarm center and settings screens. Robolectric records
 * started activities and services instead of running them, so each test takes the recorded intent
 * and builds that component itself, in the order the app would. Tests bound to a member log in
 * first through logIn.
 */
package com.mivedor.hotplace.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.mivedor.hotplace.AppTest;
import com.mivedor.hotplace.FirebaseMessagingService;
import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.components.MyActivity;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.services.SeeonMsgService;
import com.mivedor.hotplace.services.SeeonPushRegistService;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stub.server.Store;

/** Push registration, a push from delivery to the screen it opens, its routing per type, and the alarm screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class AlarmPushTest extends AppTest {
    @Test
    public void appStartJoinsTheDevicesPushToken() throws Exception {
        Robolectric.buildActivity(ActAppInit.class, new Intent()).setup();
        // getNextStartedService consumes each intent it returns, so other services the splash
        // starts are dropped until the registration service comes up.
        Intent join = awaitTicking(() -> {
            Intent next = Shadows.shadowOf(app).getNextStartedService();
            return next != null && next.getComponent().getClassName().equals(SeeonPushRegistService.class.getName()) ? next : null;
        });
        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(SeeonPushRegistService.class, join).create().startCommand(0, 1);

        // The registration service records success in its own preferences file. The stub server
        // must then hold FirebaseMessaging.LOCAL_TOKEN.
        assertNotNull(awaitTicking(() -> app.getSharedPreferences("SeeonGetRegistrationIDService", Context.MODE_PRIVATE)
                .getBoolean("com.mivedor.c2dm.joined", false) ? true : null));
        assertTrue(server.store().pushTokens.containsKey(FirebaseMessaging.LOCAL_TOKEN));
    }

    @Test
    public void pushMessageShowsANotificationWhoseTapOpensItsScreen() throws Exception {
        logIn();
        // A message shaped as the messaging event carries it: type 25 with a story id, plus badge
        // and body under the gcm.notification keys.
        Intent message = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("from", "sender").putExtra("badge", "1")
                .putExtra("gcm.notification.body", "새 리뷰가 올라왔습니다.")
                .putExtra("gcm.notification.type", "25").putExtra("gcm.notification.fsStoryId", "fs-9001");
        Robolectric.buildService(FirebaseMessagingService.class, message).create().startCommand(0, 1);
        // The messaging service does not post the notification itself. It starts SeeonMsgService,
        // whose intent is taken here.
        Intent show = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(SeeonMsgService.class.getName(), show.getComponent().getClassName());

        // Puts another package's activity on top of the only running task, so the app is not in
        // the foreground.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName("com.other.launcher", "Home");
        Shadows.shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(top));
        Robolectric.buildService(SeeonMsgService.class, show).create().startCommand(0, 1);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // The notification is looked up by tag "25", the push type, and id 0.
        Notification shown = awaitTicking(() -> Shadows.shadowOf(nm).getNotification("25", 0));
        assertEquals("새 리뷰가 올라왔습니다.", shown.extras.getString(Notification.EXTRA_TEXT));

        // Sending the content intent records a start that must be the splash. fromSplash walks it
        // through to the story screen.
        shown.contentIntent.send();
        Intent opened = fromSplash(Shadows.shadowOf(app).getNextStartedActivity(), ActStoryDetail.class);
        assertEquals("fs-9001", opened.getStringExtra(ActStoryDetail.EXTRA_KEY_FS_TID));
    }

    @Test
    public void pushWithNoRunningTaskStillShowsItsNotification() throws Exception {
        Intent message = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("from", "sender").putExtra("badge", "2")
                .putExtra("gcm.notification.body", "팔로우 소식이 있습니다.").putExtra("gcm.notification.type", "17");
        Robolectric.buildService(FirebaseMessagingService.class, message).create().startCommand(0, 1);
        Intent show = Shadows.shadowOf(app).getNextStartedService();

        Shadows.shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.emptyList()); // no task runs
        Robolectric.buildService(SeeonMsgService.class, show).create().startCommand(0, 1);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Same lookup by type as tag, here 17. The point is that an empty task list still lets the
        // notification show.
        Notification shown = awaitTicking(() -> Shadows.shadowOf(nm).getNotification("17", 0));
        assertNotNull(shown);
        assertEquals("팔로우 소식이 있습니다.", shown.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void launcherWithRawPushKeysOpensItsScreen() throws Exception {
        // Raw push keys type and pid on a launcher intent. The splash and then the main screen
        // must open the web view for place 101 with the coupon flag set.
        Robolectric.buildActivity(ActDummyMain.class, new Intent(Intent.ACTION_MAIN).putExtra("type", "24").putExtra("pid", "101")).setup();

        Intent opened = fromSplash(Shadows.shadowOf(app).getNextStartedActivity(), ActWebView.class);
        assertTrue(opened.getStringExtra("url").endsWith("P/101"));
        assertTrue(opened.getBooleanExtra("EXTRA_KEY_EVTCOUPON_OPEN", false));
    }

    @Test
    public void mainScreenRoutesEachPushTypeToItsScreen() throws Exception {
        logIn();
        // The splash runs once, so the main screen below starts as it would after it. started
        // skips ahead to the main screen's intent.
        Robolectric.buildActivity(ActAppInit.class, new Intent()).setup();
        ActivityController<ActHotPlace> main = Robolectric.buildActivity(ActHotPlace.class, started(ActHotPlace.class)).setup();

        // One main screen takes every push in turn as a new intent. Each line checks the extra or
        // component its type leads to.
        assertEquals(5001, route(main, push("3", "5001", null, null, null, null)).getIntExtra("EXTRA_KEY_TID", 0));
        assertEquals(ActStoryDetail.class.getName(), route(main, push("5", "5003", null, null, null, null)).getComponent().getClassName());
        assertEquals(1002, route(main, push("17", null, null, "1002", null, null)).getIntExtra("EXTRA_KEY_UID", 0));
        assertTrue(route(main, push("24", null, "101", null, null, null)).getStringExtra("url").endsWith("P/101"));
        // Type 8 passes the push's url through unchanged.
        assertEquals("https://localhost/notice", route(main, push("8", null, null, null, "https://localhost/notice", null)).getStringExtra("url"));
        // Type 18 reopens the main screen itself, scoped to area 201.
        Intent area = route(main, push("18", null, null, null, null, "201"));
        assertEquals(ActHotPlace.class.getName(), area.getComponent().getClassName());
        assertEquals(201, area.getIntExtra(ActHotPlace.KEY_HPAREA_ID, 0));
    }

    @Test
    public void alarmCenterListsTheMembersAlarmsAndOpensOne() throws Exception {
        logIn();
        Activity center = Robolectric.buildActivity(ActAlarmCenter.class, new Intent(app, ActAlarmCenter.class)).setup().get();
        // The store's first alarm; its row is the one tapped below.
        Store.Alarm follow = server.store().alarms.get(0);
        TextView row = awaitTicking(() -> find(center.getWindow().getDecorView(), follow.contents));
        // Alarms 0 and 1 must be listed and alarm 3 must not.
        assertNotNull(find(center.getWindow().getDecorView(), server.store().alarms.get(1).contents));
        assertNull(find(center.getWindow().getDecorView(), server.store().alarms.get(3).contents));

        ((View) row.getParent()).performClick();
        assertEquals(1002, started(ActMyStory.class).getIntExtra("EXTRA_KEY_UID", 0));
        // Opening the alarm must mark it read in the store. The main screen's badge is then
        // expected to read 1.
        assertNotNull(awaitTicking(() -> "Y".equals(follow.readYn) ? true : null));
        ActHotPlace main = (ActHotPlace) startMain();
        main.loadAppInit(); // as its start does, whose answer comes here before its tabs are made
        assertNotNull(await(() -> shown(main, v -> v.getId() == R.id.tvAlarmCnt && "1".contentEquals(((TextView) v).getText())))); // one unread
    }

    @Test
    public void alarmSettingsShowAndChangeTheMembersPushSettings() throws Exception {
        logIn();
        Activity settings = Robolectric.buildActivity(ActAlarmSettings.class, new Intent(app, ActAlarmSettings.class)).setup().get();
        // Initial states come from the member's stored settings: like on, best off.
        Switch like = settings.findViewById(R.id.switchLike), best = settings.findViewById(R.id.switchBest);
        assertNotNull(awaitTicking(() -> like.isChecked() ? true : null));
        assertFalse(best.isChecked());

        like.performClick();
        best.performClick();
        // Both switches flip, and the store's settings for member 1001 must show both changes, one
        // "N" and one "Y".
        assertNotNull(awaitTicking(() -> "N".equals(server.store().pushSettings.get("1001").get(5))
                && "Y".equals(server.store().pushSettings.get("1001").get(26)) ? true : null));
    }

    /**
     * Fills only type, tid, pid, uid, url and area id, with fixed message and area text. The other
     * arguments stay null.
     */
    private static SeeonStructure.PushData push(String type, String tid, String pid, String uid, String url, String hpAreaId) {
        return new SeeonStructure.PushData(type, tid, pid, uid, null, null, url, "msg", null, hpAreaId, "area", null);
    }

    /** The main screen handed a push as its new intent, as the splash hands it; the screen it starts. */
    private Intent route(ActivityController<ActHotPlace> main, SeeonStructure.PushData data) throws Exception {
        // The same controller receives each push as a new intent, the way the splash hands one to
        // a running main screen.
        main.newIntent(new Intent(app, ActHotPlace.class).putExtra("EXTRA_IS_PUSH", true).putExtra("EXTRA_PUSH_DATA", data));
        // Returns the next recorded activity start, with awaitTicking polling while none is
        // recorded.
        return awaitTicking(() -> Shadows.shadowOf(app).getNextStartedActivity());
    }

    /** The splash with the given intent, then the main screen it starts; the screen that one opens. */
    private Intent fromSplash(Intent toInit, Class<?> screen) throws Exception {
        // Fails early if the notification or launcher did not lead to the splash.
        assertEquals(ActAppInit.class.getName(), toInit.getComponent().getClassName());
        Robolectric.buildActivity(ActAppInit.class, toInit).setup();
        Robolectric.buildActivity(ActHotPlace.class, started(ActHotPlace.class)).setup();
        return started(screen);
    }

    /**
     * Drains recorded activity starts until one for screen turns up. Starts of other screens are
     * discarded, and returning null when none match lets awaitTicking poll again.
     */
    private Intent started(Class<?> screen) throws Exception {
        return awaitTicking(() -> {
            Intent next = Shadows.shadowOf(app).getNextStartedActivity();
            while (next != null && !next.getComponent().getClassName().equals(screen.getName())) {
                next = Shadows.shadowOf(app).getNextStartedActivity();
            }
            return next;
        });
    }

    /** Logs in user@example.com through the app's own login task. */
    private void logIn() throws Exception {
        // A bare MyActivity hosts the app's components, which are set up before the login task
        // runs.
        Activity host = Robolectric.buildActivity(MyActivity.class).setup().get();
        ((MyApp) app).initComponents(host);
        logInWithTask(host);
    }

    /** The text view under this view with this text, or null. */
    private static TextView find(View view, String text) {
        // Narrows the predicate-based find to text views with exactly this text, cast to TextView.
        return (TextView) find(view, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }
}
