package com.mivedor.hotplace.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivedor.hotplace.AppTest;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.components.MyTopTitle;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import stub.server.Store;

/** The my-page tab and a member's story page, their lists and follows, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class MyPageTest extends AppTest {

    @Test
    public void myTabShowsMyProfileAndTheListsOfMeAndThoseIFollow() throws Exception {
        Activity main = loggedInMain(app, "user@example.com", "pass1234");
        main.findViewById(R.id.tabMypage).performClick();
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.stgv)).getRefreshableView();
        Store store = server.store();
        shows(list, contents(store.storiesOf(1001)));
        assertEquals("(2)", ((TextView) main.findViewById(R.id.textView2)).getText().toString());
        assertEquals("(" + store.followers(1001).size() + ")", ((TextView) main.findViewById(R.id.tvFollowerCnt)).getText().toString());

        click(main, R.id.lay_my_likeplace);
        shows(list, store.member(1001).likePlaces.stream().map(pid -> store.place(pid).pname).collect(Collectors.toList()));
        click(main, R.id.lay_my_likereview);
        shows(list, store.member(1001).likeStories.stream().map(tid -> story(tid).contents).collect(Collectors.toList()));
        click(main, R.id.btn_followstory);
        shows(list, List.of(story(5001).contents)); // liked by 1002, whom 1001 follows
        click(main, R.id.lay_my_review);
        shows(list, contents(store.stories.stream().filter(s -> s.uid == 1002 || s.uid == 1004).collect(Collectors.toList())));
    }

    @Test
    public void aMemberIsUnfollowedAndFollowedAgainFromTheirStoryPage() throws Exception {
        Activity main = loggedInMain(app, "user@example.com", "pass1234");
        main.findViewById(R.id.tabMypage).performClick();
        click(main, R.id.btn_followstory);
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.stgv)).getRefreshableView();
        until(() -> rows(list).size() == 3);
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tvNickname).performClick();
        Intent toStory = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(1004, toStory.getIntExtra("EXTRA_KEY_UID", 0));
        Activity page = Robolectric.buildActivity(ActMyStory.class, toStory).setup().get();
        ListView reviews = ((PullToRefreshListView) page.findViewById(R.id.stgv)).getRefreshableView();
        shows(reviews, contents(server.store().storiesOf(1004)));

        follow(page); // 1001 follows 1004 from the start
        until(() -> followers(page).equals("(0)"));
        assertFalse(server.store().member(1001).following.contains(1004));
        Thread.sleep(1000); // the app takes one tap a second
        follow(page);
        until(() -> followers(page).equals("(1)"));
        assertTrue(server.store().member(1001).following.contains(1004));
    }

    private static String followers(Activity page) {
        return ((TextView) page.findViewById(R.id.tvFollowerCnt)).getText().toString();
    }

    /** The list loads 20 a time; pulling up its end loads the next page. */
    @Test
    public void aPullUpAtTheEndOfMyReviewsLoadsTheNextPage() throws Exception {
        for (int i = 0; i < 20; i++) {
            Store.Story story = new Store.Story();
            story.tid = 6000 + i;
            story.uid = 1001;
            story.pid = 101;
            story.contents = "review " + i;
            server.store().stories.add(story);
        }
        Activity main = loggedInMain(app, "user@example.com", "pass1234");
        main.findViewById(R.id.tabMypage).performClick();
        PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.stgv);
        until(() -> rows(list.getRefreshableView()).size() == 20);
        list.getRefreshableView().setSelection(list.getRefreshableView().getCount() - 1); // the user scrolls to the end
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        long t = android.os.SystemClock.uptimeMillis();
        for (int[] move : new int[][] {{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, move[0], 100, move[1], 0));
        }
        shows(list.getRefreshableView(), contents(server.store().storiesOf(1001)));
    }

    /** Taps the follow button of a member's page (the title bar's first right button). */
    private static void follow(Activity page) throws Exception {
        await(() -> ((MyTopTitle) page.findViewById(R.id.header)).getRightBtn()).performClick();
    }

    private Store.Story story(int tid) {
        return server.store().stories.stream().filter(s -> s.tid == tid).findFirst().orElseThrow();
    }

    /** The stories' texts, newest first. */
    static List<String> contents(List<Store.Story> stories) {
        return stories.stream().sorted(Comparator.comparingLong((Store.Story s) -> s.writeDtTs).reversed())
                .map(s -> s.contents).collect(Collectors.toList());
    }

    /** Waits until the list's rows show these texts, one a row, in this order. */
    static void shows(ListView list, List<String> expected) throws Exception {
        Object shown = await(() -> {
            List<String> rows = rows(list);
            boolean same = rows.size() == expected.size();
            for (int i = 0; same && i < rows.size(); i++) {
                same = rows.get(i).contains("|" + expected.get(i) + "|");
            }
            return same ? true : null;
        });
        assertEquals(expected + " in " + rows(list), true, shown);
    }

    /** Runs the main thread until the test passes; fails after 20 s. */
    static void until(java.util.function.BooleanSupplier test) throws Exception {
        assertEquals(true, await(() -> test.getAsBoolean() ? true : null));
    }

    /** Taps the shown view with this id once it listens, and lets the app's calls answer. */
    static void click(Activity screen, int id) throws Exception {
        View view = await(() -> shown(screen, v -> v.getId() == id && v.hasOnClickListeners()));
        assertTrue("no view " + id, view != null);
        view.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of each row of the list, its headers left out, joined by "|". */
    static List<String> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            try {
                out.add("|" + String.join("|", texts(adapter.getView(i, null, list))) + "|");
            } catch (RuntimeException e) { // rows of the last list, bound in the next tab's mode before its answer
                return List.of();
            }
        }
        return out;
    }

    /** Logs in on the app's log-in screen, then starts the app from the launcher, as the app restarts after a log-in. */
    static Activity loggedInMain(Application app, String id, String password) throws Exception {
        Activity login = Robolectric.buildActivity(ActLoginMain.class, new Intent(app, ActLoginMain.class)).setup().get();
        login.findViewById(R.id.login_email_join).performClick();
        ((TextView) login.findViewById(R.id.etLoginId)).setText(id);
        ((TextView) login.findViewById(R.id.etLoginPw)).setText(password);
        login.findViewById(R.id.login).setEnabled(true);
        login.findViewById(R.id.login).performClick();
        until(() -> login.isFinishing());
        Robolectric.buildActivity(ActDummyMain.class, new Intent(Intent.ACTION_MAIN)).setup();
        Robolectric.buildActivity(ActAppInit.class, Shadows.shadowOf(app).getNextStartedActivity()).setup();
        Intent toMain = await(() -> Shadows.shadowOf(app).getNextStartedActivity());
        return Robolectric.buildActivity(ActHotPlace.class, toMain).setup().get();
    }
}
