/*
 * Walks SeeonPhotoEditor2 through its picture sources: multi-select from an album (editor to
 * FolderListActivity to ImageGridActivity and back), a camera app capture, and a gallery URI that
 * has no file path. Two ContentProviders serve the album rows and the path-less photo, and jpeg
 * writes the 40×30 images they hand out, so each saved output is checked by its 40-pixel width.
 * Results move back by passing each child activity's result intent to its parent with
 * receiveResult, and AppTest.awaitTicking polls until the editor has produced a result or reached
 * the state under test.
 */
package com.mivedor.hotplace.core.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.AbsListView;

import com.mivedor.hotplace.AppTest;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.components.MyTopTitle;
import com.mivedor.hotplace.core.photo.multichooser.FolderListActivity;
import com.mivedor.hotplace.core.photo.multichooser.ImageGridActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.host.StartApp;

/** Photos picked from an album (folder list, then the grid) come back saved as files. */
@RunWith(RobolectricTestRunner.class)
public class AlbumPickTest {

    /** The device's media store: one album ("Camera", bucket 7) holding the given files. */
    public static class MediaStore extends ContentProvider {
        /**
         * Static so the test can fill it before the provider is queried; query reads it on each
         * call, and the test clears it first.
         */
        public static final ArrayList<String> files = new ArrayList<>();

        public boolean onCreate() { return true; }

        public Cursor query(Uri uri, String[] cols, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(cols);
            // A selection that does not end in "= 7" gets an empty cursor, so only an unfiltered
            // query or one for bucket 7 sees the rows.
            if (selection != null && !selection.endsWith("= 7")) return c;
            for (int i = 0; i < files.size(); i++) {
                Object[] row = new Object[cols.length];
                // Each requested column is filled by name: bucket_id 7, bucket_display_name
                // "Camera", _data the file path, and any other column the 1-based row number, so
                // two files give 1 and 2.
                for (int k = 0; k < cols.length; k++)
                    row[k] = cols[k].equals("bucket_id") ? 7 : cols[k].equals("bucket_display_name") ? "Camera"
                            : cols[k].equals("_data") ? files.get(i) : i + 1;
                c.addRow(row);
            }
            return c;
        }

        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A gallery app's provider: it hands out a photo's bytes but no file path. */
    public static class Gallery extends ContentProvider {
        public boolean onCreate() { return true; }

        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the URI's path as a local file for reading, so the photo's bytes are reachable
            // through the content URI although query offers no _data column.
            return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        public Cursor query(Uri uri, String[] cols, String selection, String[] args, String order) {
            // Only a _display_name column with no rows, so no file path can be learned from a
            // query.
            return new MatrixCursor(new String[] {"_display_name"});
        }

        public String getType(Uri uri) { return "image/jpeg"; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void twoPhotosPickedFromAnAlbumAreSaved() throws Exception {
        StartApp.install(RuntimeEnvironment.getApplication());
        // The read permission is granted before the editor opens, so the picking flow is not
        // stopped by a permission request.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Registers MediaStore under authority "media", so queries on media content URIs are
        // answered by it.
        Robolectric.setupContentProvider(MediaStore.class, "media");
        MediaStore.files.clear();
        // Two images, red then blue, become album rows 1 and 2.
        for (int color : new int[] {Color.RED, Color.BLUE}) MediaStore.files.add(jpeg(color));

        // Mode 2222 with the multi-chooser flag makes the editor start FolderListActivity, as the
        // next assertion checks.
        Intent open = new Intent().putExtra("mode", 2222).putExtra("EXTRA_MULTI_CHOOSER", true);
        Activity editor = Robolectric.buildActivity(SeeonPhotoEditor2.class, open).setup().get();
        Intent toFolders = AppTest.awaitTicking(() -> Shadows.shadowOf(editor).getNextStartedActivity(), 100);
        assertEquals(FolderListActivity.class.getName(), toFolders.getComponent().getClassName());

        Activity folders = Robolectric.buildActivity(FolderListActivity.class, toFolders).setup().get();
        AbsListView list = folders.findViewById(R.id.listView);
        // Waits until the folder list's adapter shows exactly one folder, the single bucket the
        // provider reports, before tapping it.
        AppTest.awaitTicking(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 ? true : null, 100);
        list.performItemClick(null, 0, 0);
        Intent toGrid = Shadows.shadowOf(folders).getNextStartedActivity();

        Activity grid = Robolectric.buildActivity(ImageGridActivity.class, toGrid).setup().get();
        AbsListView tiles = grid.findViewById(R.id.gridViewFromMediaChooser);
        AppTest.awaitTicking(() -> tiles.getAdapter() != null ? true : null, 100);
        // Selecting tiles 0 and 1 and then pressing the header's right button finishes the grid
        // with both picks.
        tiles.performItemClick(null, 0, 0);
        tiles.performItemClick(null, 1, 1);
        ((MyTopTitle) grid.findViewById(R.id.header)).getRightBtn().performClick();
        // Robolectric does not route results between activities built separately, so each result
        // intent is passed up by hand: grid to folders, then folders to editor.
        Shadows.shadowOf(folders).receiveResult(toGrid, Activity.RESULT_OK, Shadows.shadowOf(grid).getResultIntent());
        Shadows.shadowOf(editor).receiveResult(toFolders, Activity.RESULT_OK, Shadows.shadowOf(folders).getResultIntent());

        // Each returned entry is a URI string; its file must sit in a folder named after app_name
        // and decode to 40 pixels wide.
        ArrayList<String> saved = AppTest.awaitTicking(() -> Shadows.shadowOf(editor).getResultIntent() == null ? null
                : Shadows.shadowOf(editor).getResultIntent().getStringArrayListExtra("file_path_list"), 100);
        assertEquals(2, saved.size());
        for (int i = 0; i < 2; i++) {
            File file = new File(Uri.parse(saved.get(i)).getPath());
            assertEquals(editor.getString(R.string.app_name), file.getParentFile().getName());
            assertEquals(40, BitmapFactory.decodeFile(file.getPath()).getWidth());
        }
    }

    @Test
    public void aPhotoTakenWithTheCameraComesBackSaved() throws Exception {
        // Each run sets everything up afresh; in the second the editor is recreated before the
        // result arrives, so the capture must still be found afterwards.
        takeAPhoto(false);
        takeAPhoto(true); // the editor recreated while the camera app was in front
    }

    private static void takeAPhoto(boolean recreate) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartApp.install(app);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // An activity with an ACTION_IMAGE_CAPTURE filter in the DEFAULT category gives the
        // editor's capture intent somewhere to resolve.
        ComponentName camera = new ComponentName("camera.example", "camera.example.Shoot");
        Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);

        // Mode 1111 makes the editor launch the capture intent, whose EXTRA_OUTPUT must be a URI
        // under the app's fileprovider authority.
        ActivityController<SeeonPhotoEditor2> shown = Robolectric.buildActivity(SeeonPhotoEditor2.class, new Intent().putExtra("mode", 1111)).setup();
        Intent toCamera = AppTest.awaitTicking(() -> Shadows.shadowOf(shown.get()).getNextStartedActivity(), 100);
        Uri shot = toCamera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals("com.mivedor.hotplace.fileprovider", shot.getAuthority());
        try (OutputStream out = app.getContentResolver().openOutputStream(shot); FileInputStream in = new FileInputStream(jpeg(Color.GREEN))) {
            in.transferTo(out); // the camera app writes its picture where the editor asked
        }
        Activity editor = recreate ? shown.recreate().get() : shown.get();
        // The result carries no data intent, so the editor can only find the picture through the
        // URI it handed out.
        Shadows.shadowOf(editor).receiveResult(toCamera, Activity.RESULT_OK, null);
        String saved = AppTest.awaitTicking(() -> Shadows.shadowOf(editor).getResultIntent() == null ? null
                : Shadows.shadowOf(editor).getResultIntent().getStringExtra("file_path"), 100);
        assertEquals(40, BitmapFactory.decodeFile(Uri.parse(saved).getPath()).getWidth());
    }

    @Test
    public void aPhotoPickedWithoutAFilePathIsReadFromItsUri() throws Exception {
        // Without the profile flag the editor saves the picked photo and returns its path as a
        // file_path URI string.
        Activity saved = pickedWithoutAFilePath(false);
        String file = AppTest.awaitTicking(() -> Shadows.shadowOf(saved).getResultIntent() == null ? null
                : Shadows.shadowOf(saved).getResultIntent().getStringExtra("file_path"), 100);
        assertEquals(40, BitmapFactory.decodeFile(Uri.parse(file).getPath()).getWidth());

        // With the profile flag the tests expect the gpuimage view to become visible instead of a
        // file being returned.
        Activity profile = pickedWithoutAFilePath(true); // shown in the editor, with its filters
        assertNotNull(AppTest.awaitTicking(() -> profile.findViewById(R.id.gpuimage).getVisibility() == View.VISIBLE ? true : null, 100));
    }

    @Test
    public void aPhotoThatCannotBeWrittenClosesTheEditorWithoutAResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The album folder is Pictures/app_name under public external storage.
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), app.getString(R.string.app_name));
        album.getParentFile().mkdirs();
        album.createNewFile(); // a file where the album folder goes, so nothing can be written in it
        try {
            Activity editor = pickedWithoutAFilePath(false);
            // Writing fails, so the editor is expected to finish with RESULT_CANCELED and show the
            // fail_make_file_retry toast.
            assertNotNull(AppTest.awaitTicking(() -> editor.isFinishing() ? true : null, 100));
            assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(editor).getResultCode());
            assertEquals(app.getString(R.string.fail_make_file_retry), ShadowToast.getTextOfLatestToast());
        } finally {
            // Deleting the blocking file in finally lets later tests create the album folder
            // again.
            album.delete();
        }
    }

    /** The editor after a gallery app handed back a photo whose URI has no file path. */
    private static Activity pickedWithoutAFilePath(boolean profile) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartApp.install(app);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Registers Gallery under "gallery.example"; the picked URI's path is the temp JPEG's
        // path, which openFile opens.
        Robolectric.setupContentProvider(Gallery.class, "gallery.example");
        Uri picked = new Uri.Builder().scheme("content").authority("gallery.example").path(jpeg(Color.YELLOW)).build();

        // Mode 2222 without the multi-chooser flag starts a single pick; KEY_IS_PROFILE decides
        // which outcome the callers check.
        Intent open = new Intent().putExtra("mode", 2222).putExtra(SeeonPhotoEditor2.KEY_IS_PROFILE, profile);
        Activity editor = Robolectric.buildActivity(SeeonPhotoEditor2.class, open).setup().get();
        Intent toGallery = AppTest.awaitTicking(() -> Shadows.shadowOf(editor).getNextStartedActivity(), 100);
        // The gallery's reply carries only the content URI as its data.
        Shadows.shadowOf(editor).receiveResult(toGallery, Activity.RESULT_OK, new Intent().setData(picked));
        return editor;
    }

    /**
     * Writes a 40×30 bitmap filled with one colour as a quality-90 JPEG into a new temp file and
     * returns its path; the tests recognise saved copies by that 40-pixel width.
     */
    public static String jpeg(int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = File.createTempFile("album", ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getPath();
    }
}
