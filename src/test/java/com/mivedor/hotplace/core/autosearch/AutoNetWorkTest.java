/*
 * Runs AutoNetWork's background step with both Wi-Fi and mobile network info cleared, then checks
 * what it reports: a toast with the restart string and an onNetError call. The listener writes
 * code and message into a one-element array so the anonymous class can set it. The main looper is
 * idled after the background step so work posted to it, such as the toast, runs before the
 * assertions.
 */
package com.mivedor.hotplace.core.autosearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.data.SeeonStructure;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

/** The auto-search request task on a phone without a network. */
@RunWith(RobolectricTestRunner.class)
public class AutoNetWorkTest {
    @Test
    public void withoutANetworkItSaysItRetriesThenReportsTheNetworkError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager network = Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Setting the network info of both types to null makes ConnectivityManager report no
        // usable network.
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        String[] error = new String[1];
        AutoNetWork task = new AutoNetWork(app, 0, new AutoNetWork.NetResultListeners() {
            public boolean onNetReceive(int type, SeeonStructure.NetResult result, JSONObject jobj) { return false; }
            public boolean onNetError(int type, int code, String msg) { error[0] = code + " " + msg; return false; }
            public boolean onNetCancel() { return false; }
        });
        // Called directly on the test thread instead of through execute, so it blocks for all
        // retries before returning.
        task.doInBackground(); // the network is checked six times, 3 s apart
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast(app.getString(R.string.restart)));
        // The error reported is code 888 followed by the error_net string.
        assertEquals("888 " + app.getString(R.string.error_net), error[0]);
    }
}
