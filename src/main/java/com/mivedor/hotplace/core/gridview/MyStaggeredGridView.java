/*
 * A ListView that shows no rows of its own and uses a footer, inflated from a layout, to hold a
 * StaggeredGridView and a hidden "more" layout. Each constructor calls init, which styles the list
 * and inflates the footer. initGridView then sizes the grid, attaches the footer and sets an empty
 * adapter. The two grid adapter setters need initGridView to have run first, because gridView is
 * only assigned there.
 */
package com.mivedor.hotplace.core.gridview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mivedor.hotplace.R;

import app.util.DimensionUtil;
import app.util.PlaceBookmarkAdapter;
import app.util.StoryAdapter;

public class MyStaggeredGridView extends ListView {

	private Context ctx;
	private View view;
	private Adapter adapter;
	private StaggeredGridView gridView;

	public MyStaggeredGridView(Context context) {
		super(context);
		this.ctx = context;
		init();
	}

	public MyStaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.ctx = context;
		init();
	}

	public MyStaggeredGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.ctx = context;
		init();
	}
	
	/**
	 *  StaggeredGridView의 PlaceBookmarkAdapter를 추가한다.
	 * @param placeBookmarkAdapter
	 */
	public void addStaggeredListViewAdapter(PlaceBookmarkAdapter placeBookmarkAdapter) {
		// gridView is null until initGridView runs, so call that first.
		gridView.setAdapter(placeBookmarkAdapter);
	}
	
	/**
	 * 더보기 레이아웃을 노출한다.
	 * @param moreDataListener
	 */
	public void enableMoreDataLayout(OnClickListener moreDataListener) {
		// The more layout is in the footer inflated by init, so this does not depend on
		// initGridView.
		LinearLayout moreLayout = (android.widget.LinearLayout) view.findViewById(R.id.moreLayout);
		moreLayout.setVisibility(View.VISIBLE);
		moreLayout.setOnClickListener(moreDataListener);
		
	}

	/**
	 * get View & 속성 설정
	 */
	public void init() {
		
		setDivider(null);
		setDividerHeight(0);
		setScrollbarFadingEnabled(false); 
		// PaintDrawable(0) is a fully transparent colour, so pressed or selected rows show no
		// highlight.
		setSelector(new PaintDrawable(0));
		// Inflated with no parent; it is attached to the list only when initGridView adds it as a
		// footer.
		view = LinearLayout.inflate(ctx, R.layout.my_staggered_grid_view, null);
		
	}
	
	public void setMaxHeight() {
		
	}
	
	public void loadMoreCompleated() {
	}

	public void initGridView(int maxHeightDp) {
		
		gridView = (StaggeredGridView) view.findViewById(R.id.staggeredGridView1);
		gridView.setSelector(new PaintDrawable(0));
		gridView.setBackgroundColor(Color.WHITE);
		// The grid's height is fixed at maxHeightDp converted to pixels, for example 300 dp at
		// density 2 gives 600 px. Its width fills the parent.
		android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, DimensionUtil.dpToPx(ctx, maxHeightDp, true));
		gridView.setLayoutParams(params);
		// The footer is added before setAdapter, which older ListView versions require.
		addFooterView(view);
		adapter = new Adapter();
		setAdapter(adapter);
	}
	
	/**
	 * Reports zero items, so the ListView never asks for a row and the footer is its only visible
	 * content.
	 */
	class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			return null;
		}
		
	}

	/**
	 * Like addStaggeredListViewAdapter, this needs initGridView to have assigned gridView.
	 */
	public void setGridViewAdapter(StoryAdapter storyAdapter) {
		gridView.setAdapter(storyAdapter);
	}
	
}
