/*
 * Gallery that reports two kinds of events through listeners. A completed fling is posted 500 ms
 * after a drag, a fling or a move call, and an item click is posted 500 ms after a tap.
 * onTouchEvent tells a drag from a tap by how far the finger moves, and onFling turns any fling
 * into a single step through onKeyDown. While scroll mode is off, onFling returns false, moves are
 * not passed on, and no fling completion is reported.
 */
package com.mivedor.hotplace.core.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import app.util.DimensionUtil;

public class MyGallery extends Gallery {

	/**
	 * Always this object; every constructor sets it.
	 */
	public MyGallery instance;
	private Context ctx;
	private boolean isScrollMode = true;
	private boolean isFling = false;
	/**
	 * Never changed here, so enableScroll always applies its flag.
	 */
	private boolean supportOs = true;
	
	public MyGallery(Context context,AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		instance=this;
		init();
	}
	
	public MyGallery(Context context) {
		super(context);
		ctx = context;
		instance=this;
		init();
	}
	
	public MyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ctx = context;
		instance=this;
		init();
	}
	
	public void init() {
		setSoundEffectsEnabled(false);
		setHapticFeedbackEnabled(false);
		setSpacing(0);
		setGravity(Gravity.CENTER_VERTICAL);
	}
	
	public void enableScroll(boolean flag) {
		if(supportOs) {
			isScrollMode=flag;
		}
	}
	
	public boolean isSupportOs() {
		return supportOs;
	}
	
	public interface OnClickItemListener {
		public void onClickItem(int pos);
	}
	
	private OnClickItemListener mOnClickItemListener;
	
	public void setOnClickItemListener(OnClickItemListener listener) {
		
		mOnClickItemListener = listener;
	}
	
	private int mLastMotionX=0;
	private int mLastMovePointX=0;

	/**
	 * @param direction key code passed to onKeyDown; KEYCODE_DPAD_LEFT scrolls back
	 */
	public void move(int direction) {
		try{
            if(null!=instance) {
            
            	// Calls onScroll with null events and a distance of -1 for left or 1 otherwise,
            	// then steps one item with onKeyDown.
            	instance.onScroll(null,null, (direction==KeyEvent.KEYCODE_DPAD_LEFT)?-1:1, 0f);
		    	
                instance.onKeyDown(direction, null);
            	
				// Unlike onFling, this does not remove an earlier pending callback, so repeated
				// calls each report a completion.
				postDelayed(run_fling,500);
		    	
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
	}
	
	Runnable run_fling = new Runnable() {
		
		@Override
		public void run() {
			if( isScrollMode ) {
				if (instance!=null) {				
					instance.onCompleteFling(instance.getSelectedItemPosition());
				}
			}
		}
	};
	
	Runnable run_click = new Runnable() {
		
		@Override
		public void run() {
			if(instance!=null) {
				instance.onClickItem(instance.getSelectedItemPosition());
			}
		}
	};
	
	public void onClickItem(int pos) {
		if(mOnClickItemListener!=null) {
			mOnClickItemListener.onClickItem(pos);
		}
	}
	
	public interface OnCompleteFlingListener {
		public void onCompleteFling(int pos);
	}
	
	private OnCompleteFlingListener mOnCompleteFlingListener;
	
	public void setOnCompleteFlingListener(OnCompleteFlingListener listener) {
		mOnCompleteFlingListener = listener;
	}
	
	public void onCompleteFling(int pos) {
		if(mOnCompleteFlingListener!=null) {
			mOnCompleteFlingListener.onCompleteFling(pos);
		}
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
		
		if(isScrollMode) {
		
			// Velocity is ignored. A finger moving right selects the previous item and one moving
			// left the next, one item per fling.
			int direction = e2.getX()>e1.getX()? KeyEvent.KEYCODE_DPAD_LEFT:KeyEvent.KEYCODE_DPAD_RIGHT;
			
			if(direction!=0) {
				onKeyDown(direction, null);
				// Removing the pending callback first makes a burst of flings report completion
				// once, 500 ms after the last one.
				removeCallbacks(run_fling);
				postDelayed(run_fling,500);
			}
			
	    	return true;
	    	
		} else {
			return false;
		}
    }
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
        
        switch (action)
        {
            case MotionEvent.ACTION_DOWN: {
	        	// isFling is reset only on touch down, so it holds for the whole gesture.
	        	isFling = false;
	        	mLastMotionX=0;
				break;
            }
            case MotionEvent.ACTION_UP: {
            	// onCompleteFling fires 500 ms after a drag; a tap is reported as a click instead.
				postDelayed(
					(isFling)?run_fling:run_click
					,500
					);
				// Both positions go back to 0, which the move branch reads as having no earlier
				// point.
				mLastMotionX=0;
				mLastMovePointX=0;
				if(!isScrollMode) return super.onTouchEvent(event);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
            	// mLastMotionX keeps the first move's x and mLastMovePointX the previous one, and
            	// the check runs before the update. For example, moves at 100, 108 and 115 give
            	// distances 0 and 8; the next move then measures 15 and marks a drag.
            	if( mLastMovePointX!=0 && mLastMotionX!=0 ) {
            		int distance = Math.abs( mLastMotionX-mLastMovePointX );
            		
            		if(distance>10) {
	            		isFling = true;
            		}
            	}	            	
            	mLastMovePointX=(int) event.getX();
            	mLastMotionX = mLastMotionX==0? mLastMovePointX:mLastMotionX;
            	// With scroll mode off, moves are not passed to Gallery, so the gallery does not
            	// scroll.
            	if(!isScrollMode) return false;
				break;
            	
            }
        }
		return super.onTouchEvent(event);
	}

}
