/*
 * Exercises the magazine tab of the main screen against the magazines, groups, editors, banners
 * and themes in the test server's store. Each test calls openMagazineTab, which sets the shared
 * main and list fields, before it touches them. mids works out the expected magazine ids from the
 * store, newest first. shown reads the adapter's private items by reflection and returns the
 * expected list only when both match, so await(() -> shown(...)) waits until the list holds
 * exactly those ids. Tests that need more data add it to the store before opening the tab, so the
 * first load already includes it.
 */
package com.mivedor.hotplace.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.util.EditorDialog;
import app.util.MagazineSelectDialog;

import com.mivedor.hotplace.AppTest;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.components.MyGallery;
import com.mivedor.hotplace.core.data.SeeonStructure;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stub.server.Store;

/** The magazine tab of the main screen, from the app's start, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class MagazineTabTest extends AppTest {
    /**
     * Set by openMagazineTab; each test calls it before using either field.
     */
    Activity main;
    /**
     * The magazine list, whose adapter is a HeaderViewListAdapter that shown unwraps.
     */
    ListView list;

    @Test
    public void typeTabsAndTheEditorFilterChangeTheList() throws Exception {
        openMagazineTab();
        // With no filter the list holds every magazine in the store, newest first.
        assertEquals(mids(m -> true), await(() -> shown(mids(m -> true))));
        assertTrue(pictured(list, R.id.ivContents1)); // by the media's url

        // The first type button narrows the list to mtypeId 1.
        main.findViewById(R.id.btnSelected1).performClick();
        await(() -> shown(mids(m -> m.mtypeId == 1)));
        main.findViewById(R.id.tvFilter).performClick();
        EditorDialog dialog = await(() -> ShadowDialog.getLatestDialog() instanceof EditorDialog
                ? (EditorDialog) ShadowDialog.getLatestDialog() : null);
        ListView rows = dialog.findViewById(R.id.mListView);
        // The editor dialog lists an all row plus one row per editor in the store.
        assertEquals(server.store().editors.size() + 1, rows.getCount());
        rows.performItemClick(null, 3, 3); // after "all": ed01, ed02, ed03
        assertEquals(mids(m -> m.mtypeId == 1 && m.eid.equals("ed03")),
                await(() -> shown(mids(m -> m.mtypeId == 1 && m.eid.equals("ed03")))));
        // After the choice, the filter label shows the chosen editor's name.
        assertEquals("동네에디터", ((TextView) main.findViewById(R.id.tvFilter)).getText().toString());
    }

    @Test
    public void theGroupFilterNarrowsATypesList() throws Exception {
        Store.Group group = new Store.Group();
        group.mgroupId = "g22";
        group.mtypeId = 2;
        group.title = "빵집 지도";
        // A new group g22 of type 2 with a single magazine, 9100, gives the type's group filter a
        // result that is easy to check.
        server.store().groups.add(group);
        addMagazines(9100, 1, 2, "g22");
        openMagazineTab();

        main.findViewById(R.id.btnSelected2).performClick();
        await(() -> shown(mids(m -> m.mtypeId == 2)));
        main.findViewById(R.id.tvFilter).performClick();
        MagazineSelectDialog dialog = await(() -> ShadowDialog.getLatestDialog() instanceof MagazineSelectDialog
                ? (MagazineSelectDialog) ShadowDialog.getLatestDialog() : null);
        ListView rows = dialog.findViewById(R.id.mListView);
        assertEquals(3, rows.getCount()); // all, g21, g22: the groups of type 2
        // Position 2 is g22, so only magazine 9100 remains.
        rows.performItemClick(null, 2, 2);
        assertEquals(List.of(9100), await(() -> shown(List.of(9100))));
        assertEquals("빵집 지도", ((TextView) main.findViewById(R.id.tvFilter)).getText().toString());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageAndSwipeRefreshReloads() throws Exception {
        // Thirty more magazines make the list longer than one page of 20.
        addMagazines(9100, 30, 1, "g11");
        openMagazineTab();
        List<Integer> all = mids(m -> true);
        await(() -> shown(all.subList(0, 20)));

        // Selecting the last row and then reporting an idle scroll state is what the list's scroll
        // listener sees at the end of the list.
        list.setSelection(list.getCount() - 1);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The listener is read from AbsListView's private field, so it can be called directly.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // again before the answer
        await(() -> shown(all));
        await(() -> null, 20); // a second answer, if the page was asked twice, comes by then
        // Every id once and in order means the next page was added only once.
        assertEquals(all, shown(all));

        addMagazines(9200, 1, 1, "g11");
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeRefresh);
        // Calls the refresh listener directly, as a swipe would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        List<Integer> fresh = mids(m -> true).subList(0, 20);
        // 9200, added after the first load, heads the refreshed first page.
        assertEquals(9200, (int) fresh.get(0));
        assertEquals(fresh, await(() -> shown(fresh)));
    }

    @Test
    public void theBestPagerAndTheThemeBannersOpenTheirPages() throws Exception {
        openMagazineTab();
        // Magazines with bestYn Y fill the best pager, one indicator dot each.
        List<Integer> best = mids(m -> "Y".equals(m.bestYn));
        MyGallery gallery = await(() -> main.findViewById(R.id.bestContainer).findViewById(R.id.gallery));
        assertEquals(best.size(), ((ViewGroup) main.findViewById(R.id.bestPageIndicator)).getChildCount());
        assertTrue(pictured(gallery, View.NO_ID));
        secondLater();
        // onClickItem opens the page of the selected picture, which is the first best magazine
        // here.
        gallery.onClickItem(gallery.getSelectedItemPosition());
        Intent page = Shadows.shadowOf(app).getNextStartedActivity();
        assertTrue(page.getStringExtra("url").endsWith("theme/magazine/" + best.get(0)));

        ViewPager banners = main.findViewById(R.id.themeBanner);
        // The store's first banner for A and 05 is the only theme banner shown.
        Store.Banner banner = server.store().banners("A", "05").get(0);
        assertEquals(1, banners.getAdapter().getCount());
        assertTrue(pictured(banners, R.id.ivBg)); // by its path and name
        secondLater();
        banners.getChildAt(0).performClick();
        assertEquals(banner.url, Shadows.shadowOf(app).getNextStartedActivity().getStringExtra("url"));

        main.findViewById(R.id.ivBannerUpDown).performClick();
        // Runs two seconds of main-looper time after the toggle; the banners must then be gone.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(View.GONE, banners.getVisibility());
    }

    @Test
    public void theAlarmButtonOpensTheAlarmCentre() throws Exception {
        openMagazineTab();
        main.findViewById(R.id.ivAlarm).performClick();
        assertEquals(ActAlarmCenter.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMagazineOpensItsPageWhichLinksToItsComments() throws Exception {
        openMagazineTab();
        // mid is the newest magazine, the first item in the list.
        int mid = await(() -> shown(mids(m -> true))).get(0);
        Store.Magazine magazine = server.store().magazines.stream().filter(m -> m.mid == mid).findFirst().get();
        // Position 1 of the wrapping adapter is used, since a header row comes before the first
        // magazine.
        list.getAdapter().getView(1, null, list).findViewById(R.id.itemLayout1).performClick();
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(ActWebView.class.getName(), intent.getComponent().getClassName());

        Activity web = Robolectric.buildActivity(ActWebView.class, intent).setup().get();
        WebView view = web.findViewById(R.id.WebView01);
        String url = Shadows.shadowOf(view).getLastLoadedUrl();
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(html.contains(magazine.title));
        // The greedy pattern keeps the last href in the page, the link to the comments.
        String link = html.replaceAll("(?s).*href=\"([^\"]+)\".*", "$1");
        // Passing the link to the web client, as a tap would, starts the comments screen with this
        // mid.
        Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link);
        Intent comments = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(ActCommentList.class.getName(), comments.getComponent().getClassName());
        assertEquals(mid, comments.getIntExtra(ActCommentList.midExtraKey, -1));
    }

    @Test
    public void aThemeOpensItsPlaceList() throws Exception {
        openMagazineTab();
        main.findViewById(R.id.btnSelected5).performClick();
        Store.Theme theme = server.store().themes.get(0);
        // Waits until the theme adapter holds more than two rows, then renders row 1, the first
        // theme.
        View row = await(() -> list.getAdapter().getCount() > 2 ? list.getAdapter().getView(1, null, list) : null);
        assertEquals(theme.title, ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(pictured(list, R.id.ivThemeBg));
        ((View) row.findViewById(R.id.tvTitle).getParent().getParent()).performClick();
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(ActHotPlaceThemaList.class.getName(), intent.getComponent().getClassName());

        Activity places = Robolectric.buildActivity(ActHotPlaceThemaList.class, intent).setup().get();
        // The expected names are the store's places whose pid is in the theme's first list, two
        // here.
        List<String> names = server.store().places.stream().filter(p -> theme.themeList.get(0).pids.contains(p.pid))
                .map(p -> p.pname).collect(Collectors.toList());
        assertEquals(2, names.size());
        // Waits until both names appear in the new screen's text.
        await(() -> texts(places.getWindow().getDecorView()).containsAll(names) ? true : null);
        assertTrue(texts(places.getWindow().getDecorView()).containsAll(names));
    }

    /** From the launcher to the main screen, then a tap on its second tab. */
    private void openMagazineTab() throws Exception {
        main = startMain();
        main.findViewById(R.id.tabTheme).performClick();
        list = main.findViewById(R.id.lvMagazine);
    }

    /** Whether an image view of this id under the view shows its picture within 20 s. */
    private static boolean pictured(View view, int id) throws InterruptedException {
        // find searches the view tree for an image view of this id that has a drawable; the lambda
        // gives null while there is none.
        return await(() -> find(view, v -> v.getId() == id && v instanceof ImageView && ((ImageView) v).getDrawable() != null)) != null;
    }

    /** A user's taps come a second apart at least (AppUtils.isClickAllowed). */
    static void secondLater() throws InterruptedException {
        Thread.sleep(1100);
    }

    private void addMagazines(int firstMid, int count, int mtypeId, String group) {
        // Magazines get consecutive mids from firstMid, editor ed01 and titles built from the mid.
        for (int i = 0; i < count; i++) {
            Store.Magazine m = new Store.Magazine();
            m.mid = firstMid + i;
            m.mtypeId = mtypeId;
            m.eid = "ed01";
            m.mgroupId = group;
            m.title = "매거진 " + m.mid;
            m.titleExt = m.title;
            server.store().magazines.add(m);
        }
    }

    /** The server's magazines that pass the filter, newest first. */
    private List<Integer> mids(Predicate<Store.Magazine> filter) {
        // Newest first is taken as the highest mid first, e.g. 9200 before 9129 before 9100.
        return server.store().magazines.stream().filter(filter).map(m -> m.mid)
                .sorted(Comparator.reverseOrder()).collect(Collectors.toList());
    }

    /** The expected mids once the list shows exactly them, else null. */
    private List<Integer> shown(List<Integer> expected) {
        // The wrapped adapter's items field is private, so it is read by reflection; each item's
        // mid is a string and is parsed.
        List<SeeonStructure.MagazineListItem> items = ReflectionHelpers.getField(
                ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter(), "items");
        List<Integer> mids = items.stream().map(i -> Integer.parseInt(i.mid)).collect(Collectors.toList());
        // Giving null on a mismatch lets await keep waiting.
        return mids.equals(expected) ? expected : null;
    }
}
