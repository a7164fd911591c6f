package com.mivedor.hotplace;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.AppStateHelper;
import app.util.AppUtils;
import app.util.HotPlaceFragment;
import app.util.MagazineFragment;
import app.util.MyPageFragment;
import app.util.SearchFragment;

import com.mivedor.hotplace.core.SeeonLoginTask;
import com.mivedor.hotplace.core.data.SeeonStatus;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.core.network.NetworkModule;
import com.mivedor.hotplace.ui.act.ActAppInit;
import com.mivedor.hotplace.ui.act.ActDummyMain;
import com.mivedor.hotplace.ui.act.ActHotPlace;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Predicate;
import java.util.function.Supplier;

import io.reactivex.Single;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import retrofit2.HttpException;

import stub.host.StartApp;
import stub.server.HotplaceServer;

/**
 * What the app's tests share: the server replacement with its data fresh for each test, the install signed as a
 * device signs it, a new process after each test (the app keeps its session, tabs and last tap in statics), and
 * the main-thread waits and view walks.
 */
public abstract class AppTest {
    protected HotplaceServer server;
    protected Application app;

    @Before
    public void startServerAndInstall() throws Exception {
        server = HotplaceServer.start(18443);
        app = RuntimeEnvironment.getApplication();
        StartApp.install(app);
    }

    @After
    public void stopServerAndProcess() throws InterruptedException {
        finishCalls();
        server.stop();
        newProcess();
    }

    /**
     * Lets the app's calls still running end while the server answers, so that none fails and shows its toast
     * while the next test's app is made; 10 s at the most.
     */
    private static void finishCalls() throws InterruptedException {
        ThreadPoolExecutor calls = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        await(() -> calls.getActiveCount() + calls.getQueue().size() == 0 ? true : null, 100);
    }

    /** Forgets what the app's process keeps in statics, as a restart does. */
    public static void newProcess() {
        for (Class<?> c : new Class<?>[] {ActHotPlace.class, HotPlaceFragment.class, MagazineFragment.class,
                SearchFragment.class, MyPageFragment.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        ReflectionHelpers.setStaticField(SeeonStatus.class, "myInfo", null);
        ReflectionHelpers.setStaticField(AppUtils.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(AppStateHelper.class, "pendingState", AppStateHelper.STATE_NONE);
    }

    /** Runs the main thread until the value appears, while the app's calls answer; 20 s at the most. */
    public static <T> T await(Supplier<T> value) throws InterruptedException {
        return await(value, 200);
    }

    /** The same, for this many steps of a tenth of a second. */
    public static <T> T await(Supplier<T> value, int steps) throws InterruptedException {
        return await(value, steps, Duration.ZERO);
    }

    /** Like await, with the main thread's clock moving a tenth of a second each step, for the app's delayed posts. */
    public static <T> T awaitTicking(Supplier<T> value) throws InterruptedException {
        return awaitTicking(value, 200);
    }

    /** The same, for this many steps. */
    public static <T> T awaitTicking(Supplier<T> value, int steps) throws InterruptedException {
        return await(value, steps, Duration.ofMillis(100));
    }

    private static <T> T await(Supplier<T> value, int steps, Duration tick) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(tick);
            T found = value.get();
            if (found != null) {
                return found;
            }
            Thread.sleep(100);
        }
        return null;
    }

    /** From the launcher through the app's init to the main screen, as a start runs. */
    public static Activity startMain() throws Exception {
        Application started = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(ActDummyMain.class, new Intent(Intent.ACTION_MAIN)).setup();
        Robolectric.buildActivity(ActAppInit.class, Shadows.shadowOf(started).getNextStartedActivity()).setup();
        Intent toMain = await(() -> Shadows.shadowOf(started).getNextStartedActivity());
        return Robolectric.buildActivity(ActHotPlace.class, toMain).setup().get();
    }

    /** Logs in user@example.com through the app's own login task, on this screen. */
    public void logInWithTask(Activity screen) throws Exception {
        Bundle account = new Bundle();
        account.putString(SeeonLoginTask.KEY_LOGIN_EMAIL, "user@example.com");
        account.putString(SeeonLoginTask.KEY_LOGIN_PASS, "pass1234");
        SeeonLoginTask task = new SeeonLoginTask(screen, account, (MyApp) app);
        boolean[] done = {false};
        task.setOnCompleteListener(new NetworkModule.NetResultListener() {
            public boolean onNetReceive(int type, SeeonStructure.NetResult result, JSONObject json) {
                return done[0] = true;
            }

            public boolean onNetError(int type, int errorCode, String errorMsg) {
                return false;
            }

            public boolean onNetCancel() {
                return false;
            }
        });
        task.requestApi();
        await(() -> done[0] ? true : null);
    }

    /** The call fails with the given HTTP status. */
    public static void status(int code, Single<?> call) {
        try {
            call.blockingGet();
            Assert.fail();
        } catch (HttpException e) {
            Assert.assertEquals(code, e.code());
        }
    }

    /** The first view under this one (itself included) that passes the test, or null. */
    public static View find(View view, Predicate<View> test) {
        View found = test.test(view) ? view : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), test);
        }
        return found;
    }

    /** The first shown view of the screen that passes the test, or null. */
    public static View shown(Activity screen, Predicate<View> test) {
        return find(screen.getWindow().getDecorView(), v -> v.isShown() && test.test(v));
    }

    /** The shown text view of the screen with this text, or null. */
    public static View text(Activity screen, String text) {
        return shown(screen, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /** Every text under this view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        find(view, v -> {
            if (v instanceof TextView) {
                out.add(((TextView) v).getText().toString());
            }
            return false;
        });
        return out;
    }
}
