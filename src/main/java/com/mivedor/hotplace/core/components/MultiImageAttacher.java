/*
 * Shows attached image thumbnails in two horizontal rows and keeps their paths in filePathList.
 * Callers must call setAttachListener first, which posts initLay to the thread's looper. initLay
 * creates both rows and draws, and every attach or detach then rebuilds all views from the list.
 * Each filled slot loads its image through the shared ImageLoader and carries a delete button
 * tagged with its path, while one trailing empty slot fires attachListener. When the view is
 * disabled, delete taps are ignored and getFileList discards the list.
 */
package com.mivedor.hotplace.core.components;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.gif.MyGifView;

import com.nostra13.universalimageloader.core.ImageLoader;
import app.util.ImageOptionsFactory;

import java.io.IOException;
import java.util.ArrayList;

public class MultiImageAttacher extends LinearLayout {
	public View.OnClickListener attachListener;
	/**
	 * Upper bound on the slots draw lays out, counting the filled slots plus the one empty slot.
	 */
	public int MAX_COUNT = 6;
	LinearLayout Lay1,Lay2;
	public LayoutParams params,params2;
	public Context ctx;
	public ArrayList<String> filePathList;
	
	/**
	 * Delete buttons carry their path as the tag, set in draw, so the tag names the entry to
	 * remove.
	 */
	View.OnClickListener detachListener = new OnClickListener() {
		
		@Override
		public void onClick(View img) {
			if(isEnabled())
				detachImage(img.getTag().toString());
		}
	};
	
	public MultiImageAttacher(Context context,AttributeSet a) {
		super(context,a);
		ctx=context;
		ImageOptionsFactory.setup(ctx);
		filePathList = new ArrayList<String>();
	}
	public MultiImageAttacher(Context context) {
		super(context);
		ctx=context;
		ImageOptionsFactory.setup(ctx);
		filePathList = new ArrayList<String>();
	}
	
	public void attachImage(String filePath) {
	    // Duplicates are allowed and MAX_COUNT is not checked here; draw stops after that many
	    // slots, so paths beyond it are kept but not shown.
	    filePathList.add(filePath);
    	draw();
	}
	public void detachImage(String filePath) {
		// Removes the first equal path. A path not in the list gives indexOf -1, and remove then
		// throws.
		filePathList.remove(filePathList.indexOf(filePath));
		draw();
	}
	
	/**
	 * Needs Lay1 and Lay2 from initLay; if called before that, the first line throws a
	 * NullPointerException.
	 */
	public void draw() {
		Lay1.removeAllViews();
		Lay2.removeAllViews();
		this.removeAllViews();
		// With two paths and MAX_COUNT 6, slots 0 and 1 show images, slot 2 becomes the empty
		// attach slot, and at a=3 the check below returns.
		for(int a=0;a<MAX_COUNT;a++) {
			if(a>filePathList.size()) {
				return;
			}
			View view = View.inflate(ctx, R.layout.attach_image_layout,null);
			if(a<filePathList.size()) {
				MyGifView photo = (MyGifView) view.findViewById(R.id.ivPhoto);
				ImageView iv = (ImageView) view.findViewById(R.id.imageView1);
				if(filePathList.get(a)!=null && filePathList.get(a).startsWith("http")){
					ImageLoader.getInstance().displayImage(filePathList.get(a), photo,
			    			ImageOptionsFactory.build(false));
				} else {
					// The photo editor hands back a URI (file:// or content://), which is loaded as it is.
					ImageLoader.getInstance().displayImage(filePathList.get(a), photo,
			    			ImageOptionsFactory.build(false));	
				}
				ImageView ivDel = (ImageView) view.findViewById(R.id.ivDel);
				ivDel.setVisibility(View.VISIBLE);
				ivDel.setTag(filePathList.get(a));
				ivDel.setOnClickListener(detachListener);
			} else {
				view.setOnClickListener(attachListener);
			}
			
			// The sixth slot and any after it are created but hidden.
			if(a>4) { 
				view.setVisibility(View.GONE);
			}
			// Both parameter objects are built once and shared by every slot and row across draws.
			if(params==null) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.rightMargin=7;
			}
			
			if(params2==null) {
				params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params2.rightMargin=7;
				params2.topMargin=4;
			}
			
			// Slots 0 to 2 fill the first row and the rest go to the second.
			if(a<3) {
				Lay1.addView(view,params);
			} else if(a >=2) {
				Lay2.addView(view,params2);
			}
			
			// The rows were detached by removeAllViews above, so each is attached again exactly
			// once per draw.
			if(a==0) {
				addView(Lay1,params);
			} else if(a==2) {
				addView(Lay2,params2);
			}
		}
		
		if(filePathList.size()<0 && filePathList.size()<=2) {
			addView(Lay1,params);
		} else if(filePathList.size()>2 && filePathList.size()<5 && Lay2.getParent()==null) {
			addView(Lay2,params);
		}
		
		requestLayout();
	}
	
    /**
     * Builds decode options that downsample by width once either side exceeds 200: a 1000×800 file
     * gives inSampleSize 1000/200 = 5, while a 150×400 file gives 0, which BitmapFactory treats as
     * 1. Returns null if the EXIF data cannot be read.
     */
    public BitmapFactory.Options getBitmapOption(String path) {        
        try {
            ExifInterface exif = new ExifInterface(path);
            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            int fixedSize = 200;
            
            BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPurgeable = true;
			opts.inDither = true;
			
            switch (exifOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                case ExifInterface.ORIENTATION_ROTATE_270:
                    if(getBitmapOfWidth(path) > fixedSize || getBitmapOfHeight(path) > fixedSize) {
        				opts.inSampleSize = getBitmapOfWidth(path) / fixedSize; 
        			}
                	break;
                default:
                    if(getBitmapOfWidth(path) > fixedSize || getBitmapOfHeight(path) > fixedSize) {
        				opts.inSampleSize = getBitmapOfWidth(path) / fixedSize; 
        			}
                	break;
            }
            
            return opts;
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return null;
    }
    
    /**
     * Decodes only the header through inJustDecodeBounds, so no pixel memory is allocated; the
     * result is 0 only when an exception is thrown.
     */
    public static int getBitmapOfWidth( String fileName ){

	    try {

		    BitmapFactory.Options options = new BitmapFactory.Options();

		    options.inJustDecodeBounds = true;

		    BitmapFactory.decodeFile(fileName, options);

		    return options.outWidth;

	    } catch(Exception e) {

		    return 0;

	    }

	}
	
	public static int getBitmapOfHeight( String fileName ){

	    try {

		    BitmapFactory.Options options = new BitmapFactory.Options();

		    options.inJustDecodeBounds = true;

		    BitmapFactory.decodeFile(fileName, options);

		    return options.outHeight;

	    } catch(Exception e) {

		    return 0;

	    }

	}

	public void init() {
		// Must run on a thread with a Looper. Even with a zero delay, posting defers row setup
		// until the current message finishes.
		final Handler handler = new Handler();
		handler.postDelayed(
			new Runnable() {
			
				@Override
			    public void run() {
			    	setOrientation(VERTICAL);
			    	initLay();
			    }
			}, 0);
	}

	public void initLay() {
		Lay1 = new LinearLayout(ctx);
		Lay1.setOrientation(HORIZONTAL);
		Lay2 = new LinearLayout(ctx);
		Lay2.setOrientation(HORIZONTAL);
		draw();
	}
	
	public void setAttachListener(View.OnClickListener attachListener) {
		this.attachListener = attachListener;
		// Setting the listener is what triggers row creation and the first draw.
		init();
	}
	
	public ArrayList<String> getFileList() {
		// When disabled, the list is replaced by a new empty one, so the attached paths are
		// dropped for good.
		return (isEnabled())?this.filePathList:(this.filePathList = new ArrayList<String>());
	}
	
	public void setMaxCount(int count) {
		// Takes effect at the next draw.
		MAX_COUNT=count;
	}
}
