package com.mivedor.hotplace.ui.act;

import static com.mivedor.hotplace.ui.act.MyPageTest.contents;
import static com.mivedor.hotplace.ui.act.MyPageTest.loggedInMain;
import static com.mivedor.hotplace.ui.act.MyPageTest.rows;
import static com.mivedor.hotplace.ui.act.MyPageTest.shows;
import static com.mivedor.hotplace.ui.act.MyPageTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivedor.hotplace.AppTest;
import com.mivedor.hotplace.R;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.Store;

/** A story opened from the my-page list: read, liked, replied to, and one's own reply and story deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class StoryDetailTest extends AppTest {

    @Test
    public void aStoryFromMyListIsReadLikedAndRepliedToAndTheReplyDeleted() throws Exception {
        ListView feed = openStory().feedView.getRefreshableView();
        Store store = server.store();
        until(() -> rows(feed).size() == 1 && rows(feed).get(0).contains("|Liked by 홍대주민|"));
        assertTrue(rows(feed).get(0).contains("|저도 가 봤는데 정말 좋았어요|"));
        assertEquals(List.of(1001), story(5001).readers);

        ((View) row(feed).findViewById(R.id.iv_like_big).getParent()).performClick(); // the like layout, its id the row's
        until(() -> rows(feed).get(0).contains("|2|Comments|1|"));
        assertEquals(5001, (int) store.member(1001).likeStories.get(0));

        ActStoryDetail screen = (ActStoryDetail) feed.getContext();
        ((EditText) screen.findViewById(R.id.edit_title)).setText("다음에 또 갈게요");
        screen.findViewById(R.id.btn_ok).performClick();
        until(() -> rows(feed).get(0).contains("|2|Comments|2|") && rows(feed).get(0).contains("|다음에 또 갈게요|"));
        Store.Reply mine = store.replies.get(1);
        assertEquals(1001 + " 5001", mine.uid + " " + mine.upTid);

        find(row(feed), v -> v instanceof ImageView && Integer.valueOf(1).equals(v.getTag())).performClick(); // the second reply's menu
        confirm();
        until(() -> store.replies.size() == 1);
        assertEquals(List.of(8001), store.replies.stream().map(r -> r.tid).collect(Collectors.toList()));
    }

    @Test
    public void myOwnStoryIsDeletedFromMyList() throws Exception {
        Activity main = loggedInMain(app, "user@example.com", "pass1234");
        main.findViewById(R.id.tabMypage).performClick();
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.stgv)).getRefreshableView();
        until(() -> rows(list).size() == 2);
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.ivMore).performClick(); // story 5002
        confirm();
        shows(list, contents(server.store().storiesOf(1001)));
        assertEquals(List.of(5001), server.store().storiesOf(1001).stream().map(s -> s.tid).collect(Collectors.toList()));
        until(() -> "(1)".contentEquals(((TextView) main.findViewById(R.id.textView2)).getText()));
    }

    /** Opens story 5001 as the my-page list does when its row is tapped. */
    private ActStoryDetail openStory() throws Exception {
        Activity main = loggedInMain(app, "user@example.com", "pass1234");
        main.findViewById(R.id.tabMypage).performClick();
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.stgv)).getRefreshableView();
        until(() -> rows(list).size() == 2);
        list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).performClick();
        Intent toStory = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(5001, toStory.getIntExtra(ActStoryDetail.EXTRA_KEY_TID, 0));
        return Robolectric.buildActivity(ActStoryDetail.class, toStory).setup().get();
    }

    /** Picks "delete" in the item menu, then OK in the confirmation. */
    static void confirm() {
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static View row(ListView feed) {
        return feed.getAdapter().getView(feed.getHeaderViewsCount(), null, feed);
    }

    private Store.Story story(int tid) {
        return server.store().stories.stream().filter(s -> s.tid == tid).findFirst().orElseThrow();
    }
}
