/*
 * Drives the search results screen under Robolectric against the stub server's store, which the
 * @Before method fills with places named after the keywords the tests search. A test opens
 * ActSearchResult with a keyword intent, then polls with await until the views reach the expected
 * state. It reads the screen back by walking the window's view tree for place names, star
 * drawables, list adapters or map markers. The suppliers handed to await return null until their
 * condition holds. Sub-area searches go through whenAnswered instead of open, so the screen
 * becomes visible only after the search has answered.
 */
package com.mivedor.hotplace.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.mivedor.hotplace.AppTest;
import com.mivedor.hotplace.R;

import com.androidmapsextensions.GoogleMap;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivedor.hotplace.core.maps.SeeOnMapViewV2;

import app.util.ImageOptionsFactory;
import app.util.PlaceListAdapter4;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import stub.server.Store;

/** The search results screen as the search tab opens it: the sort menu, the map, the full list's paging, the general places' list. */
@RunWith(RobolectricTestRunner.class)
public class ActSearchResultTest extends AppTest {
    @Before
    public void addPlaces() {
        // The two differ in both bestOrd (1 against 0) and score (3.0 against 4.9). The sort test
        // expects "하나" first by default and "둘" first after the third sort entry.
        server.store().places.add(place(901, "새벽식당 하나", 1, 3.0));
        server.store().places.add(place(902, "새벽식당 둘", 0, 4.9));
        server.store().places.add(place(940, "동틀녘국밥 본점", 0, 4.0));
        for (int i = 1; i <= 6; i++) {
            Store.Place general = place(940 + i, "동틀녘국밥 " + i + "호", 0, 3.0);
            general.hpYn = "N";
            server.store().places.add(general);
        }
        for (int i = 1; i <= 25; i++) {
            // The %02d pad gives names "심야분식 01" to "심야분식 25". That is five places more than the
            // twenty the first page shows.
            server.store().places.add(place(910 + i, String.format("심야분식 %02d", i), 0, 4.0));
        }
    }

    @Before
    public void install() {
        // The results open from the main screen, which has set up the image loader by then.
        ImageOptionsFactory.init(app);
    }

    @Test
    public void theSortMenuAsksTheServerAgainInTheNewOrder() throws Exception {
        Activity result = open("새벽식당");
        // pairs yields a list only when exactly two names show, so the poll also waits out a
        // half-filled list.
        assertEquals(List.of("새벽식당 하나", "새벽식당 둘"), await(() -> pairs(result, 2)));
        result.findViewById(R.id.btnSort).performClick();
        result.findViewById(R.id.btnMenu3).performClick();
        // The re-sorted list still has two names, so the supplier also checks the first one to
        // tell the new answer from the old list still on screen.
        assertEquals(List.of("새벽식당 둘", "새벽식당 하나"), await(() -> {
            List<String> shown = pairs(result, 2);
            return shown != null && shown.get(0).equals("새벽식당 둘") ? shown : null;
        }));
    }

    @Test
    public void aPlacesStarsShowTheFirstDecimalOfItsScore() throws Exception {
        server.store().places.add(place(951, "별빛식당 하나", 0, 4.1));
        server.store().places.add(place(952, "별빛식당 둘", 0, 3.49));
        Activity result = open("별빛식당");
        assertNotNull(await(() -> pairs(result, 2)));
        String full = "grade_10";
        // Each star is one background drawable, read from the name's half of the row. Worked case:
        // 4.1 gives four full stars and a grade_1 fifth. 3.49 gives three full stars, then grade_4
        // from its first decimal 4 (not grade_5, as rounding to 3.5 would give), then an empty
        // grade_0.
        assertEquals(List.of(full, full, full, full, "grade_1"), stars(result, "별빛식당 하나"));
        assertEquals(List.of(full, full, full, "grade_4", "grade_0"), stars(result, "별빛식당 둘"));
    }

    @Test
    public void aFullFirstPageLeadsToTheWholeListWhichPagesOnAtItsEnd() throws Exception {
        Activity result = open("심야분식");
        // The first page must show twenty paired names before its more view is tapped to open the
        // whole list.
        assertNotNull(await(() -> pairs(result, 20)));
        result.findViewById(R.id.ly_HotPlaceMoreView).performClick();
        PullToRefreshListView list = await(() -> result.findViewById(R.id.stgv));
        // placesListed counts what the adapter holds rather than rows on screen, so exactly twenty
        // means only the first page has loaded.
        assertEquals(20, (int) await(() -> placesListed(list) == 20 ? 20 : null));

        // The user scrolls to the end and pulls the list up.
        list.getRefreshableView().setSelection(list.getRefreshableView().getCount() - 1);
        // Idles the main looper so the selection has scrolled the list to its end before the drag
        // below begins.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        long now = SystemClock.uptimeMillis();
        // A synthetic drag at x 100, every event stamped with the same time: down at y 400, moves
        // to 300 and 0, then up at 0. That is a 400-pixel upward pull from the list's end.
        for (int[] touch : new int[][] {{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 300},
                {MotionEvent.ACTION_MOVE, 0}, {MotionEvent.ACTION_UP, 0}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, touch[0], 100, touch[1], 0));
        }
        // Twenty plus the five left makes twenty-five, the whole keyword group.
        assertEquals(25, (int) await(() -> placesListed(list) == 25 ? 25 : null));
    }

    @Test
    public void aSubAreasNameShowsItsPlacesOnAMapThatEnlarges() throws Exception {
        // Each screen shows only after the search has answered, so the places come before the map.
        Activity result = whenAnswered(Robolectric.buildActivity(ActSearchResult.class, intent("연남동")));
        // The enlarge button must be shown, and the inline map must carry two markers, before it
        // is tapped.
        View enlarge = await(() -> {
            View view = result.findViewById(R.id.btnEnlargeMap);
            return view != null && view.isShown() && markers(result, R.id.layout_map) == 2 ? view : null;
        });
        enlarge.performClick();
        // Robolectric records the map screen's intent instead of running it, so the test builds
        // ActMapSearch from that intent itself.
        Intent toMap = Shadows.shadowOf(result).getNextStartedActivity();
        assertEquals("연남동", toMap.getStringExtra("keyword"));
        Activity map = whenAnswered(Robolectric.buildActivity(ActMapSearch.class, toMap));
        // The map screen's count label must read " (2)", matching the two markers.
        assertEquals(" (2)", ((TextView) map.findViewById(R.id.tvCount)).getText().toString());
        assertNotNull(await(() -> markers(map, R.id.mapLayout) == 2 ? "" : null));
    }

    @Test
    public void aSubAreasGeneralPlacesListShowsItsMapThatEnlarges() throws Exception {
        // Five general places in hpAreaId 202. The test expects exactly these five as the general
        // list of the "연남동" search.
        for (int i = 1; i <= 5; i++) {
            Store.Place general = place(960 + i, "연남 골목집 " + i, 0, 3.0);
            general.hpYn = "N";
            general.hpAreaId = 202;
            server.store().places.add(general);
        }
        Activity result = whenAnswered(Robolectric.buildActivity(ActSearchResult.class, intent("연남동")));
        await(() -> {
            View more = result.findViewById(R.id.ly_GeneralPlaceMoreView);
            return more.isShown() ? more : null;
        }).performClick();
        PullToRefreshListView list = await(() -> result.findViewById(R.id.stgv));
        // The enlarge button here lives inside the general list itself. It is looked up under the
        // list view, and only once all five rows are there.
        View enlarge = await(() -> adapter(list).getCount() == 5 && list.findViewById(R.id.btnEnlargeMap).isShown()
                ? list.findViewById(R.id.btnEnlargeMap) : null);
        assertNotNull(enlarge);
        enlarge.performClick();
        assertEquals("연남동", Shadows.shadowOf(result).getNextStartedActivity().getStringExtra("keyword"));
    }

    @Test
    public void aSubAreaSortedAgainRanksItsPlacesFromOne() throws Exception {
        Activity result = whenAnswered(Robolectric.buildActivity(ActSearchResult.class, intent("연남동")));
        // After the re-sort, the first rank icon found must be no_01, so ranking restarts at one
        // in the new order.
        assertNotNull(await(() -> pairs(result, 2)));
        result.findViewById(R.id.btnSort).performClick();
        result.findViewById(R.id.btnMenu3).performClick();
        assertNotNull(await(() -> pairs(result, 2)));
        // findViewById returns the first ivCate in tree order.
        ImageView rank = result.findViewById(R.id.ivCate);
        int drawable = Shadows.shadowOf(rank.getDrawable()).getCreatedFromResId();
        assertEquals("no_01", result.getResources().getResourceEntryName(drawable));
    }

    /**
     * Runs the lifecycle up to resume and lets the search answer. Only then does visible() attach
     * the window, so layouts that appear after the answer are already in place.
     */
    private static Activity whenAnswered(ActivityController<? extends Activity> screen) throws Exception {
        screen.create().start().resume();
        // The supplier never yields a value, so this call only lets time pass, with 20 as its
        // bound, for the search's answer to arrive.
        await(() -> null, 20);
        return screen.visible().get();
    }

    /**
     * Looks only at the direct children of the given layout for the first SeeOnMapViewV2. It
     * returns 0 when no such child exists yet or its GoogleMap is not made, which keeps the
     * polling callers waiting.
     */
    private static int markers(Activity activity, int layout) {
        ViewGroup parent = activity.findViewById(layout);
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof SeeOnMapViewV2) {
                GoogleMap map = ((SeeOnMapViewV2) parent.getChildAt(i)).getGmapView();
                return map == null ? 0 : map.getMarkers().size();
            }
        }
        return 0;
    }

    @Test
    public void fiveGeneralPlacesOrMoreLeadToTheirOwnList() throws Exception {
        Activity result = open("동틀녘국밥");
        // Visibility is checked on the more view itself, not on its parents.
        View more = await(() -> {
            View view = result.findViewById(R.id.ly_GeneralPlaceMoreView);
            return view.getVisibility() == View.VISIBLE ? view : null;
        });
        // Six general places exist, but the results screen shows five names in tv_Pname. All six
        // appear in the full list after the tap.
        assertEquals(5, names(result, R.id.tv_Pname).size());
        more.performClick();
        PullToRefreshListView list = await(() -> result.findViewById(R.id.stgv));
        assertNotNull(await(() -> adapter(list).getCount() == 6 ? "" : null));
    }

    @Test
    public void aSearchWithNoResultSaysSo() throws Exception {
        Activity result = open("없는가게");
        await(() -> null, 20); // the search answers with no place
        // Neither the paired rows' name views nor the general rows' name views may show text, and
        // the empty view must show the no-result string.
        assertEquals(List.of(), names(result, R.id.tvPname, R.id.tv_Pname));
        assertEquals(List.of(app.getString(R.string.recommend_no)), names(result, R.id.tvEmpty));
    }

    /**
     * The list wraps its adapter in a HeaderViewListAdapter, so the cast fails if it does not.
     * Counting on the wrapped adapter leaves header and footer rows out.
     */
    private static ListAdapter adapter(PullToRefreshListView list) {
        return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    private static int placesListed(PullToRefreshListView list) {
        return ((PlaceListAdapter4) adapter(list)).getPlaces().size();
    }

    /** Opens the results as SearchFragment does for a submitted keyword. */
    private Activity open(String keyword) {
        return Robolectric.buildActivity(ActSearchResult.class, intent(keyword)).setup().get();
    }

    private Intent intent(String keyword) {
        Intent intent = new Intent(app, ActSearchResult.class);
        intent.putExtra("EXTRA_KEY_KEYWORD", keyword);
        return intent;
    }

    /**
     * Names shown in either half of the paired rows, in view-tree order. It returns null unless
     * exactly count names show.
     */
    private static List<String> pairs(Activity activity, int count) {
        List<String> shown = names(activity, R.id.tvPname, R.id.tvPname2);
        return shown.size() == count ? shown : null;
    }

    private static List<String> names(Activity activity, int... ids) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), ids, out);
        return out;
    }

    /**
     * Depth-first walk that keeps each view whose id is one of ids, whose own visibility is
     * VISIBLE and whose text is not empty. A visible child under a hidden parent still counts, and
     * an id listed twice adds its text twice.
     */
    private static void collect(View view, int[] ids, List<String> out) {
        for (int id : ids) {
            if (view.getId() == id && view.getVisibility() == View.VISIBLE && view instanceof TextView
                    && ((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), ids, out);
            }
        }
    }

    /** The drawables' names of the stars in the row half that shows this place's name. */
    private static List<String> stars(Activity activity, String name) {
        // The first TextView with exactly this name decides which half of the row to read:
        // starItems when the name is in tvPname, starItems2 otherwise.
        View view = find(activity.getWindow().getDecorView(), name);
        int starsId = view.getId() == R.id.tvPname ? R.id.starItems : R.id.starItems2;
        // Climbs from the name view to the nearest ancestor that holds that half's star group. If
        // the name was not found, view is null and this line throws.
        while (view.findViewById(starsId) == null) {
            view = (View) view.getParent();
        }
        ViewGroup stars = view.findViewById(starsId);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < stars.getChildCount(); i++) {
            // getCreatedFromResId gives the resource the background was made from, and its entry
            // name is what the test compares.
            int drawable = Shadows.shadowOf(stars.getChildAt(i).getBackground()).getCreatedFromResId();
            out.add(activity.getResources().getResourceEntryName(drawable));
        }
        return out;
    }

    /**
     * Depth-first search that returns the first TextView whose whole text equals text, or null.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Every place gets the same latitude and longitude. bestOrd and score are the inputs the sort
     * and star tests vary.
     */
    private static Store.Place place(int pid, String name, int bestOrd, double score) {
        Store.Place p = new Store.Place();
        p.pid = pid;
        p.pname = name;
        p.bestOrd = bestOrd;
        p.score = score;
        p.lat = 37.55;
        p.lng = 126.92;
        return p;
    }

}
