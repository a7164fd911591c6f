/*
 * Exercises NetworkModule two ways: one test runs a real GET for a place list and parses the
 * response, the other calls onPostExecute directly with hand-built result envelopes to see which
 * codes reach onNetReceive, which reach onNetError and which clear the stored login. Every module
 * built here uses a listener that writes a one-line summary into heard and keeps the last JSON in
 * data, so each assertion reads what the latest callback said. setUp prepares the app's components
 * against a bare Activity before any module exists.
 */
package com.mivedor.hotplace.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.mivedor.hotplace.AppTest;
import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.data.SeeonMe;
import com.mivedor.hotplace.core.data.SeeonStatus;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.core.parser.ParsingNetData;

import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.util.ApiEndpoints;

/** The legacy AsyncTask request path and its result-envelope rules. */
@RunWith(RobolectricTestRunner.class)
public class NetworkModuleTest extends AppTest {
    private MyApp app;
    private Activity activity;
    private String heard;
    private JSONObject data;

    @Before
    public void setUp() {
        app = (MyApp) RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Components are set up once per test against the activity that every module then uses as
        // its context.
        app.initComponents(activity);
    }

    /** As HotPlaceFragment.loadPlaceList asks for one area's places in list mode. */
    @Test
    public void placeListGetReachesTheServerAndDeliversTheParsedList() throws Exception {
        NetworkModule task = module(ApiEndpoints.LIST);
        task.setOnDialog(false);
        task.setRequestPost(false);
        // No dialog and GET rather than POST; the packet builder's arguments are passed as they
        // stand.
        task.execute(Packets.requestPlaceListPacket(activity, 0, 30, 102, 0, null, false, "P", 0));
        // get blocks up to 20 s for the background half; idling the main looper then lets the
        // posted result reach the listener.
        task.get(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();

        // LIST arrives as type 204 with code "000", and the parsed places are compared as a sorted
        // set, so their order does not matter.
        assertEquals("receive 204 000", heard);
        Set<Integer> pids = new TreeSet<>();
        for (SeeonStructure.SimplePlace p : ParsingNetData.parsingSimplePlaceListData(data)) pids.add(p.pid);
        assertEquals(Set.of(103, 104), pids);
    }

    @Test
    public void resultCodeDecidesDeliveryAndKeyErrorsClearTheLogin() throws Exception {
        SeeonMe me = SeeonStatus.getMyInfo(activity);
        // For LOGIN, type 1, both "000" and "1000" are delivered to onNetReceive.
        assertEquals("receive 1 000", finish(ApiEndpoints.LOGIN, "000"));
        assertEquals("receive 1 1000", finish(ApiEndpoints.LOGIN, "1000"));

        me.setNetKey("stored-key");
        // "500" goes to onNetError and keeps the login; "10200" also goes to onNetError but clears
        // the stored key, so isLogin turns false.
        assertEquals("error 1 500 m", finish(ApiEndpoints.LOGIN, "500"));
        assertTrue(me.isLogin());
        assertEquals("error 1 10200 m", finish(ApiEndpoints.LOGIN, "10200"));
        assertFalse(me.isLogin());

        me.setNetKey("stored-key");
        // "10100" reaches neither callback; the please-login toast appears instead and the login
        // is cleared.
        assertEquals(null, finish(ApiEndpoints.LOGIN, "10100"));
        assertEquals(app.getString(R.string.str_please_login), ShadowToast.getTextOfLatestToast());
        assertFalse(me.isLogin());

        // The list types are delivered whatever the code, and keep the login.
        me.setNetKey("stored-key");
        assertEquals("receive 204 10101", finish(ApiEndpoints.LIST, "10101"));
        assertTrue(me.isLogin());
    }

    /**
     * Wraps code and the message "m" into {"result":{...}} and passes it straight to onPostExecute
     * on the test thread; heard is reset first so an outcome with no callback reads as null.
     */
    private String finish(int type, String code) throws Exception {
        heard = null;
        module(type).onPostExecute(new JSONObject().put("result", new JSONObject().put("code", code).put("msg", "m")));
        return heard;
    }

    /**
     * Builds a fresh module of the given type on the shared activity and app; every callback
     * returns false.
     */
    private NetworkModule module(int type) {
        return new NetworkModule(activity, app, type, new NetworkModule.NetResultListener() {
            public boolean onNetReceive(int t, SeeonStructure.NetResult result, JSONObject json) {
                heard = "receive " + t + " " + result.code;
                data = json;
                return false;
            }

            public boolean onNetError(int t, int code, String msg) {
                heard = "error " + t + " " + code + " " + msg;
                return false;
            }

            public boolean onNetCancel() {
                heard = "cancel";
                return false;
            }
        });
    }
}
