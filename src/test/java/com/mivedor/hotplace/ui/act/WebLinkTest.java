/*
 * Tests the in-app web screen. pageLink opens a place page as the app's place listener would,
 * reads its HTML from the server and returns the href of a named link; follow hands a link to the
 * screen's WebViewClient as if the page had navigated to it. html sets page and view, so each test
 * calls pageLink or html before follow or any use of view. Tests then check the intents started,
 * the dialogs shown, the clipboard and the uploads the server received.
 */
package com.mivedor.hotplace.ui.act;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import app.util.ActionClickListeners;
import app.util.ShareDialog;

import com.mivedor.hotplace.AppTest;
import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.photo.SeeonPhotoEditor2;
import com.mivedor.hotplace.services.JSCall;

import java.io.File;
import java.nio.file.Files;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The web screen: the place page's app links (share, navigation, each link's screen), its photo bridge, a terms page. */
@RunWith(RobolectricTestRunner.class)
public class WebLinkTest extends AppTest {
    /**
     * Set by html and read by follow, startedForResult and the tests; null until html runs.
     */
    private Activity page;
    private WebView view;

    @Test
    public void shareSendsThePlacesLinkToKakaoTalkOrCopiesIt() throws Exception {
        // Registers the messenger's package as installed, so the share dialog can send to it.
        installed("com.kakao.talk");
        follow(pageLink(108, "share"));
        Dialog share = ShadowDialog.getLatestDialog();
        assertEquals(ShareDialog.class, share.getClass());
        share.findViewById(R.id.btnKakaotalk).performClick();
        Intent sent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.kakao.talk", sent.getPackage());
        // The shared text is the public address of place 108, and the copy button puts the same
        // text on the clipboard.
        assertEquals("https://www.placeguide.example/P/108", sent.getStringExtra(Intent.EXTRA_TEXT));
        share.findViewById(R.id.btnUrlCopy).performClick();
        assertEquals("https://www.placeguide.example/P/108",
                ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    }

    @Test
    public void navigationHandsThePlaceToKakaoNaviAndOffersTmapsStorePage() throws Exception {
        // The navigation activity is registered with a VIEW filter for its scheme, so the app's
        // intent resolves to it.
        installed("com.skt.tmap.ku");
        ComponentName kakaoNavi = new ComponentName("com.locnall.KimGiSa", "com.locnall.KimGiSa.Navi");
        Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(kakaoNavi);
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(kakaoNavi, scheme("kakaonavi-sdk"));
        String link = pageLink(108, "navigation");
        follow(link);
        ShadowDialog.getLatestDialog().findViewById(R.id.btKakao).performClick();
        // The place name, already encoded in the link, and its coordinates make up the navigation
        // intent's data.
        assertEquals("kakaonavi-sdk://navigate?name=%EC%97%B0%EB%82%A8%20%EC%B9%B4%ED%8E%98&x=126.926&y=37.563&coord_type=wgs84",
                Shadows.shadowOf(app).getNextStartedActivity().getDataString());
        // The map SDK refuses the app's key, so the route goes not to the installed Tmap but to its store page.
        follow(link);
        ShadowDialog.getLatestDialog().findViewById(R.id.btTmap).performClick();
        // Confirming the alert leads to the store page; idle runs the posted work that starts it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.skt.tmap.ku", Shadows.shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void eachAppLinkOpensItsScreen() throws Exception {
        // Each row holds the link after the prefix, the expected screen, the extra to read (null
        // means the data string) and its expected value; the first row strips the prefix from the
        // page's own bookmark href.
        String[][] links = {
            {pageLink(108, "bookmark").replace("seeonweblink://msgtype=", ""), ActAddBookMark.class.getName(), "EXTRA_KEY_PID", "108"},
            {"user&uid=1002", ActMyStory.class.getName(), "EXTRA_KEY_UID", "1002"},
            {"mypage&uid=1001", ActMyStory.class.getName(), "EXTRA_KEY_UID", "1001"},
            {"notice&url=https://localhost/notice", ActWebView.class.getName(), "url", "https://localhost/notice"},
            {"placelist&hpArea=202&hpAreaNm=x", ActHotPlace.class.getName(), "EXTRA_KEY_HPAREA", "202"},
            {"searchresult&searchWord=%ED%99%8D%EB%8C%80", ActSearchResult.class.getName(), "EXTRA_KEY_KEYWORD", "홍대"},
            {"thema&id=31&title=x", ActHotPlaceThemaList.class.getName(), "EXTRA_KEY_THEMA_LIST_ID", "31"},
            {"hotplace&hpThemaId=32", ActHotPlaceThemaList.class.getName(), "EXTRA_KEY_THEMA_LIST_ID", "32"},
            {"hotzone&eventId=33", ActHotPlaceThemaList.class.getName(), "EXTRA_KEY_THEMA_LIST_ID", "33"},
            {"management", ActUserManager.class.getName(), null, null},
            {"login&redirectUrl=https://localhost/e", ActLoginMain.class.getName(), null, null},
            {"browser&url=https%3A%2F%2Flocalhost%2Fe", null, null, "https://localhost/e"},
        };
        for (String[] link : links) {
            follow("seeonweblink://msgtype=" + link[0]);
            Intent open = Shadows.shadowOf(app).getNextStartedActivity();
            assertEquals(link[1], open.getComponent() == null ? null : open.getComponent().getClassName());
            Object value = link[2] == null ? open.getDataString() : open.getExtras().get(link[2]);
            // The row's link is the failure message, so a failing row names itself.
            assertEquals(link[0], link[3], value == null ? null : String.valueOf(value));
        }
    }

    @Test
    public void leavingTheBookmarkScreenUnsavedKeepsThePageShown() throws Exception {
        String bookmark = pageLink(108, "bookmark");
        // Two history entries make 108 current with 107 behind it, so a back step would show 107.
        Shadows.shadowOf(view).pushEntryToHistory("https://localhost/P/107");
        Shadows.shadowOf(view).pushEntryToHistory("https://localhost/P/108");
        follow(bookmark);
        // A canceled result from the bookmark screen must leave 108 shown.
        Shadows.shadowOf(page).receiveResult(startedForResult(), Activity.RESULT_CANCELED, null);
        assertEquals("https://localhost/P/108", view.getUrl());
    }

    @Test
    public void loggingInFromAReportsLoginPromptClosesThePage() throws Exception {
        follow(pageLink(108, "report"));
        // Following the report link while logged out shows a login prompt; confirming starts the
        // login screen for a result.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent login = startedForResult();
        assertEquals(ActLoginMain.class.getName(), login.getComponent().getClassName());
        Shadows.shadowOf(page).receiveResult(login, Activity.RESULT_OK, null);
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPlaceAddressWithAQueryAfterItsIdIsReloadedAfterTheComments() throws Exception {
        // pageLink here only sets page and view; its result is not used.
        pageLink(108, "share");
        follow("seeonweblink://msgtype=magazinecomment&mid=5");
        String place = "https://localhost/P/108?from=push";
        // After the comments link, a place address with a query must be loaded again as given.
        Shadows.shadowOf(view).getWebViewClient().onPageStarted(view, place, null);
        assertEquals(place, Shadows.shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void pagesPhotoButtonUploadsThePickedPhotoIntoThePage() throws Exception {
        pageLink(108, "share");
        // Camera permission is granted up front, so the chooser dialog opens without a permission
        // request.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ((JSCall) Shadows.shadowOf(view).getJavascriptInterface("ANDROID")).openFileChooser();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Item 0 of the chooser opens the photo editor.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(SeeonPhotoEditor2.class.getName(), pick.getComponent().getClassName());
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                app.getString(R.string.app_name) + "/page.jpg"); // where the photo editor saves
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        Shadows.shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("file_path", "file://" + photo.getPath()));
        // Waits for the javascript call to setAndroidFileImage; its last quoted argument is the
        // key the server stored the upload under.
        String js = await(() -> Shadows.shadowOf(view).getLastLoadedUrl().contains("setAndroidFileImage") ? Shadows.shadowOf(view).getLastLoadedUrl() : null);
        assertArrayEquals(new byte[] {1, 2, 3}, server.store().uploads.get(js.replaceAll(".*,'(.*)'\\)", "$1")));
    }

    @Test
    public void joinsTermsLinkOpensTheServersTermsPage() throws Exception {
        // Join is started for a result from the login screen, and its first terms link opens the
        // server's terms page.
        Activity login = Robolectric.buildActivity(ActLoginMain.class, new Intent(app, ActLoginMain.class)).setup().get();
        login.findViewById(R.id.login_member_join).performClick();
        Activity join = Robolectric.buildActivity(ActJoinStep1.class,
                Shadows.shadowOf(login).getNextStartedActivityForResult().intent).setup().get();
        join.findViewById(R.id.tv_detail1).performClick();
        assertTrue(html(Shadows.shadowOf(join).getNextStartedActivity()).contains("<h1>Terms of service</h1>"));
    }

    /** Opens the place's page as the app does and returns the href of the named link on it. */
    private String pageLink(int pid, String name) throws Exception {
        // The listener gets a bare activity and a null view; the page it starts is queued on the
        // application's shadow.
        ActionClickListeners.placeDetailListener(Robolectric.setupActivity(Activity.class), pid).onClick(null);
        // (?s) lets the match span lines; it captures the href of the anchor whose text is the
        // name, and with no such anchor the whole HTML is returned.
        return html(Shadows.shadowOf(app).getNextStartedActivity()).replaceAll("(?s).*href=\"([^\"]+)\">" + name + "<.*", "$1");
    }

    /** Opens the web screen with the intent and returns the page it loads from the server. */
    private String html(Intent open) throws Exception {
        page = Robolectric.buildActivity(ActWebView.class, open).setup().get();
        view = page.findViewById(R.id.WebView01);
        try (InputStream in = new URL(Shadows.shadowOf(view).getLastLoadedUrl()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The next screen that the page started for a result (the list holds the plain starts too). */
    private Intent startedForResult() {
        ShadowActivity.IntentForResult next = Shadows.shadowOf(page).getNextStartedActivityForResult();
        // A request code below zero marks a plain start, which is skipped; at least one start for
        // a result must be queued.
        return next.requestCode < 0 ? startedForResult() : next.intent;
    }

    private void follow(String link) {
        Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link);
    }

    private static IntentFilter scheme(String scheme) {
        // ACTION_VIEW with CATEGORY_DEFAULT matches the implicit view intents the app starts with
        // this scheme.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        return filter;
    }

    private void installed(String pkg) {
        // A PackageInfo with just the package name is enough for the package manager to list it as
        // installed.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
    }
}
