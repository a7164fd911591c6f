/*
 * Shows attached story media as a row of thumbnails and keeps the list of their file paths.
 * Attaching first passes through chkImgType, which reads the file suffix to decide whether the
 * batch is a GIF, a video or still images, and clears the list when kinds would mix. The path is
 * then added up to MAX_COUNT, and draw rebuilds every child view from the list. Removal calls
 * init, which posts a redraw through a Handler and sets horizontal orientation. The isMultiPic and
 * isVideo flags that chkImgType sets limit draw to a single item.
 */
package com.mivedor.hotplace.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.gif.MyGifView;

import app.util.DimensionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import app.util.ImageOptionsFactory;

import java.io.IOException;
import java.util.ArrayList;

public class StoryMultiImageAttacher extends LinearLayout {
	private final int PIC_MARGIN;
	/**
	 * Item cap while a GIF or video is attached; draw uses it in place of MAX_COUNT.
	 */
	private int MUL_MOV_MAX_COUNT;
	/**
	 * Cap on stored paths; setMaxCount changes it for later adds but does not trim paths already
	 * held.
	 */
	private int MAX_COUNT;
	
	private ArrayList<String> filePathList;
	
	private LinearLayout.LayoutParams params;
	private Context ctx;
	private View.OnClickListener ImageListener;
	private View.OnClickListener attachListener;

	private boolean isMultiPic = false;
	private boolean isVideo = false;
	
	public StoryMultiImageAttacher(Context context, AttributeSet attrs) {
		super(context, attrs);
		PIC_MARGIN = 5;
		MAX_COUNT = 15;
		MUL_MOV_MAX_COUNT = 1;
		this.ctx = context;
		ImageOptionsFactory.init(ctx);

		filePathList = new ArrayList<String>();
	}

	public StoryMultiImageAttacher(Context context) {
		super(context);
		PIC_MARGIN = 5;
		MAX_COUNT = 15;
		MUL_MOV_MAX_COUNT = 1;
		this.ctx = context;
		ImageOptionsFactory.init(ctx);

		filePathList = new ArrayList<String>();
	}

	/**
	 * Only the image header is read; any exception while reading yields 0 instead of propagating.
	 */
	public static int getBitmapOfHeight(String path) {
		try {
			// get Bitmap Size (중요!!!)
			BitmapFactory.Options options = new BitmapFactory.Options();
			// 메모리 할당을 하지 않고 경계만을 얻음
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			return options.outHeight;
		} catch (Exception e) {
			return 0;
		}
	}

	public static int getBitmapOfWidth(String path) {
		try {
			// get Bitmap Size (중요!!!)
			BitmapFactory.Options options = new BitmapFactory.Options();
			// 메모리 할당을 하지 않고 경계만을 얻음
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			return options.outWidth;
		} catch (Exception e) {
			return 0;
		}
	}

	public void attachImage(String imagePath) {
		if(imagePath!=null){
			
			// Runs before the add, so a reset caused by a GIF or video leaves this path as the
			// only entry; holding a.jpg and attaching b.gif leaves just b.gif.
			chkImgType(imagePath);

			// Once MAX_COUNT paths are held, further paths are dropped without notice, but draw
			// still runs.
			if(filePathList.size()<MAX_COUNT) filePathList.add(imagePath);
			draw();
		}
	}

	public void attachImageList(ArrayList<String> imagePathList) {
		
		if(imagePathList!=null && !imagePathList.isEmpty()){
			
			// The kind of the whole batch is judged from its first path only.
			chkImgType(imagePathList.get(0));

			for(int i=0; i<imagePathList.size();i++){
				if(filePathList.size()<MAX_COUNT) filePathList.add(imagePathList.get(i));				
			}
			draw();
		}
	}

	public void chkImgType(String imagePath){
		boolean isMulti = false;
		boolean isMov = false;

		if(imagePath!=null){
			if(imagePath.endsWith(".gif")){
				isMulti = true;
				isMov = false;
			}else if(imagePath.endsWith(".mp4") || imagePath.endsWith(".3gp")){
				isMulti = false;
				isMov = true;
			}else{
				isMulti = false;
				isMov = false;
			}
		}

		// A GIF or video always starts a fresh list; a still image clears the list only if a GIF
		// or video path is already held.
		if(isMulti || isMov){
			this.filePathList = new ArrayList<String>();
		}else{
			if(filePathList != null && filePathList.size()>0){
				for(int i=0;i<filePathList.size();i++){
					if(filePathList.get(i).endsWith(".gif") || filePathList.get(i).endsWith(".mp4") || filePathList.get(i).endsWith(".3gp")){
						this.filePathList = new ArrayList<String>();
						break;
					}
				}
			}
		}

		this.isMultiPic = isMulti;
		this.isVideo = isMov;
	}
	
	
	public void detachImage(String imagePath) {
		// A path not in the list gives -1, which ArrayList.remove rejects with
		// IndexOutOfBoundsException.
		int pos = this.filePathList.indexOf(imagePath);
		filePathList.remove(pos);
		init();
	}
	public void detachImageAll() {
		 filePathList = new ArrayList<String>();
		init();
	}


	public void draw() {

		this.removeAllViews();

		final int maxcnt = isMultiPic || isVideo ?  MUL_MOV_MAX_COUNT : MAX_COUNT;
		// Draws the smaller of the cap and the list size, so with a video attached only one child
		// appears even if more paths are held.
		int count = maxcnt > filePathList.size() ? filePathList.size() : maxcnt;

		if (params == null) {
			params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			// Created once and shared by every child, giving each a right margin of 5dp converted
			// to pixels.
			params.rightMargin = DimensionUtil.dpToPx(ctx, PIC_MARGIN, true);
		}

		Bitmap photo;
		for (int i = 0; i < count; i++) {

			View view = View.inflate(ctx, R.layout.story_attach_image_layout,
					null);
			MyGifView ivPhoto = (MyGifView) view.findViewById(R.id.ivPhoto);
			ImageView ivIcon = (ImageView) view.findViewById(R.id.ivIcon);

			// The loop index, stored as the view id and as ivPhoto's tag, lets ImageListener tell
			// which path was tapped.
			view.setId(i);
			// Paths starting with http are treated as remote and handed to the image loader
			// unchanged.
			if(filePathList.get(i) != null && filePathList.get(i).startsWith("http")){
				ImageLoader.getInstance().displayImage(filePathList.get(i),
						ivPhoto,
						ImageOptionsFactory.getOptions(false));
			}else{
				if(filePathList.get(i) != null && filePathList.get(i).endsWith(".gif")){
					ivIcon.setImageResource(R.drawable.ic_photo2);
					photo = BitmapFactory.decodeFile(
							filePathList.get(i),
							getBitmapOption(filePathList.get(i)));
					// A GIF that cannot be decoded ends the loop, so it and every later path stay
					// undrawn.
					if (photo == null) break;
					ivPhoto.setImageBitmap(photo);
	
				}else if(filePathList.get(i) != null && (filePathList.get(i).endsWith(".mp4") || filePathList.get(i).endsWith(".3gp"))){
					ivIcon.setImageResource(R.drawable.ic_movie);
					photo = ThumbnailUtils.createVideoThumbnail(filePathList.get(i), MediaStore.Video.Thumbnails.MICRO_KIND);
					ivPhoto.setImageBitmap(photo);					
				}else{
					ImageLoader.getInstance().displayImage(
							"file://"+filePathList.get(i),
							ivPhoto,
							ImageOptionsFactory.getOptions(false));
				}
			}

			ivPhoto.setTag(i);
			ivPhoto.setOnClickListener(ImageListener);

			this.addView(view, params);
		}

		this.requestLayout();
	}

	public void filePathListDel(int idx) {
		filePathList.remove(idx);
		init();
	}

	public BitmapFactory.Options getBitmapOption(String filePath) {
		try {
			ExifInterface exif = new ExifInterface(filePath);

			int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			options.inDither = true;

			switch (ori) {

			case ExifInterface.ORIENTATION_NORMAL:
			case ExifInterface.ORIENTATION_ROTATE_180:
				if (getBitmapOfWidth(filePath) > 200
						|| getBitmapOfHeight(filePath) > 200) {
					// Scales by width only; a 1000x800 image gets inSampleSize 5, and a 150x400
					// image gets 0, which BitmapFactory treats as 1.
					options.inSampleSize = getBitmapOfWidth(filePath) / 200;
				}
				return options;
				
			default:
				if (getBitmapOfWidth(filePath) > 200
						|| getBitmapOfHeight(filePath) > 200) {
					options.inSampleSize = getBitmapOfWidth(filePath) / 200;
				}
				return options;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		// Returned when EXIF cannot be read; decodeFile given null options decodes the GIF at full
		// size.
		return null;
	}

	public int getCount() {
		if (filePathList != null) {
			return this.filePathList.size();
		} else {
			return 0;
		}
	}

	public ArrayList<String> getFileList() {
		// While the view is disabled, this call discards every attached path and returns the new
		// empty list.
		if (isEnabled())
			return this.filePathList;
		else {
			this.filePathList = new ArrayList<String>();
			return this.filePathList;
		}
	}

	public void init() {
		// The no-argument Handler binds to the calling thread's Looper, so this must run on a
		// Looper thread; the zero delay makes the redraw run after the current call returns.
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			public void run() {
				StoryMultiImageAttacher.this.setOrientation(HORIZONTAL);
				draw();
			}
		}, 0);
	}


	View.OnClickListener detachListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isEnabled()) {
				// The clicked view's tag is taken as the path to remove; clicks are ignored while
				// the view is disabled.
				String tag = v.getTag().toString();
				detachImage(tag);
			}
		}
	};

	public boolean isPics(){
		// A GIF counts as a picture here because only isVideo is checked.
		return this.filePathList.size() > 0 && !this.isVideo;
	}
	public boolean isMov(){
		return this.filePathList.size() > 0 && this.isVideo;
	}
	public void setAttachListener(View.OnClickListener listener) {
		this.attachListener = listener;
		init();
	}

	public void setImageListener(View.OnClickListener listener) {
		this.ImageListener = listener;
		init();
	}
	
	public void setMaxCount(int max_count){
		this.MAX_COUNT = max_count;
	}
}
