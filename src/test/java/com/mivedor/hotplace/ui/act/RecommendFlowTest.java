/*
 * Walks through recommending a store, picking closing days and facilities, and setting a profile
 * photo, against the server's Store. Before each test logIn runs SeeonLoginTask directly and waits
 * on its listener, so every screen opens already logged in. Tests move between screens by taking
 * the intent an activity started, checking its target class in next and building that class by
 * hand; pickers and the photo editor hand their results back through receiveResult. Outcomes are
 * checked on screen and in the Store's recommends, members and uploads. Waits go through
 * awaitTicking with suppliers that give null until their condition holds.
 */
package com.mivedor.hotplace.ui.act;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivedor.hotplace.AppTest;
import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.SeeonLoginTask;
import com.mivedor.hotplace.core.components.MyTopTitle;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.core.data.SeeonStatus;
import com.mivedor.hotplace.core.network.NetworkModule;
import com.mivedor.hotplace.core.photo.AlbumPickTest;
import com.mivedor.hotplace.core.photo.SeeonPhotoEditor2;
import com.mivedor.hotplace.core.photo.filters2.IFHefeFilter;

import app.util.ImageOptionsFactory;

import java.io.File;
import java.nio.file.Files;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.Store;

/** Recommending a store: the list near you or a keyword, its details, the pickers, comment, photo upload and the end. */
@RunWith(RobolectricTestRunner.class)
public class RecommendFlowTest extends AppTest {
    @Before
    public void logIn() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        // The task needs an activity, so a bare ActRecommendStart is built only to host the
        // log-in.
        Activity host = Robolectric.buildActivity(ActRecommendStart.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString(SeeonLoginTask.KEY_LOGIN_EMAIL, "user@example.com");
        bundle.putString(SeeonLoginTask.KEY_LOGIN_PASS, "pass1234");
        SeeonLoginTask login = new SeeonLoginTask(host, bundle, app);
        boolean[] done = {false};
        login.setOnCompleteListener(new NetworkModule.NetResultListener() {
            // Only a received reply sets done; a cancel or an error leaves it false, so the wait
            // below does not end from those.
            public boolean onNetReceive(int c, SeeonStructure.NetResult r, JSONObject j) { return done[0] = true; }
            public boolean onNetCancel() { return false; }
            public boolean onNetError(int c, int e, String m) { return false; }
        });
        login.requestApi();
        awaitTicking(() -> done[0] ? true : null);
        // The log-in must show up in the info SeeonStatus keeps for the app.
        assertTrue(SeeonStatus.getMyInfo(app).isLogin());
    }

    @Test
    public void storeNearYouIsRecommendedWithCommentAndPhoto() throws Exception {
        Activity start = Robolectric.buildActivity(ActRecommendStart.class, new Intent()).setup().get();
        // btnRegi gets its listener only after the screen has loaded, so it is tapped once it has
        // one.
        awaitTicking(() -> start.findViewById(R.id.btnRegi).hasOnClickListeners() ? true : null);
        start.findViewById(R.id.btnRegi).performClick();
        Activity regist = next(start, ActShopRegist.class);
        ListView list = awaitTicking(() -> find(regist.getWindow().getDecorView(), ListView.class));
        // rowNamed lays the list out each time it is polled, so a row appears once the Store's
        // nearby places are bound.
        View row = awaitTicking(() -> rowNamed(list, "강남 골목 국밥"));
        row.performClick();

        Activity info = next(regist, ActAddPlaceInfo.class);
        // The place's phone number arriving from the Store shows that its details have loaded
        // before moving on.
        awaitTicking(() -> "02-555-0501".equals(text(info, R.id.etPhone)) ? true : null);
        info.findViewById(R.id.btnShopManageRegi).performClick();

        Activity elseInfo = next(info, ActShopElseInfo.class);
        awaitTicking(() -> elseInfo.findViewById(R.id.btnShopRecommend).hasOnClickListeners() ? true : null);
        // AlbumPickTest.jpeg gives the path of a blue JPEG, whose bytes are compared with the
        // upload at the end.
        File photo = new File(AlbumPickTest.jpeg(android.graphics.Color.BLUE));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ViewGroup attacher = elseInfo.findViewById(R.id.multiImageAttacher);
        ((ViewGroup) attacher.getChildAt(0)).getChildAt(0).performClick();
        // Item 0 of the dialog the first attach slot opens must start SeeonPhotoEditor2, as
        // checked below.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity shadow = Shadows.shadowOf(elseInfo);
        Intent toCamera = shadow.getNextStartedActivity();
        assertEquals(SeeonPhotoEditor2.class.getName(), toCamera.getComponent().getClassName());
        // The editor is not run; its result is given straight back as a file URL under
        // "file_path".
        shadow.receiveResult(toCamera, Activity.RESULT_OK, new Intent().putExtra("file_path", "file://" + photo.getPath()));
        ImageView slot = attacher.findViewById(R.id.ivPhoto);
        awaitTicking(() -> slot.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) slot.getDrawable()).getBitmap().getWidth() == 40
                ? true : null); // the photo shows in its slot
        // The slot's bitmap is 40 by 30.
        assertEquals(30, ((BitmapDrawable) slot.getDrawable()).getBitmap().getHeight());
        ((EditText) elseInfo.findViewById(R.id.etCmt)).setText("국밥이 진해요");
        elseInfo.findViewById(R.id.btnShopRecommend).performClick();

        // Sending the recommendation must start ActRecommendEnd.
        assertEquals(ActRecommendEnd.class.getName(),
                awaitTicking(() -> shadow.getNextStartedActivity()).getComponent().getClassName());
        // The last recommend in the Store is the one just sent.
        Store.Recommend rec = server.store().recommends.get(server.store().recommends.size() - 1);
        assertEquals(501, rec.pid);
        assertEquals("국밥이 진해요", rec.contents);
        // The recommend's first image name keys the uploaded bytes, which must equal the picked
        // file's bytes.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), server.store().uploads.get(rec.imgs.get(0)));
    }

    @Test
    public void profilePhotoPickedAndFilteredInTheEditorIsUploadedAndBecomesTheMembersPhoto() throws Exception {
        Activity profile = Robolectric.buildActivity(ActProfileSetting.class, new Intent()).setup().get();
        Activity editor = pickFromAlbum(profile, AlbumPickTest.jpeg(android.graphics.Color.RED));
        GPUImageView picture = editor.findViewById(R.id.gpuimage);
        // The filter preview is waited for until visible, since the picked picture loads after the
        // album result.
        awaitTicking(() -> picture.getVisibility() == View.VISIBLE ? true : null);
        // The last entry of the filter strip is tapped through its nested layout (its first child,
        // then that child's second child), which must set the Hefe filter.
        ViewGroup filters = editor.findViewById(R.id.filters_layout);
        ((ViewGroup) ((ViewGroup) filters.getChildAt(filters.getChildCount() - 1)).getChildAt(0)).getChildAt(1).performClick();
        assertEquals(IFHefeFilter.class, picture.getFilter().getClass());
        ((MyTopTitle) editor.findViewById(R.id.header)).getRightBtn().performClick();
        // The save button ends the editor with a result intent that the profile screen then
        // receives.
        Intent edited = awaitTicking(() -> Shadows.shadowOf(editor).getResultIntent());
        // toEditor, kept by pickFromAlbum, ties this result to the request that opened the editor.
        Shadows.shadowOf(profile).receiveResult(toEditor, Activity.RESULT_OK, edited);

        Store.Member me = server.store().member(SeeonStatus.getMyInfo(profile).getUid());
        // The profile upload is done once the member has a photo and its image name keys an upload
        // in the Store.
        awaitTicking(() -> me.photo != null && server.store().uploads.containsKey(me.photo.imgNm) ? true : null);
        byte[] upload = server.store().uploads.get(me.photo.imgNm);
        // The upload decodes to a 40 px wide bitmap, and the member's photo records the same
        // width.
        assertEquals(40, android.graphics.BitmapFactory.decodeByteArray(upload, 0, upload.length).getWidth());
        assertEquals(40, me.photo.width);
    }

    @Test
    public void aGifPickedForTheProfileIsUploadedAsItIs() throws Exception {
        byte[] gif = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, -1, -1, -1, 0, 0, 0, // one pixel
                0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3b};
        // The bytes are written to a temporary .gif file for the album to return.
        File file = File.createTempFile("album", ".gif");
        Files.write(file.toPath(), gif);
        Activity profile = Robolectric.buildActivity(ActProfileSetting.class, new Intent()).setup().get();
        Activity editor = pickFromAlbum(profile, file.getPath());
        // No filter is chosen; the editor's result is passed back as it comes.
        Shadows.shadowOf(profile).receiveResult(toEditor, Activity.RESULT_OK, awaitTicking(() -> Shadows.shadowOf(editor).getResultIntent()));
        Store.Member me = server.store().member(SeeonStatus.getMyInfo(profile).getUid());
        awaitTicking(() -> me.photo != null && server.store().uploads.containsKey(me.photo.imgNm) ? true : null);
        // The uploaded bytes must equal the file byte for byte.
        assertArrayEquals(gif, server.store().uploads.get(me.photo.imgNm));
    }

    /**
     * Set by pickFromAlbum and read by the profile tests when they hand the editor's result back,
     * so it is valid only after a pick.
     */
    private Intent toEditor;

    /** From the profile's photo, "Choose from album", to the editor, which gets the album's picture at this path. */
    private Activity pickFromAlbum(Activity profile, String path) throws Exception {
        View photo = awaitTicking(() -> profile.findViewById(R.id.ivUser));
        // Both camera and media-image permissions are granted before the photo is tapped.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        photo.performClick();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        toEditor = Shadows.shadowOf(profile).getNextStartedActivity();
        // The editor must be told that it edits a profile photo.
        assertTrue(toEditor.getBooleanExtra("isProfile", false));

        Activity editor = Robolectric.buildActivity(SeeonPhotoEditor2.class, toEditor).setup().get();
        // The editor starts the album picker on its own, so its first started intent is the album
        // request.
        Intent toAlbum = awaitTicking(() -> Shadows.shadowOf(editor).getNextStartedActivity());
        // A content provider under the authority "media" makes the URI below resolve through
        // AlbumPickTest.MediaStore.
        Robolectric.setupContentProvider(AlbumPickTest.MediaStore.class, "media");
        // The file list is cleared first, so only this path is served.
        AlbumPickTest.MediaStore.files.clear();
        AlbumPickTest.MediaStore.files.add(path);
        Shadows.shadowOf(editor).receiveResult(toAlbum, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.parse("content://media/external/images/media/1")));
        return editor;
    }

    @Test
    public void searchByKeywordListsOnlyMatchingStores() throws Exception {
        Activity regist = Robolectric.buildActivity(ActShopRegist.class, new Intent()).setup().get();
        EditText keyword = awaitTicking(() -> (EditText) regist.findViewById(R.id.et_keyword));
        keyword.setText("홍대");
        // The search action on the keyword field opens ActShopSearchResult, as next checks.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        Activity result = next(regist, ActShopSearchResult.class);
        ListView list = awaitTicking(() -> find(result.getWindow().getDecorView(), ListView.class));
        // Both stores named with the keyword must be listed, and the nearby store from the first
        // test must not be.
        awaitTicking(() -> rowNamed(list, "홍대 타코"));
        assertNotNull(rowNamed(list, "홍대 떡볶이"));
        assertEquals(null, rowNamed(list, "강남 골목 국밥"));
    }

    @Test
    public void placeNotFoundIsRecommendedFromTheSearchResults() throws Exception {
        ImageOptionsFactory.init(app); // set up by the main screen, which opens the search
        Intent search = new Intent(app, ActSearchResult.class).putExtra("EXTRA_KEY_KEYWORD", "망원 빵집");
        Activity result = Robolectric.buildActivity(ActSearchResult.class, search).setup().get();
        // The recommend button is tapped as soon as the view exists.
        awaitTicking(() -> (View) result.findViewById(R.id.btnPlaceRecommend)).performClick();
        Activity start = next(result, ActRecommendStart.class);
        awaitTicking(() -> start.findViewById(R.id.btnRegi).hasOnClickListeners() ? true : null);
        start.findViewById(R.id.btnRegi).performClick();
        // Started from a search, btnRegi goes straight to ActShopElseInfo, skipping the list and
        // the details screen of the nearby flow.
        Activity elseInfo = next(start, ActShopElseInfo.class);
        awaitTicking(() -> elseInfo.findViewById(R.id.btnShopRecommend).hasOnClickListeners() ? true : null);
        ((EditText) elseInfo.findViewById(R.id.etCmt)).setText("망원 빵집, 소금빵");
        elseInfo.findViewById(R.id.btnShopRecommend).performClick();

        // Any started activity marks the recommendation as sent.
        awaitTicking(() -> Shadows.shadowOf(elseInfo).getNextStartedActivity());
        Store.Recommend rec = server.store().recommends.get(server.store().recommends.size() - 1);
        // The recommendation carries pid 0, unlike 501 in the nearby flow, as no listed place was
        // chosen.
        assertEquals(0, rec.pid);
        assertEquals("망원 빵집, 소금빵", rec.contents);
    }

    @Test
    public void closingDaysAndFacilitiesComeBackFromTheirPickers() throws Exception {
        // The details screen is opened for registering, for place 502.
        Intent open = new Intent().putExtra(ActAddPlaceInfo.EXTRA_COME_DEAL, ActAddPlaceInfo.EXTRA_COME_DEAL_REGI)
                .putExtra(ActAddPlaceInfo.EXTRA_INT_PID, 502);
        Activity info = Robolectric.buildActivity(ActAddPlaceInfo.class, open).setup().get();
        // The place name arriving from the Store shows that its details have loaded.
        awaitTicking(() -> "역삼 만두집".equals(text(info, R.id.tvPname)) ? true : null);

        // offLayout opens the closing-days picker, whose intent is built by hand below.
        info.findViewById(R.id.offLayout).performClick();
        Intent toOff = Shadows.shadowOf(info).getNextStartedActivity();
        Activity off = Robolectric.buildActivity(ActOffSelect.class, toOff).setup().get();
        ((CheckBox) off.findViewById(R.id.chkWeekOff)).setChecked(true);
        ((CheckBox) off.findViewById(R.id.chkRedDateOff)).setChecked(true);
        save(off);
        // The picker's result is given back under the intent that opened it.
        Shadows.shadowOf(info).receiveResult(toOff, Activity.RESULT_OK, Shadows.shadowOf(off).getResultIntent());
        // With weekly and public-holiday closing both checked, tvOff shows the combined text.
        assertEquals(info.getString(R.string.week_day_and_off_day), text(info, R.id.tvOff));

        info.findViewById(R.id.boolsLayout).performClick();
        Intent toBools = Shadows.shadowOf(info).getNextStartedActivity();
        Activity bools = Robolectric.buildActivity(ActAddPlaceInfoBools.class, toBools).setup().get();
        ((CheckBox) bools.findViewById(R.id.chkWifi)).setChecked(true);
        save(bools);
        boolean[] chosen = Shadows.shadowOf(bools).getResultIntent().getBooleanArrayExtra(ActAddPlaceInfoBools.BOOLS_KEY);
        // The wifi choice comes back at index 6 of the returned flags.
        assertTrue(chosen[6]);
        Shadows.shadowOf(info).receiveResult(toBools, Activity.RESULT_OK, Shadows.shadowOf(bools).getResultIntent());
        // tvBools is trimmed before the check, as surrounding whitespace is not compared.
        assertEquals(info.getString(R.string.wifi_ok), text(info, R.id.tvBools).trim());

        ((EditText) info.findViewById(R.id.etCmt)).setText("만두국");
        // Three characters typed out of 20 allowed give "3/20".
        assertEquals("3/20", text(info, R.id.tv_txt_count));
    }

    private static Activity next(Activity from, Class<? extends Activity> type) throws Exception {
        // Takes the next intent the screen started, checks its target class and builds that
        // activity with it.
        Intent intent = awaitTicking(() -> Shadows.shadowOf(from).getNextStartedActivity());
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the title bar's save button. */
    private static void save(Activity a) {
        // The first Button found depth-first in the title bar is taken as save.
        find(a.findViewById(R.id.header), android.widget.Button.class).performClick();
    }

    private static String text(Activity a, int id) {
        TextView v = a.findViewById(id);
        // Null comes back when the screen has no view with this id.
        return v == null ? null : v.getText().toString();
    }

    private static View rowNamed(ListView list, String name) {
        // Measuring with 0 (an unspecified spec) and laying out 1080 by 4000 px makes the list
        // create its row views; only rows inside that height become children, so a name further
        // down gives null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView pname = list.getChildAt(i).findViewById(R.id.tv_pname);
            if (pname != null && name.equals(pname.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Depth-first, with the root checked first; the first view of the type is returned, or
        // null when there is none.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
