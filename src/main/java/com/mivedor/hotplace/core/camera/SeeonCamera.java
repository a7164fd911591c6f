/*
 * Shoots a burst of ten camera frames and returns their file paths as the activity result.
 * Pressing the shutter starts a chain: autofocus, then focus_callback plays a sound and asks
 * MyCameraView for a frame, then callback saves it in the background and schedules the next
 * autofocus until ten frames are taken. Each save writes a JPEG into a temp folder under the
 * directory passed as KEY_FILE_PATH and tags its EXIF orientation. The camera is opened in
 * onResume and released in onPause, and an orientation listener rotates the icons and records the
 * angle used for tagging.
 */
package com.mivedor.hotplace.core.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivedor.hotplace.R;

import android.annotation.SuppressLint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SeeonCamera extends Activity {

	public static final String KEY_IMAGES_PATH = "KEY_IMAGES_PATH";
	public static final String KEY_IS_FRONT_CAMERA = "KEY_IS_FRONT_CAMERA";
	public static final String KEY_FILE_PATH = "KEY_FILE_PATH";
	final int MAX_FRAMES_COUNTS = 10;
	Camera mCamera;

	int lastDegree = 0;
	private int current_orient = 0;
	private int fixedOrienation = 0;

	private ImageButton btn_flash_mode;
	private ImageButton btn_shot;
	boolean supportFlash = true;
	private ImageButton btn_change_camera;
	private ImageView ivProgress;

	private MyCameraView camera_view;
	private ImageView ivCamera;

	// Maps a device orientation angle to an EXIF orientation value.
	public static int getDegree(int orientation) {
		// Bands: 46–135 gives 3, 136–225 gives 8, 226–314 gives 1, and everything else gives 6,
		// including 0–45, 315–359 and -1. For example, 100 gives 3, which exifOrientationToDegrees
		// turns into 180.
		if (orientation >= 46 && orientation < 315) {
			if (orientation < 136)
				return 3;
			else if (orientation < 226)
				return 8;
			else
				return 1;
		}

		return 6;
	}

	/**
	 * Inverse of the tags getDegree produces: 6→90, 3→180, 8→270; tag 1 and any unknown value fall
	 * back to 0.
	 */
	public int exifOrientationToDegrees(int exifOrientation) {
		if (exifOrientation == 6) {
			return 90;
		} else if (exifOrientation == 3) {
			return 180;
		} else if (exifOrientation == 8) {
			return 270;
		}
		return 0;
	}

	protected File mkTempDirs() throws IOException {
		File tmp = new File(FilePath, "temp/");
		// The .nomedia marker is created only when the folder is new; createNewFile can throw the
		// declared IOException.
		if (!tmp.exists()) {
			tmp.mkdirs();
			File noMedia = new File(tmp, "/.nomedia");
			noMedia.createNewFile();
		}
		return tmp;
	}


	public void initButons() {
		// The switch button is hidden when only one camera exists, because switching would just
		// reopen the same index.
		if (numberOfCameras == 1)
			btn_change_camera.setVisibility(View.GONE);
		if (mCamera == null
				|| !camera_view.isSupportFlash()
				|| camera_view.getFlashMode() == null)
			btn_flash_mode.setVisibility(View.GONE);
		else {
			btn_flash_mode.setVisibility(View.VISIBLE);

			// The icon shows torch mode as "on"; any other flash mode shows "off".
			if (camera_view.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH))
				btn_flash_mode.setBackgroundResource(R.drawable.c_flash_on);
			else
				btn_flash_mode.setBackgroundResource(R.drawable.c_flash_off);

		}
	}

	public void initLayout() {

		ivProgress = (ImageView) findViewById(R.id.ivProgress);
		camera_view = new MyCameraView(this);
		ivCamera = (ImageView) findViewById(R.id.ivCamera);
		FrameLayout preview = (FrameLayout) findViewById(R.id.preview);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) preview
				.getLayoutParams();
		// Sizes the preview as a 4:3 box from the screen height; a 720-pixel height gives width
		// (int)(957.6) = 957.
		params.width = (int) (getResources().getDisplayMetrics().heightPixels * 1.33);
		params.height = getResources().getDisplayMetrics().heightPixels;
		preview.setLayoutParams(params);
		preview.addView(camera_view);

		btn_flash_mode = (ImageButton) findViewById(R.id.btn_flash_mode);
		btn_flash_mode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (camera_view.setFlash().equals(Camera.Parameters.FLASH_MODE_TORCH))
					btn_flash_mode.setBackgroundResource(R.drawable.c_flash_on);
				else
					btn_flash_mode.setBackgroundResource(R.drawable.c_flash_off);
			}
		});

		btn_change_camera = (ImageButton) findViewById(R.id.btn_change_camera);
		btn_change_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			@SuppressLint("NewApi")
			public void onClick(View arg0) {
				Camera.CameraInfo info = new Camera.CameraInfo();
				// The icon is chosen from the facing of the camera being left, before the switch
				// happens.
				Camera.getCameraInfo(cameraCurrentlyLocked, info);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
					btn_change_camera.setBackgroundResource(R.drawable.c_mode_on);
				else
					btn_change_camera.setBackgroundResource(R.drawable.c_mode_off);
				// The current camera is released before the next one is opened, because
				// Camera.open fails while another client holds the device.
				if (mCamera != null) {
					mCamera.stopPreview();
					camera_view.releaseCamera();
					mCamera = null;
				}
				// Indices wrap modulo the camera count: with two cameras, index 1 moves to 0.
				mCamera = Camera.open((cameraCurrentlyLocked + 1)
						% numberOfCameras);
				cameraCurrentlyLocked = (cameraCurrentlyLocked + 1)
						% numberOfCameras;
				camera_view.switchCamera(mCamera);
				initButons();
				mCamera.startPreview();
			}
		});

		btn_shot = (ImageButton) findViewById(R.id.btn_shot);
		btn_shot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The angle is frozen here so every frame of the burst gets the same EXIF tag,
				// even if the device turns while shooting.
				fixedOrienation = current_orient;
				// Disabling the controls keeps the camera from being switched or flash changed
				// while the burst runs.
				btn_shot.setEnabled(false);
				btn_change_camera.setEnabled(false);
				btn_flash_mode.setEnabled(false);
				camera_view.reqAutoFocus(focus_callback);
			}
		});

	}

	Context ctx;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow()
				.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		FilePath = (File) getIntent().getSerializableExtra(KEY_FILE_PATH);
		mPool = new SoundPool(1, AudioManager.STREAM_ALARM, 0);
		shutterSound = mPool.load(this, R.raw.shutter_sound, 1);

		numberOfCameras = Camera.getNumberOfCameras();
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		// defaultCameraId ends as the last back-facing camera found; with none it stays 0.
		for (int i = 0; i < numberOfCameras; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				defaultCameraId = i;
			}
		}
		cameraCurrentlyLocked = defaultCameraId;
		mOrientationListener = new OrientationEventListener(ctx) {

			@Override
			public void onOrientationChanged(final int orientation) {
				// Rotation is skipped when the target angle is unchanged or is 270. Example:
				// lastDegree 0 and orientation 100 give target 180; 0 > 180 is false, so the icons
				// turn from 0 to -180 and lastDegree becomes -180.
				if(lastDegree != exifOrientationToDegrees(getDegree(orientation)) && exifOrientationToDegrees(getDegree(orientation)) != 270 && lastDegree != 270) {
					boolean clockwise = lastDegree > exifOrientationToDegrees(getDegree(orientation));
					Animation rotate = new RotateAnimation(lastDegree, exifOrientationToDegrees(getDegree(orientation)) * (clockwise ? 1 : -1),
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);

					rotate.setFillAfter(true);
					rotate.setDuration(200);

					ivCamera.startAnimation(rotate);
					Animation rotate2 = new RotateAnimation(lastDegree, exifOrientationToDegrees(getDegree(orientation)) * (clockwise ? 1 : -1),
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);

					rotate2.setFillAfter(true);
					rotate2.setDuration(200);

					// The same animation instance drives both buttons so they turn together.
					btn_flash_mode.startAnimation(rotate2);
					btn_change_camera.startAnimation(rotate2);

					lastDegree = exifOrientationToDegrees(getDegree(orientation)) * (clockwise ? 1 : -1);
				}
				// Recorded on every event, even when no animation runs, so the shutter always
				// captures the latest angle.
				current_orient = orientation;

			}
		};

		outputList = new ArrayList<String>();
		setContentView(R.layout.camera_layout);

		initLayout();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mCamera != null) {
			camera_view.releaseCamera();
			mCamera = null;
		}
		mOrientationListener.disable();
	}

	@Override
	@SuppressLint("NewApi")
	protected void onResume() {
		super.onResume();
		// cameraCurrentlyLocked is reopened, so a camera chosen by switching survives a pause.
		mCamera = Camera.open(cameraCurrentlyLocked);
		camera_view.setCamera(mCamera);
		mOrientationListener.enable();
		initButons();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mPool.release();
	}

	public void saveImage(final byte[] data, final int idx) {
		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... arg0) {
				try {
					// Files share the FILE_NAME timestamp and differ by frame index, e.g.
					// temp_<time>_3.jpg for the third frame.
					File file = new File(mkTempDirs(),
							"temp_" + FILE_NAME + "_" + idx + ".jpg");
					FileOutputStream fos = new FileOutputStream(file);
					try {
						fos.write(data);
					} finally {
						fos.close();
					}
					ExifInterface ei = new ExifInterface(file.getPath());
					// The EXIF tag is computed from fixedOrienation when the file is written, not
					// from the live angle.
					ei.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(getDegree(fixedOrienation)));
					ei.saveAttributes();
					// The path is added only after the write and EXIF tagging succeed; a caught
					// exception skips this line.
					outputList.add(file.getPath());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				return null;
			}

			@Override
			@SuppressLint("NewApi")
			protected void onPostExecute(Boolean res) {
				super.onPostExecute(res);
				// Completed saves are counted when each write finishes. The result is returned once
				// all 10 have finished, or when no data was given.
				savedCount++;
				if (savedCount == MAX_FRAMES_COUNTS || data == null) {
					Intent intent = new Intent(ctx, GifViewerActivity.class);
					intent.putExtra(KEY_IMAGES_PATH, outputList);
					Camera.CameraInfo info = new Camera.CameraInfo();
					Camera.getCameraInfo(cameraCurrentlyLocked, info);
					// The caller learns whether the front camera was used, judged from the camera
					// open when the last save finished.
					intent.putExtra(KEY_IS_FRONT_CAMERA, info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
					setResult(RESULT_OK, intent);
					finish();
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
		}.execute();

	}

	Camera.PictureCallback callback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera mCamera) {
			if (data != null) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivProgress
						.getLayoutParams();
				// The progress bar's layout weight follows the frame index, so it grows by one
				// unit per captured frame.
				params.weight = FRAME_CNT;
				ivProgress.setLayoutParams(params);
				saveImage(data, FRAME_CNT);
				// FRAME_CNT runs 1..10; after the tenth frame it is 11, which fails the check
				// below and ends the loop.
				FRAME_CNT++;
			}
			boolean supportAuto = false;
			String focusMode = MyCameraView.mCamera.getParameters()
					.getFocusMode();
			if (focusMode != null
					&& focusMode.equals(Camera.Parameters.FOCUS_MODE_AUTO))
				supportAuto = true;

			// The next shot waits 300 ms when the camera is in auto focus mode and 1100 ms
			// otherwise.
			if (FRAME_CNT <= MAX_FRAMES_COUNTS)
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						camera_view.reqAutoFocus(focus_callback);
					}
				}, supportAuto ? SHORT_DELAY : LONG_DELAY);

		}
	};

	Camera.AutoFocusCallback focus_callback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {

			// The focus result is ignored; the shutter sound and frame request follow whether or
			// not focus succeeded.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					mPool.play(shutterSound, 0.25f, 0.25f, 1, 0, 1.0f);
				}
			});
			// The frame arrives in callback, which schedules the next autofocus, closing the
			// capture loop.
			MyCameraView.getPreviewData(callback, getDegree(fixedOrienation));

		}
	};

	int numberOfCameras;
	int cameraCurrentlyLocked;

	int defaultCameraId;
	int shutterSound;
	SoundPool mPool;
	/**
	 * Set once when the activity is constructed, so all frames of one burst share this prefix.
	 */
	String FILE_NAME = String.valueOf(System.currentTimeMillis());
	int FRAME_CNT = 1;
	int savedCount = 0;
	int LONG_DELAY = 1100;
	int SHORT_DELAY = 300;
	File FilePath;
	ArrayList<String> outputList;
	private OrientationEventListener mOrientationListener;
}
