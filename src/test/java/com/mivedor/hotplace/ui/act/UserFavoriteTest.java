package com.mivedor.hotplace.ui.act;

import static com.mivedor.hotplace.ui.act.MyPageTest.click;
import static com.mivedor.hotplace.ui.act.MyPageTest.loggedInMain;
import static com.mivedor.hotplace.ui.act.MyPageTest.rows;
import static com.mivedor.hotplace.ui.act.MyPageTest.until;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.mivedor.hotplace.AppTest;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.core.favorite.MyUserGridView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The member grids: whom I follow and who follows me (from my page), who liked a story (from the story). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class UserFavoriteTest extends AppTest {

    @Test
    public void myFollowingsFollowersAndAStorysLikersOpenAndLeadToTheirPages() throws Exception {
        Activity main = loggedInMain(app, "user@example.com", "pass1234");
        main.findViewById(R.id.tabMypage).performClick();
        click(main, R.id.ibLike);
        assertEquals(server.store().member(1001).following, uids(follow(main)));
        click(main, R.id.ibFan);
        GridView followers = follow(main);
        assertEquals(List.of(1002, 1004), uids(followers));
        followers.getAdapter().getView(0, null, followers).performClick();
        assertEquals(1002, Shadows.shadowOf(app).getNextStartedActivity().getIntExtra("EXTRA_KEY_UID", 0));

        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) main.findViewById(R.id.stgv)).getRefreshableView();
        list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).performClick(); // story 5001
        ActStoryDetail story = Robolectric.buildActivity(ActStoryDetail.class, Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        ListView feed = story.feedView.getRefreshableView();
        until(() -> rows(feed).size() == 1 && rows(feed).get(0).contains("|Liked by 홍대주민|"));
        feed.getAdapter().getView(feed.getHeaderViewsCount(), null, feed).findViewById(R.id.iv_like_page).performClick();
        assertEquals(List.of(1002), uids(follow(story)));
    }

    /** Opens the member grid the screen started and waits for its members. */
    private GridView follow(Activity from) throws Exception {
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(ActUserFavorite.class.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(ActUserFavorite.class, intent).setup().get();
        GridView grid = (GridView) find(screen.getWindow().getDecorView(), v -> v instanceof MyUserGridView);
        until(() -> grid.getAdapter().getCount() > 0);
        return grid;
    }

    private static List<Integer> uids(GridView grid) {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            out.add(((SeeonStructure.UserSimple) grid.getAdapter().getItem(i)).uid);
        }
        return out;
    }
}
