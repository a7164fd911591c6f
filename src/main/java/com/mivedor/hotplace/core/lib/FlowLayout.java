/*
 * Arranges child views left to right, wrapping to a new line when the next child plus right
 * padding would pass the layout's width. The first layout pass, with custom width 0, records each
 * line's width in m_arrTagLineWidth, and getCustomWidth reports the widest. A width handed to
 * setDrawTagView switches later passes to placing views against those recorded lines, and
 * setValueInit resets the cycle. onMeasure takes the height from the number of lines recorded by
 * the previous layout pass.
 */
package com.mivedor.hotplace.core.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.mivedor.hotplace.R;

import java.util.ArrayList;
import java.util.Collections;

public class FlowLayout extends ViewGroup {
	private int mHorizontalSpacing;
	private int mVerticalSpacing;
	private static final int DEFAULT_HORIZONTAL_SPACING = 5;
	private static final int DEFAULT_VERTICAL_SPACING = 5;
	
	/**
	 * Recorded width of each line, in line order; the attribute constructor and setValueInit
	 * create it, and onLayout reads it by line number.
	 */
	private ArrayList<Integer> m_arrTagLineWidth = null; //설정한 width로 Tag view를 보여주기 위해
	/**
	 * 0 means line widths are recorded on layout; a positive value means views are placed against
	 * the recorded widths.
	 */
	private int m_nCustomWidth = 0; //layout의 width 값
	private Context m_Context;
	
	public FlowLayout(Context context){
		super(context);
		m_Context = context;
	}
	
	public FlowLayout(Context context, AttributeSet attrs){
		super(context, attrs);
		
		m_Context = context;
		
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
		try{
			m_arrTagLineWidth = new ArrayList<Integer>();
			
			// Indices 0 and 3 of R.styleable.FlowLayout; the defaults are raw pixels.
			mHorizontalSpacing = ta.getDimensionPixelSize(0, DEFAULT_HORIZONTAL_SPACING);
			mVerticalSpacing = ta.getDimensionPixelSize(3, DEFAULT_VERTICAL_SPACING);
		}finally{
			ta.recycle();
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize with 0 returns the spec size for an EXACTLY spec and 0 for AT_MOST or
		// UNSPECIFIED, so lines here wrap against an exact width only.
		int widthSize = resolveSize(0, widthMeasureSpec);
		int lineHeight = 0;
		
		int paddingLeft = getPaddingLeft();
		int paddingTop = getPaddingTop();
		int paddingRight = getPaddingRight();
		int paddingBottom = getPaddingBottom();
		
		int xpos = paddingLeft;
		
		int childCount = getChildCount();
		for(int i = 0; i < childCount; i++){
			View childView = getChildAt(i);
			
			if(childView.getVisibility() != GONE){
				measureChild(childView, widthMeasureSpec, heightMeasureSpec);
				
				int childWidth = childView.getMeasuredWidth();
                int childHeight = childView.getMeasuredHeight();
                
				lineHeight = Math.max(childHeight, lineHeight);
				
				// This pass only tracks the height of the last line; on a wrap, lineHeight
				// restarts from the wrapping child.
				if(xpos + childWidth + paddingRight > widthSize){
					xpos = paddingLeft;
					lineHeight = childHeight;
				}else{
					xpos += childWidth + mHorizontalSpacing;
				}
			}
		}
		
		int heightSize;
		// Height comes from the line count of the last layout pass, with every line taken as
		// lineHeight tall. Example: 3 lines, lineHeight 40, spacing 5, paddingTop 0, paddingBottom 10
		// gives 45×2+40+10 = 140.
		if(m_arrTagLineWidth.size() > 0){
			heightSize = paddingTop + (mVerticalSpacing + lineHeight) * (m_arrTagLineWidth.size() - 1) + lineHeight + paddingBottom;
		}else{
			heightSize = paddingTop + lineHeight + paddingBottom;
		}
		
		heightSize = resolveSize(heightSize, heightMeasureSpec);
		
		setMeasuredDimension(widthSize, heightSize);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int lineHeight = 0;
		
		int paddingLeft = getPaddingLeft();
		int paddingTop = getPaddingTop();
		int paddingRight = getPaddingRight();
		
		int xpos = paddingLeft;
		int ypos = paddingTop;
		
		int childCount = getChildCount();
		
		boolean isFirstView = true; //layout width 설정을 위한 view의 첫 구분
		int lineWidthCount = 0; //layout width 설정을 위한 view line count
		// With a custom width set, the recorded widths are kept so placement can read them;
		// otherwise they are rebuilt from scratch.
		if(m_nCustomWidth == 0){
			m_arrTagLineWidth.clear();
		}
		for(int i = 0; i < childCount; i++){
			View childView = getChildAt(i);
			if(childView.getVisibility() != GONE){
				int childWidth = childView.getMeasuredWidth();
				int childHeight = childView.getMeasuredHeight();
				
				lineHeight = Math.max(childHeight, lineHeight);
				
				// The last child that still fits closes the final line, whose width includes right
				// padding. The checks use the raw index, so a GONE last child leaves the final
				// line unrecorded.
				if(i == (childCount - 1) && xpos + childWidth + paddingRight <= width){
					int lastLineWidth = xpos + childWidth + paddingRight;
					if(m_nCustomWidth == 0 && lastLineWidth > 0){ //최초 설정 시
						m_arrTagLineWidth.add(lastLineWidth);
					}
				}else if(xpos + childWidth + paddingRight > width){
					if(m_nCustomWidth == 0){ //최초 설정 시
						// Example: with paddingLeft 10, one 50-wide child and spacing 5, xpos is
						// 65 at the wrap, so the line is recorded as 60.
						int lineWidth = xpos - mHorizontalSpacing;   //마지막 좌우 Tag 간격값을 빼줌
						if(lineWidth > 0){
							m_arrTagLineWidth.add(lineWidth);
						}
						
						if(i == (childCount - 1)){
							int lastLineWidth = childWidth + paddingRight;  
							//마지막 아이템은 새 줄에 혼자 놓이므로 그 줄의 너비를 따로 더해준다.
							if(lastLineWidth > 0){
								m_arrTagLineWidth.add(lastLineWidth);
							}
						}
					}
					
					xpos = paddingLeft;
					// The next line starts below the tallest child of the line just finished.
					ypos += mVerticalSpacing + lineHeight;
					lineWidthCount ++;
					isFirstView = true;
					lineHeight = childHeight;
				}
				
				if(m_nCustomWidth > 0){
					try
					{
						// Integer is unboxed, so this compares values. The first child on a line
						// whose recorded width differs from the custom width is laid from left
						// edge 0 to its usual right edge, taking in the left padding.
						if(m_arrTagLineWidth.get(lineWidthCount) != m_nCustomWidth && isFirstView){
							childView.layout(0, ypos, xpos + childWidth, ypos + childHeight);
							isFirstView = false;
						}else{
							childView.layout(xpos, ypos, xpos + childWidth, ypos + childHeight);
						}
					}
					catch(Exception e)
					{
						// A line index past the recorded list throws here and ends the pass,
						// leaving the remaining children at their previous bounds.
						e.printStackTrace();
						break;
					}
				}else{
					childView.layout(xpos, ypos, xpos + childWidth, ypos + childHeight);
				}
				
				xpos += childWidth + mHorizontalSpacing;
			}
		}
	}
	
	public void setDrawTagView(int nWidth) {
		// A positive width stops onLayout from clearing and re-recording line widths; a value such
		// as the one from getCustomWidth fits here.
		m_nCustomWidth = nWidth;
	}
	
	public void setValueInit(){
		m_nCustomWidth = 0;
		// A new empty list plus width 0 makes the next layout record lines afresh; a measure
		// before that layout sizes the view as a single line.
		m_arrTagLineWidth = new ArrayList<Integer>();
	}

	public void setHorizontalSpacing(int hSpacing){
		// No relayout is requested; the new spacing applies on the next measure and layout pass.
		mHorizontalSpacing = hSpacing;
	}
	
	public void setVerticalSpacing(int vSpacing){
		mVerticalSpacing = vSpacing;
	}
	
	public int getCustomWidth() {
		int nRet = 0;
		
		if(m_arrTagLineWidth.size() > 0)
		{
			ArrayList<Integer> arrResult = new ArrayList<Integer>();
			// Sorting a copy keeps the stored list in line order for onLayout. The result is the
			// widest line: [60, 70, 50] gives 70, and nothing recorded gives 0.
			arrResult.addAll(m_arrTagLineWidth);
			Collections.sort(arrResult, Collections.reverseOrder());
			
			nRet = arrResult.get(0);
		}
		
		return nRet;
	}
}
