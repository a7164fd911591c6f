/*
 * Runs a photo picker and editor screen that gets one or more images from the camera or the
 * gallery and returns the saved JPEG location as the activity result, under "file_path" for a
 * single image or "file_path_list" for several. The flow is onCreate, then pickPic, then a runtime
 * permission check, then startActivityForResult, and finally onActivityResult. In profile mode the
 * pictures are decoded with Glide, shown in GPUImageView instances and given filters from a
 * horizontal button bar; the Save button then writes them out. In other modes each picked picture
 * is written to a file at once, with no editing step. Every save path ends in onSavedImage or
 * onPictureSaved, which sets the result and finishes. Main-looper Handlers carry work from loader
 * and worker threads to the UI. mGPUImageViewList and mGPUImageSizeList are kept index-aligned.
 */
package com.mivedor.hotplace.core.photo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.components.MyProgressDialog;
import com.mivedor.hotplace.core.components.MyTopTitle;
import com.mivedor.hotplace.core.photo.filters2.IFHefeFilter;
import com.mivedor.hotplace.core.photo.filters2.IFInkwellFilter;
import com.mivedor.hotplace.core.photo.filters2.IFLomoFilter;
import com.mivedor.hotplace.core.photo.filters2.IFNashvilleFilter;
import com.mivedor.hotplace.core.photo.filters2.IFRiseFilter;
import com.mivedor.hotplace.core.photo.filters2.IFValenciaFilter;
import com.mivedor.hotplace.core.photo.filters2.IFWaldenFilter;
import com.mivedor.hotplace.core.photo.filters2.IFXprollFilter;
import com.mivedor.hotplace.core.photo.hfling.HFling;
import com.mivedor.hotplace.core.photo.multichooser.FolderListActivity;
import com.mivedor.hotplace.core.photo.multichooser.ImageGridActivity;

import com.bumptech.glide.request.target.CustomTarget;
import app.util.DimensionUtil;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.bumptech.glide.request.transition.Transition;
import app.util.ViewRecycler;
import app.util.ViewUnbinder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class SeeonPhotoEditor2 extends Activity implements GPUImageView.OnPictureSavedListener {
    /**
     * Intent extra read in onCreate. When it is true, the picture is displayed with the filter bar
     * before saving. When it is false, the filter bar is hidden and onActivityResult sends each
     * picture straight to saveImage(index, ...).
     */
    public static final String  KEY_IS_PROFILE                          = "isProfile";
    /**
     * Intent extra that onCreate copies into the static IS_MULTI_CHOOSER. It selects the pager and
     * ImageLoader path instead of the single mGPUImageView.
     */
    public static final String  EXTRA_MULTI_CHOOSER                     = "EXTRA_MULTI_CHOOSER";
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. They are
     * also the values of the "mode" extra, and any mode other than TAKE_CAMERA opens a gallery
     * picker.
     */
    public static final  int    TAKE_CAMERA                             = 1111;        //사진
    public static final  int    TAKE_GALLERY                            = 2222;        //앨범

    private static final String TAG                                    = "SeeonPhotoEditor";
    /**
     * 3*1024*1024*3 is 9,437,184 bytes. This is the limit on the quality-100 JPEG encoding of a
     * decoded bitmap. Above it, loadImage and saveImage reload the picture at 90% of its size.
     */
    private static final long   MAX_IMAGE_SIZE                         = 3 * 1024 * 1024 * 3;// 9MB
    /**
     * Keys inside the nested Bundle that onSaveInstanceState stores under TAG and onCreate reads
     * back.
     */
    private static final String KEY_LAST_URI                           = "SeeonPhotoEditor.KEY_LAST_URI";
    private static final String KEY_OS_KILLED                          = "SeeonPhotoEditor.isOSKill";
    private static final String KEY_FILE_PATH                          = "SeeonPhotoEditor.file_path";

    public static final  boolean IS_USING_ORIGINAL_IMAGE              = true;
    /**
     * Static, so the value from the most recent onCreate is shared by every instance, and every
     * branch reads this flag rather than a per-instance copy.
     */
    public static        boolean IS_MULTI_CHOOSER                     = false;//기본값은 단일 선택임
    private static final boolean NO_FILTER                            = true;
    /**
     * Static, so entries outlive the activity. It collects the URIs of saved outputs whose filter
     * choice was still index 0 (Normal), in onPictureSaved and onSavedImage.
     */
    private static final ArrayList<String>                removeFileList                                = new ArrayList<>();
    //---------------------------------------------------------------------------
    private final int                                     PARENT_LAYOUT_ID            = R.id.PARENT_LAYOUT;
    /**
     * Output URIs in the order their saves complete. Its size becomes nSavedCnt, and onSavedImage
     * sends the result once that size reaches the number of views.
     */
    private final ArrayList<String>                       savedPathList               = new ArrayList<>();
    /**
     * One view per image to be saved. Each view's tag holds the index of its chosen filter button,
     * where 0 is Normal. The views come from ImageLoader.addImage in multi profile mode, are
     * placeholder views in multi non-profile mode, and are otherwise just mGPUImageView.
     */
    private final ArrayList<GPUImageView>                 mGPUImageViewList           = new ArrayList<>();
    /**
     * Original bitmap sizes, appended in step with mGPUImageViewList by ImageLoader.addImage.
     * saveImage() uses entry i as the output size of view i.
     */
    private final ArrayList<Point>                        mGPUImageSizeList           = new ArrayList<>();
    /**
     * Set from the restored state. It makes the next pickPic call skip launching a picker, so a
     * recreated activity waits for the pending result instead.
     */
    private       boolean                                 isOSKill                    = false;
    private       boolean                                 isProfileMode               = false;
    /**
     * Holds TAKE_CAMERA or another value from the intent. It picks camera versus gallery in the
     * permission listener and decides whether loadImage deletes the capture file.
     */
    private       int                                     mode                        = 0;
    /**
     * FileProvider URI handed to the camera app as EXTRA_OUTPUT. It is saved across recreation.
     */
    private       Uri                                     mImageCaptureUri            = null;
    /**
     * Camera output path set by createImageFile, or the path resolved from a gallery pick in
     * profile mode.
     */
    String                                                file_path                   = null;
    /**
     * Bitmap shown in mGPUImageView by set_UI. onDestroy recycles it.
     */
    Bitmap                                                orgImage                    = null;
    Bitmap                                                convertImage                = null;
    //---------------------------------------------------------------------------
    private       TextView                                tvCnt                       = null;
    private       Activity                                act                         = null;
    /**
     * Index of the highlighted filter button. Index 0 is Normal, because makeFilterList adds it
     * first. onPictureSaved treats 0 as "no filter chosen".
     */
    private       int                                     clicked_item                = 0;
    /**
     * Count of completed saves, kept equal to savedPathList.size().
     */
    private       int                                     nSavedCnt                   = 0;
    private       MyProgressDialog                        progressDialog              = null;
    private       MyTopTitle                              titlebar                    = null;
    private       Context                                 ctx                         = null;
    /**
     * Static callback, invoked only when getBitmapThread returns a GIF path unchanged.
     */
    private static PhotoResultListener                    mPhotoResultListener        = null;
    private       FilterMenuSlideView                     mSlideView                  = null;
    private       FilterList                              filterList                  = null;
    private       GPUImageView      mGPUImageView  = null;
    private       GPUImageFilter       mFilter        = null;
    /**
     * Pager that holds one GPUImageView per picture in multi mode. Its current index selects the
     * view the filter buttons act on.
     */
    private       HFling            horizontalFling = null;
    /**
     * Holds plain file paths in non-profile mode, and the chooser's URI strings in multi profile
     * mode.
     */
    private       ArrayList<String> mSelectedItems  = new ArrayList<>();

    /**
     * Bound to the main looper, so its steps and the views it creates run on the UI thread.
     */
    private final ImageLoader       imageLoader = new ImageLoader(Looper.getMainLooper());


    //---------------------------------------------------------------------------
    public static void removeFileAndMounted(Context context) {
    }

    /**
     * NORMAL maps to the plain GPUImageFilter. Any type without a case throws, so a new FilterType
     * needs a case here and an entry in makeFilterList.
     */
    private static GPUImageFilter createFilterForType(final Context context, final FilterType type) {
        switch (type) {
            case NORMAL:
                return new GPUImageFilter();
            case I_RISE:
                return new IFRiseFilter(context);
            case I_XPROII:
                return new IFXprollFilter(context);
            case I_LOFI:
                return new IFLomoFilter(context);
            case I_HEFE:
                return new IFHefeFilter(context);
            case I_INKWELL:
                return new IFInkwellFilter(context);
            case I_WALDEN:
                return new IFWaldenFilter(context);
            case I_VALENCIA:
                return new IFValenciaFilter(context);
            case I_NASHVILLE:
                return new IFNashvilleFilter(context);
            default:
                throw new IllegalStateException("No filter of that type!");
        }
    }

    /**
     * Click handler for each filter button. ImageLoader.finishHandler also replays it on page
     * changes. The view's id is the button index and its tag is the FilterType.
     */
    View.OnClickListener filter_listener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            int[]          result  = new int[2];

            v.getLocationOnScreen(result);
            int                left    = (int) (v.getWidth() * 0.5f);
            // horizontal distance that centers the clicked item on screen
            final int          divideX = result[0] + left - (int) (((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() * 0.5f);
            // Example: with a 1080 px wide screen, an item at x=900 that is 200 px wide gives
            // 900+100-540 = 460, so the bar scrolls 460 px to the right. Posting the scroll runs
            // it after the current click handling.
            Runnable           r       = new Runnable() {
                @Override
                public void run() {
                    mSlideView.smoothScrollBy(divideX, 0);
                }
            };
            mSlideView.post(r);

            int v_id = v.getId();
            final FilterType type = (FilterType) v.getTag();
            // Moves the highlight to this button and records its index in clicked_item, which
            // onPictureSaved later checks.
            mSlideView.OnClickItem(true,v_id);
            clicked_item = v_id;

            final GPUImageFilter filter = createFilterForType(ctx, type);

            // In multi mode the button index is stored on the current page's view, so the pager
            // can restore it, and the filter is always applied. In single mode switchFilterTo
            // ignores a filter of the same class as the current one.
            if(IS_MULTI_CHOOSER) {
                mGPUImageViewList.get(horizontalFling.getCurrentIndex()).setTag(v_id);
                switchFilterTo(mGPUImageViewList.get(horizontalFling.getCurrentIndex()), filter);
            } else {
                switchFilterTo(filter);
            }
        }
    };


    /**
     * Frees each view's GL image and unbinds the view, then empties the size list. The view list
     * itself keeps its entries.
     */
    private void deleteGPUImageViewList(ArrayList<GPUImageView> list){
        if(list == null || list.isEmpty()){
            return;
        }
        for(int i = 0; i < list.size(); i++){
            list.get(i).getGPUImage().deleteImage();
            ViewUnbinder.unbind(list.get(i));
        }
        mGPUImageSizeList.clear();
    }

    /**
     * Maps only the three rotate constants. Every other EXIF value, including flips and undefined,
     * maps to 0.
     */
    public int exifOrientationToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    /**
     * Decodes bounds only, so no pixels are allocated. BitmapFactory reports -1 when the file
     * cannot be decoded. The 0 result comes only from a thrown exception. getBitmapOfHeight works
     * the same way.
     */
    public static int getBitmapOfWidth(String fileName) {

        try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileName, options);
            return options.outWidth;
        } catch (Exception e) {

            return 0;

        }
    }

    public static int getBitmapOfHeight(String fileName) {

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileName, options);
            return options.outHeight;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Looks up the DATA column for a content URI through an activity-managed cursor, so the cursor
     * is not closed here. Any exception, such as a null cursor or a missing column, yields null.
     */
    public String getRealPathFromURI(Uri contentUri) {

        try {
            String[] proj   = {MediaStore.Images.Media.DATA};
            Cursor   cursor = managedQuery(contentUri, proj, null, null, null);
            int      column_index;

            column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // On an empty cursor moveToFirst fails and getString throws, so the method returns
            // null.
            cursor.moveToFirst();

            return cursor.getString(column_index);
        } catch (Exception e) {

            e.printStackTrace();
            return null;

        }
    }

    /**
     * Runs on a new thread. openDialog only posts to the main looper, so it can be called from
     * here.
     */
    private void getBitmapThread() {
        new Thread() {
            @Override public void run() {
                openDialog();
                // A GIF path is returned as it is, without decoding. The result is a file URI, and
                // the static listener receives the raw path.
                if(file_path != null && file_path.endsWith(".gif")) {
                    Intent intent = new Intent();
                    intent.putExtra("file_path", Uri.fromFile(new File(file_path)).toString()); // a URI, as the other results
                    setResult(RESULT_OK, intent);
                    if (mPhotoResultListener != null) {
                        mPhotoResultListener.onCompletePhoto(file_path);
                    }
                    finish();
                }else {
                    // Any other file is decoded at full size by loadImage, which then displays it
                    // through set_UI.
                    Uri uri = Uri.fromFile(new File(file_path));
                    loadImage(uri, -1, -1);
                }
            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if(!isProfileMode) {
            if (IS_MULTI_CHOOSER) {
                if (resultCode == RESULT_OK) {
                    switch (requestCode) {
                        case TAKE_CAMERA:
                            if (file_path != null) {
                                // The camera result is a single picture, so the one view is listed
                                // and its file saved as index 0.
                                mGPUImageViewList.add(mGPUImageView);
                                saveImage(0, Uri.fromFile(new File(file_path)), -1, -1);
                            } else {
                                finish();
                            }
                            break;
                        case TAKE_GALLERY:
                            // Clearing both lists before refilling them keeps paths and views in
                            // the same order.
                            mGPUImageViewList.clear();
                            mSelectedItems.clear();
                            if (IS_MULTI_CHOOSER) {
                                // The chooser returns URI strings under "list". Only each URI's
                                // path is kept.
                                List<String> selected = intent.getStringArrayListExtra("list");
                                if (selected == null || selected.isEmpty()) {
                                    finish();
                                    return;
                                }

                                for (int i = 0; i < selected.size(); i++) {
                                    Uri uri = Uri.parse(selected.get(i));
                                    String path_string = uri.getPath();
                                    mSelectedItems.add(path_string);
                                    // Placeholder views exist only so onSavedImage can compare the
                                    // completed count with the list size. Tag 0 marks them as
                                    // having no filter.
                                    GPUImageView imageView = new GPUImageView(getApplicationContext());
                                    imageView.setTag(0);
                                    mGPUImageViewList.add(imageView);
                                }
                                if(mGPUImageViewList.isEmpty()){
                                    finish();
                                    return;
                                }
                                for (int j = 0; j < mGPUImageViewList.size(); j++) {
                                    saveImage(0, Uri.fromFile(new File(mSelectedItems.get(j))), -1, -1);
                                }

                            } else {
                                Uri selected = intent.getData();
                                if (selected != null) {
                                    String tmpPath;
                                    if(selected.toString().startsWith("file:///")){
                                        tmpPath = selected.toString().replace("file:///", "");
                                    }else {
                                        tmpPath = getRealPathFromURI(selected);
                                    }
                                    mSelectedItems.add(tmpPath);
                                    mGPUImageViewList.add(mGPUImageView);

                                    // A picked image with no file path is read from its URI.
                                    saveImage(0, tmpPath != null ? Uri.fromFile(new File(tmpPath)) : selected, -1, -1);
                                } else {
                                    finish();
                                }

                            }
                            break;
                        default:
                            break;
                    }
                } else {//CANCEL
                    finish();
                }
            } else {
                if (resultCode == RESULT_OK) {
                    switch (requestCode) {
                        case TAKE_CAMERA:
                            if (file_path != null) {
                                mGPUImageViewList.add(mGPUImageView);
                                saveImage(0, Uri.fromFile(new File(file_path)), -1, -1);
                            } else {
                                finish();
                            }
                            break;
                        case TAKE_GALLERY:
                            mGPUImageViewList.clear();
                            mSelectedItems.clear();
                            if (IS_MULTI_CHOOSER) {
                                List<String> selected = intent.getStringArrayListExtra("list");
                                if (selected == null || selected.isEmpty()) {
                                    finish();
                                    return;
                                }

                                for (int i = 0; i < selected.size(); i++) {
                                    Uri uri = Uri.parse(selected.get(i));
                                    String path_string = uri.getPath();
                                    mSelectedItems.add(path_string);
                                    GPUImageView imageView = new GPUImageView(getApplicationContext());
                                    imageView.setTag(0);
                                    mGPUImageViewList.add(imageView);
                                }
                                if(mGPUImageViewList.isEmpty()){
                                    finish();
                                    return;
                                }
                                for (int j = 0; j < mGPUImageViewList.size(); j++) {
                                    saveImage(0, Uri.fromFile(new File(mSelectedItems.get(j))), -1, -1);
                                }

                            } else {
                                Uri selected = intent.getData();
                                if (selected != null) {
                                    String tmpPath;
                                    if(selected.toString().startsWith("file:///")){
                                        tmpPath = selected.toString().replace("file:///", "");
                                    }else {
                                        tmpPath = getRealPathFromURI(selected);
                                    }
                                    mSelectedItems.add(tmpPath);
                                    mGPUImageViewList.add(mGPUImageView);

                                    // A picked image with no file path is read from its URI.
                                    saveImage(0, tmpPath != null ? Uri.fromFile(new File(tmpPath)) : selected, -1, -1);
                                } else {
                                    finish();
                                }

                            }
                            break;
                        default:
                            break;
                    }
                } else {//CANCEL
                    finish();
                }
            }
        } else {
            // Profile mode: pictures are decoded and displayed so a filter can be chosen before
            // the Save button writes them.
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case TAKE_CAMERA:
                        if (file_path != null) {
                            // The camera app has written into the file created by createImageFile,
                            // whose path is in file_path.
                            getBitmapThread();
                        }else{
                            finish();
                        }
                        break;
                    case TAKE_GALLERY:
                        if (IS_MULTI_CHOOSER) {
                            // Replaces the selection list with the chooser's URI strings. The Save
                            // button later passes it to ImageGridActivity.saveSelectItem.
                            mSelectedItems = intent.getStringArrayListExtra("list");
                            if(mSelectedItems == null || mSelectedItems.isEmpty()){
                                finish();
                                return;
                            }
                            ArrayList<String> list = new ArrayList<>();

                            for (int i = 0; i < mSelectedItems.size(); i++) {
                                Uri uri = Uri.parse(mSelectedItems.get(i));

                                if(uri.toString().startsWith("file:///")){
                                    file_path = uri.toString();
                                    file_path = file_path.replaceFirst("file:///", "");
                                }else {
                                    file_path = getRealPathFromURI(uri);
                                }
                                list.add(file_path);
                            }
                            if(!list.isEmpty()){
                                // Resets the pager and both index-aligned lists before ImageLoader
                                // appends a view per picture.
                                horizontalFling.scrollTo(0, 0);
                                horizontalFling.clearChild();
                                mGPUImageViewList.clear();
                                mGPUImageSizeList.clear();
                                // Pictures load one after another. Each decoded bitmap becomes a
                                // page before the next load starts.
                                loadImages(list);
                            }

                        } else {
                            Uri selected = intent.getData();
                            if(selected != null) {
                                if(selected.toString().startsWith("file:///")){
                                    file_path = selected.toString();
                                    file_path = file_path.replaceFirst("file:///", "");
                                }else {
                                    file_path = getRealPathFromURI(selected);
                                }
                                // A picked image with no file path is read from its URI.
                                if (file_path != null) {
                                    getBitmapThread();
                                } else {
                                    loadImage(selected, -1, -1);
                                }
                            }else{
                                finish();
                            }
                        }
                        break;
                }
            }else{//CANCEL
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {

        // No setResult is called, so the caller receives RESULT_CANCELED.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.act = this;
        this.ctx = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.edit_image_activity_2);

        Intent intent = getIntent();
        // With no "mode" extra the camera is used.
        this.mode = intent.getIntExtra("mode",TAKE_CAMERA);
        isProfileMode = intent.getBooleanExtra(KEY_IS_PROFILE, false);
        IS_MULTI_CHOOSER = intent.getBooleanExtra(EXTRA_MULTI_CHOOSER, false);


        mGPUImageView = findViewById(R.id.gpuimage);

        horizontalFling = findViewById(R.id.scrollview);

        // The pager is sized to the full display in pixels, so each page fills the screen.
        int sWidth = getResources().getDisplayMetrics().widthPixels;
        int sHeight = getResources().getDisplayMetrics().heightPixels;
        RelativeLayout.LayoutParams scrollviewLayoutParams = (RelativeLayout.LayoutParams) horizontalFling.getLayoutParams();
        scrollviewLayoutParams.width = sWidth;
        scrollviewLayoutParams.height = sHeight;
        horizontalFling.setLayoutParams(scrollviewLayoutParams);
        // Multi mode shows the pager. Single mode keeps mGPUImageView invisible until set_UI shows
        // the loaded picture.
        if(IS_MULTI_CHOOSER){
            mGPUImageView.setVisibility(View.GONE);
            horizontalFling.setVisibility(View.VISIBLE);
        }else{
            mGPUImageView.setVisibility(View.INVISIBLE);
            horizontalFling.setVisibility(View.GONE);
        }

        // Must come before FilterMenuSlideView is built, because its constructor iterates
        // filterList.
        makeFilterList();

        //-------------------------------------------------------------------
        titlebar = findViewById(R.id.header);
        titlebar.setTitleName(getResources().getString(R.string.photo_edit));
        titlebar.setLeftSideBtn(R.drawable.t_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // In multi mode the current selection is handed to ImageGridActivity before saving.
        titlebar.setRightSaveBtn(v -> {
            if(IS_MULTI_CHOOSER) {
                ImageGridActivity.saveSelectItem(mSelectedItems);
            }
            saveImage();

        });
        // Stays disabled until set_UI or ImageLoader.finishHandler has something to save.
        titlebar.getRightBtn().setEnabled(false);
        //-------------------------------------------------------------------
        this.tvCnt = findViewById(R.id.tvCnt);


        LinearLayout filters = findViewById(R.id.filters_layout);

        // The filter bar exists only in profile mode. mSlideView stays null otherwise, and the
        // code that uses it runs only on profile paths.
        if(!isProfileMode){
            filters.setVisibility(View.GONE);
        }else {
            mSlideView = new FilterMenuSlideView(this);

            filters.addView(mSlideView);

            // Highlights the first button, Normal, at start.
            mSlideView.OnClickItem(true,0);

        }

        // Restores the flag, capture URI and file path written by onSaveInstanceState, so a camera
        // result can still be handled after recreation.
        if (savedInstanceState != null) {
            Bundle b = savedInstanceState.getParcelable(TAG);
            if (b != null) {
                this.isOSKill = b.getBoolean(KEY_OS_KILLED);
                this.mImageCaptureUri = b.getParcelable(KEY_LAST_URI);
                this.file_path = b.getString(KEY_FILE_PATH);
            }
        }


        // The argument is nonzero, so a restored instance (isOSKill true) does not launch a second
        // picker.
        pickPic(1);

    }

    @Override
    protected void onDestroy() {
        // Clear onscreen references to the bitmaps

        deleteGPUImageViewList(mGPUImageViewList);
        mGPUImageSizeList.clear();
        if(orgImage != null){
            orgImage.recycle();
        }

        ViewUnbinder.unbind(mGPUImageView);
        ViewUnbinder.unbindChildren(act, PARENT_LAYOUT_ID);
        ViewRecycler.recycle(getWindow().getDecorView());

        System.gc();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPictureSaved(Uri uri) {
        closeDialog();
        if (uri != null){
            if(!uri.toString().isEmpty()) {
                // The Normal button is still selected, so the output is recorded as unfiltered.
                if(clicked_item == 0){
                    removeFileList.add(uri.toString());
                }
                Intent intent = new Intent();
                intent.putExtra("file_path", uri.toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_OS_KILLED, true);
        bundle.putParcelable(KEY_LAST_URI, mImageCaptureUri);
        bundle.putString(KEY_FILE_PATH, file_path);
        outState.putParcelable(TAG, bundle);
    }

    @Override
    protected void onStop() {
        super.onStop();
        closeDialog();
    }

    /**
     * Dialog creation is posted to the main looper. The null check only sees a dialog that has
     * already been created.
     */
    protected void openDialog() {
        if (progressDialog == null) {
            progressDlagCreate.sendEmptyMessage(0);
        }//end if
    }//-------------------------------------------------------------------

    /**
     * Runs on the main looper. Code 4 (reset the filter highlight) and code 5 (out-of-memory
     * message) are sent in this file. Each message closes the dialog after its action.
     */
    Handler progressDlagHandler = new Handler(Looper.getMainLooper()) {

        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case 2:
                    mGPUImageView.setImage(convertImage);
                    break;
                case 3:
                    Toast.makeText(ctx, R.string.cast_modify, Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    // Selects Normal, unless it is already the highlighted button, in which case
                    // OnClickItem returns early.
                    mSlideView.OnClickItem(false, 0);
                    break;
                case 5:
                    Toast.makeText(ctx, R.string.out_of_memory_retry_app_launch, Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
            closeDialog();
        };
    };

    Handler progressDlagCreate = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            progressDialog = MyProgressDialog.show(ctx, "", "", true, true, null);
        };
    };


    /**
     * Dismiss failures are printed and the reference is still cleared, so a later openDialog can
     * create a new dialog.
     */
    protected void closeDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }//end if
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog = null;
        }
    }//-------------------------------------------------------------------



    /**
     * Shows the 1-based page over the number of views, for example "2/5".
     */
    private void setCount(int cnt) {
        this.tvCnt.setText(String.format(Locale.getDefault(),"%d/%d", cnt, mGPUImageViewList.size()));
    }

    /**
     * Shows orgImage and enables Save. Only loadImage's single-image path sends this message.
     */
    Handler set_UI = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (!isProfileMode) {
                mGPUImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
            }
            mGPUImageView.setImage(orgImage);
            mGPUImageView.setVisibility(View.VISIBLE);
            titlebar.getRightBtn().setEnabled(true);
        }
    };

    /**
     * Creates a uniquely named JPEG_<timestamp>_*.jpg temp file in the app's external Pictures
     * directory and records its absolute path in file_path.
     */
    private File createImageFile() throws IOException {

        File imageFile = null;

        String               timeStamp     = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String               imageFileName = "JPEG_" + timeStamp + "_";
        File                 storageDir    = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        imageFile = File.createTempFile(imageFileName, /* prefix */
            ".jpg", /* suffix */
            storageDir /* directory */
        );


        // onActivityResult and the saved state rely on this path to find the camera output.
        file_path = imageFile.getAbsolutePath();

        return imageFile;
    }

    /**
     * Rotates around the bitmap's centre. A zero angle or null bitmap returns the input, and so
     * does running out of memory while creating the rotated copy.
     */
    public Bitmap rotate(Bitmap src, int degree) {

        if (degree != 0 && src != null) {
            Matrix matrix = new Matrix();
            matrix.setRotate(degree, (float) src.getWidth() / 2,
                (float) src.getHeight() / 2);

            Bitmap converted = null;
            try {

                converted = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
                    src.getHeight(), matrix, true);
            } catch (OutOfMemoryError e) {
                return src;
            }
            return converted;
        } else {
            return src;
        }
    }

    /**
     * Chooses and launches the picker once the read permission is granted.
     */
    PermissionListener PermissionListernerWriteExternalStorage = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            Intent intent = null;
            int requestCode = 0;
            if (mode == TAKE_CAMERA) {
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File modlePictueFile = null;
                // Proceeds only when some app handles ACTION_IMAGE_CAPTURE.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    try {
                        modlePictueFile = createImageFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (modlePictueFile != null) {
                        // Wraps the temp file in a content URI under the app's FileProvider
                        // authority, so the camera app can write to it.
                        mImageCaptureUri = FileProvider.getUriForFile(ctx, "com.mivedor.hotplace.fileprovider", modlePictueFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);

                    } else {
                        // Returns without launching anything and without finishing the screen.
                        return;
                    }
                } else {
                    return;
                }
                requestCode = TAKE_CAMERA;
            } else {
                // Multi mode uses the in-app folder chooser, which returns a "list" extra. Single
                // mode uses the system ACTION_PICK for images, which returns getData().
                if (IS_MULTI_CHOOSER) {
                    intent = new Intent(act, FolderListActivity.class);
                    requestCode = TAKE_GALLERY;
                } else {
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    requestCode = TAKE_GALLERY;
                }
            }

            startActivityForResult(intent, requestCode);

        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            // Shows the denied permissions and closes the screen without a result.
            Toast.makeText(act, getString(R.string.permission_denied) + "\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
            finish();
        }
    };

    /**
     * The mode argument only matters as zero versus nonzero: zero always asks, nonzero asks unless
     * the instance was just restored.
     */
    private void pickPic(int mode) {

        if (!isOSKill || mode == 0) {
            // 앨범, 카메라로 부터 가져오기
            if (!IS_MULTI_CHOOSER) {
                mGPUImageView.setRatio(0);
            }
            // API 33 and later use READ_MEDIA_IMAGES. Earlier versions use READ_EXTERNAL_STORAGE.
            // The same listener handles both.
            if(Build.VERSION.SDK_INT >= 33){
                TedPermission.with(this)
                    .setPermissionListener(PermissionListernerWriteExternalStorage)
                    .setRationaleMessage(getString(R.string.need_permission_write_external_storage))
                    .setDeniedMessage(getString(R.string.denied_message))
                    .setPermissions(Manifest.permission.READ_MEDIA_IMAGES)
                    .check();
            }else {

                TedPermission.with(this)
                    .setPermissionListener(PermissionListernerWriteExternalStorage)
                    .setRationaleMessage(getString(R.string.need_permission_write_external_storage))
                    .setDeniedMessage(getString(R.string.denied_message))
                    .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .check();
            }
        }

        // Cleared, so only the first pickPic after a restore is skipped.
        isOSKill = false;

    }
    /**
     * Copies the paths into the loader and starts the first load.
     */
    private void loadImages(List<String> images){
        imageLoader.setFiles(images);
        imageLoader.loadNextImage();
    }

    /**
     * Decodes a picture for display. A size of -1 means full size. Given sizes below 10 in either
     * dimension end the retries without loading.
     */
    private void loadImage(final Uri imageUri, int w, int h) {
        // Example: a 4000x3000 picture whose JPEG exceeds the limit is retried at 3600x2700, then
        // 3240x2430, and so on, until it fits or a side drops below 10.
        if(!(w == -1 || h == -1)) {
            if (w < 10 || h < 10) {
                return;
            }
        }
        RequestBuilder<Bitmap> requestBuilder = Glide.with(ctx)
            .asBitmap()
            .load(imageUri);
        // The override is applied only when both sizes are positive, so -1 keeps the source size.
        if(w > 0 && h > 0){
            requestBuilder = requestBuilder.override(w, h);
        }
        requestBuilder.into(new CustomTarget<Bitmap>() {
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                // A failed decode shows the out-of-memory message and closes the screen.
                progressDlagHandler.sendEmptyMessage(5);
                finish();
            }
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                ByteArrayOutputStream baos = makeByteArray(resource);
                // The full-quality JPEG size is the measure. An image over 9,437,184 bytes is
                // decoded again at 90% of its current width and height.
                if (baos.size() > MAX_IMAGE_SIZE) {
                    int w = (int) (resource.getWidth()*0.9f);
                    int h = (int) (resource.getHeight()*0.9f);
                    loadImage(imageUri, w, h);
                } else {
                    // Multi mode hands a copy to ImageLoader, which adds the page and starts the
                    // next load.
                    if (IS_MULTI_CHOOSER) {
                        imageLoader.loadedImage(Bitmap.createBitmap(resource));
                    } else {
                        orgImage = Bitmap.createBitmap(resource);
                        set_UI.sendEmptyMessage(0);
                        // A camera picture has been decoded into memory, so the file at the
                        // capture URI's path is removed if it exists.
                        if (mode == TAKE_CAMERA) {
                            File modlePictueFile = new File(mImageCaptureUri.getPath());
                            if (modlePictueFile.exists()) {
                                modlePictueFile.delete();
                            }
                        }
                        closeDialog();
                        // Resets the filter bar to Normal for the new picture.
                        progressDlagHandler.sendEmptyMessage(4);
                    }
                }
                try {
                    baos.close();
                } catch (IOException e) {
                    Objects.requireNonNull(e.getMessage());
                }
            }
        });
    }


    /**
     * Decodes the picture for view index and writes a JPEG for it, with the same size rules and
     * 90% shrink loop as loadImage. A failed decode only calls the base method, so no result is
     * recorded for that index.
     */
    private void saveImage(int index, Uri imageUri, int w, int h) {
        if(!(w == -1 || h == -1)) {
            if (w < 10 || h < 10) {
                return;
            }
        }
        RequestBuilder<Bitmap> requestBuilder = Glide.with(ctx)
            .asBitmap()
            .load(imageUri);
        if(w > 0 && h > 0){
            requestBuilder = requestBuilder.override(w, h);
        }
        requestBuilder.into(new CustomTarget<Bitmap>() {
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
            }
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                ByteArrayOutputStream baos = makeByteArray(resource);
                // Retries at 90% with the same index, so the result is still matched to its view.
                if (baos.size() > MAX_IMAGE_SIZE) {
                    int w = (int) (resource.getWidth()*0.9f);
                    int h = (int) (resource.getHeight()*0.9f);
                    saveImage(index, imageUri, w, h);

                } else {
                    // A view with a filter is re-rendered offscreen on the freshly decoded bitmap;
                    // without one, the JPEG bytes already produced are written as they are. Both
                    // routes end in onSavedImage once the file is saved.
                    GPUImageFilter cutFilter = mGPUImageViewList.get(index).getFilter();
                    if (cutFilter != null) {
                        final String     file   = "tmp_contact_" + System.currentTimeMillis() + "_" + index + ".jpg";
                        GPUImage gpuImage = new GPUImage(getApplicationContext());
                        gpuImage.setScaleType(isProfileMode?GPUImage.ScaleType.CENTER_CROP:GPUImage.ScaleType.CENTER_INSIDE);
                        gpuImage.setFilter(cutFilter);
                        gpuImage.setImage(resource);
                        gpuImage.saveToPictures(getString(R.string.app_name), file, uri -> {
                            onSavedImage(uri, file);
                        });
                    } else {
                        makeFile(index, baos.toByteArray());
                    }
                }
                try {
                    baos.close();
                } catch (IOException e) {
                    Objects.requireNonNull(e.getMessage());
                }
            }
        });
    }

    /**
     * Called once per saved file. The result is sent only when every view in mGPUImageViewList has
     * produced a URI.
     */
    private void onSavedImage(Uri uri, @NonNull String fileName) {
        if (uri != null && !uri.toString().isEmpty()) {
            // The tag checked belongs to the view at the position equal to the count saved so far,
            // so it follows completion order.
            if(mGPUImageViewList.size() > nSavedCnt ){
                Object object = mGPUImageViewList.get(nSavedCnt).getTag();
                if(object != null && (int)object == 0){
                    removeFileList.add(uri.toString());
                }
            }
            savedPathList.add(uri.toString());
            nSavedCnt = savedPathList.size();

            // Example: with three views, the third completion makes nSavedCnt 3, which reaches the
            // list size, so the list is returned and the screen finishes.
            if (nSavedCnt >= mGPUImageViewList.size()) {
                closeDialog();

                Intent intent = new Intent();
                if (IS_MULTI_CHOOSER) {
                    intent.putExtra("file_path_list", savedPathList);
                } else {
                    intent.putExtra("file_path", savedPathList.get(0));
                }

                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
    /**
     * Registers the new file with the media scanner. The URI the scanner reports is passed to
     * onSavedImage, which completes the save.
     */
    private void refreshMedia(@NonNull File file) {
        MediaScannerConnection.scanFile(ctx,
            new String[]{file.toString()},
            null,
            (path, uri) -> onSavedImage(uri, file.getName()));
    }

    /**
     * Scans one file path once connected and disconnects when that path's scan completes.
     * setScanner must be called with the connection before it connects.
     */
    public class MyMediaConnectorClient implements MediaScannerConnection.MediaScannerConnectionClient {
        MediaScannerConnection MEDIA_SCANNER_CONNECTION;
        String _fisier;

        public MyMediaConnectorClient(String _fisier) {
            this._fisier = _fisier;
        }

        public void setScanner(MediaScannerConnection conexiune) {
            MEDIA_SCANNER_CONNECTION = conexiune;
        }

        @Override
        public void onMediaScannerConnected() {
            MEDIA_SCANNER_CONNECTION.scanFile(_fisier, null);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            // Scan callbacks for other paths leave the connection open.
            if (path.equals(_fisier)) {
                MEDIA_SCANNER_CONNECTION.disconnect();
            }
        }
    }//end of class MyMediaConnectorClient

    /**
     * Handles the Save button. Multi mode saves every view, and single mode saves mGPUImageView
     * with this activity as the listener. With no views, nothing is saved.
     */
    private void saveImage() {
        openDialog();
        if (IS_MULTI_CHOOSER) {
            if(mGPUImageViewList == null || mGPUImageViewList.isEmpty()){
                return;
            }
            // Cleared so onSavedImage counts only this round's outputs.
            savedPathList.clear();
            for (int i = 0; i < mGPUImageViewList.size(); i++) {
                if (!isProfileMode) {
                    saveImage(i, Uri.parse(mSelectedItems.get(i)), -1, -1);
                } else {
                    String     fileName   = "tmp_contact_" + System.currentTimeMillis() + "_" + i + ".jpg";
                    // The size list is index-aligned with the views, so each picture is rendered
                    // at its decoded width and height.
                    Point point = mGPUImageSizeList.get(i);
                    mGPUImageViewList.get(i).saveToPictures(getString(R.string.app_name), fileName, point.x, point.y, uri -> {
                        onSavedImage(uri, fileName);
                    });
                }
            }
        }else{
            // A single save reports back through onPictureSaved.
            final String     file   = "tmp_contact_" + System.currentTimeMillis() + ".jpg";
            mGPUImageView.saveToPictures(getString(R.string.app_name), file, this);
        }
    }

    @NonNull
    private ByteArrayOutputStream makeByteArray(@NonNull Bitmap bitmap) {
        ByteArrayOutputStream       baos = new ByteArrayOutputStream();
        try {

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        } catch (Exception e) {
            Objects.requireNonNull(e.getMessage());
        }
        return baos;
    }

    /**
     * Writes into the public Pictures/<app name> directory as tmp_contact_<millis>_<index>.jpg.
     * The index keeps names distinct within one batch. On success, refreshMedia completes the save
     * through onSavedImage.
     */
    private File makeFile(int index, @NonNull byte[] bytes) {
        final String     file   = "tmp_contact_" + System.currentTimeMillis() + "_" + index + ".jpg";
        final File       dir    = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        final File outputfile = new File(dir, getString(R.string.app_name) + "/" + file);

        try {
            // Creates the app-name subdirectory on first use.
            outputfile.getParentFile().mkdirs();
            try (FileOutputStream fos = new FileOutputStream(outputfile)){
                fos.write(bytes);
            }
            refreshMedia(outputfile);
        } catch (IOException e) {
            Objects.requireNonNull(e.getMessage());
            // No scan follows, so the save ends here: the caller gets RESULT_CANCELED.
            closeDialog();
            Toast.makeText(ctx, R.string.fail_make_file_retry, Toast.LENGTH_SHORT).show();
            finish();
        }
        return outputfile;
    }

    /**
     * Order sets the button indices used as view ids and tags. NORMAL must stay first, because
     * index 0 is treated as "no filter" throughout.
     */
    private void makeFilterList() {
        filterList = new FilterList();
        //IF FILTERS -------------------------------------------------------------------------------
        filterList.addFilter(R.drawable.filter2_normal, getString(R.string.filter_normal), FilterType.NORMAL);
        filterList.addFilter(R.drawable.filter2_hefe, getString(R.string.filter_hefe), FilterType.I_HEFE);

        filterList.addFilter(R.drawable.filter2_rise, getString(R.string.filter_rise), FilterType.I_RISE);
        filterList.addFilter(R.drawable.filter2_xpro, getString(R.string.filter_xpro), FilterType.I_XPROII);
        filterList.addFilter(R.drawable.filter2_lofi, getString(R.string.filter_lofi), FilterType.I_LOFI);

        filterList.addFilter(R.drawable.filter2_inkwell, getString(R.string.filter_inkwell), FilterType.I_INKWELL);
        filterList.addFilter(R.drawable.filter2_walden, getString(R.string.filter_walden), FilterType.I_WALDEN);
        filterList.addFilter(R.drawable.filter2_valencia, getString(R.string.filter_valencia), FilterType.I_VALENCIA);
        filterList.addFilter(R.drawable.filter2_nashville, getString(R.string.filter_nashville), FilterType.I_NASHVILLE);

    }

    // Holds the filter button images, labels and filter types
    private class FilterList {
        /**
         * Three parallel lists. Index i holds button i's icon, label and type, all appended
         * together by addFilter.
         */
        public List<Integer> resIds = new LinkedList<>();
        public List<String>  names  = new LinkedList<>();
        public List<FilterType> filters = new LinkedList<>();
        public void addFilter(final Integer resId, final String name, final FilterType filter) {
            resIds.add(resId);
            names.add(name);
            filters.add(filter);

        }
    }
    /**
     * Each constant needs a case in createFilterForType and an entry in makeFilterList to appear
     * as a button.
     */
    private enum FilterType {
        NORMAL,
        I_RISE,
        I_XPROII,
        I_LOFI,
        I_HEFE,
        I_INKWELL,
        I_WALDEN,
        I_VALENCIA,
        I_NASHVILLE
    }


    /**
     * Horizontal bar with one icon-and-label button per FilterList entry. filter_listener handles
     * the clicks, and OnClickItem draws the selection.
     */
    public class FilterMenuSlideView extends HorizontalScrollView {

        private int currentX;
        private int mScreenWidth;
        private Context mContext;
        private LinearLayout internalWrapper;

        public FilterMenuSlideView(Context context) {
            super(context);
            mContext = context;
            ViewGroup.LayoutParams scrollviewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.setLayoutParams(scrollviewLayoutParams);
            // 11 dp of left padding only. The padding is converted with DimensionUtil.
            int padding = DimensionUtil.dpToPx(ctx, 11, true);
            this.setPadding(padding, 0, 0, 0);

            this.setFadingEdgeLength(0);
            this.setHorizontalScrollBarEnabled(false);
            this.setVerticalScrollBarEnabled(false);

            // Create a linear layout in the scrollview for the icons
            this.internalWrapper = new LinearLayout(context);
            this.internalWrapper.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            this.internalWrapper.setOrientation(LinearLayout.HORIZONTAL);
            this.addView(internalWrapper);
            // Add each of the filters as an image in the linear layout with text under them
            for (int i = 0; i < filterList.resIds.size(); ++i) {
                final int    res  = filterList.resIds.get(i);
                final String name = filterList.names.get(i);
                final FilterType filterType = filterList.filters.get(i);
                //Inflate layout
                LinearLayout view = (LinearLayout) View.inflate(this.getContext(), R.layout.icon_and_label, null);
                //Set image
                ((ImageView) view.findViewById(R.id.icon)).setImageResource(res);
                //Set text label
                ((TextView) view.findViewById(R.id.label)).setText(name);
                //Add to layout
                view.setId(i);
                // The id is the list index and the tag is the FilterType, which filter_listener
                // reads back.
                view.setTag(filterType);
                view.setOnClickListener(filter_listener);
                this.internalWrapper.addView(view);

            }
            mScreenWidth = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        }

        /**
         * Moves the highlight from clicked_item to index and records index as clicked_item.
         * Indices with no child are skipped, and other errors are printed.
         */
        public void OnClickItem(boolean isOnClick, int index) {
            try {

                if (internalWrapper != null) {
                    ViewGroup ll           = (LinearLayout) internalWrapper.getChildAt(index);
                    ViewGroup ll_prev_sel = (LinearLayout) internalWrapper.getChildAt(clicked_item);

                    // A programmatic reset to the already highlighted button changes nothing.
                    if (!isOnClick && index == clicked_item) {
                        return;
                    }

                    if (ll_prev_sel != null) {
                        // Expects each button's first child to be a RelativeLayout holding the
                        // icon and a selection marker, and its second child to be the label.
                        ViewGroup   rl   = (RelativeLayout) ll_prev_sel.getChildAt(0);
                        ImageView img  = (ImageView) rl.getChildAt(0);
                        ImageView img2 = (ImageView) rl.getChildAt(1);
                        TextView  tv   = (TextView) ll_prev_sel.getChildAt(1);

                        img.setSelected(false);
                        img2.setVisibility(View.GONE);
                        tv.setSelected(false);
                    }

                    if (ll != null) {
                        ViewGroup   rl   = (RelativeLayout) ll.getChildAt(0);
                        ImageView img  = (ImageView) rl.getChildAt(0);
                        ImageView img2 = (ImageView) rl.getChildAt(1);
                        TextView  tv   = (TextView) ll.getChildAt(1);

                        img.setSelected(true);
                        img2.setVisibility(View.VISIBLE);
                        tv.setSelected(true);
                        clicked_item = index;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Used by ImageLoader.finishHandler to find the button for a page's stored filter index.
         */
        public LinearLayout getFilterLayout() {
            return internalWrapper;
        }
    }

    /**
     * Switches the filter from the current filter to the filter being
     * passed in
     *
     * @param filter
     */
    private void switchFilterTo(final GPUImageFilter filter) {
        // Replaces the filter only when none is set or the class differs, so clicking the active
        // filter again does not re-render.
        if (mFilter == null || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
            mFilter = filter;

            mGPUImageView.setFilter(mFilter);
            mGPUImageView.requestRender();
        }
    }
    /**
     * Used per page in multi mode. It always applies the filter and re-renders, skipping only null
     * arguments.
     */
    private void switchFilterTo(final GPUImageView gpuImageView, final GPUImageFilter filter) {
        if (gpuImageView != null && filter != null) {
            gpuImageView.setFilter(filter);
            gpuImageView.requestRender();
        }
    }

    /**
     * Receives the file path when getBitmapThread returns a GIF unchanged.
     */
    public interface PhotoResultListener {
        void onCompletePhoto(String path2);
    }

    /**
     * Serial loader on the main looper. next() pops a path and calls loadImage. loadImage's multi
     * branch calls loadedImage. addImage appends the page and asks for the next path. An empty
     * queue triggers finishHandler.
     */
    private class ImageLoader extends Handler {
        private final List<String> files = new ArrayList<>();
        private final int EVENT_NEXT = 1;
        private final int EVENT_FINISH = 2;
        private final int EVENT_IMAGE = 3;
        private int id = 0;

        ImageLoader(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case EVENT_NEXT:
                    next();
                    break;
                case EVENT_FINISH:
                    finishHandler();
                    break;
                case EVENT_IMAGE:
                    addImage((Bitmap) msg.obj);
                    break;
                default:
                    break;
            }
        }

        /**
         * Copies the paths and restarts view ids at 0 for a new batch.
         */
        void setFiles(@NonNull List<String> fs){
            files.clear();
            files.addAll(fs);
            id = 0;
        }
        void loadNextImage() {
            this.sendEmptyMessage(EVENT_NEXT);
        }
        void loadedImage(@NonNull Bitmap bitmap){
            this.sendMessage(this.obtainMessage(EVENT_IMAGE, bitmap));
        }

        /**
         * Removes the first path, so pictures load in selection order, one at a time.
         */
        private void next() {
            if(files.isEmpty()){
                this.sendEmptyMessage(EVENT_FINISH);
                return;
            }
            String file = files.remove(0);

            loadImage(Uri.fromFile(new File(file)), -1, -1);
        }
        /**
         * Runs after the last page is added. It enables Save, shows "1/N", and makes each page
         * change update the counter and re-apply that page's stored filter through
         * filter_listener.
         */
        private void finishHandler() {
            if(titlebar != null && titlebar.getRightBtn() != null) {
                titlebar.getRightBtn().setEnabled(true);
            }
            setCount(1);

            horizontalFling.setObserver(((observable, o) -> {
                setCount(horizontalFling.getCurrentIndex()+1);
                // The tag is the filter button index stored by filter_listener, or 0 from addImage
                // if no filter was chosen.
                int filterTypeIndex = (int)mGPUImageViewList.get(horizontalFling.getCurrentIndex()).getTag();
                filter_listener.onClick(mSlideView.getFilterLayout().getChildAt(filterTypeIndex));
            }));
        }
        /**
         * Builds the page for one decoded bitmap, using the same scale type that saveImage later
         * uses for output. It appends to the view and size lists together, so they stay
         * index-aligned.
         */
        private void addImage(@NonNull Bitmap bitmap){
            GPUImageView glView = new GPUImageView(getApplicationContext());
            glView.setTag(0);
            glView.setScaleType(isProfileMode? GPUImage.ScaleType.CENTER_CROP: GPUImage.ScaleType.CENTER_INSIDE);
            // Ids run 0, 1, 2 in load order, matching the list positions.
            glView.setId(id++);
            glView.setImage(bitmap);
            mGPUImageViewList.add(glView);
            mGPUImageSizeList.add(new Point(bitmap.getWidth(), bitmap.getHeight()));
            horizontalFling.addChildView(glView);
            this.loadNextImage();
        }
    }
}
