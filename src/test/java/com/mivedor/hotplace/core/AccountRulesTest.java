/*
 * Checks server account rules through Retrofit against the server replacement, reading issued SMS
 * codes and stored members straight from server.store(). A phone join needs a verification that is
 * issued, confirmed with the exact code, and then used up by one join. A member update needs the
 * token of that same member, an email the server accepts, and a verified phone. assertError reads
 * the error code from both call styles.
 */
package com.mivedor.hotplace.core;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.mivedor.hotplace.AppTest;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.structure.json.function.ResBase;
import com.mivedor.hotplace.structure.json.function.join.req_join;
import com.mivedor.hotplace.structure.json.function.login.req_login;
import com.mivedor.hotplace.structure.json.function.sms_cert.req_sms_cert;
import com.mivedor.hotplace.structure.json.function.sms_confirm.req_sms_confirm;
import com.mivedor.hotplace.structure.json.function.update_memer.req_update_member;

import io.reactivex.Single;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.HttpException;
import retrofit2.Response;

/** The server's account rules: SMS codes, who may change a member, what stays unique. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest extends AppTest {

    private APIInterface api() {
        return APIClient.getClient("https://" + app.getString(R.string.HOTPLACE_REAL_URL)).create(APIInterface.class);
    }

    @Test
    public void aPhoneJoinsOnlyWithTheIssuedCodeOnceAndOnlyOnce() throws IOException {
        // The same request is sent three times: before verification, after it, and once more after
        // the join.
        req_join join = new req_join("nick", "82", "010-3333-4444", null, "password1", true, true, true);
        assertError(343, api().join("", join));
        api().sms_cert("", "", new req_sms_cert("82", "01033334444", false)).blockingGet();
        // The issued code is looked up under "country:digits"; the join's dashed number still
        // matches it, as the successful join shows.
        String code = server.store().smsCodes.get("82:01033334444");
        // A code different from the issued one is chosen: 111111 if the issue was 000000,
        // otherwise 000000; it must fail with 342.
        assertError(342, api().sms_confirm("", "", new req_sms_confirm("82", "01033334444", code.equals("000000") ? "111111" : "000000")));
        api().sms_confirm("", "", new req_sms_confirm("82", "01033334444", code)).blockingGet();
        // Confirming the same code a second time fails with 341.
        assertError(341, api().sms_confirm("", "", new req_sms_confirm("82", "01033334444", code)));

        api().join("", join).blockingGet();
        assertError(343, api().join("", join)); // the verification is spent
        // A certificate request with the flag true for the now-joined number fails with 303.
        assertError(303, api().sms_cert("", "", new req_sms_cert("82", "01033334444", true)));
    }

    @Test
    public void aMemberIsChangedOnlyByItsOwnSessionWithAFreeEmailAndAVerifiedPhone() throws IOException {
        // Logs in as member 1001 to get its token.
        String token = api().login("", "", new req_login(true, "user@example.com", "pass1234", null)).blockingGet().data.siksinOauth;
        // That token must not change member 1002; the server answers 40100.
        assertError(40100, api().update_member(token, "", "1002", new req_update_member("x", null, null, null, null, null, null)));
        assertError(304, api().update_member(token, "", "1001", new req_update_member(null, null, null, "old@example.com", null, null, null)));
        // A phone number without a confirmed SMS code is refused with 343.
        assertError(343, api().update_member(token, "", "1001", new req_update_member(null, null, null, null, "82", "01077778888", null)));
        // These calls return Response, so success is read from code() rather than from a thrown
        // error.
        assertEquals(200, api().update_member(token, "", "1001", new req_update_member(null, "new profile", null, null, null, null, null)).blockingGet().code());
        assertEquals("new profile", server.store().member(1001).profile);
    }

    /** The call's error code; calls typed Response<..> answer errors without throwing. */
    private static void assertError(int code, Single<?> call) throws IOException {
        // A call typed Response<..> returns its error body, while any other call throws
        // HttpException and the body comes from there.
        ResponseBody body;
        try {
            body = ((Response<?>) call.blockingGet()).errorBody();
        } catch (HttpException e) {
            body = e.response().errorBody();
        }
        assertEquals(code, new Gson().fromJson(body.string(), ResBase.class).errorCode);
    }
}
