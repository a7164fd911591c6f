package com.mivedor.hotplace.core.photo.multichooser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.components.MyTopTitle;
import com.mivedor.hotplace.core.photo.SeeonPhotoEditor2;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;

/**
 * 이미지 폴더 폴더선택을 선택하였을때 보여지는 이미지들
 *
 */
public class ImageGridActivity extends Activity {

	public static final int REQUEST_SECURITY_PERMISSION = 0;
	private ImageGridAdapter mImageAdapter;
	private GridView mImageGridView;
	private Cursor mImageCursor;
	private ArrayList<String> mSelectedItems = new ArrayList<String>();
	private TextView tvCount;	
	public static int MAX_COUNT = 10;
	public static ArrayList<String> mSaveItems = new ArrayList<String>();
	private ArrayList<ImageModel> mGalleryModelList;	
	private String bucketName = null;
	/**
	 * Media-store bucket used as the query filter; it is only read when bucketName is non-null.
	 */
	private int bucketId=0;


	public static void setMaxCount(int maxCount) {
		MAX_COUNT = maxCount;
	}


	public static void saveSelectItem(ArrayList<String> strings) {

		mSaveItems.clear();
		mSaveItems.addAll(strings);
	}


	public static void clearSelectList() {

		if (mSaveItems == null)
			return;

		mSaveItems.clear();
	}


	/**
	 * Removes by index when the list is non-empty; an index outside the list makes
	 * ArrayList.remove throw IndexOutOfBoundsException.
	 */
	public static void removeSelectItem(int position) {

		if (mSaveItems == null)
			return;

		if (mSaveItems.size() > 0) {
			mSaveItems.remove(position);
		}
	}


	public static void addSelectItem(String fileName) {

		if (fileName == null)
			return;

		mSaveItems.add(fileName);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_grid_layout_media_chooser);
		mImageGridView = (GridView) findViewById(R.id.gridViewFromMediaChooser);

		if (mSaveItems.size() > 0) {
			mSelectedItems.addAll(mSaveItems);
		}
		Intent i = getIntent();
		// Without a "name" extra, bucketName stays null and the grid lists every image; with one,
		// the query is limited to the "id" bucket and the name becomes the title.
		if(i!=null) {
			bucketName = i.getStringExtra("name");
			bucketId = i.getIntExtra("id", 0);
		}
		// The query runs off the main thread; the layout is only built once MyHandler receives
		// MSG_LOADED.
		loadPhoneImages();

		// =========================
		// Constants
		// =========================
		ImageChooserConstants.SELECTED_MEDIA_COUNT = mSelectedItems.size();
	}


	private void initPhoneImages() {

		try {
			String[] projection = { MediaStore.MediaColumns.DATA,
					MediaStore.Images.Media._ID };

			mImageCursor = getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
					null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The argument only selects this overload; the filter uses the bucketId field, e.g. id 42
	 * gives the selection "BUCKET_ID = 42", newest first.
	 */
	private void initPhoneImages(String bucketName) {
		try {
            String selection = MediaStore.Images.Media.BUCKET_ID+" = "+bucketId;
            String[] projection = { MediaStore.MediaColumns.DATA, MediaStore.Images.Media._ID };
			mImageCursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Created as a field while the activity is constructed, so it is bound to the main thread's
     * looper and initLayout runs where views may be touched.
     */
    class MyHandler extends Handler{

		public static final int MSG_LOADED = 0;

        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
			// After normal dispatch, MSG_LOADED builds the layout from the cursor the loader
			// thread left in mImageCursor.
			if(msg.what==MSG_LOADED) {
				initLayout(bucketName);
			}
        }
    };

	private MyHandler myHandler = new MyHandler();

	/**
	 * Each call starts a new thread; the result is handed over through mImageCursor, which the
	 * handler reads when the message arrives.
	 */
	private void loadPhoneImages() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				if(bucketName!=null) initPhoneImages(bucketName);
				else initPhoneImages();

				myHandler.sendEmptyMessage(MyHandler.MSG_LOADED);

			}
		}).start();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQUEST_SECURITY_PERMISSION:

			// Reloads only if the permission screen returned RESULT_OK.
			if (resultCode == Activity.RESULT_OK)
				loadPhoneImages();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// initLayout normally closes and clears the cursor already; this covers the activity being
		// destroyed before loading finished.
		if (mImageCursor != null && !mImageCursor.isClosed()) {
			mImageCursor.close();
		}
		super.onDestroy();
	}

	private void initLayout(String bucketName) {

		// setAdapter copies every path into ImageModel objects, so the cursor can be closed right
		// away; nulling the field stops onDestroy from closing it again.
		Cursor cursor = mImageCursor;
		setAdapter(cursor);
		if (cursor != null) {
			cursor.close();
			if (mImageCursor == cursor) mImageCursor = null;
		}

		MyTopTitle topTitle = (MyTopTitle) findViewById(R.id.header);
		topTitle.setTitleName(bucketName);
		topTitle.setLeftSideBtn(R.drawable.t_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageGridActivity.this.finish();
			}
		});

        // In multi-choose mode the right title button returns the whole selection; in single mode
        // a tap on a cell returns at once instead.
        if( SeeonPhotoEditor2.IS_MULTI_CHOOSER ){
            topTitle.setRightFriendsSendBtn(getString(R.string.next), new View.OnClickListener() {
				@Override
				public void onClick(View view
						){
					Intent intent = new Intent();
					intent.putStringArrayListExtra("list", getSelectedImageList());
					setResult(Activity.RESULT_OK, intent);
					finish();
				}

			});
        }
		tvCount = (TextView) findViewById(R.id.tvCount);
		if(SeeonPhotoEditor2.IS_MULTI_CHOOSER){
			// e.g. "3/10" with three picks and MAX_COUNT 10.
			tvCount.setText(mSelectedItems.size() + "/" + MAX_COUNT );
		}else{
			tvCount.setVisibility(View.GONE);
		}
	}

    private void setAdapter(final Cursor imagecursor) {

        // the cursor is null when the media query failed
        if (imagecursor != null && imagecursor.getCount() > 0) {
			mGalleryModelList= new ArrayList<ImageModel>();
            for (int i = 0; i < imagecursor.getCount(); i++) {
				imagecursor.moveToPosition(i);
				int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				ImageModel mGalleryModel = new ImageModel(imagecursor.getString(dataColumnIndex).toString(),false);
				if (mSelectedItems.size() > 0) {
					for (int mm = 0; mm < mSelectedItems.size(); mm++) {
						if (mSelectedItems.get(mm).equals(mGalleryModel.url)) {
							mGalleryModel.status = true;
						}
					}
				}
				mGalleryModelList.add(mGalleryModel);
			}
			mImageAdapter = new ImageGridAdapter(ImageGridActivity.this, 0,mGalleryModelList, mSelectedItems);
			mImageGridView.setAdapter(mImageAdapter);
		} else {
			Toast.makeText(getApplicationContext(),getString(R.string.no_media_file_available),Toast.LENGTH_SHORT).show();
		}		
		
		// A long press opens the image in an external viewer and returns true, so the tap listener
		// does not also fire.
		mImageGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent,  View view, int position, long id) {
				
				ImageGridAdapter tempAdapter=((ImageGridAdapter)parent.getAdapter());
				ImageModel mModel=tempAdapter.getItem(position);
				
				File file = new File(mModel.url);				
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "image/*");
				startActivity(intent);	
				
				return true;
			}
		});

		mImageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				
				ImageGridAdapter tempAdapter=((ImageGridAdapter)parent.getAdapter());
				ImageModel mModel=tempAdapter.getItem(position);
					 
				if(SeeonPhotoEditor2.IS_MULTI_CHOOSER) {	
					// These checks run only when selecting, not when deselecting: a nonzero result
					// from ChekcMediaFileSize blocks the pick, and reaching MAX_MEDIA_LIMIT shows
					// the singular or plural limit message.
					if (!mModel.status) {
						if (ImageChooserConstants.ChekcMediaFileSize(new File(mModel.url.toString()), false) != 0) {
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.file_size_exeeded) + "  " + ImageChooserConstants.SELECTED_IMAGE_SIZE_IN_MB + " " + getResources().getString(R.string.mb), Toast.LENGTH_SHORT).show();
							return;
						}
						if ((ImageChooserConstants.MAX_MEDIA_LIMIT == ImageChooserConstants.SELECTED_MEDIA_COUNT)) {
							if (ImageChooserConstants.SELECTED_MEDIA_COUNT < 2)
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.max_limit_file) + "  " + ImageChooserConstants.SELECTED_MEDIA_COUNT + " " + getResources().getString(R.string.file), Toast.LENGTH_SHORT).show();
							else
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.max_limit_file) + "  " + ImageChooserConstants.SELECTED_MEDIA_COUNT + " " + getResources().getString(R.string.files), Toast.LENGTH_SHORT).show();
							return;
						}
					}
					// The flag is flipped inside the condition; a true result means this tap is a
					// new selection.
					if ((mModel.status = !mModel.status)) {
						// At the cap the flip is undone and a dialog is shown, e.g. with MAX_COUNT
						// 10 and ten picked, an eleventh tap leaves the list at ten.
						if (mSelectedItems.size() >= MAX_COUNT) {
							mModel.status = !mModel.status;
							AlertDialog.Builder dialog = new AlertDialog.Builder(ImageGridActivity.this);
							dialog.setPositiveButton(getString(R.string.ok), null);
							AlertDialog alert = dialog.create();
							alert.setMessage(getString(R.string.max_count, MAX_COUNT));
							alert.getWindow().setDimAmount(0.8f);
							alert.show();
						} else {
							mSelectedItems.add(mModel.url.toString());
							ImageChooserConstants.SELECTED_MEDIA_COUNT++;
							tempAdapter.notifyDataSetChanged();
						}
					} else {
						// Removal matches by equals on the trimmed URL; later entries move up, and
						// the adapter renumbers them on refresh.
						mSelectedItems.remove(mModel.url.toString().trim());
						ImageChooserConstants.SELECTED_MEDIA_COUNT--;
						tempAdapter.notifyDataSetChanged();
					}
					tvCount.setText(mSelectedItems.size() + "/" + MAX_COUNT);
				}else{
					// Single-choose mode: the tapped URL is appended after any seeded entries and
					// the list is returned immediately.
					mSelectedItems.add(mModel.url.toString());
					Intent intent = new Intent();
					intent.putStringArrayListExtra("list", getSelectedImageList());
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
		}
		});		
	}

	/**
	 * With a grid showing, the new unselected model goes to index 0 to match the newest-first
	 * order; before the adapter exists, the unfiltered query is re-run on the calling thread
	 * instead.
	 */
	public void addItem(String url){
		if(mImageAdapter!=null){
			ImageModel mModel = new ImageModel(url,false);
			mGalleryModelList.add(0, mModel);
			mImageAdapter.notifyDataSetChanged();
		}else{
			initPhoneImages();
		}
	}

	/**
	 * Returns the live list, not a copy, so callers see and can change the activity's selection.
	 */
	public ArrayList<String> getSelectedImageList() {

		return mSelectedItems;
	}	
}
