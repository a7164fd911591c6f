/*
 * Follows the app's start under Robolectric: ActDummyMain built with a MAIN intent starts
 * ActAppInit, init then starts ActHotPlace, and the main screen must show a place name the
 * server's store lists for area 101. The second test puts the app's stored key in the server's
 * blocked keys, so init is refused; the app then records the blocked state, shows a dialog and
 * starts no screen. The @After hook empties that set, so no test starts with a blocked key.
 */
package com.mivedor.hotplace.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import app.util.AppStateHelper;

import com.mivedor.hotplace.AppTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.Store;

/** The app's start as the launcher runs it: splash, app init, then the main screen with its places. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class StartPathTest extends AppTest {
    /** A blocked app stays blocked for its process; the next test starts as a new process would. */
    @After
    public void unblock() {
        // @After runs after every test, failed ones too, so a key added by the block test cannot
        // refuse init in the next test.
        server.store().init.blockedHashKeys.clear();
    }

    @Test
    public void launcherReachesTheMainScreenWithTheAreasPlaces() throws Exception {
        // The dummy main only forwards; the intent it starts is read from the application's
        // shadow.
        Robolectric.buildActivity(ActDummyMain.class, new Intent(Intent.ACTION_MAIN)).setup();
        Intent toInit = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(ActAppInit.class.getName(), toInit.getComponent().getClassName());

        Robolectric.buildActivity(ActAppInit.class, toInit).setup();
        // Init answers only after talking to the server, so its start of the main screen is
        // awaited.
        Intent toMain = await(() -> Shadows.shadowOf(app).getNextStartedActivity());
        assertEquals(ActHotPlace.class.getName(), toMain.getComponent().getClassName());

        Activity main = Robolectric.buildActivity(ActHotPlace.class, toMain).setup().get();
        List<String> names = new ArrayList<>();
        // Names are collected for every place in area 101, so the check passes whichever of them
        // shows first.
        for (Store.Place place : server.store().places) {
            if (place.hpAreaId == 101) {
                names.add(place.pname);
            }
        }
        // Polls the texts of the whole view tree until one matches a collected name.
        String shown = await(() -> {
            return texts(main.getWindow().getDecorView()).stream().filter(names::contains).findFirst().orElse(null);
        });
        assertTrue(names.contains(shown));
    }

    @Test
    public void initRefusedWith53020BlocksTheApp() throws Exception {
        // The app's stored key is added to the blocked keys, so the server refuses this init with
        // the code the test names.
        server.store().init.blockedHashKeys.add(AppStateHelper.getStoredKey(app));
        Robolectric.buildActivity(ActAppInit.class, new Intent()).setup();
        await(ShadowAlertDialog::getLatestAlertDialog);

        // The pending state is blocked, the dialog shows, and no next screen was started.
        assertEquals(AppStateHelper.STATE_BLOCKED, AppStateHelper.getPendingState(app));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }
}
