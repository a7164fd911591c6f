/*
 * Before each test, builds a Retrofit client for the host in the app's resources. The tests post,
 * delete, list and report magazine comments against the store seeded by the server replacement.
 * Statuses are checked with AppTest.status, which expects an HttpException, or with
 * Response.code(). The resulting state is read from server.store(). Magazine 9001 starts with two
 * comments, and comment 1 is not member 1001's.
 */
package com.mivedor.hotplace.core;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.mivedor.hotplace.AppTest;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.network.BodyParams;
import com.mivedor.hotplace.structure.json.function.login.req_login;
import com.mivedor.hotplace.structure.json.function.report.req_report;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the magazine comments rest on: who may post, delete and report, and paging. */
@RunWith(RobolectricTestRunner.class)
public class MagazineCommentRulesTest extends AppTest {
    private APIInterface api;

    @Before
    public void start() throws Exception {
        api = APIClient.getClient("https://" + RuntimeEnvironment.getApplication().getString(R.string.HOTPLACE_REAL_URL))
                .create(APIInterface.class);
    }

    @Test
    public void onlyTheLoggedInMemberPostsAsHimselfAndDeletesOnlyHisOwn() {
        // The token of member 1001 is used for every authorized call below.
        String token = api.login("", "", new req_login(true, "user@example.com", "pass1234", null)).blockingGet().data.siksinOauth;
        BodyParams.ReviewReplyEnroll text = new BodyParams.ReviewReplyEnroll("안녕하세요");
        // Without a token, or with 1001's token posting as 1002, the post fails with 401; magazine
        // 1 is unknown and gives 404.
        status(401, api.enrollMagazineReply("", 9001, 1001, text));
        status(401, api.enrollMagazineReply(token, 9001, 1002, text));
        status(404, api.enrollMagazineReply(token, 1, 1001, text));
        // The new comment's id is read from data.commentId for the delete below.
        int id = api.enrollMagazineReply(token, 9001, 1001, text).blockingGet().getAsJsonObject("data").get("commentId").getAsInt();

        // Comment 1 belongs to someone else and gives 403, while the comment just posted can be
        // deleted with 200.
        assertEquals(403, api.deleteMagazineReply(token, "9001", 1).blockingGet().code());
        assertEquals(200, api.deleteMagazineReply(token, "9001", id).blockingGet().code());
        // The count is back to the seeded two after the post and the delete.
        assertEquals(2, server.store().comments.size());
    }

    @Test
    public void commentsComeNewestFirstAPageAtATimeWithTheirCount() {
        // Asks for one comment per page: the list holds one entry while cnt still counts both, and
        // the first entry is comment 1.
        JsonObject data = api.getMagazineReplyList("", 9001, 1, 1).blockingGet().getAsJsonObject("data");
        assertEquals(2, data.get("cnt").getAsInt());
        assertEquals(1, data.getAsJsonArray("list").size());
        assertEquals(1, data.getAsJsonArray("list").get(0).getAsJsonObject().get("commentId").getAsInt());
    }

    @Test
    public void aReportNeedsALogInAKnownReasonAndAnExistingComment() {
        String token = api.login("", "", new req_login(true, "user@example.com", "pass1234", null)).blockingGet().data.siksinOauth;
        // Without a token the report fails with 401, reason code 99 with 400, and unknown comment
        // 77 with 404.
        status(401, api.report("", "", new req_report("M", 1, "01", -1)));
        status(400, api.report(token, "", new req_report("M", 1, "99", -1)));
        status(404, api.report(token, "", new req_report("M", 77, "01", -1)));
        // A valid report gets report number 1, and the stored report has userUnexposedYn set to Y.
        assertEquals(1, api.report(token, "", new req_report("M", 1, "01", 1002)).blockingGet().data.reportNo);
        assertEquals("Y", server.store().reports.get(0).userUnexposedYn);
    }
}
