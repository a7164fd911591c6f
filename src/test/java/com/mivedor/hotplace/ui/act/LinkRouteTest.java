/*
 * Sends outside links through the same chain a device would and checks where the main screen
 * routes them. link resolves a VIEW intent against the manifest, running ActDummyMain when it is
 * the target, until it reaches ActAppInit; toMain runs ActAppInit until it starts the main screen,
 * and open builds ActHotPlace from that intent. routed then checks which screen was started next
 * and returns its intent for checks on its extras. Two tests deliver an area link to a main screen
 * already running, through newIntent or through a link caught by the web screen's client.
 */
package com.mivedor.hotplace.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.mivedor.hotplace.AppTest;
import com.mivedor.hotplace.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

/** Links from outside, as an app or the web screen hands them on, each routed by the main screen to its screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class LinkRouteTest extends AppTest {

    @Test
    public void placeWebLinkOpensThePlacePage() throws Exception {
        open("https://linksite.example/P/108");
        // The web link's path /P/108 is carried over to the app's own server address.
        assertEquals("https://localhost:18443/P/108", routed(ActWebView.class).getStringExtra("url"));
    }

    @Test
    public void memberLinkOpensTheMembersStories() throws Exception {
        open("seeonapplink://open?type=user&uid=1002");
        // The uid query parameter arrives as the int extra EXTRA_KEY_UID.
        assertEquals(1002, routed(ActMyStory.class).getIntExtra("EXTRA_KEY_UID", 0));
    }

    @Test
    public void magazinesWebLinkShowsTheMagazineTab() throws Exception {
        ActHotPlace main = open("https://linksite.example/hot/magazines");
        // Page index 1 of the main pager is the magazine tab.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void magazinePostWebLinkOpensTheMagazinePage() throws Exception {
        open("https://linksite.example/hot/magazines/post/9001");
        Intent page = routed(ActWebView.class);
        assertEquals("9001", page.getStringExtra("magazinemid"));
        assertEquals(true, page.getBooleanExtra("magazineType", false));
        try (InputStream in = new URL(page.getStringExtra("url")).openStream()) { // the page of the post, on this machine
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>강남역 고기집 5선</h1>"));
        }
    }

    @Test
    public void searchLinkOpensTheResults() throws Exception {
        // app_pname is percent-encoded UTF-8 and arrives decoded as the keyword extra.
        open("seeonapplink://open?type=searchresult&app_pname=%ED%99%8D%EB%8C%80&sort=P");
        assertEquals("홍대", routed(ActSearchResult.class).getStringExtra("EXTRA_KEY_KEYWORD"));
    }

    @Test
    public void areaLinkListsTheAreasPlacesOnTheRunningMainScreen() throws Exception {
        // ActDummyMain built with a MAIN intent starts the init screen, whose intent feeds toMain.
        Robolectric.buildActivity(ActDummyMain.class, new Intent(Intent.ACTION_MAIN)).setup();
        ActivityController<ActHotPlace> main = Robolectric.buildActivity(ActHotPlace.class, toMain(
                Shadows.shadowOf(app).getNextStartedActivity())).setup();
        // A place from the first list is awaited first, so the list seen later is known to come
        // from the link.
        assertNotNull(await(() -> text(main.get(), "강남 한우집")));
        // The area link passes through init again and reaches the running main screen through
        // newIntent.
        main.newIntent(toMain(link("seeonapplink://open?type=area&hpAreaId=202&hpAreaNm=%EC%97%B0%EB%82%A8%EB%8F%99")));
        assertNotNull(await(() -> text(main.get(), "연남 카페")));
        // getHpAreaId reports the id from the link's hpAreaId.
        assertEquals(202, main.get().getHpAreaId());
    }

    @Test
    public void areaLinkAtAColdStartAndThePagesPlaceListLinkListTheLinkedArea() throws Exception {
        ActHotPlace cold = open("seeonapplink://open?type=area&hpAreaId=202&hpAreaNm=%EC%97%B0%EB%82%A8%EB%8F%99");
        assertNotNull(await(() -> text(cold, "연남 카페")));
        assertEquals(202, cold.getHpAreaId());

        // After newProcess the main screen starts from a plain ActAppInit intent, so no link is
        // involved this time.
        newProcess();
        ActivityController<ActHotPlace> main = Robolectric.buildActivity(ActHotPlace.class, toMain(
                new Intent(app, ActAppInit.class))).setup();
        assertNotNull(await(() -> text(main.get(), "강남 한우집")));
        ActWebView page = Robolectric.buildActivity(ActWebView.class, new Intent(app, ActWebView.class)
                .putExtra("url", "https://localhost:18443/P/108")).setup().get();
        WebView view = page.findViewById(R.id.WebView01);
        // The web client is handed a placelist link for area 202, as a tapped link in the page
        // would be.
        Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "seeonweblink://msgtype=placelist&hpArea=202&hpAreaNm=x");
        Intent listed = Shadows.shadowOf(app).getNextStartedActivity(); // a new task: the running main screen ends
        // The old main screen is taken down before the new one is built from the started intent.
        main.pause().stop().destroy();
        ActHotPlace again = Robolectric.buildActivity(ActHotPlace.class, listed).setup().get();
        assertNotNull(await(() -> text(again, "연남 카페")));
        assertEquals(202, again.getHpAreaId());
    }

    /** The link as an app sends it (a bare VIEW intent, as the web screen does), to the screen the manifest names. */
    private Intent link(String link) {
        // setPackage limits resolution to this app, and setClassName then makes the intent
        // explicit for the resolved entry.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.getPackageName());
        ResolveInfo entry = app.getPackageManager().resolveActivity(view, 0);
        view.setClassName(app, entry.activityInfo.name);
        // When the manifest sends the link to ActDummyMain, that screen is run and the intent it
        // starts takes the link's place.
        if (entry.activityInfo.name.equals(ActDummyMain.class.getName())) {
            Robolectric.buildActivity(ActDummyMain.class, view).setup();
            view = Shadows.shadowOf(app).getNextStartedActivity();
        }
        // Either way the intent must now target ActAppInit.
        assertEquals(ActAppInit.class.getName(), view.getComponent().getClassName());
        return view;
    }

    /** What ActAppInit starts once the app's init has answered. */
    private Intent toMain(Intent init) throws Exception {
        Robolectric.buildActivity(ActAppInit.class, init).setup();
        // The first activity started after init answers is taken as the main screen's intent.
        return await(() -> Shadows.shadowOf(app).getNextStartedActivity());
    }

    private ActHotPlace open(String link) throws Exception {
        return Robolectric.buildActivity(ActHotPlace.class, toMain(link(link))).setup().get();
    }

    private Intent routed(Class<?> screen) throws Exception {
        // Reads the application-wide queue, since the routed screen is started by the main screen.
        Intent next = await(() -> Shadows.shadowOf(app).getNextStartedActivity());
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }
}
