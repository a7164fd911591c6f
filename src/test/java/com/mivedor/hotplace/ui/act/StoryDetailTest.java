/*
 * Exercises the story detail screen and reporting through helpers shared with MyPageTest.
 * openStory taps the second row of my list, checks that the intent targets story 5001 and builds
 * ActStoryDetail; tests then act on the feed's first row and check both the rows as rendered and
 * the server's store. Row texts are checked with pieces wrapped in '|', so contains matches whole
 * pieces. report builds ActReport from the intent the app started, picks a reason by index and
 * sends it; sent joins a stored report's type, target, code and blocked flag into one string for a
 * single assertion.
 */
package com.mivedor.hotplace.ui.act;

import static com.mivedor.hotplace.ui.act.MyPageTest.contents;
import static com.mivedor.hotplace.ui.act.MyPageTest.list;
import static com.mivedor.hotplace.ui.act.MyPageTest.memberPage;
import static com.mivedor.hotplace.ui.act.MyPageTest.myTab;
import static com.mivedor.hotplace.ui.act.MyPageTest.rows;
import static com.mivedor.hotplace.ui.act.MyPageTest.shows;
import static com.mivedor.hotplace.ui.act.MyPageTest.textOf;
import static com.mivedor.hotplace.ui.act.MyPageTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivedor.hotplace.AppTest;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.components.MyTopTitle;
import com.mivedor.hotplace.core.data.SeeonStructure;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.Store;

/** A story opened from my list (read, liked, replied to, deleted) and reports of reviews, replies and profiles. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class StoryDetailTest extends AppTest {

    @Test
    public void aStoryFromMyListIsReadLikedAndRepliedToAndTheReplyDeleted() throws Exception {
        ActStoryDetail screen = openStory(myTab(app));
        ListView feed = screen.feedView.getRefreshableView();
        Store store = server.store();
        // The story has loaded with its one reply and liker once the row shows them, and 1001 is
        // then recorded as its reader.
        until(() -> rows(feed).size() == 1 && rows(feed).get(0).contains("|Liked by 홍대주민|"));
        assertTrue(rows(feed).get(0).contains("|저도 가 봤는데 정말 좋았어요|"));
        assertEquals(List.of(1001), store.stories.get(0).readers);

        ((View) row(feed).findViewById(R.id.iv_like_big).getParent()).performClick(); // the like layout, its id the row's
        // The like count rises to 2 while the comment count stays 1, and 5001 lands in 1001's
        // liked stories.
        until(() -> rows(feed).size() == 1 && rows(feed).get(0).contains("|2|Comments|1|"));
        assertEquals(5001, (int) store.member(1001).likeStories.get(0));

        ((EditText) screen.findViewById(R.id.edit_title)).setText("다음에 또 갈게요");
        screen.findViewById(R.id.btn_ok).performClick();
        until(() -> rows(feed).size() == 1 && rows(feed).get(0).contains("|2|Comments|2|")
                && rows(feed).get(0).contains("|다음에 또 갈게요|"));
        assertEquals("1001 5001", store.replies.get(1).uid + " " + store.replies.get(1).upTid);

        find(row(feed), v -> v instanceof ImageView && Integer.valueOf(1).equals(v.getTag())).performClick(); // the second reply's menu
        // Deleting the second reply leaves reply 8001, the one the story started with.
        confirm();
        until(() -> store.replies.size() == 1);
        assertEquals(8001, store.replies.get(0).tid);
    }

    @Test
    public void aRepliersNameAndAFollowedMemberPickedAfterAnAtAreMentionedInAReply() throws Exception {
        ActStoryDetail screen = openStory(myTab(app));
        ListView feed = screen.feedView.getRefreshableView();
        until(() -> rows(feed).size() == 1 && rows(feed).get(0).contains("|저도 가 봤는데 정말 좋았어요|"));
        View reply = find(row(feed), v -> v instanceof TextView && ((TextView) v).getText().toString().equals("저도 가 봤는데 정말 좋았어요"));
        while (!reply.hasOnClickListeners()) reply = (View) reply.getParent();
        // Tapping the reply puts the replier's name after an @ into the input.
        reply.performClick();
        EditText input = screen.findViewById(R.id.edit_title);
        // Typing @ opens the popup of members 1001 follows.
        input.append("@");
        PopupWindow popup = await(() -> Shadows.shadowOf(app).getLatestPopupWindow());
        ListView people = ((PullToRefreshListView) popup.getContentView().findViewById(R.id.UserListView)).getRefreshableView();
        assertEquals(2, people.getAdapter().getCount() - people.getHeaderViewsCount()); // whom 1001 follows
        // Picks the second followed member; their name replaces the typed @ and a space follows
        // it.
        people.getAdapter().getView(people.getHeaderViewsCount() + 1, null, people).performClick();
        assertEquals("@홍대주민 @카카오친구 ", input.getText().toString());
        assertTrue(!popup.isShowing());
        screen.findViewById(R.id.btn_ok).performClick();
        until(() -> server.store().replies.size() == 2);
        // The stored contents lack the input's trailing space.
        assertEquals("@홍대주민 @카카오친구", server.store().replies.get(1).contents);
    }

    @Test
    public void writeACommentOnAStoryWithoutRepliesLeavesTheInputAsItIs() throws Exception {
        // With replies cleared the story has none, so the comment tap has no replier to fill in.
        server.store().replies.clear();
        ActStoryDetail screen = openStory(myTab(app));
        ListView feed = screen.feedView.getRefreshableView();
        until(() -> rows(feed).size() == 1);
        row(feed).findViewById(R.id.layout_comment).performClick(); // hands the input no replier
        assertEquals("", ((EditText) screen.findViewById(R.id.edit_title)).getText().toString());
    }

    @Test
    public void myOwnStoryIsDeletedFromMyList() throws Exception {
        Activity main = myTab(app);
        ListView list = list(main);
        until(() -> rows(list).size() == 2);
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.ivMore).performClick(); // story 5002
        confirm();
        // The server deletes story 5002, the list shows what the store holds, and the count label
        // turns to (1).
        until(() -> server.store().storiesOf(1001).size() == 1);
        assertEquals(5001, server.store().storiesOf(1001).get(0).tid);
        shows(list, contents(server.store().storiesOf(1001)));
        until(() -> textOf(main, R.id.textView2).equals("(1)"));
    }

    @Test
    public void aMembersReviewAndThenTheirProfileAreReportedFromTheirPage() throws Exception {
        Activity page = memberPage(app, 1);
        ListView reviews = list(page);
        until(() -> rows(reviews).size() == 2);
        // The first review's report goes with reason index 0, stored with code 01 and the member
        // not blocked.
        reviews.getAdapter().getView(reviews.getHeaderViewsCount(), null, reviews).findViewById(R.id.layout_report).performClick();
        report(Shadows.shadowOf(page).getNextStartedActivityForResult().intent, 0);
        assertEquals("S 5004 01 N", sent(0));

        View follow = ((MyTopTitle) page.findViewById(R.id.header)).getRightBtn();
        ((ViewGroup) follow.getParent()).getChildAt(1).performClick(); // the report button after it
        Intent toReport = Shadows.shadowOf(page).getNextStartedActivityForResult().intent;
        // Reason index 2 gives code 03 and blocks member 1002, which the store records as
        // unexposed.
        Activity report = report(toReport, 2);
        assertEquals("U 1002 03 Y", sent(1));
        assertEquals(1002, server.store().reports.get(1).unexposedUid);
        // The report's result is handed back to the member page as the system would.
        Shadows.shadowOf(page).receiveResult(toReport, Shadows.shadowOf(report).getResultCode(), null);
        assertTrue(page.isFinishing()); // the blocked member's page closes
    }

    @Test
    public void aReplyIsReportedFromThePlacePageOfMyStory() throws Exception {
        ListView list = list(myTab(app));
        until(() -> rows(list).size() == 2);
        // Tapping the place name of story 5001's row opens the place page in the web screen.
        list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).findViewById(R.id.tv_placename).performClick();
        Activity web = Robolectric.buildActivity(ActWebView.class, Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        WebView view = web.findViewById(R.id.WebView01);
        String html;
        // The page's HTML is read from the server at the URL the web view loaded.
        try (InputStream in = new URL(Shadows.shadowOf(view).getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The regex keeps the href that contains reportR and hands it to the web client as a tap
        // on that link would.
        Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, html.replaceAll("(?s).*href=\"([^\"]+reportR[^\"]+)\".*", "$1"));
        // Reason index 1 reports reply 8001 with code 02.
        report(Shadows.shadowOf(web).getNextStartedActivityForResult().intent, 1);
        assertEquals("R 8001 02 N", sent(0));
    }

    @Test
    public void aStorysVideoPlaysInThePlayerFromTheServer() throws Exception {
        ListView feed = openStory(myTab(app)).feedView.getRefreshableView();
        until(() -> rows(feed).size() == 1);
        // Only the play icon that is visible is tapped.
        find(row(feed), v -> v.getId() == R.id.img_play && v.getVisibility() == View.VISIBLE).performClick();
        Intent play = Shadows.shadowOf(app).getNextStartedActivity();
        // The player opens and stays open with the server's video path.
        assertFalse(Robolectric.buildActivity(ActSeeonVideoPlayerTrans.class, play).setup().get().isFinishing());
        try (InputStream in = new URL(play.getStringExtra("path")).openStream()) {
            assertEquals("ftyp", new String(in.readAllBytes(), 4, 4, StandardCharsets.US_ASCII)); // an MP4 file
        }
    }

    @Test
    public void aStoryWithAFriendActionBindsWithItsPostHidden() throws Exception {
        ActStoryDetail screen = openStory(myTab(app));
        ListView feed = screen.feedView.getRefreshableView();
        until(() -> rows(feed).size() == 1);
        SeeonStructure.Action action = new SeeonStructure.Action();
        action.atype = SeeonStructure.Action.TYPE_FRD;
        // Replacing the action on the loaded story and binding the row again through row hides the
        // post part.
        screen.feedView.mTotalStoryList.get(0).action = action;
        assertEquals(View.GONE, row(feed).findViewById(R.id.postParent).getVisibility());
    }

    /** Opens story 5001 as my list does when its row is tapped. */
    static ActStoryDetail openStory(Activity main) throws Exception {
        ListView list = list(main);
        until(() -> rows(list).size() == 2);
        // The header count plus one is the second row, story 5001; the first is 5002.
        list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).performClick();
        Intent toStory = Shadows.shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(5001, toStory.getIntExtra(ActStoryDetail.EXTRA_KEY_TID, 0));
        return Robolectric.buildActivity(ActStoryDetail.class, toStory).setup().get();
    }

    /** Picks "delete" in the item menu, then OK in the confirmation. */
    private static void confirm() {
        // Item 0 of the menu is delete.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static View row(ListView feed) {
        // Builds a fresh view for the first data row without a convert view, so it always shows
        // the current data.
        return feed.getAdapter().getView(feed.getHeaderViewsCount(), null, feed);
    }

    /** Picks a reason of the report screen the app started and sends the report. */
    private Activity report(Intent intent, int reason) throws Exception {
        Activity report = Robolectric.buildActivity(ActReport.class, intent).setup().get();
        RecyclerView reasons = report.findViewById(R.id.rvReport);
        // Waits until the list lays out one row per report code the server holds.
        until(() -> reasons.getChildCount() == server.store().reportCodes.size());
        reasons.getChildAt(reason).findViewById(R.id.tvReport).performClick();
        report.findViewById(R.id.btnReport).performClick();
        // The report screen finishes once the report is sent.
        until(report::isFinishing);
        return report;
    }

    /** The report the server keeps at that index, by 1001: type, target, reason, whether the member is blocked. */
    private String sent(int index) {
        Store.Report r = server.store().reports.get(index);
        // Every report in these tests is made by 1001.
        assertEquals(1001, r.uid);
        return r.reportType + " " + r.targetNo + " " + r.reportCode + " " + r.userUnexposedYn;
    }
}
