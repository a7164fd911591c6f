/*
 * Drives the my-page screens under Robolectric and compares what their lists and grids show with
 * what the server's Store holds. Each test logs in through myTab, taps views with click and then
 * waits with until or shows, because rows appear only after background loads end. rows renders
 * every adapter row with a fresh view and flattens its texts into one string with "|" around each
 * text, so shows can match a story's text as a whole cell by containment. The static helpers are
 * package-visible, and memberPage and StoryDetailTest's openStory link this class with other
 * screens' tests.
 */
package com.mivedor.hotplace.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivedor.hotplace.AppTest;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.components.MyGallery;
import com.mivedor.hotplace.core.components.MyTopTitle;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.core.favorite.MyUserGridView;
import com.mivedor.hotplace.core.photo.PhotoGridActivity;
import com.mivedor.hotplace.core.photo.PhotoSliderActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stub.server.Store;

/** The my-page tab and a member's page: lists, paging, follows, member grids and photos, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class MyPageTest extends AppTest {

    @Test
    public void myTabShowsMyProfileAndTheListsOfMeAndThoseIFollow() throws Exception {
        // The Store keeps the logged-in member under uid 1001, so the tab's first list is that
        // member's stories, newest first.
        Activity main = myTab(app);
        ListView list = list(main);
        Store store = server.store();
        shows(list, contents(store.storiesOf(1001)));
        // textView2 is checked against a fixed count, while the follower count below is derived
        // from the Store, so changing the Store's fixtures can mean updating this literal.
        assertEquals("(2)", textOf(main, R.id.textView2));
        assertEquals("(" + store.followers(1001).size() + ")", textOf(main, R.id.tvFollowerCnt));
        click(main, R.id.lay_my_likeplace);
        // Liked places are matched by name, with each id in the member's likePlaces looked up
        // through store.place and kept in the member's own order.
        shows(list, store.member(1001).likePlaces.stream().map(pid -> store.place(pid).pname).collect(Collectors.toList()));
        click(main, R.id.lay_my_likereview);
        // Each liked story id resolves to the first story with that tid; get() throws when the
        // Store has none, so a missing story fails the test here.
        shows(list, store.member(1001).likeStories.stream().map(tid -> store.stories.stream().filter(s -> s.tid == tid)
                .findFirst().get().contents).collect(Collectors.toList()));
        click(main, R.id.btn_followstory);
        shows(list, List.of(store.stories.get(0).contents)); // 5001, liked by 1002, whom 1001 follows
        click(main, R.id.lay_my_review);
        // This tab is expected to list exactly the stories whose uid is 1002 or 1004, newest
        // first.
        shows(list, contents(store.stories.stream().filter(s -> s.uid == 1002 || s.uid == 1004).collect(Collectors.toList())));
    }

    @Test
    public void aPullUpAtTheEndOfMyReviewsLoadsTheNextPage() throws Exception {
        // Twenty more reviews by 1001 on place 101 (tids 6000 to 6019) make 22 in all with the two
        // 1001 already has, more than one page holds.
        for (int i = 0; i < 20; i++) {
            Store.Story story = new Store.Story();
            story.tid = 6000 + i;
            story.uid = 1001;
            story.pid = 101;
            story.contents = "review " + i;
            server.store().stories.add(story);
        }
        PullToRefreshListView list = myTab(app).findViewById(R.id.stgv);
        // The first load stops at 20 of the 22 stories, so the last two can only come from the
        // next page.
        until(() -> rows(list.getRefreshableView()).size() == 20);
        list.getRefreshableView().setSelection(list.getRefreshableView().getCount() - 1); // the user scrolls to the end
        // Idling applies the scroll before the touches arrive, so the drag below starts at the
        // list's end.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // A drag up from y 400 to 100 (down, two moves, up, all at one timestamp) is the pull up
        // that the test expects to start loading the next page.
        for (int[] move : new int[][] {{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, move[0], 100, move[1], 0));
        }
        // After paging, all 22 stories of 1001 must show, newest first.
        shows(list.getRefreshableView(), contents(server.store().storiesOf(1001)));
    }

    @Test
    public void aMemberIsUnfollowedAndFollowedAgainFromTheirPage() throws Exception {
        // Row 0 of the followed feed is a story by 1004, so this page belongs to 1004.
        Activity page = memberPage(app, 0);
        assertEquals(1004, page.getIntent().getIntExtra("EXTRA_KEY_UID", 0));
        shows(list(page), contents(server.store().storiesOf(1004)));
        // The title bar's right button toggles the follow and is also the button tapped again
        // below.
        View follow = ((MyTopTitle) page.findViewById(R.id.header)).getRightBtn();
        follow.performClick(); // 1001 follows 1004 from the start
        // The count falls to (0), so 1001 was 1004's only follower in the Store.
        until(() -> textOf(page, R.id.tvFollowerCnt).equals("(0)"));
        assertFalse(server.store().member(1001).following.contains(1004));
        assertEquals("You no longer follow this member.", ShadowToast.getTextOfLatestToast());
        Thread.sleep(1000); // the app takes one tap a second
        ((MyTopTitle) page.findViewById(R.id.header)).getRightBtn().performClick();
        // Following again brings the count back to one and puts 1004 back in 1001's following
        // list.
        until(() -> textOf(page, R.id.tvFollowerCnt).equals("(1)"));
        assertTrue(server.store().member(1001).following.contains(1004));
        assertEquals("You now follow this member.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myFollowingsFollowersAndAStorysLikersOpenAndLeadToTheirPages() throws Exception {
        Activity main = myTab(app);
        // ibLike opens the grid of members 1001 follows, compared in order with the Store's
        // following list.
        click(main, R.id.ibLike);
        assertEquals(server.store().member(1001).following, uids(grid()));
        click(main, R.id.ibFan);
        GridView followers = grid();
        // The followers grid must list 1002 and then 1004, in this order.
        assertEquals(List.of(1002, 1004), uids(followers));
        // A fresh cell for position 0 is built and tapped; it must start a member page for uid
        // 1002.
        followers.getAdapter().getView(0, null, followers).performClick();
        assertEquals(1002, Shadows.shadowOf(app).getNextStartedActivity().getIntExtra("EXTRA_KEY_UID", 0));

        ListView feed = StoryDetailTest.openStory(main).feedView.getRefreshableView();
        // The story's feed must hold one row whose texts include the likers' line as a whole cell.
        until(() -> rows(feed).size() == 1 && rows(feed).get(0).contains("|Liked by 홍대주민|"));
        // The first row after the headers is the story; its iv_like_page opens the grid of likers,
        // which should hold only 1002.
        feed.getAdapter().getView(feed.getHeaderViewsCount(), null, feed).findViewById(R.id.iv_like_page).performClick();
        assertEquals(List.of(1002), uids(grid()));
    }

    @Test
    public void myPhotosOpenFullScreenAndOneIsSavedToTheDevice() throws Exception {
        click(myTab(app), R.id.ibPhotoMenu);
        // The photo grid is built by hand from the intent the tap started, since Robolectric does
        // not launch started activities.
        Activity grid = Robolectric.buildActivity(PhotoGridActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        // The grid's rows are found in the decor by the platform list id rather than by an app id.
        ListView rows = (ListView) find(grid.getWindow().getDecorView(), v -> v.getId() == android.R.id.list);
        until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == rows.getHeaderViewsCount() + 1); // 3 photos, a row
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        find(row, v -> v.getId() == 2 && v.hasOnClickListeners()).performClick(); // the third photo, its id its index
        Intent toSlider = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(2, toSlider.getIntExtra(PhotoSliderActivity.EXTRA_PHOTO_STORY_IDX, -1)); // s5001b: newest story first
        Activity slider = Robolectric.buildActivity(PhotoSliderActivity.class, toSlider).setup().get();
        ((MyTopTitle) slider.findViewById(R.id.header)).getRightBtn().performClick();
        // The save button's work ends when the app shows its save_complete toast.
        until(() -> app.getString(R.string.save_complete).equals(ShadowToast.getTextOfLatestToast()));
        // Saved pictures land in the public Pictures directory under HotPlace.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "HotPlace").listFiles();
        byte[] jpeg = Files.readAllBytes(saved[0].toPath());
        // Count and first two bytes are joined into one string, so one check needs exactly one
        // file that starts with ffd8, the JPEG start-of-image marker.
        assertEquals("1 ffd8", saved.length + String.format(" %02x%02x", jpeg[0], jpeg[1])); // the picture the server drew
    }

    @Test
    public void aLongAlbumPagesOnAtItsLastPhotoInTheSlider() throws Exception {
        Store.Story story = server.store().stories.get(0); // 5001, of 1001: with its 2, 24 photos in all
        // Twenty-one copies of the story's first photo are appended, so the first page holds more
        // than the grid shows at once.
        for (int i = 0; i < 21; i++) story.photos.add(story.photos.get(0));
        click(myTab(app), R.id.ibPhotoMenu);
        Activity grid = Robolectric.buildActivity(PhotoGridActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        ListView rows = (ListView) find(grid.getWindow().getDecorView(), v -> v.getId() == android.R.id.list);
        // At three photos a row, the 21 photos of the first page take 7 rows.
        until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == rows.getHeaderViewsCount() + 7); // a page of 21
        // The cell with id 0 in the first row is the first photo, so the slider opens at the
        // album's start.
        find(rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows), v -> v.getId() == 0 && v.hasOnClickListeners()).performClick();
        Activity slider = Robolectric.buildActivity(PhotoSliderActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        MyGallery gallery = slider.findViewById(R.id.gallery);
        // Selection 20 is the last of the 21 loaded photos, indices 0 to 20.
        gallery.setSelection(20);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // A fling ending at 19 comes first, so the fling ending at 20 that follows is the second
        // at the end.
        gallery.onCompleteFling(19);
        gallery.onCompleteFling(20); // the second fling at the end asks the next page
        // Once the next page arrives the slider counts all 24 photos and shows position 21.
        until(() -> textOf(slider, R.id.tvCnt).equals("21/24"));
    }

    /** Opens the member grid the app started and waits for its members. */
    private GridView grid() throws Exception {
        // The screen is built from the next intent the app started, so grid must follow straight
        // on the tap that opens ActUserFavorite; any other started intent in between would be
        // taken instead.
        Activity screen = Robolectric.buildActivity(ActUserFavorite.class, Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        GridView grid = (GridView) find(screen.getWindow().getDecorView(), v -> v instanceof MyUserGridView);
        // The wait ends only once at least one member is bound, so an empty grid never passes.
        until(() -> grid.getAdapter().getCount() > 0);
        return grid;
    }

    private static List<Integer> uids(GridView grid) {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each adapter item is read as a SeeonStructure.UserSimple; an item of any other type
            // makes the cast throw.
            out.add(((SeeonStructure.UserSimple) grid.getAdapter().getItem(i)).uid);
        }
        return out;
    }

    /** The page of the author of a story in the my-tab feed of those 1001 follows (row 0: 1004, row 1: 1002). */
    static Activity memberPage(Application app, int row) throws Exception {
        Activity main = myTab(app);
        ListView feed = list(main);
        until(() -> rows(feed).size() == 2); // my own stories first
        click(main, R.id.btn_followstory);
        // Switching to the followed feed raises the row count from 2 to 3.
        until(() -> rows(feed).size() == 3);
        // Tapping a row's nickname starts ActMyStory, which is built from that intent.
        feed.getAdapter().getView(feed.getHeaderViewsCount() + row, null, feed).findViewById(R.id.tvNickname).performClick();
        return Robolectric.buildActivity(ActMyStory.class, Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** The stories' texts, newest first. */
    static List<String> contents(List<Store.Story> stories) {
        // Stories are sorted by writeDtTs, newest first; sorted on an ordered stream is stable, so
        // ties keep the Store's order.
        return stories.stream().sorted(Comparator.comparingLong((Store.Story s) -> s.writeDtTs).reversed())
                .map(s -> s.contents).collect(Collectors.toList());
    }

    /** Waits until the list's rows show these texts, one a row, in this order. */
    static void shows(ListView list, List<String> expected) throws Exception {
        // Each shown row must contain its expected text as a whole cell, and the row count must
        // equal the expected count; rows "|a|x|" match the list ["a"].
        BooleanSupplier same = () -> {
            List<String> rows = rows(list);
            for (int i = 0; i < rows.size(); i++) {
                if (!rows.get(i).contains("|" + expected.get(i) + "|")) return false;
            }
            return rows.size() == expected.size();
        };
        // await keeps waiting on null and ends on true; the message shows the expected texts and
        // the rows last seen if the wait fails.
        assertEquals(expected + " in " + rows(list), true, await(() -> same.getAsBoolean() ? true : null));
    }

    /** Runs the main thread until the test passes; fails after 20 s. */
    static void until(BooleanSupplier test) throws Exception {
        assertEquals(true, await(() -> test.getAsBoolean() ? true : null));
    }

    /** Taps the shown view with this id once it listens. */
    static void click(Activity screen, int id) throws Exception {
        // Only a view that is shown and has a click listener is taken, so a view whose listener is
        // set after a load is waited for.
        View view = await(() -> shown(screen, v -> v.getId() == id && v.hasOnClickListeners()));
        assertTrue("no view " + id, view != null);
        view.performClick();
        // Idling runs the work the click posted before the caller checks the screen.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    static String textOf(Activity screen, int id) {
        // The view with this id must be a TextView, or the cast throws.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static ListView list(Activity screen) {
        // The rows live in the ListView inside the pull-to-refresh wrapper with id stgv.
        return ((PullToRefreshListView) screen.findViewById(R.id.stgv)).getRefreshableView();
    }

    /** The texts of each row of the list, its headers left out, joined by "|"; none while rows of the last tab are bound. */
    static List<String> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        // A null adapter gives no rows, and footers are left out by stopping count minus footers
        // before the end.
        for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            try {
                // A fresh view is built for each position, with null as the view to reuse, so no
                // row shown earlier is read.
                out.add("|" + String.join("|", texts(adapter.getView(i, null, list))) + "|");
            } catch (RuntimeException e) {
                // A failed bind returns no rows, so shows and until keep waiting unless they
                // expect none.
                return List.of();
            }
        }
        return out;
    }

    /** Logs user@example.com in on the app's log-in screen, starts the app as after the log-in and opens the My tab. */
    static Activity myTab(Application app) throws Exception {
        // The log-in screen is built from an explicit intent; the credentials are those the Store
        // accepts for member 1001.
        Activity login = Robolectric.buildActivity(ActLoginMain.class, new Intent(app, ActLoginMain.class)).setup().get();
        login.findViewById(R.id.login_email_join).performClick();
        ((TextView) login.findViewById(R.id.etLoginId)).setText("user@example.com");
        ((TextView) login.findViewById(R.id.etLoginPw)).setText("pass1234");
        // The button is enabled by hand, so the log-in does not hang on whatever enables it as
        // text is typed.
        login.findViewById(R.id.login).setEnabled(true);
        login.findViewById(R.id.login).performClick();
        // The log-in screen finishing marks a completed log-in.
        until(login::isFinishing);
        // The main screen comes from startMain, not from any intent the log-in screen started.
        Activity main = startMain();
        main.findViewById(R.id.tabMypage).performClick();
        return main;
    }
}
