/*
 * Exercises the hot-place tab's user flows under LegacyHttpRunner against the stub server. Each
 * test starts the main screen with main(), or with mainAt(), which first stores location consent,
 * grants permissions and simulates a GPS fix. Child screens are driven by taking the intent the
 * main screen started, building that activity with Robolectric, and handing its result back
 * through receiveResult. Expected place names come from the server store via names(). What the
 * screen shows is read by shows(), which walks visible TextViews in view order, and find() locates
 * a view by its text and climbs to the nearest clickable parent.
 */
package com.mivedor.hotplace.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.mivedor.hotplace.AppTest;
import com.mivedor.hotplace.LegacyHttpRunner;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.core.maps.NewGoogleGeopoint;
import com.mivedor.hotplace.core.maps.SeeOnMapViewV2;
import com.mivedor.hotplace.core.maps.SeeonLocationManager;
import com.mivedor.hotplace.core.maps.SeeonTmapView;
import com.mivedor.hotplace.core.db.RecentAreaDataManager;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;

import stub.server.Store;

/** The hot-place tab's jobs from the app's start: area, location and its address, sort, radius, maps, place, share, paging. */
@RunWith(LegacyHttpRunner.class)
@Config(qualifiers = "ko-rKR")
public class HotPlaceTabTest extends AppTest {
    /**
     * Deleting the recent-area database before each test empties the list, so the area a test
     * picks becomes entry 0 of getRecentAreaList.
     */
    @Before
    public void forgetRecentAreas() {
        new File("/data/data/com.mivedor.hotplace/databases/recent_area.sqlite").delete();
    }

    @Test
    public void pickedAreaShowsItsPlaces() throws Exception {
        Activity main = main();
        // Choosing an upper area, then one of its areas, must switch the list to area 202 and
        // record 202 as the most recent area.
        pickArea(main, "홍대/마포", "연남동");
        assertNotNull(await(() -> shows(main, names(202))));
        assertEquals(202, new RecentAreaDataManager(app).getRecentAreaList(20).get(0).hpAreaId);
    }

    @Test
    public void currentLocationListsThePlacesAroundTheDevice() throws Exception {
        // This point lies in area 201, so the list shows that area's places before any area is
        // picked.
        Activity main = mainAt(37.5571, 126.9245);
        assertEquals("홍대 떡볶이", await(() -> shows(main, names(201))));
        main.findViewById(R.id.layoutChangeArea).performClick();
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(main).getNextStartedActivityForResult();
        Activity areas = Robolectric.buildActivity(ActSearchPlaceByArea.class, pick.intent).setup().get();
        // The current-location entry is found by its text. find() returns its clickable row, which
        // answers the main screen.
        await(() -> find(areas.getWindow().getDecorView(), app.getString(R.string.current_location))).performClick();
        Shadows.shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Shadows.shadowOf(areas).getResultIntent());
        // The area label must then read the current-location text while the list still shows area
        // 201.
        assertNotNull(await(() -> shows(main, List.of(app.getString(R.string.current_location)))));
        assertEquals("홍대 떡볶이", shows(main, names(201)));
    }

    @Test
    public void sortByViewsReordersTheArea() throws Exception {
        Activity main = main();
        main.findViewById(R.id.tvSort).performClick();
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(main).getNextStartedActivityForResult();
        Activity sort = Robolectric.buildActivity(ChooseSortActivity.class, pick.intent).setup().get();
        // The sort screen's confirm button is pressed without changing its choice. The result is
        // handed back with the sort screen's own code and intent.
        sort.findViewById(R.id.btnSearch).performClick();
        Shadows.shadowOf(main).receiveResult(pick.intent, Shadows.shadowOf(sort).getResultCode(), Shadows.shadowOf(sort).getResultIntent());
        // The wait holds until this place is the first area-101 name on screen, which shows the
        // reorder took effect.
        assertEquals("역삼 곱창", await(() -> "역삼 곱창".equals(shows(main, names(101))) ? "역삼 곱창" : null));
    }

    @Test
    public void radiusKeepsThePlacesWithinIt() throws Exception {
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity main = main();
        main.findViewById(R.id.tvSearchArea).performClick();
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(main).getNextStartedActivityForResult();
        Activity radius = Robolectric.buildActivity(SearchAreaActivity.class, pick.intent).setup().get();
        SeekBar bar = radius.findViewById(R.id.sbSearchArea);
        // setProgress only notifies progress changes, so the stop-tracking callback, which sets
        // the answer, is called by hand.
        bar.setProgress(1);
        Shadows.shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        Shadows.shadowOf(main).receiveResult(pick.intent, Shadows.shadowOf(radius).getResultCode(), Shadows.shadowOf(radius).getResultIntent());
        // The wait ends once this place is no longer shown, being outside the smaller radius,
        // while another place of area 101 stays.
        await(() -> shows(main, List.of("역삼 파스타")) == null ? true : null);
        assertEquals("강남 한우집", shows(main, names(101)));
        assertEquals("Within 300 m", ((TextView) main.findViewById(R.id.tvSearchArea)).getText().toString());
    }

    @Test
    public void searchHereMarksThePlacesAroundTheMapsCentre() throws Exception {
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity main = main();
        // Lets two seconds of posted main-thread work run before the map is opened.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.findViewById(R.id.btnMap).performClick();
        // The wait returns the map view only once it exists and holds at least one marker.
        SeeonTmapView map = await(() -> mapWithPins(main));
        map.mArrayMarker.forEach(m -> assertTrue(m.getTitle(), names(101).contains(m.getTitle()))); // the area's, nearest the map's point
        // The map takes longitude first, then latitude.
        map.getTmapView().moveCenter(126.924, 37.557);
        map.findViewById(R.id.btnSearchHere).performClick();
        // Both places of 홍대입구 are in view; they share one marker, titled by the first.
        assertEquals(List.of("홍대 떡볶이@0,1"), await(() -> map.mArrayMarker.size() == 1 ? titles(map) : null));
    }

    @Test
    public void theMapsLocationUpdatesEndWithItsView() throws Exception {
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity main = main();
        main.findViewById(R.id.btnMap).performClick();
        SeeonTmapView map = await(() -> mapWithPins(main));
        ShadowLocationManager locations = Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // Both location listeners are counted while the map is attached.
        assertEquals(2, locations.getLocationUpdateListeners().size()); // the tracker's and the map's own
        ((ViewGroup) map.getParent()).removeView(map); // as entering map mode again empties the map's place
        // Detaching the view must end every registration, so the shadow lists no listeners at all.
        assertEquals(List.of(), locations.getLocationUpdateListeners());
    }

    @Test
    public void placeOpensItsPageFromTheServer() throws Exception {
        Activity main = main();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Waits until a place image has a drawable, so the list has finished binding before its
        // name is clicked.
        assertNotNull(await(() -> find(main.getWindow().getDecorView(), v -> v.getId() == R.id.ivMain && ((ImageView) v).getDrawable() != null)));
        find(main.getWindow().getDecorView(), "강남 한우집").performClick();
        Intent open = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(ActWebView.class.getName(), open.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(ActWebView.class, open).setup().get();
        // The URL the page's web view loaded is fetched again over HTTP. The stub server's page
        // must hold the place's heading.
        String url = Shadows.shadowOf((WebView) find(page.getWindow().getDecorView(), WebView.class::isInstance)).getLastLoadedUrl();
        HttpURLConnection get = (HttpURLConnection) new URL(url).openConnection();
        assertTrue(new String(get.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("<h1>강남 한우집</h1>"));
    }

    @Test
    public void shareCopiesTheLinkOfTheShownList() throws Exception {
        Activity main = main();
        main.findViewById(R.id.btnShare).performClick();
        Activity share = Robolectric.buildActivity(HpShareActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        share.findViewById(R.id.btnUrlCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The expected link carries the main screen's starting area and sort as query parameters.
        assertEquals("https://localhost:18443/taste?&hpSchCate=&sort=P&upHpAreaId=10&hpAreaId=101", clipboard.getText().toString());
    }

    @Test
    public void bannerOpensItsPlace() throws Exception {
        Activity main = main();
        ViewPager banners = await(() -> {
            ViewPager pager = main.findViewById(R.id.pagerBanner);
            // Yields the pager only once its adapter is set and a page view exists, since clicking
            // needs a child.
            return pager.getAdapter() != null && pager.getChildCount() > 0 ? pager : null;
        });
        assertEquals(2, banners.getAdapter().getCount());
        banners.getChildAt(0).performClick();
        // The first banner starts an activity whose url extra points at its place.
        assertEquals("https://localhost:18443/P/101", Shadows.shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void themeListsThePlacesOfEachOfItsLists() throws Exception {
        // The intent the magazine tab's theme card starts, from the server's first theme.
        Store.Theme first = server.store().themes.get(0);
        // Copies only id and title of each list of the server's first theme. The first list is
        // preselected by its id and title extras.
        ArrayList<SeeonStructure.Theme> lists = new ArrayList<>();
        for (Store.ThemeItem item : first.themeList) {
            SeeonStructure.Theme list = new SeeonStructure.Theme();
            list.id = item.id;
            list.title = item.title;
            lists.add(list);
        }
        Intent open = new Intent(app, ActHotPlaceThemaList.class).putExtra("EXTRA_KEY_THEME_TITLE", first.title)
                .putExtra("EXTRA_KEY_THEME_LIST", lists).putExtra("EXTRA_KEY_THEMA_LIST_ID", lists.get(0).id)
                .putExtra("EXTRA_KEY_THEME_LIST_TITLE", lists.get(0).title);
        Activity theme = Robolectric.buildActivity(ActHotPlaceThemaList.class, open).setup().get();
        assertEquals("신사 칼국수", await(() -> shows(theme, List.of("신사 칼국수"))));
        // Opens another list through its label, then waits a second for its entries to appear
        // before pressing one.
        find(theme.getWindow().getDecorView(), "노포").performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> find(theme.getWindow().getDecorView(), "줄 서는 집")).performClick();
        assertEquals("홍대 떡볶이", await(() -> shows(theme, List.of("홍대 떡볶이"))));
        // After the switch, the first list's place must no longer be shown.
        assertNull(shows(theme, List.of("신사 칼국수")));
    }

    @Test
    @Config(shadows = HotPlaceTabTest.NoGeocoder.class)
    public void locationGetsItsAddressFromTheGeocodingCall() throws Exception {
        // The location lookup as requestCurrentLocation starts it, for a new user (the app's default point) on a phone
        // whose geocoder fails.
        Activity main = main();
        // The anonymous listener cannot assign a local variable, so it stores the address in this
        // one-slot array for the wait to read.
        SeeonStructure.Address[] found = new SeeonStructure.Address[1];
        NewGoogleGeopoint locator = new NewGoogleGeopoint(main);
        locator.setOnLocationListener(new NewGoogleGeopoint.OnLocationListener() {
            public void onLocate(LatLng at) {}
            public void onAddress(SeeonStructure.Address address) {
                found[0] = address;
            }
            public void onError() {}
        });
        // With NoGeocoder in place, the device geocoder throws, so the address expected here comes
        // from the geocoding call to the stub server.
        locator.execute(false);
        SeeonStructure.Address address = await(() -> found[0]);
        assertEquals(List.of("대한민국", "서울", "강남구", "강남대로", "396"),
                List.of(address.state, address.city, address.borough, address.dong, address.else_addr));
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void googleMapMarksThePlacesOfAnAreaAbroad() throws Exception {
        // With the en-rUS locale and a point in area 301, the screen uses the Google map view
        // rather than the TMap one.
        Activity main = mainAt(35.6595, 139.7005);
        assertNotNull(await(() -> shows(main, names(301))));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.findViewById(R.id.btnMap).performClick();
        SeeOnMapViewV2 map = await(() -> googleMapWithPins(main));
        List<String> titles = new ArrayList<>();
        map.getGmapView().getMarkers().forEach(m -> titles.add(m.getTitle()));
        // Every area-301 place must have a marker. Other markers may also be present.
        assertTrue(titles.containsAll(names(301)));
    }

    @Test
    @Config(qualifiers = "en-rUS", shadows = NoGeocoder.class)
    public void googleSearchHereAbroadMarksThePlacesAroundTheCentreWhileThePhoneIsInKorea() throws Exception {
        // Location consent and permissions are set up the way mainAt() does, but no fix is
        // simulated. Only a stored point in Korea exists.
        app.getSharedPreferences("ActAppInit", Context.MODE_PRIVATE).edit().putBoolean("PREF_LOC_ALLOWED", true).commit();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SeeonLocationManager.setLastGeoPoint(app, new LatLng(37.4983, 127.0266)); // stored in Korea, no fix yet
        Activity main = main();
        // The area is picked by hand, so the list changes to area 301 even though the stored point
        // is in Korea.
        pickArea(main, "도쿄", "시부야");
        assertNotNull(await(() -> shows(main, names(301))));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.findViewById(R.id.btnMap).performClick();
        SeeOnMapViewV2 map = await(() -> googleMapWithPins(main));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Moves the camera near the area's places, so searching here must find them around the new
        // centre.
        map.getGmapView().moveCamera(CameraUpdateFactory.newLatLng(new LatLng(35.661, 139.699)));
        map.findViewById(R.id.btnSearchHere).performClick();
        List<String> titles = await(() -> {
            List<String> shown = new ArrayList<>();
            map.getGmapView().getMarkers().forEach(m -> shown.add(m.getTitle()));
            return shown.isEmpty() ? null : shown;
        });
        assertTrue(titles.toString(), titles.containsAll(names(301)));
    }

    @Test
    public void listLoadsTheNextPageAtItsEnd() throws Exception {
        Activity main = main();
        GridView grid = main.findViewById(R.id.mGridView);
        // The user scrolls to the end of the first page, where the list comes to rest.
        grid.setSelection(grid.getAdapter().getCount() - 1);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Selecting alone does not report a scroll state, so the listener is told the scroll came
        // to rest.
        Shadows.shadowOf((AbsListView) grid).getOnScrollListener().onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The store's last place of area 101, which only a later page brings in.
        List<String> last = names(101).subList(names(101).size() - 1, names(101).size());
        assertNotNull(await(() -> {
            // Each poll selects the new last row, so rows added by the next page are laid out and
            // become visible to shows().
            grid.setSelection(grid.getAdapter().getCount() - 1);
            return shows(main, last);
        }));
    }

    /** A phone without a geocoding service: Android's geocoder throws then. */
    @Implements(Geocoder.class)
    public static class NoGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) throws IOException {
            throw new IOException("Service not Available");
        }
    }

    /**
     * Each marker becomes "title@tag", so the assertion also checks how places were grouped into
     * markers.
     */
    private static List<String> titles(SeeonTmapView map) {
        List<String> out = new ArrayList<>();
        for (util.MapMarkerItem marker : map.mArrayMarker) {
            out.add(marker.getTitle() + "@" + marker.getTag());
        }
        return out;
    }

    /** Picks an area on the area screen that the area label opens, and hands its answer back. */
    private static void pickArea(Activity main, String upArea, String area) throws Exception {
        // The label starts the area screen for a result. The started intent is taken so the answer
        // can be returned to it.
        main.findViewById(R.id.layoutChangeArea).performClick();
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(main).getNextStartedActivityForResult();
        Activity areas = Robolectric.buildActivity(ActSearchPlaceByArea.class, pick.intent).setup().get();
        // The upper area is chosen in the first list, and its areas then load into the second
        // list.
        await(() -> find(areas.findViewById(R.id.ListView01), upArea)).performClick();
        await(() -> find(areas.findViewById(R.id.ListView02), area)).performClick();
        // A 30 ms idle runs the delayed step that finishes the area screen. The wait then checks
        // that it is finishing before its result intent is read.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
        await(() -> areas.isFinishing() ? true : null);
        Shadows.shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Shadows.shadowOf(areas).getResultIntent());
    }

    /**
     * Returns null until a TMap view with a non-empty marker list exists, so awaiting it waits for
     * the pins.
     */
    private static SeeonTmapView mapWithPins(Activity main) {
        SeeonTmapView v = (SeeonTmapView) find(main.getWindow().getDecorView(), SeeonTmapView.class::isInstance);
        return v != null && v.mArrayMarker != null && !v.mArrayMarker.isEmpty() ? v : null;
    }

    /**
     * Same as mapWithPins, for the Google map view and its markers.
     */
    private static SeeOnMapViewV2 googleMapWithPins(Activity main) {
        SeeOnMapViewV2 v = (SeeOnMapViewV2) find(main.getWindow().getDecorView(), SeeOnMapViewV2.class::isInstance);
        return v != null && v.getGmapView() != null && !v.getGmapView().getMarkers().isEmpty() ? v : null;
    }

    /** The main screen of a returning user who allowed location, on a phone at this point. */
    private Activity mainAt(double lat, double lng) throws Exception {
        // Records earlier location consent in the init screen's preferences, so start-up treats
        // this user as returning.
        app.getSharedPreferences("ActAppInit", Context.MODE_PRIVATE).edit().putBoolean("PREF_LOC_ALLOWED", true).commit();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        // The fix is stamped with the current time, so it is as recent as possible.
        here.setTime(System.currentTimeMillis());
        // Simulating the fix before the screen starts means it is already available when the
        // screen asks for a location.
        Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        return startMain();
    }

    private Activity main() throws Exception {
        Activity main = startMain();
        // A new start lists area 101 first. main() returns only after one of its names is visible.
        await(() -> shows(main, names(101)));
        return main;
    }

    /**
     * Names are kept in store order, so the last one is the store's last place of the area.
     */
    private List<String> names(int hpAreaId) {
        List<String> names = new ArrayList<>();
        for (Store.Place place : server.store().places) {
            if (place.hpAreaId == hpAreaId) {
                names.add(place.pname);
            }
        }
        return names;
    }

    /** The first of these names that the screen shows, in the order of its views. */
    private static String shows(Activity activity, List<String> names) {
        // Returns the first visible text that matches any of the names, or null when none is
        // shown. Tests wait on that null or assert it.
        List<String> texts = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), texts);
        return texts.stream().filter(names::contains).findFirst().orElse(null);
    }

    private static void texts(View view, List<String> out) {
        // isShown() also requires every ancestor to be visible, so hidden pages and tabs add
        // nothing.
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The view showing this text, or its nearest clickable parent inside the tree. */
    private static View find(View view, String text) {
        // Only a visible view whose whole text equals the given string counts. With no match, the
        // result is null.
        View shown = find(view, t -> t instanceof TextView && ((TextView) t).getText().toString().equals(text) && t.isShown());
        View v = shown;
        // Climbs the parents until one has a click listener, stopping at the root view.
        while (v != null && !v.hasOnClickListeners() && v.getParent() instanceof View && v != v.getRootView()) {
            v = (View) v.getParent();
        }
        // If no clickable view is found on the way, the matched text view itself is returned.
        return v != null && v.hasOnClickListeners() ? v : shown;
    }
}
