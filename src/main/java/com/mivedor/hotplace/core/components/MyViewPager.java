/*
 * A horizontal pager that wraps a MyGallery and feeds it a list of child views, repeating the list
 * many times so swiping can keep going in either direction. init inflates the layout, sets the
 * virtual item count, builds the dot indicator and wires selection and click callbacks; each
 * callback reduces a gallery position to a list index with a modulo. When selection reaches the
 * end of the list, OnMoreDataListener can be asked for more data, gated by two flags that
 * OnCompleteMoreData clears. Auto-scroll posts one step every five seconds on a Handler while
 * isRunning holds, driven by window attach, detach and focus changes.
 */
package com.mivedor.hotplace.core.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivedor.hotplace.R;

import app.util.DimensionUtil;

import java.util.ArrayList;

public class MyViewPager extends LinearLayout {	
	public Context ctx;
	private ArrayList<View> arr_views;
	private LinearLayout pages_layout;
	private RelativeLayout arrowLayout;
	public int totalCount;
	/**
	 * Repeat factor for the virtual item count; with 3 views and no limit, totalCount becomes
	 * 3000.
	 */
	private int mul = 1000;
	private View view;
	private MyGallery gallery;
	private ViewsAdapter adapter;
	private MyGallery.OnClickItemListener mOnClickItemListener;
	private MyGallery.OnCompleteFlingListener mOnCompleteFlingListener;
	
	private OnMoreDataListener mOnMoreDataListener;
	
	private Handler MoveTask;
	private boolean isAutoScrollMode = false;
	private boolean isAutoScrollAnimationMode = true; // default : auto scroll with animation
	private boolean needLimit = false;
	
	private boolean isShowing = false;
	private boolean isRunning = false;
	/**
	 * True while a step runnable is posted and has not yet run, so startTask does not queue a
	 * second chain.
	 */
	private boolean isReserved = false;
	
	private Drawable customOnDrawable;
	private Drawable customOffDrawable;
	
	private int customOnDrawableRes = R.drawable.i_circle_on;
	private int customOffDrawableRes = R.drawable.i_circle;
	
	/**
	 * lastPosReached makes the first arrival at the last item a no-op; isProcessing stops repeated
	 * onMoreData calls until OnCompleteMoreData resets both.
	 */
	private boolean lastPosReached = false;
	private boolean isProcessing = false;
	
	public MyViewPager( Context context, ArrayList<View> _arr_views, MyGallery.OnClickItemListener _OnClickItemLisener ) {
		super(context);
		ctx = context;
		arr_views = _arr_views;
		mOnClickItemListener = _OnClickItemLisener;
		init();
	}

	public MyViewPager( Context context, ArrayList<View> _arr_views, MyGallery.OnClickItemListener _OnClickItemLisener, boolean _needLimit ) {
		super(context);
		ctx = context;
		arr_views = _arr_views;
		mOnClickItemListener = _OnClickItemLisener;
		needLimit = _needLimit;
		init();
	}
	
	private void init(){
		try{
			MoveTask = new Handler();
			
			if(view==null) view = View.inflate(ctx, R.layout.my_viewpager, this);			
			
			// A single view or a limited pager gets no repeats, so the gallery ends at the real
			// last view.
			if(needLimit||arr_views.size()==1){
				totalCount = arr_views.size();
			}else{
				totalCount = mul*(arr_views.size());
			}
			
			pagesInit();
			
			gallery = (MyGallery)view.findViewById(R.id.gallery);			
			gallery.setHorizontalFadingEdgeEnabled(false);
			
			gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					if(mOnCompleteFlingListener!=null){
						mOnCompleteFlingListener.onCompleteFling(position);
					}
					setPageIcon(position);
					
					// The current index is the last visible position in limited or single mode,
					// otherwise position modulo the view count. With 4 views and position 2003,
					// 2003%4 = 3 and 3+1 >= 4, so this is the last item.
					if (((needLimit||arr_views.size()==1) ? gallery.getLastVisiblePosition() : position%arr_views.size())+1 >= arr_views.size()) {
						if (mOnMoreDataListener != null) {
							if (!lastPosReached) {
								lastPosReached = true;
								return;
							}

							if (!isProcessing) {
								isProcessing = true;
								mOnMoreDataListener.onMoreData();
							}
						}
					}
		        }
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {}
			});
			
			gallery.setOnClickItemListener(new MyGallery.OnClickItemListener(){
				@Override
				public void onClickItem(int position) {
					if(mOnClickItemListener!=null){
						// Reports the real list index, not the virtual gallery position.
						mOnClickItemListener.onClickItem(position%arr_views.size());
					}
				}
			});
			
			adapter = new ViewsAdapter();
			gallery.setAdapter(adapter);
			
			if(!needLimit&&arr_views.size()>1){
				// Starting in the middle leaves room to scroll both ways; with 5 views, 5000/2 =
				// 2500 and 2500%5 = 0, so the first view and the first dot match.
				gallery.setSelection(totalCount/2);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Creates one dot per view in the default indicator, with the first one on.
	 */
	private void pagesInit(){
		// page Icon 설정
		pages_layout = (LinearLayout)view.findViewById(R.id.pages_layout);
		pages_layout.removeAllViews();
		LinearLayout.LayoutParams pages_layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		pages_layoutParams.setMargins(0, 0, 15, 0);
		for (int i = 0; i < arr_views.size(); i++) {
			ImageView imgView = new ImageView(ctx);
			imgView.setImageResource(i==0?customOnDrawableRes:customOffDrawableRes);
			pages_layout.addView(imgView, pages_layoutParams);
		}
	}
	
	/**
	 * Switches the dot resources that setPageIcon uses later, and fills the separate siksin
	 * indicator layout with 7dp dots and 4dp right gaps.
	 */
	private void pagesInitForSiksin(){
		
		customOnDrawableRes = R.drawable.tutorial_circle_on;
		customOffDrawableRes = R.drawable.tutorial_circle_off;
		
		// page Icon 설정
		pages_layout = (LinearLayout)view.findViewById(R.id.siksin_pages_layout);
		pages_layout.removeAllViews();
		LinearLayout.LayoutParams pages_layoutParams = new LinearLayout.LayoutParams(DimensionUtil.dpToPx(ctx, 7, true),DimensionUtil.dpToPx(ctx, 7, true));
		pages_layoutParams.setMargins(0, 0, DimensionUtil.dpToPx(ctx, 4, true), 0);
		for (int i = 0; i < arr_views.size(); i++) {
			ImageView imgView = new ImageView(ctx);
			imgView.setImageResource(i==0?customOnDrawableRes:customOffDrawableRes);
			pages_layout.addView(imgView, pages_layoutParams);
		}
	}
	
	/**
	 * Same tutorial resources as the siksin variant, but in the default layout with 9dp dots and
	 * 5dp margins on both sides.
	 */
	private void pagesInitForTutorial(){
		
		customOnDrawableRes = R.drawable.tutorial_circle_on;
		customOffDrawableRes = R.drawable.tutorial_circle_off;
		
		// page Icon 설정
		pages_layout = (LinearLayout)view.findViewById(R.id.pages_layout);
		pages_layout.removeAllViews();
		LinearLayout.LayoutParams pages_layoutParams = new LinearLayout.LayoutParams(DimensionUtil.dpToPx(ctx, 9, true),DimensionUtil.dpToPx(ctx, 9, true));
		pages_layoutParams.setMargins(DimensionUtil.dpToPx(ctx, 5, true), 0, DimensionUtil.dpToPx(ctx, 5, true), 0);
		for (int i = 0; i < arr_views.size(); i++) {
			ImageView imgView = new ImageView(ctx);
			imgView.setImageResource(i==0?customOnDrawableRes:customOffDrawableRes);
			pages_layout.addView(imgView, pages_layoutParams);
		}
	}
	
	/**
	 * Marks only the dot for position modulo the view count. Drawables from setCustomPageInit take
	 * precedence over the resource ids once they are set.
	 */
	private void setPageIcon(int position){
		int page = position%arr_views.size();
		for (int i = 0; i < pages_layout.getChildCount(); i++) {
			ImageView imgView = (ImageView)pages_layout.getChildAt(i);
			if(customOnDrawable!=null){ // custom icons.
				imgView.setImageDrawable(page==i?customOnDrawable:customOffDrawable);
			}else{ // default icons.
				imgView.setImageResource(page==i?customOnDrawableRes:customOffDrawableRes);				
			}
		}
	}
	
	public class ViewsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return totalCount;
		}

		@Override
		public Object getItem(int i) { return i; }

		@Override
		public long getItemId(int i) { return i; }

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Every repetition returns the same View instance from the list, and the recycled view
			// argument is ignored.
			position = position%arr_views.size();
			return arr_views.get(position);	
		}
		
		public float getScale(boolean focused, int offset) {
			// The scale halves with each step away from the centre, for example offset 2 gives 1/4
			// = 0.25.
			return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
		}
	}
	
	/**
	 * Runs init again, which recomputes the count, rebuilds the default dots, makes a new adapter
	 * and recentres the selection.
	 */
	public void setArrViews(ArrayList<View> _arr_views){
		arr_views = _arr_views;
		init();
	}
	
	/**
	 * Updates only the count and the adapter. Dots and the current selection stay as they were, so
	 * a different list size leaves the indicator stale.
	 */
	public void setViews(ArrayList<View> _arr_views){
		arr_views = _arr_views;

		if(needLimit||arr_views.size()==1){
			totalCount = arr_views.size();
		}else{
			totalCount = mul*(arr_views.size());
		}
		
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Auto-scroll steps then jump with setSelection instead of MyGallery.move.
	 */
	public void disableAutoScrollAnimation(){
		isAutoScrollAnimationMode = false;
		gallery.enableScroll(false);
	}
	
	public void enableArrowLayout(boolean bool){
		if(bool){
			arrowLayout = (RelativeLayout) view.findViewById(R.id.arrowLayout);
			arrowLayout.setVisibility(View.VISIBLE);
		}else{
			arrowLayout = (RelativeLayout) view.findViewById(R.id.arrowLayout);
			arrowLayout.setVisibility(View.GONE);
		}
	}
	
	public void enableAutoScroll(boolean bool){
		isAutoScrollMode = bool;
	}

	public void enablePageLayout(boolean bool){
		enablePageLayout(bool,0);
	}
	
	public void enablePageLayout(boolean bool, int bgcolor){
		if(bool){
			pages_layout = (LinearLayout) view.findViewById(R.id.pages_layout);
			pages_layout.setVisibility(View.VISIBLE);
		}else{
			pages_layout = (LinearLayout) view.findViewById(R.id.pages_layout);
			pages_layout.setVisibility(View.GONE);
		}
		// Any non-zero colour is applied, and 0 from the one-argument overload skips it.
		if(bgcolor!=0){
			pages_layout.setBackgroundColor(bgcolor);
		}
	}
	
	/**
	 * The field is pointed at the siksin layout so that later setPageIcon calls update those dots.
	 */
	public void enableSiksinPageLayout(){
		pagesInitForSiksin();
		pages_layout = (LinearLayout) view.findViewById(R.id.siksin_pages_layout);
		pages_layout.setVisibility(View.VISIBLE);
	}
	
	public void enableTutorialPageLayout(){
		pagesInitForTutorial();
		pages_layout = (LinearLayout) view.findViewById(R.id.pages_layout);
		pages_layout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Reads the explicit width from the first view's layout params. Example with spacing 10: a
	 * 1080px screen and a 600px view give a left margin of -(480-20) = -460. A 720px screen and an
	 * 800px view give -((360-400)-10) = 50.
	 */
	public void setAlignLeft(Activity activity){
		if(arr_views!=null&&arr_views.size()>0){
			DisplayMetrics metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);		
			int deviceWidth = metrics.widthPixels;
			int viewWidth = arr_views.get(0).getLayoutParams().width;
			LinearLayout.MarginLayoutParams lp = (MarginLayoutParams) gallery.getLayoutParams();
			if(deviceWidth<=viewWidth){
				lp.setMargins(-((deviceWidth/2-viewWidth/2)-mSpacing), lp.topMargin, lp.rightMargin, lp.bottomMargin);				
			}else{
				lp.setMargins(-((deviceWidth-viewWidth)-(mSpacing*2)), lp.topMargin, lp.rightMargin, lp.bottomMargin);
			}
			gallery.setLayoutParams(lp);
		}
	}
	
	public void setOnMoreDataListener(OnMoreDataListener mOnMoreDataListener) {
		this.mOnMoreDataListener = mOnMoreDataListener;
	}
	
	/**
	 * Called by the listener's owner once loading has finished, so the next arrival at the end can
	 * trigger onMoreData again.
	 */
	public void OnCompleteMoreData() {
		lastPosReached = false;
		isProcessing = false;
	}
	
	public void setOnCompleteFlingListener(MyGallery.OnCompleteFlingListener mOnCompleteFlingListener){
		this.mOnCompleteFlingListener = mOnCompleteFlingListener;
	}
	
	/**
	 * Sends the indicator to a caller-supplied layout. Setting the custom drawables also makes
	 * setPageIcon use them from now on.
	 */
	public void setCustomPageInit( Drawable onDrawable, Drawable offDrawable, LinearLayout pageLayout){
		pages_layout = pageLayout;
		pageLayout.removeAllViews();
		
		customOnDrawable = onDrawable;
		customOffDrawable = offDrawable;		
		
		// hide the default page indicator; icons go into the given layout
		((LinearLayout) view.findViewById(R.id.pages_layout)).setVisibility(View.GONE);
		LinearLayout.LayoutParams pages_layoutParams = new LinearLayout.LayoutParams(DimensionUtil.dpToPx(ctx, 7, true), DimensionUtil.dpToPx(ctx, 7, true));
		pages_layoutParams.setMargins(0, 0, DimensionUtil.dpToPx(ctx, 5, true), 0);
		for (int i = 0; i < arr_views.size(); i++) {
			ImageView imgView = new ImageView(ctx);
			imgView.setImageDrawable(i==0?customOnDrawable:customOffDrawable);
			pageLayout.addView(imgView, pages_layoutParams);
		}
	}
	
	/**
	 * Also read by setAlignLeft, so call setSpacing before aligning.
	 */
	private int mSpacing=0;
	public int getSpacing(){
		return mSpacing;
	}
	public void setSpacing(int pixel){
		mSpacing = pixel;
		gallery.setSpacing(pixel);
	}
	
	public void moveLeft(){
		gallery.move(KeyEvent.KEYCODE_DPAD_LEFT);
	}
	
	public void moveRight(){
		gallery.move(KeyEvent.KEYCODE_DPAD_RIGHT);
	}
	
	public void setUnselectedAlpha(float alpha){
		gallery.setUnselectedAlpha(alpha);
	}
	
	@Override
	public void setBackgroundColor(int color) {
		gallery.setBackgroundColor(color);
	}
	
	@Override
	public void setBackgroundDrawable(Drawable d) {
		gallery.setBackgroundDrawable(d);
	}
	
	@Override
	public void setBackgroundResource(int resid) {
		// The resource is shown in the ivBackground image inside the inflated layout.
		ImageView iv = (ImageView) view.findViewById(R.id.ivBackground);
		iv.setImageResource(resid);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// Auto-scroll has to be enabled before attachment for the task to start here.
		if(isAutoScrollMode){
			isShowing = true;
			startTask();			
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(isAutoScrollMode){
			isShowing = false;
			stopTask();	
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		// isShowing keeps focus changes from restarting the task while the view is detached.
		if(isShowing&&isAutoScrollMode){
			if(hasWindowFocus){
				startTask();	
			}else{
				stopTask();	
			}
		}
		super.onWindowFocusChanged(hasWindowFocus);
	}
	
	public void startTask(){
		isRunning = true;
		if(!isReserved){
			runTask();
		}
	}
	
	/**
	 * isRunning is cleared only when gallery.isSupportOs() returns true. A posted step still runs
	 * once, sees isRunning false and stops the chain.
	 */
	public void stopTask(){
		if(gallery.isSupportOs()){
			if(isRunning){
				isRunning = false;
			}
		}
	}
	
	/**
	 * Each run clears isReserved, advances by one item if there is more than one, and then reposts
	 * itself while isRunning holds. The result is one step every 5000 ms.
	 */
	public void runTask(){
		if(isRunning){
			isReserved = true;
			MoveTask.postDelayed(new Runnable() {
				@Override
				public void run() {
					isReserved = false;
					if(ctx != null && gallery !=null && gallery.getCount()>1){
						if(isAutoScrollAnimationMode){
							gallery.move(KeyEvent.KEYCODE_DPAD_RIGHT);			
						}else{
							gallery.setSelection(gallery.getSelectedItemPosition()+1);
						}
					}
					if(isRunning){
						runTask();
					}
				}
			}, 5000);
		}
	}

	public interface OnMoreDataListener {
		void onMoreData();
	}
}
