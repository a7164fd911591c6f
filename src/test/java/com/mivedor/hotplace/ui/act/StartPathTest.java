package com.mivedor.hotplace.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.AppStateHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stub.host.StartApp;
import stub.server.HotplaceServer;
import stub.server.Store;

/** The app's start as the launcher runs it: splash, app init, then the main screen with its places. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class StartPathTest {
    private static HotplaceServer server;
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = HotplaceServer.start(18443);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void install() {
        app = RuntimeEnvironment.getApplication();
        StartApp.install(app);
    }

    /** A blocked app stays blocked for its process; the next test starts as a new process would. */
    @After
    public void newProcess() {
        server.store().init.blockedHashKeys.clear();
        ReflectionHelpers.setStaticField(AppStateHelper.class, "pendingState", AppStateHelper.STATE_NONE);
    }

    @Test
    public void launcherReachesTheMainScreenWithTheAreasPlaces() throws Exception {
        Robolectric.buildActivity(ActDummyMain.class, new Intent(Intent.ACTION_MAIN)).setup();
        Intent toInit = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(ActAppInit.class.getName(), toInit.getComponent().getClassName());

        Robolectric.buildActivity(ActAppInit.class, toInit).setup();
        Intent toMain = await(() -> Shadows.shadowOf(app).getNextStartedActivity());
        assertEquals(ActHotPlace.class.getName(), toMain.getComponent().getClassName());

        Activity main = Robolectric.buildActivity(ActHotPlace.class, toMain).setup().get();
        List<String> names = new ArrayList<>();
        for (Store.Place place : server.store().places) {
            if (place.hpAreaId == 101) {
                names.add(place.pname);
            }
        }
        String shown = await(() -> {
            List<String> texts = new ArrayList<>();
            texts(main.getWindow().getDecorView(), texts);
            return texts.stream().filter(names::contains).findFirst().orElse(null);
        });
        assertTrue(names.contains(shown));
    }

    @Test
    public void initRefusedWith53020BlocksTheApp() throws Exception {
        server.store().init.blockedHashKeys.add(AppStateHelper.getStoredKey(app));
        Robolectric.buildActivity(ActAppInit.class, new Intent()).setup();
        await(ShadowAlertDialog::getLatestAlertDialog);

        assertEquals(AppStateHelper.STATE_BLOCKED, AppStateHelper.getPendingState(app));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    /** Runs the main thread until the value appears, while the app's calls answer; 20 s at the most. */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            T found = value.get();
            if (found != null) {
                return found;
            }
            Thread.sleep(100);
        }
        return null;
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
