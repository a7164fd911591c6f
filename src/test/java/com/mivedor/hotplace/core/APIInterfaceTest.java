/*
 * Creates a Retrofit APIInterface through APIClient for https and the host named in
 * HOTPLACE_REAL_URL, then calls it blocking against the HotplaceServer that AppTest starts for
 * each test. Successful answers are checked field by field. A failing call throws HttpException,
 * and errorOf parses its error body as ResBase to read errorCode. The login test chains calls: the
 * siksinOauth token from login authorizes the get_member call.
 */
package com.mivedor.hotplace.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.mivedor.hotplace.AppTest;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.structure.json.function.ResBase;
import com.mivedor.hotplace.structure.json.function.appinit.res_appinit;
import com.mivedor.hotplace.structure.json.function.get_member.res_get_member;
import com.mivedor.hotplace.structure.json.function.login.req_login;
import com.mivedor.hotplace.structure.json.function.login.res_login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.HttpException;

/** The app's Retrofit layer against the server replacement, at the host the app's resources name. */
@RunWith(RobolectricTestRunner.class)
public class APIInterfaceTest extends AppTest {
    /**
     * A new client is built on every call, so each test step goes through APIClient afresh.
     */
    private static APIInterface api() {
        String base = "https://" + RuntimeEnvironment.getApplication().getString(R.string.HOTPLACE_REAL_URL);
        return APIClient.getClient(base).create(APIInterface.class);
    }

    @Test
    public void appInitAnswersWhatTheSplashReads() {
        // blockingGet waits for the Single and returns the parsed body; a refused call throws
        // instead.
        res_appinit init = api().getAppInit("", "appId=3,phoneType=A", "device-key").blockingGet();
        assertNotNull(init.data.labs);
        assertNotNull(init.data.versionInfo.lastVersion);
        assertNotNull(init.data.urlInfo);
        assertNotNull(init.data.notiVersion);
        assertNotNull(init.data.resourceList);
    }

    @Test
    public void appInitRefusesABlockedKey() {
        try {
            // With this key the call must fail, and the error body must carry code 53020.
            api().getAppInit("", "appId=3", "blocked-hash-key").blockingGet();
            fail();
        } catch (HttpException e) {
            assertEquals(53020, errorOf(e).errorCode);
        }
    }

    @Test
    public void loginChecksThePasswordAndFindsTheMember() {
        res_login ok = api().login("", "", new req_login(true, "user@example.com", "pass1234", null)).blockingGet();
        assertEquals(1001, ok.data.uid);
        // Only checks that the token is longer than 15 characters, not its form.
        assertTrue(ok.data.siksinOauth.length() > 15);
        // The uid returned by login is sent as a string, and the member's email must come back.
        res_get_member member = api().get_member(ok.data.siksinOauth, "", String.valueOf(ok.data.uid)).blockingGet();
        assertEquals("user@example.com", member.data.email);

        try {
            // A wrong password for a known email must fail with code 331 and a message.
            api().login("", "", new req_login(true, "user@example.com", "wrong", null)).blockingGet();
            fail();
        } catch (HttpException e) {
            ResBase error = errorOf(e);
            assertEquals(331, error.errorCode);
            assertNotNull(error.message);
        }
    }

    /**
     * Reads the error body once as a string and turns an IOException into an AssertionError, so
     * tests do not have to declare it.
     */
    private static ResBase errorOf(HttpException e) {
        try {
            return new Gson().fromJson(e.response().errorBody().string(), ResBase.class);
        } catch (java.io.IOException io) {
            throw new AssertionError(io);
        }
    }
}
