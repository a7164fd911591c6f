/*
 * Builds a top title bar from the my_toptitle layout: a title text, a left slot holding btnLeft, a
 * right slot (layoutRight) that the setRight and setLocation setters fill, and badge counters
 * looked up by id. The right slot is shared state: the text and like setters clear it before
 * adding their new control, so only the last call's control stays, and getRightBtn and
 * removeRightBtn read or empty it. Each setLeft, setRight and setLocation setter catches any
 * exception; when one is caught, it hides and empties the slot it was filling.
 */
package com.mivedor.hotplace.core.components;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivedor.hotplace.R;

import app.util.AppUtils;
import app.util.DimensionUtil;

public class MyTopTitle extends RelativeLayout {

	ImageButton btnLeft;
	ImageButton btnRight;
	/**
	 * Kept so the setters can build new buttons and text views and read strings and drawables.
	 */
	Context ctx;

	/**
	 * layoutLeft and layoutRight are the containers the setters show, fill or empty; txt_title
	 * shows the text given to setTitleName.
	 */
	LinearLayout layoutLeft;
	LinearLayout layoutRight;
	TextView txt_title;

	/**
	 * inflate with a non-null root attaches the layout and returns that root, so this holds this
	 * view itself.
	 */
	View view;

	/**
	 * Each constructor stores the context before init, because init and the button setters read
	 * ctx.
	 */
	public MyTopTitle(Context context) {
		super(context);
		ctx = context;
		init();
	}

	public MyTopTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		init();
	}

	public MyTopTitle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ctx = context;
		init();
	}

	private void init() {
		LayoutInflater vi = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the layout's children to this view, which is why
		// findViewById on this finds them below.
		view = vi.inflate(R.layout.my_toptitle, this);

		txt_title = (TextView) findViewById(R.id.txt_title);
		layoutLeft = (LinearLayout) findViewById(R.id.layoutLeft);
		layoutRight = (LinearLayout) findViewById(R.id.layoutRight);
		btnLeft = (ImageButton) findViewById(R.id.btnLeft);
		btnRight = (ImageButton) findViewById(R.id.btnRight);
	}

	// 상단 오른편 등록 텍스트 버튼 혹은 이미지 버튼 얻기
	public View getRightBtn() {
		// Returns only the first child; after setRightLikeBtn with a positive count that is the
		// heart ImageButton, not the count text. Returns null when the slot is empty, e.g. after
		// removeRightBtn.
		if (layoutRight.getChildCount() > 0) {
			return layoutRight.getChildAt(0);
		} else {
			return null;
		}
	}

	public String getTitleName() {
		return txt_title.getText().toString();
	}

	// 오른쪽 버튼 없앨때 사용하는 메소드 : 이미지 버튼도 없앰
	public void removeRightBtn() {

		// Only empties the slot and leaves its visibility as it was, so a later setter can add
		// into it again.
		layoutRight.removeAllViews();
	}

	public void setLeftSideBtn(int imageResource, OnClickListener listener) {
		// If any of these calls throws, the left slot is hidden and all its children, btnLeft
		// included, are removed.
		try {
			layoutLeft.setVisibility(View.VISIBLE);
			btnLeft.setVisibility(View.VISIBLE);
			btnLeft.setImageResource(imageResource);
			btnLeft.setOnClickListener(listener);

		} catch (Exception e) {
			layoutLeft.setVisibility(View.INVISIBLE);
			layoutLeft.removeAllViews();
		}
	}

	// 상단 오른편 '현재위치' 텍스트 버튼 생성하여 MyTopTitle에 추가
	public void setLocationBtn(OnClickListener listener) {

		try {
			layoutRight.setVisibility(View.VISIBLE);

			Button locatinoBtn = new Button(ctx);
			locatinoBtn.setBackgroundResource(R.drawable.btn_sblack_bg_selector);
			locatinoBtn.setCompoundDrawablesWithIntrinsicBounds(ctx.getResources().getDrawable(R.drawable.icon_target), null, null, null);
			// Icon-to-text gap is 5dp converted to pixels and truncated to int, e.g. 10 px at a
			// display density of 2.0.
			locatinoBtn.setCompoundDrawablePadding((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  5,getResources().getDisplayMetrics()));
			locatinoBtn.setTextColor(Color.WHITE);
			locatinoBtn.setText(ctx.getString(R.string.current_location));
			// getDimension already returns pixels, so the size is set in PX units; passing it as
			// SP would scale it a second time.
			locatinoBtn.setTextSize (TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_13));
			locatinoBtn.setOnClickListener(listener);

			// Clearing after the button is built and before adding keeps exactly one control in
			// the slot, replacing whatever an earlier setter put there.
			if (layoutRight.getChildCount() > 0) {
				layoutRight.removeAllViews();
			}

			// Height is a fixed 30dp and the right margin 13dp, both converted to whole pixels; at
			// density 2.0 that is 60 px and 26 px.
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  30,getResources().getDisplayMetrics()));; // (width, height)
					llp.setMargins(0, 0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  13,getResources().getDisplayMetrics()), 0); // (left, top, right, bottom)
					layoutRight.addView(locatinoBtn, llp);
		} catch (Exception e) {
			layoutRight.setVisibility(View.INVISIBLE);
			layoutRight.removeAllViews();
		}
	}
	
	public void setNotiCnt(int cnt)
	{
		// The badge view is looked up on every call rather than kept in a field from init.
		TextView alarmCnt = (TextView) findViewById(R.id.tvAlarmCnt);
		alarmCnt.setIncludeFontPadding(false);
		int resId;
		// A positive count shows its digits on the on-badge; zero or a negative count clears the
		// text and uses the off-badge, e.g. 3 shows 3 and 0 shows nothing.
		if(cnt > 0)
		{
			resId = R.drawable.btn_alarm_cnt_on;
			alarmCnt.setText(""+ cnt);
		}
		else
		{
			resId = R.drawable.btn_alarm_cnt_off;
			alarmCnt.setText(null);
		}
		
		alarmCnt.setBackgroundResource(resId);
	}

	// 상단 오른편 '취소' 텍스트 버튼을 생성하여 MyTopTitle에 추가
	public void setRightCancelBtn(OnClickListener listener) {
		try {
			layoutRight.setVisibility(View.VISIBLE);

			Button cancel = new Button(ctx);
			cancel.setBackgroundResource(R.drawable.btn_sblack_bg_selector);
			cancel.setTextColor(Color.WHITE);
			cancel.setText(ctx.getString(R.string.cancel));
			cancel.setTextSize (TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_13));
			cancel.setOnClickListener(listener);

			if (layoutRight.getChildCount() > 0) {
				layoutRight.removeAllViews();
			}

			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  30,getResources().getDisplayMetrics()));; // (width, height)
					llp.setMargins(0, 0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  13,getResources().getDisplayMetrics()), 0); // (left, top, right, bottom)
					layoutRight.addView(cancel, llp);
		} catch (Exception e) {
			layoutRight.setVisibility(View.INVISIBLE);
			layoutRight.removeAllViews();
		}
	}

	/**
	 * Unlike setRightSideBtn, this sets the resource as btnRight's background, not its image, and
	 * leaves btnRight's visibility as it was.
	 */
	public void setRightCloseBtn(int imageResource, OnClickListener listener) {
		try {
			layoutRight.setVisibility(View.VISIBLE);
			btnRight.setBackgroundResource(imageResource);
			btnRight.setOnClickListener(listener);

		} catch (Exception e) {
			layoutRight.setVisibility(View.INVISIBLE);
			layoutRight.removeAllViews();
		}
	}

	// 상단 오른편 '삭제' 텍스트 버튼을 생성하여 MyTopTitle에 추가
	public void setRightDeleteBtn(OnClickListener listener) {
		try {
			layoutRight.setVisibility(View.VISIBLE);

			Button delete = new Button(ctx);
			delete.setBackgroundResource(R.drawable.btn_sblack_bg_selector);
			delete.setTextColor(Color.WHITE);
			delete.setText(ctx.getString(R.string.delete));
			delete.setTextSize (TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_13));
			delete.setOnClickListener(listener);

			if (layoutRight.getChildCount() > 0) {
				layoutRight.removeAllViews();
			}

			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  30,getResources().getDisplayMetrics()));; // (width, height)
					llp.setMargins(0, 0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  13,getResources().getDisplayMetrics()), 0); // (left, top, right, bottom)
					layoutRight.addView(delete, llp);
		} catch (Exception e) {
			layoutRight.setVisibility(View.INVISIBLE);
			layoutRight.removeAllViews();
		}
	}

	// 상단 오른편 친구 알림(보내기) 버튼을 생성하여 MyTopTitle에 추가
	public void setRightFriendsSendBtn(String btnTitle, OnClickListener listener) {
		try {
			layoutRight.setVisibility(View.VISIBLE);

			// The label is the caller's string rather than a string resource; size, colour and
			// placement match the other dark text buttons.
			Button FriendSendButton = new Button(ctx);
			FriendSendButton.setGravity(Gravity.CENTER);
			FriendSendButton.setBackgroundResource(R.drawable.btn_sblack_bg_selector);
			FriendSendButton.setTextColor(Color.WHITE);
			FriendSendButton.setText(btnTitle);
			FriendSendButton.setTextSize (TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_13));
			FriendSendButton.setOnClickListener(listener);

			if (layoutRight.getChildCount() > 0) {
				layoutRight.removeAllViews();
			}

			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  30,getResources().getDisplayMetrics()));; // (width, height)
					llp.setMargins(0, 0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  13,getResources().getDisplayMetrics()), 0); // (left, top, right, bottom)
					layoutRight.addView(FriendSendButton, llp); 
		} catch (Exception e) {
			layoutRight.setVisibility(View.INVISIBLE);
			layoutRight.removeAllViews();
		}
	}

	// 상단 오른편 하트 이미지 버튼을 생성하여 MyTopTitle에 추가
	public void setRightLikeBtn(int imageResource, int likeNum, OnClickListener listener) {
		try {

			layoutRight.setVisibility(View.VISIBLE);

			ImageButton imgBtn = null;

			// One 12dp inset is shared by the heart button and the count text.
			int dp12 = DimensionUtil.dpToPx(ctx, 12, true);

			if (layoutRight.getChildCount() > 0) {
				layoutRight.removeAllViews();
			}

			// With a positive count the heart drops its right padding so the count sits right next
			// to it, and the text carries that padding instead; with zero or less only the heart
			// is added, padded on all four sides.
			if (likeNum > 0) {

				imgBtn = new ImageButton(this.ctx);
				imgBtn.setPadding(dp12, dp12, 0, dp12);
				imgBtn.setImageResource(imageResource);
				// Resource id 0 removes the default button background, leaving only the image.
				imgBtn.setBackgroundResource(0);

				imgBtn.setOnClickListener(listener);
				layoutRight.addView(imgBtn);

				// 좋아요 개수
				TextView likeCntTv = new TextView(this.ctx);
				likeCntTv.setPadding(0, 0, dp12, 0);
				likeCntTv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				likeCntTv.setTextColor(Color.BLACK);
				likeCntTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_11));
				// The count is handed to AppUtils.formatNumberWithComma as a decimal string, e.g.
				// likeNum 1234 is passed as 1234.
				likeCntTv.setText(AppUtils.formatNumberWithComma("" + likeNum));
				layoutRight.addView(likeCntTv);

			} else {

				imgBtn = new ImageButton(this.ctx);
				imgBtn.setPadding(dp12, dp12, dp12, dp12);
				imgBtn.setImageResource(imageResource);
				imgBtn.setBackgroundResource(0);

				imgBtn.setOnClickListener(listener);
				layoutRight.addView(imgBtn);
			}
		} catch (Exception e) {
			layoutRight.setVisibility(View.INVISIBLE);
			layoutRight.removeAllViews();
		}
	}

	public void setRightReportBtn(final View.OnClickListener listener) {
		try {
			layoutRight.setVisibility(View.VISIBLE);
			// This setter adds without clearing the slot first, so the label is appended after any
			// control already there.
			int dp6 = DimensionUtil.dpToPx(ctx, 6, true);

			TextView txtReport = new TextView(ctx);
			// 6dp top and bottom and 12dp on the right; setTextSize(16) below uses the default
			// scaled-pixel unit.
			txtReport.setPadding(0, dp6, dp6 * 2, dp6);
			txtReport.setText(R.string.report);
			txtReport.setTextSize(16);
			txtReport.setBackgroundResource(0);

			txtReport.setOnClickListener(listener);
			layoutRight.addView(txtReport);
		} catch (Exception e) {
			layoutRight.setVisibility(View.INVISIBLE);
			layoutRight.removeAllViews();
		}
	}

	// 상단 오른편 텍스트 '저장' 버튼을 생성하여 MyTopTitle에 추가
	public void setRightSaveBtn(final View.OnClickListener listener) {
		try {
			layoutRight.setVisibility(View.VISIBLE);

			Button comment = new Button(ctx);
			comment.setGravity(Gravity.CENTER);
			comment.setBackgroundResource(R.drawable.btn_sblack_bg_selector);
			comment.setTextColor(Color.WHITE);
			comment.setText(ctx.getString(R.string.save));
			comment.setTextSize (TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_13));
			comment.setOnClickListener(listener);

			if (layoutRight.getChildCount() > 0) {
				layoutRight.removeAllViews();
			}

			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  30,getResources().getDisplayMetrics()));; // (width, height)
					llp.setMargins(0, 0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  13,getResources().getDisplayMetrics()), 0); // (left, top, right, bottom)
					layoutRight.addView(comment, llp);
		} catch (Exception e) {
			layoutRight.setVisibility(View.INVISIBLE);
			layoutRight.removeAllViews();
		}
	}

	// 상단 오른편 공유 버튼을 생성하여 MyTopTitle에 추가
	public void setRightShareBtn(final OnClickListener listener) {
		try {
			layoutRight.setVisibility(View.VISIBLE);

			TextView shareBtn = new TextView(ctx);
			shareBtn.setBackgroundResource(R.drawable.shape_round_bg);
			shareBtn.setTextColor(Color.WHITE);
			shareBtn.setText(ctx.getString(R.string.str_kakao_share));
			// Text size is given in dp here, while the other text buttons take a pixel size from a
			// dimension resource.
			shareBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			shareBtn.setOnClickListener(listener);
			shareBtn.setGravity(Gravity.CENTER);

			if (layoutRight.getChildCount() > 0) {
				layoutRight.removeAllViews();
			}
			// The share pill has a fixed 78dp by 32dp size in pixels.
			int pixelWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 78, ctx.getResources().getDisplayMetrics());
			int pixelHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, ctx.getResources().getDisplayMetrics());

			android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pixelWidth, pixelHeight);
			// This margin of 15 is set directly in pixels, not converted from dp like the size
			// above.
			params.rightMargin = 15;
			layoutRight.addView(shareBtn, params);
		} catch (Exception e) {
			layoutRight.setVisibility(View.INVISIBLE);
			layoutRight.removeAllViews();
		}
	}

	/**
	 * Reuses the inflated btnRight instead of building a view, so the slot is not cleared; it
	 * makes both the slot and the button visible.
	 */
	public void setRightSideBtn(int imageResource, OnClickListener listener) {
		try {
			layoutRight.setVisibility(View.VISIBLE);
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setImageResource(imageResource);
			btnRight.setOnClickListener(listener);

		} catch (Exception e) {
			layoutRight.setVisibility(View.INVISIBLE);
			layoutRight.removeAllViews();
		}
	}

	// 상단 오른편 '티폰 보내기' 버튼을 생성하여 MyTopTitle에 추가
	public void setRightTPhoneSendBtn(String btnTitle, OnClickListener listener) {
		try {
			layoutRight.setVisibility(View.VISIBLE);

			Button TPhoneSendButton = new Button(ctx);
			TPhoneSendButton.setGravity(Gravity.CENTER);
			TPhoneSendButton.setBackgroundResource(R.drawable.btn_stphone_selector_bg);
			TPhoneSendButton.setTextColor(Color.WHITE);
			TPhoneSendButton.setText(btnTitle);
			TPhoneSendButton.setTextSize (TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_13));
			TPhoneSendButton.setOnClickListener(listener);

			if (layoutRight.getChildCount() > 0) {
				layoutRight.removeAllViews();
			}

			// This button fills the slot's width and takes its content's height, unlike the fixed
			// 30dp height of the other text buttons, and uses its own background selector.
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);; // (width, height)
					llp.setMargins(0, 0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  13,getResources().getDisplayMetrics()), 0); // (left, top, right, bottom)
					layoutRight.addView(TPhoneSendButton, llp); 
		} catch (Exception e) {
			layoutRight.setVisibility(View.INVISIBLE);
			layoutRight.removeAllViews();
		}
	}

	public void setSearchAlarmCnt(int cnt){
		TextView alarmCnt = (TextView) findViewById(R.id.tvSearchAlarmCnt);
		// A positive count shows the number; zero or negative hides the badge with GONE so it also
		// gives up its space.
		if(cnt > 0){
			alarmCnt.setText(""+ cnt);
			alarmCnt.setVisibility(View.VISIBLE);
		} else
		{
			alarmCnt.setText(null);
			alarmCnt.setVisibility(View.GONE);
		}

	}

	public void setTitleName(String name) {
		// Does nothing when the title view was not found in the layout.
		if (txt_title != null) {
			// A null or whitespace-only name, e.g. two spaces, takes the else branch; a real name
			// shows the text and hides the logo layout when the layout has one.
			if (name != null && name.trim().length() > 0) {
				txt_title.setText(name);
				txt_title.setVisibility(View.VISIBLE);
				RelativeLayout logoLayout = (RelativeLayout) findViewById(R.id.logoLayout);
				if(logoLayout != null)
					logoLayout.setVisibility(View.GONE);
			} else {
				txt_title.setText("");
				((ImageView)findViewById(R.id.img_logo)).setVisibility(View.GONE);
			}
		}
	}

	// toptitle 바로 밑에 회색선(select 흰 색 선) 넣기 & 제거
	public void visibleUnderLine(boolean isVisible) {
		// Passing false uses GONE, so the line also gives up its layout space.
		findViewById(R.id.vUnderLine).setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}
}
