/*
 * Collects a recommendation reason and photos for a place, posts them to the server and then opens
 * the recommendation-end screen. Views and the three image lists are set up in initViews, which
 * onCreate posts 100 ms later, so none of them exist before that. The attach button asks for
 * camera permission, then a chooser starts the photo editor for camera or album, and
 * onActivityResult hands the returned paths to the attacher. On submit, images held as http URLs
 * keep only their file names. The rest move one at a time from pendingImages to uploadingImages
 * and, on completion, into uploadedImages. Once pendingImages is empty, submitEnroll sends the
 * text with those names joined by commas.
 */
package com.mivedor.hotplace.ui.act;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.APIClient;
import com.mivedor.hotplace.core.APIInterface;
import com.mivedor.hotplace.core.components.MultiImageAttacher;
import com.mivedor.hotplace.core.components.MyActivity;
import com.mivedor.hotplace.core.components.MyListDialog;
import com.mivedor.hotplace.core.components.MyTopTitle;
import com.mivedor.hotplace.core.data.SeeonStatus;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.core.network.BodyParams;
import com.mivedor.hotplace.core.network.HttpMultipartPostImage;
import com.mivedor.hotplace.core.network.MyMultipartInterface;
import com.mivedor.hotplace.core.photo.SeeonPhotoEditor2;
import com.mivedor.hotplace.core.photo.multichooser.ImageGridActivity;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

//@설명 : 소매장 추천장소 사유
public class ActShopElseInfo extends MyActivity {

	public Context context = null;
	public Activity activity = null;
	private MyApp app = null;

	public MultiImageAttacher imageAttacher  = null;
	public HttpMultipartPostImage uploader = null;
	public ArrayList<SeeonStructure.Cate> cateList  = null;
	/**
	 * Local paths still to upload; the head is always the next one sent.
	 */
	public ArrayList<String> pendingImages = null;
	/**
	 * Holds the path whose upload is running; onComplete and onCancel both take its first entry.
	 */
	public ArrayList<String> uploadingImages = null;
	/**
	 * File names on the server: already-remote names first, then names from uploads in order. They
	 * are joined for the enroll request.
	 */
	public ArrayList<String> uploadedImages = null;

	/**
	 * Read from EXTRA_PLACE_ID as a string and parsed as an int only outside jump mode.
	 */
	public String placeId = null;
	public String placeName=null;

	public String pendingText = null;
	/**
	 * Counts camera results only; gallery picks leave it unchanged.
	 */
	public int photoCount = 0;

	public MyListDialog					photoChooserDialog = null;

	public static final String RECOMMEND_TAG = "HOTPLACE_RECOMMEND";

	public static final String EXTRA_PLACE_ID = "EXTRA_DEAL_PLACEID";
	public static final String EXTRA_PNAME = "EXTRA_PNAME";
	public static final String EXTRA_JUMP = "EXTRA_JUMP";
	private EditText etCmt = null;
	/**
	 * True when no listed place was chosen. The place-name row stays hidden, the title and hint
	 * change, and place 0 is sent.
	 */
	private boolean jumpMode;

	public Button submitButton = null;
	View.OnClickListener submitClickListener = new View.OnClickListener() {
		@Override public void onClick(View v) {
			// each submit starts from the attacher's current list
			pendingImages.clear();
			uploadedImages.clear();
			pendingImages.addAll(imageAttacher.getFileList());

			// images that are already on the server only keep their file name
			for (int i=0; i<pendingImages.size(); i++) {
				if (pendingImages.get(i).startsWith("http")) {
					String[] tmp = pendingImages.get(i).split("/");
					String fixFname = tmp[tmp.length-1];
					uploadedImages.add(fixFname);
					pendingImages.remove(i);
					i--;
				}
			}

			// Also drops any local entry whose whole string equals one of the collected file
			// names.
			pendingImages.removeAll(uploadedImages);

			// The upload chain calls submitEnroll itself when it finishes, so only one of these
			// two paths sends the request.
			if (pendingImages.size() > 0) uploadNextImage();
			else submitEnroll();
		}
	};


	/**
	 * Sends the reason text with the uploaded file names. An empty comment only shows a notice and
	 * sends nothing. placeId must hold a decimal integer here; jump mode (a place not in the list)
	 * sends place 0.
	 */
	private void submitEnroll() {
		if (!TextUtils.isEmpty(etCmt.getText().toString())) {
			int placeid = jumpMode ? 0 : Integer.parseInt(placeId);
			String text = etCmt.getText().toString();
			// With no uploaded images joinWithComma returns null, not an empty string, and that
			// null is what HotPlaceEnroll receives.
			String photo_list = joinWithComma(uploadedImages);

			BodyParams.HotPlaceEnroll param = new BodyParams.HotPlaceEnroll(text, photo_list);

			// The API object is built on a computation thread and the request runs on io. Both
			// handlers run on the main thread, so they can show UI and finish the activity.
			Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
					.subscribeOn(Schedulers.computation())
					.flatMap(api -> requestEnroll(placeid, param, api))
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe((object) ->
							{
								onEnrollSuccess(object);
							}
					, error -> {
								showEnrollFailure(error);
							}
			);
		}else{
			// The dialog only informs; its OK button just closes it and nothing is sent.
			new AlertDialog.Builder(context)
					.setTitle(getString(R.string.notification))
					.setMessage(getString(R.string.recommend_no2))
					.setCancelable(false)
					.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
		}
	}

	private void showEnrollFailure(Throwable error) {
		Toast.makeText(ActShopElseInfo.this, R.string.fail_registration, Toast.LENGTH_SHORT).show();
		error.printStackTrace();
	}

	/**
	 * Sends the JWT, the place id, the signed-in user's uid and the body; the returned Single is
	 * subscribed on io.
	 */
	private SingleSource<JsonObject> requestEnroll(int placeid, BodyParams.HotPlaceEnroll param, APIInterface api) throws Exception {
		return api.enrollStore(app.getJwtToken(), placeid, SeeonStatus.getMyInfo(context).getUid(), param)
				.subscribeOn(Schedulers.io());
	}

	/**
	 * The response body is not read. Any success opens the end screen, returns RESULT_OK to the
	 * caller and closes this screen.
	 */
	private void onEnrollSuccess(JsonObject json) {
		startActivity(new Intent(context, ActRecommendEnd.class));
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Joins the items in order with a comma between items and none at the end. For example,
	 * [a.jpg, b.jpg] gives "a.jpg,b.jpg" and one item gives just that item. An empty list gives
	 * null.
	 */
	public String joinWithComma(ArrayList<String> images) {
		String joined = null;

		for (int i=0; i<images.size(); i++) {
			joined = (joined == null ? "" : joined) + images.get(i);
			if (i < images.size()-1) joined += ",";
		}

		return joined;
	}


	/**
	 * Reads the intent extras and creates the image lists before wiring the views, since the
	 * submit and upload code read those fields.
	 */
	public void initViews() {

		placeId = getIntent().getStringExtra(EXTRA_PLACE_ID);
		placeName = getIntent().getStringExtra(EXTRA_PNAME);
		jumpMode = getIntent().getBooleanExtra(EXTRA_JUMP,false);

		pendingImages = new ArrayList<String>();
		uploadingImages = new ArrayList<String>();
		uploadedImages = new ArrayList<String>();

		MyTopTitle header = (MyTopTitle) findViewById(R.id.header);
		header.setTitleName(getString(R.string.food_recommend_title));
		header.setLeftSideBtn(R.drawable.t_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		LinearLayout lay_pname = (LinearLayout) findViewById(R.id.lay_pname);
		TextView textView1 = (TextView) findViewById(R.id.textview1);
		etCmt = (EditText) findViewById(R.id.etCmt);

		// Only list mode shows the chosen place's name; jump mode has none and swaps the title and
		// hint instead.
		if(!jumpMode) {
			lay_pname.setVisibility(View.VISIBLE);
			TextView tvPname = (TextView) findViewById(R.id.tvPname);
			tvPname.setText(placeName);
		}else if(jumpMode){
			TextView txt_recommend_title = (TextView) findViewById(R.id.txt_recommend_title);
			txt_recommend_title
					.setText(getResources().getString(R.string.recommend_reason_title3));
			etCmt.setHint(getResources().getString(R.string.recommend_reason_title4));
		}

		TextView step2Up = (TextView) findViewById(R.id.textview2);
		TextView step2Down = (TextView) findViewById(R.id.textview3);

		submitButton = (Button) findViewById(R.id.btnShopRecommend);
		submitButton.setOnClickListener(submitClickListener);

		imageAttacher = (MultiImageAttacher) findViewById(R.id.multiImageAttacher);
		imageAttacher.setAttachListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			   // Camera permission is asked before either choice, because the chooser opens only
			   // once it is granted.
			   TedPermission.with(context)
						.setPermissionListener(permissionListener)
						.setRationaleMessage(getString(R.string.need_permission_camera))
						.setDeniedMessage(getString(R.string.denied_message))
						.setPermissions(Manifest.permission.CAMERA)
						.check();
			}
		});

		LinearLayout step3Layout = (LinearLayout) findViewById(R.id.tvStep03Layout);
		TextView step3Up = (TextView) findViewById(R.id.tvStep03Up);
		TextView step3Down = (TextView) findViewById(R.id.tvStep03Down);

		// Marks step 3 of the progress header as current through the selected state.
		step3Layout.setSelected(true);
		step3Up.setSelected(true);
		step3Down.setSelected(true);
	}

	/**
	 * Does nothing while the attacher is disabled. Item 0 starts the editor in camera mode and
	 * item 1 in gallery mode with multiple choice. Each uses its mode constant as the request
	 * code, so onActivityResult can tell them apart.
	 */
	public void showPhotoChooser() {
		if (!imageAttacher.isEnabled()) return;

		DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = null;
				switch (which) {
				// take a picture
				case 0: intent = new Intent(getApplicationContext(), SeeonPhotoEditor2.class);
						intent.putExtra("mode", SeeonPhotoEditor2.TAKE_CAMERA);
						startActivityForResult(intent, SeeonPhotoEditor2.TAKE_CAMERA);
						break;
				// pick from the album
				case 1: intent = new Intent(getApplicationContext(), SeeonPhotoEditor2.class);
						intent.putExtra("mode", SeeonPhotoEditor2.TAKE_GALLERY);
						intent.putExtra(SeeonPhotoEditor2.EXTRA_MULTI_CHOOSER, true);
						startActivityForResult(intent, SeeonPhotoEditor2.TAKE_GALLERY);
						break;
				}
			}
		};

		photoChooserDialog = new MyListDialog(this, new int[] {R.string.take_pic, R.string.album_pic}, click);
		photoChooserDialog.show();
	}

	/**
	 * Uploads the head of pendingImages, and onComplete calls this again until the queue is empty,
	 * then calls submitEnroll. A null or empty queue goes straight to submitEnroll. For example,
	 * with pending [p1, p2], p1 moves to uploading; on completion its returned data joins uploaded
	 * and p2 starts; after p2 completes the enroll request is sent.
	 */
	public void uploadNextImage() {
		if (pendingImages != null && pendingImages.size() > 0) {
			uploader = new HttpMultipartPostImage(this);
			uploader.setDialog(true);
			uploader.setMyMultipartInterface(new MyMultipartInterface() {

				@Override public boolean onThumb(Bitmap bmp) { return true;	}

				// Puts the interrupted path back at the front of pendingImages and does not
				// continue the chain, so no enroll request follows.
				@Override public boolean onCancel() {
					if(uploadingImages.size() > 0) {
						String tmpUrl = uploadingImages.get(0);
						pendingImages.add(0,tmpUrl);
						uploadingImages.remove(0);
					}
					return false;
				}

				@Override public boolean onComplete(SeeonStructure.MovData movData, boolean isOk) { return false; }

				@Override
				public boolean onComplete(String data, String url, boolean isOk) {
					// The guard skips callbacks when no upload is recorded as running; the
					// returned data is stored as the uploaded entry that the request later
					// carries.
					if(uploadingImages.size() > 0) {
						uploadedImages.add(data);
						uploadingImages.remove(0);
						if(pendingImages.size() > 0) uploadNextImage();
						else submitEnroll();
					}
					return true;
				}
			});

			// The path is kept in url so it can be moved to uploadingImages after it is removed
			// from the queue.
			String url = pendingImages.get(0);
			uploader.execute(url);
			pendingImages.remove(0);
			uploadingImages.add(url);
		} else submitEnroll();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Canceled or failed results from the editor are ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == SeeonPhotoEditor2.TAKE_CAMERA) {
				try {
					// Incremented before the path is read, so a failed attach still counts.
					photoCount++;
			        String smImgPath = data.getStringExtra("file_path");

			        imageAttacher.attachImage(smImgPath);
				} catch (OutOfMemoryError oe) {
					oe.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode == SeeonPhotoEditor2.TAKE_GALLERY) {
				// Each returned path is attached in the order the editor gave them.
				ArrayList<String> fileNames = data.getStringArrayListExtra("file_path_list");
				for (int i=0; i<fileNames.size(); i++) {
					imageAttacher.attachImage(fileNames.get(i));
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deal_shop_regist);
		activity = this;
		context = this;
		app = (MyApp) getApplication();

		// Components are initialized here only when the app object reports they are not yet.
		if(!app.initialized) {
			app.initComponents(context);
		}

		ImageGridActivity.setMaxCount(5);

		// initViews runs 100 ms later on the main thread; until then the views, lists and submit
		// handler are unset.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				initViews();
			}
		}, 100);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Clears the grid chooser's selection when this screen is destroyed.
		ImageGridActivity.clearSelectList();
	}

	/**
	 * Granting camera permission opens the photo chooser; denial shows a toast listing the denied
	 * permissions.
	 */
	PermissionListener permissionListener = new PermissionListener() {
		@Override
		public void onPermissionGranted() {
			showPhotoChooser();
		}

		@Override
		public void onPermissionDenied(ArrayList<String> deniedPermissions) {
			Toast.makeText(ActShopElseInfo.this
					, getString(R.string.permission_denied)+ "\n" +deniedPermissions.toString()
					, Toast.LENGTH_SHORT).show();
		}
	};
}
