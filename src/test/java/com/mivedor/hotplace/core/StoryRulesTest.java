/*
 * Logs in once before each test and drives the story, follow, like and liked-place endpoints
 * through APIInterface, checking HTTP codes, response bodies and the server's store reached
 * through AppTest's server field. Every call passes the token kept by start, and two helpers turn
 * a response into short strings for comparison. The assertions rest on the data the server starts
 * with: five stories, one reply, members 1001 and 1002, and three places liked by 1001.
 */
package com.mivedor.hotplace.core;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mivedor.hotplace.AppTest;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.network.BodyParams;
import com.mivedor.hotplace.structure.json.function.login.req_login;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the story and my-page jobs rest on: who may act as whom, what a like or a delete changes, list orders. */
@RunWith(RobolectricTestRunner.class)
public class StoryRulesTest extends AppTest {
    private APIInterface api;
    private String token;

    @Before
    public void start() throws Exception {
        api = APIClient.getClient("https://" + RuntimeEnvironment.getApplication().getString(R.string.HOTPLACE_REAL_URL))
                .create(APIInterface.class);
        // blockingGet waits for the login, so token is set before any test method runs; the test
        // logs in as member 1001, the id the other calls use as "self".
        token = api.login("", "", new req_login(true, "user@example.com", "pass1234", null)).blockingGet().data.siksinOauth;
    }

    @After
    public void stop() {
    }

    @Test
    public void onlyTheLoggedInMemberActsAsHimselfAndDeletesOnlyHisOwn() {
        // The same reply text is used twice: with an empty token, and with a valid token but
        // member 1002 in the path, both come back 401, so the member named in the call must match
        // the token's owner.
        BodyParams.ReviewReplyEnroll text = new BodyParams.ReviewReplyEnroll("좋아요");
        status(401, api.enrollReviewReply("", 5003, 1001, text));
        status(401, api.enrollReviewReply(token, 5003, 1002, text));
        // Following on behalf of 1002 is 401 for the same reason; following oneself is refused
        // with 400, like a repeated follow.
        assertEquals(401, api.followUser(token, 1002, 1004, new BodyParams.LikeUser()).blockingGet().code());
        assertEquals(400, api.followUser(token, 1001, 1002, new BodyParams.LikeUser()).blockingGet().code()); // already followed
        assertEquals(400, api.followUser(token, 1001, 1001, new BodyParams.LikeUser()).blockingGet().code());
        // Deleting another member's reply or story gives 403, and the store sizes show nothing was
        // removed: five stories and one reply remain.
        assertEquals(403, api.deleteReviewReply(token, 1001, 8001).blockingGet().code()); // 1002's reply
        assertEquals(403, api.deleteReview(token, 5003).blockingGet().code()); // 1002's story
        assertEquals(5, server.store().stories.size());
        assertEquals(1, server.store().replies.size());
    }

    @Test
    public void aLikeIsTakenBackByTheSecondAndADeletedStoryTakesItsLikesAndRepliesAlong() {
        // Toggles alternate: the first call raises likeCnt from 1 to 2 and sets likeYn to Y, the
        // second brings it back to "1 N".
        api.toggleLikeStory(token, "5001", 1001).blockingGet();
        assertEquals("2 Y", likes(5001));
        api.toggleLikeStory(token, "5001", 1001).blockingGet();
        assertEquals("1 N", likes(5001));

        // Deleting 5001 also removes its only reply and clears it from member 1002's likeStories,
        // and 1001's reviewCnt then reads 1.
        assertEquals(200, api.deleteReview(token, 5001).blockingGet().code());
        assertEquals(0, server.store().replies.size());
        assertEquals(List.of(), server.store().member(1002).likeStories);
        int reviews = api.get_userInfo(token, "", 1001).blockingGet().data.counts.reviewCnt;
        assertEquals(1, reviews);
    }

    @Test
    public void likedPlacesComeLatestFirstOrNearestFirstAndThoseOfTheFollowedCarryTheLiker() {
        // From 37.56, 126.92, "time" order gives pids 101, 105, 108 and "dist" gives 108, 105,
        // 101. With the flag "Y" the list holds places liked by followed members, each row
        // carrying the liker's nickname; page 1 with size 1 returns only 105, the second entry of
        // the time order.
        assertEquals(List.of("101", "105", "108"), field(api.getLikePlaceList(token, 1001, 37.56f, 126.92f, "time", "N", 0, 20), "pid"));
        assertEquals(List.of("108", "105", "101"), field(api.getLikePlaceList(token, 1001, 37.56f, 126.92f, "dist", "N", 0, 20), "pid"));
        assertEquals(List.of("홍대주민", "홍대주민", "카카오친구"), field(api.getLikePlaceList(token, 1001, 37.56f, 126.92f, "time", "Y", 0, 20), "nickname"));
        assertEquals(List.of("105"), field(api.getLikePlaceList(token, 1001, 37.56f, 126.92f, "time", "N", 1, 1), "pid"));
    }

    /**
     * Fetches story tid through getReviewList with "Y" and reads only the first list entry,
     * returning its likeCnt and likeYn joined by a space, e.g. "2 Y".
     */
    private String likes(int tid) {
        JsonObject story = api.getReviewList(token, 1001, tid, "Y", null, null).blockingGet()
                .getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
        return story.get("likeCnt").getAsInt() + " " + story.get("likeYn").getAsString();
    }

    /**
     * Blocks on the call and collects the named field as a string from each entry of data.list,
     * keeping response order.
     */
    private static List<String> field(Single<JsonObject> call, String name) {
        List<String> out = new ArrayList<>();
        JsonArray list = call.blockingGet().getAsJsonObject("data").getAsJsonArray("list");
        for (JsonElement e : list) {
            out.add(e.getAsJsonObject().get(name).getAsString());
        }
        return out;
    }
}
