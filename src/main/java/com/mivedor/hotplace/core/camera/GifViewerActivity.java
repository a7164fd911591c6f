/*
 * Lets the user capture a series of photos with the camera screen, previews them as a looping
 * animation, and then either encodes them into a GIF or returns the photo paths to the caller.
 * onCreate wires the buttons, restores saved state and calls pickPic to start the camera.
 * onActivityResult stores the returned paths and the front-camera flag, then getBitmapThread
 * decodes each photo in the background into a frame of an AnimationDrawable. Cancel or back
 * returns to the camera, and Use calls makeGifTask. The isOSKill flag, written in
 * onSaveInstanceState, keeps a recreated activity from relaunching the camera during onCreate.
 */
package com.mivedor.hotplace.core.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.components.MyProgressDialog;
import com.mivedor.hotplace.core.data.SeeonStatus;
import com.mivedor.hotplace.core.gif.encoder.GifEncodingTask;

import util.ImageUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class GifViewerActivity extends Activity {
	
	public static final String TAG = "GifViewerActivity";
	
	/**
	 * Key inside the nested state bundle; its boolean is read back into isOSKill.
	 */
	private static final String KEY_OS_KILLED = "GifViewerActivity.isOSKill";
	private static final String KEY_LAST_URIs = "GifViewerActivity.KEY_LAST_URIs";
	
	public static final String KEY_RETURN_LIST = "GifViewerActivity.KEY_RETURN_LIST";
	
	/**
	 * Milliseconds each frame is shown, used for the preview frames and passed to the encoder or
	 * back to the caller.
	 */
	private final int gifPlayDelay = 140;
	/**
	 * Target edge in pixels, used for the decode sample size and passed to both ImageUtil calls.
	 */
	private final int ImageSize = 320;
	
	
	public static final int TAKE_CAMERA = 1111;
	
	/**
	 * True only after restoring saved state; pickPic(1) then skips the camera launch and clears
	 * it.
	 */
	boolean isOSKill = false;
	
	ImageView ivPreview;
	
	Button btnCancel; 
	Button btnUse;
	
	Context ctx;
	
	AsyncTask<Void, Integer, Boolean> GifTask; 
	
	ArrayList<String> mImagePathList;
	
	boolean isFrontCamera = false;
	
	/**
	 * Taken from the KEY_RETURN_LIST extra; when true, makeGifTask returns the path list instead
	 * of encoding.
	 */
	boolean fileListReturn = false;
	
	/**
	 * With inJustDecodeBounds set, decodeFile reads only the image header, so no pixel memory is
	 * allocated; returns 0 if an exception is thrown.
	 */
	public static int getBitmapOfHeight( String uri ) {
    try {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(uri, options);
      return options.outHeight;
    } catch ( Exception e ) {
    }
    return 0;
  }

  public static int getBitmapOfWidth( String uri ) {
    try {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(uri, options);
      return options.outWidth;
    } catch ( Exception e ) {
    }
    return 0;
  }
	
	/**
	 * isDial 0 always launches the camera, while any other value launches it only when isOSKill is
	 * false; if the output directory cannot be made, the activity finishes with RESULT_CANCELED.
	 */
	private void pickPic(int isDial) {
		try {
			if(!isOSKill || isDial==0) {
				Intent intent = new Intent(ctx, SeeonCamera.class);
				
				intent.putExtra(SeeonCamera.KEY_FILE_PATH, new File(mkdirs(), ""));
				
				startActivityForResult(intent,
						TAKE_CAMERA);
			}
			// Cleared so that later calls, such as after a preview failure, launch normally.
			isOSKill = false;
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(ctx, R.string.fail_make_file_retry, Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
		}
	}
	
	/**
	 * Any other value, including ORIENTATION_NORMAL and the flip orientations, yields 0, which
	 * rotate treats as no rotation.
	 */
	public int exifOrientationToDegrees(int orientation) {
    if( orientation == ExifInterface.ORIENTATION_ROTATE_90 ) {
      return 90;
    }
    else if( orientation == ExifInterface.ORIENTATION_ROTATE_180 ) {
      return 180;
    }
    else if( orientation == ExifInterface.ORIENTATION_ROTATE_270 ) {
      return 270;
    }
    return 0;
  }
	
	/**
	 * NORMAL and ROTATE_180 sample by stored width, while every other orientation, including 90
	 * and 270, samples by stored height. Example: stored width 1000 gives 1000/320 = 3, rounded up
	 * to 4; width 2000 gives 6, which becomes 8.
	 */
	public BitmapFactory.Options getBitmapOption(String uri, int orientation) {
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inDither = true;
		
		switch(orientation) {
			case ExifInterface.ORIENTATION_NORMAL:
			case ExifInterface.ORIENTATION_ROTATE_180:
				// Integer division, so a width of 320 to 639 leaves the default sample size and
				// 640 to 959 gives 2.
				if(getBitmapOfWidth(uri)>ImageSize) {
					options.inSampleSize = getBitmapOfWidth(uri)/ImageSize;
				}
			break;
			default:
				if(getBitmapOfHeight(uri)>ImageSize) {
					options.inSampleSize = getBitmapOfHeight(uri)/ImageSize;
				}
			break;
		}
		// inSampleSize를 2의 거듭제곱으로 올림
		if(options.inSampleSize>2) {
			// Values of 1 or 2 are left as is; 3..4 becomes 4, 5..8 becomes 8, and so on, with
			// anything above 32 capped at 64.
			if(options.inSampleSize>4) {
				if(options.inSampleSize>8) {
					if(options.inSampleSize>16) {
						if(options.inSampleSize>32) {
							options.inSampleSize = 64;
						}else {
							options.inSampleSize = 32;
						}
					}else {
						options.inSampleSize = 16;
					}
				}else {
					options.inSampleSize = 8;
				}
			}else {
				options.inSampleSize = 4;
			}
		}
		
		return options;
	}
	
	/**
	 * A null or empty list does nothing; otherwise decoding runs off the main thread and the
	 * preview is set when it finishes.
	 */
	public void getBitmapThread(final ArrayList<String> path) {

		if(path!=null && path.size()>0) {
		
			new AsyncTask<ArrayList<String>, Integer, Boolean>() {
				AnimationDrawable ani;
				
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// Reuses an already open dialog instead of stacking a second one.
					if(progressDialog==null) {
						progressDialog = MyProgressDialog.show(ctx, "", "",
								true, true, null);
					}
				}
				@Override
				protected void onProgressUpdate(Integer... values) {
					super.onProgressUpdate(values);
				}
				@Override
				protected Boolean doInBackground(
						final ArrayList<String>... params) {
					BitmapFactory.Options ops;

					try{
						
					if(params!=null && params.length>0) {
						
						ArrayList<String> paths = params[0];
						
						if(paths!=null && paths.size()>0) {
							
							// Field so that onPostExecute can attach the frames built here.
							ani = new AnimationDrawable();
							int orientation;
							Bitmap b;
							Bitmap rotatedBitmap;
							int rot;
							
							for(int i=0; i<params[0].size();i++) {
								
								// Null or empty paths are skipped, so the animation can have fewer
								// frames than paths.
								if(params[0].get(i)!=null && params[0].get(i).length()>0) {
									// An IOException here, or any other exception in the loop,
									// ends the task with false and no preview.
									ExifInterface exifReader = new ExifInterface(params[0].get(i));

									orientation = exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
									
									ops = getBitmapOption(params[0].get(i), orientation);
						      
									b = BitmapFactory.decodeFile(params[0].get(i), ops);
									
									b = ImageUtil.scaleBitmap(b, ImageSize);
									
									b = ImageUtil.resizeBitmap(b, ImageSize, ImageSize);
									
									if(isFrontCamera) {
										// Negating the x scale flips each frame left to right; the
										// mirror is applied before the EXIF rotation.
										float[] mirrorValues = { -1.0F, 0.0F, 0.0F, 0.0F, 1.0F,
			                  0.0F, 0.0F, 0.0F, 1.0F };
			              
			              Matrix matrix = new Matrix();
			              Matrix mirrorMatrix = new Matrix();
			              mirrorMatrix.setValues(mirrorValues);
			              
			              matrix.postConcat(mirrorMatrix);
			  						
			              b = Bitmap.createBitmap( b , 0, 0,
			              														b.getWidth(),
			              														b.getHeight(), matrix,
			              														true);
									}
									
									rot = exifOrientationToDegrees(orientation);
									
									rotatedBitmap = rotate(b, rot);
									
									// Every frame gets the same gifPlayDelay duration.
									ani.addFrame(new BitmapDrawable(rotatedBitmap), gifPlayDelay);
								}
							}
						}
					}else {
						return false;
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					return false;
					
				}
					// Reported as success even when some paths were skipped.
					return true;
				}

				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					
					try {
						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}
					} catch (Exception e) {
						e.printStackTrace();
						progressDialog = null;
					}
					
					// On success the preview is made square at screen width and loops; on failure
					// the camera is relaunched.
					if(result) {
						
						RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) ivPreview.getLayoutParams();
						param.width = getResources().getDisplayMetrics().widthPixels;
						param.height = getResources().getDisplayMetrics().widthPixels;
						ivPreview.setLayoutParams(param);
						
						ivPreview.setImageDrawable(ani);
						
						ani.setOneShot(false);
						ani.start();
					}else {
						Toast.makeText(ctx, R.string.fail_make_preview_retry, Toast.LENGTH_SHORT).show();
						// Passing 0 forces the camera to open regardless of isOSKill.
						pickPic(0);
					}
				}
				
			}.execute(path);
		}
	}
	
	/**
	 * Shared by the decoding task's callbacks; null means no dialog is showing.
	 */
	MyProgressDialog progressDialog;
	
	/**
	 * Does nothing while no photo paths have been received.
	 */
	public void makeGifTask() {
		
		if(mImagePathList!=null && mImagePathList.size()>0) {
			
			// The caller gets the paths plus the size, delay and mirror settings so it can encode
			// the GIF itself.
			if(fileListReturn) {
				
				Intent returnIntent = new Intent();
				returnIntent.putExtra("file_path_list", mImagePathList);
				returnIntent.putExtra("ImageSize", ImageSize);
				returnIntent.putExtra("gifPlayDelay", gifPlayDelay);
				returnIntent.putExtra("isFrontCamera", isFrontCamera);
				setResult(RESULT_OK,returnIntent);
				finish();
				
			}else {
				
				GifEncodingTask task = new GifEncodingTask(ctx, gifPlayDelay, isFrontCamera, true);
			
				task.setOnGifEncodeing( new GifEncodingTask.OnGifEncoding() {
					@Override
					public void OnGifEncoded(String path) {
						
						// A null path means encoding failed; both branches finish the activity,
						// with RESULT_OK carrying the file path only on success.
						if(path!=null) {
							
							((GifViewerActivity) ctx).sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + path)));
							
							Intent returnIntent = new Intent();
							returnIntent.putExtra("file_path", path);
							setResult(RESULT_OK,returnIntent);
						}else {
							Toast.makeText(ctx, R.string.fail_make_file_retry, Toast.LENGTH_SHORT).show();
							
							((GifViewerActivity) ctx).setResult(RESULT_CANCELED);
						}
						((GifViewerActivity) ctx).finish();
					}
				});
				task.execute(mImagePathList);  
			}
		}
	}
	
	/**
	 * Creates the output directory if it does not exist yet and returns it for the camera's file
	 * path extra.
	 */
	protected File mkdirs() throws IOException {
    File outPath = SeeonStatus.mkdirs( ctx , null, false );
    if( !outPath.exists() ) {
        outPath.mkdirs();
    }
    return outPath;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// A non-OK result, or TAKE_CAMERA with no data, finishes the activity; an OK result with
		// any other request code returns without finishing.
		if(resultCode==RESULT_OK) {
			switch(requestCode) { 
				case TAKE_CAMERA:
					if(data!=null ) {
						mImagePathList = data.getStringArrayListExtra(SeeonCamera.KEY_IMAGES_PATH);
						
						isFrontCamera = data.getBooleanExtra(SeeonCamera.KEY_IS_FRONT_CAMERA, false);
						getBitmapThread(mImagePathList);
						return;
					}
				break;
				default:
					return;
			} 
		}
		
		finish();
	}
	
	@Override
	public void onBackPressed() {
		pickPic(0);
	}
	
	View.OnClickListener btnListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.btnCancel:
				// Clears the old animation before the camera is shown again.
				ivPreview.setImageDrawable(null);
				pickPic(0);
				break;
			case R.id.btnUse:
				
				makeGifTask();
				
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.gif_view);
		
		ctx = this;
		
		ivPreview = (ImageView) findViewById(R.id.ivPreview);
		
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(btnListener);
		
		btnUse = (Button) findViewById(R.id.btnUse);
		btnUse.setOnClickListener(btnListener);
		
		fileListReturn = getIntent().getBooleanExtra(KEY_RETURN_LIST, false);
		
		if(savedInstanceState!=null) {
			// State is kept in a nested bundle stored under TAG.
			Bundle b = savedInstanceState.getParcelable(TAG);
			
			if(b!=null) {
				isOSKill = b.getBoolean(KEY_OS_KILLED);
				
				mImagePathList = b.getStringArrayList(KEY_LAST_URIs);
			}
		}
		
		// Passing 1 lets a restored instance skip relaunching the camera.
		pickPic(1);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		Bundle b = new Bundle();
		
		// Stored as true so that a recreated instance knows it is coming back from saved state.
		b.putBoolean(KEY_OS_KILLED, true);
		b.putStringArrayList(KEY_LAST_URIs, mImagePathList);
		
		outState.putParcelable(TAG, b);
	}
	
	/**
	 * Returns src unchanged when degree is 0 or src is null, and also when creating the rotated
	 * copy runs out of memory.
	 */
	public Bitmap rotate(Bitmap src, int degree) {

	    if(degree != 0 && src != null) {
	    	// Matrix 객체 생성
	    	Matrix matrix = new Matrix();
	    	// 회전 각도 셋팅
	    	matrix.setRotate(degree,(float)src.getWidth()/2, (float)src.getHeight()/2);
	    	
	      try {
	        // 이미지 회전
	    	src = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
	        
	      }catch(OutOfMemoryError ex) {
	        // 메모리 부족 시 원본을 그대로 반환
	      }
	    }
	    return src;
	}
}
