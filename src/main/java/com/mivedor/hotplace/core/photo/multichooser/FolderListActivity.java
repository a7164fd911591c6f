/*
 * Lists the device's image folders from the media store and returns the paths picked in the image
 * grid. onCreate sets up the header and starts a background thread. That thread queries every
 * image newest first, keeps one FolderEntry per folder id, then counts each folder's images with a
 * second query. The thread's handler message hands the filled list to the adapter on the main
 * thread. Tapping a folder opens the grid, and the grid's OK result is passed back to this
 * activity's caller.
 */
package com.mivedor.hotplace.core.photo.multichooser;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Images.Media;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.components.MyTopTitle;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class FolderListActivity extends Activity {
	public final static int REQUEST_READ_STORAGE_PERMISSION = 1;
	
	/**
	 * Column order here must match the INDEX_ constants below.
	 */
	private static final String[] PROJECTION_BUCKET = {
		ImageColumns.BUCKET_ID,
        ImageColumns.BUCKET_DISPLAY_NAME,
        ImageColumns.DATA
	};
	
	private final int INDEX_BUCKET_ID               = 0;
    private final int INDEX_BUCKET_NAME             = 1;
    private final int INDEX_BUCKET_URL             = 2;

	private ListView mListView;
	/**
	 * Filled by the worker thread and handed to the adapter only after the loaded message, so the
	 * list is not shown while it grows.
	 */
	ArrayList<FolderEntry> folderEntries = new ArrayList<FolderEntry>();

	private Cursor mCursor;
	
	private FolderListAdapter mBucketAdapter;
	
	private MyHandler myHandler = new MyHandler();
	

	private void init() {
	
		Thread workerThread = new Thread(new Runnable() {
			public void run() {
				// do background work here
				
				try {
					// Sorted newest first, so the first row seen for each folder supplies its
					// thumbnail path; later rows of that folder are dropped by the id-based
					// contains check.
					mCursor = FolderListActivity.this.getContentResolver().query(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							PROJECTION_BUCKET, 
							null, 
							null, 
							"datetaken DESC");
					
					while(mCursor.moveToNext()) {
						FolderEntry item = new FolderEntry(
								mCursor.getInt(INDEX_BUCKET_ID),
								mCursor.getString(INDEX_BUCKET_NAME),
								mCursor.getString(INDEX_BUCKET_URL)
								);
						
						// contains is a linear scan using FolderEntry.equals, so N rows over F
						// folders cost up to N×F comparisons.
						if(!folderEntries.contains(item)) {
							folderEntries.add(item);
						}
					}
					
					if(mCursor.getCount() > 0) {
						  // Count the images in each bucket (by its Id)
						  for(int i=0; i<folderEntries.size(); i++) {
						   // Example: bucket id 42 gives the selection "bucket_id = 42", and the
						   // row count of that query becomes fileCnt.
						   String selection        = ImageColumns.BUCKET_ID + " = " + folderEntries.get(i).bucketId;
						   String[] COL_ID        = {Media._ID};
						   Cursor myCursor = getContentResolver().query(Media.EXTERNAL_CONTENT_URI, COL_ID, selection, null, null);
						   int cntFile = myCursor.getCount();
						   myCursor.close();
						   folderEntries.get(i).fileCnt = cntFile;
						  }
					}
				}
				catch(Exception e) {
					e.toString();
				}
				finally {
					// The finally block closes the cursor and posts message 0 (MSG_LOADED) whether
					// or not the queries threw, so the list is still shown, possibly empty or
					// partly counted.
					if (mCursor != null) {
						mCursor.close();
					}
					myHandler.sendEmptyMessage(0);
				}
			}
		});
		
		workerThread.start();
	}

	/**
	 * Built as a field while the activity is constructed, so it binds to the main thread's looper,
	 * where initValue can touch views.
	 */
	class MyHandler extends Handler {
		public final static int MSG_LOADED = 0;
		
		@Override
		public void dispatchMessage(@NonNull Message msg) {
			// Any message whose what is 0 triggers initValue after normal dispatch.
			super.dispatchMessage(msg);
			
			switch (msg.what) {
			case MSG_LOADED:
					FolderListActivity.this.initValue();
				break;
			}
		}
	};
	
	private void initLayout() {
		
		MyTopTitle top = (MyTopTitle) findViewById(R.id.header);
		top.setTitleName(getResources().getString(R.string.album_choice));
		top.setLeftSideBtn(R.drawable.t_back, new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	public FolderListAdapter getAdapter() {
		return mBucketAdapter;
	}
	
	/**
	 * Must run on the main thread after folderEntries is filled; the adapter keeps this same list
	 * reference.
	 */
	public void initValue() {
		mBucketAdapter = new FolderListAdapter(this, 0, folderEntries);
		mListView.setAdapter(mBucketAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				final FolderEntry listItem = (FolderEntry)a.getItemAtPosition(position);	

				Intent intent = new Intent(FolderListActivity.this, ImageGridActivity.class);
				intent.putExtra("name",		listItem.bucketName);
				intent.putExtra("id", 		listItem.bucketId);
				// Request code 1000 is matched in onActivityResult to forward the selection.
				startActivityForResult(intent, 1000);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled grid leaves this folder list open.
		if (resultCode != RESULT_OK) {
			return; 
		}
		
		if (requestCode == 1000) {
			// Passes the grid's selected path list unchanged to this activity's caller and closes.
			ArrayList<String> list = data.getStringArrayListExtra("list");
			
			Intent intent = new Intent();
			intent.putStringArrayListExtra("list", list);
			setResult(RESULT_OK, intent);
			finish();
		} else if (requestCode == REQUEST_READ_STORAGE_PERMISSION) {
			// Reloading appends to folderEntries without clearing it; folders already present are
			// skipped by the contains check.
			init();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.view_list_bucket_layout_media_chooser);
		mListView = (ListView)findViewById(R.id.listView);

		initLayout();
		init();
	}
}
