/*
 * Shows a round profile or place photo from the my_user_photo layout, drawing into a MyGifView
 * over a centred placeholder icon, and layers decorations around it. The decorations share
 * roundLayout's padding: setEdge, setMainYellowEdge and setIconImage each add to it and
 * disableMainYellowEdge subtracts, so the order and number of calls decide the final inset. Two
 * flags and a drawable check keep those three adders from adding twice.
 * setBackgroundColorWithImage builds a rounded bitmap on a background thread and puts it into the
 * photo view when done.
 */
package com.mivedor.hotplace.core.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.gif.MyGifView;

import app.util.DimensionUtil;

public class MyUserPhoto extends RelativeLayout {

	private Context ctx;
	private ImageView emptyIcon;
	public final static int TYPE_KING = 0;
	/**
	 * TYPE_SPECIAL evaluates to 2.
	 */
	public final static int TYPE_SPECIAL = TYPE_KING + 2;
	private MyGifView user_photo;
	private View view;
	/**
	 * Class name of the parent layout, checked by setIconImage alongside getParent(); set it
	 * through setParentView, e.g. to android.widget.RelativeLayout, when the parent cannot be read
	 * yet.
	 */
	private String ParentView = null;
	/**
	 * setEdged and setYellowEdged record whether the matching padding was already added, so a
	 * repeated call does not grow the inset again.
	 */
	private boolean setEdged = false;
	private boolean setYellowEdged = false;

	public MyUserPhoto(Context context) {
		super(context);
		ctx = context;
		init();
	}

	public MyUserPhoto(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		init();
	}

	private void init() {
		LayoutInflater vi = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = vi.inflate(R.layout.my_user_photo, this);

		user_photo = (MyGifView) view.findViewById(R.id.user_photo);
		emptyIcon = (ImageView) view.findViewById(R.id.emptyIcon);
		// LayoutParams here resolves to RelativeLayout.LayoutParams, so the placeholder can be
		// centred in its parent.
		RelativeLayout.LayoutParams params = (LayoutParams) emptyIcon.getLayoutParams();
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		emptyIcon.setLayoutParams(params);
	}

	/**
	 * After this, view and ctx are null, so methods that read them must not be called again on
	 * this instance.
	 */
	public void destroy() {
		user_photo.destroy();
		view = null;
		ctx = null;
		System.gc();
	}

	/**
	 * Undoes setMainYellowEdge: the caller must pass the same pixel width that call added,
	 * DimensionUtil.dpToPx(context, lev, true), or the padding drifts. Clearing the flag lets the
	 * ring be applied again.
	 */
	public void disableMainYellowEdge(int outEdgeWidth) {
		RelativeLayout round = (RelativeLayout) view.findViewById(R.id.roundLayout);
		round.setBackgroundDrawable(null);
		round.setPadding(round.getPaddingLeft() - outEdgeWidth, round.getPaddingTop() - outEdgeWidth, round.getPaddingRight() - outEdgeWidth, round.getPaddingBottom() - outEdgeWidth);
		setYellowEdged = false;
	}

	public MyGifView getImageView() {
		if (user_photo == null) {
			user_photo = (MyGifView) view.findViewById(R.id.user_photo);
		}

		return user_photo;
	}

	public void initIconImage() {
		ImageView topIcon = (ImageView) view.findViewById(R.id.topIcon);
		topIcon.setImageDrawable(null);
	}

	// 프로필 배경색
	public void photoLayoutcolor() {
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.photoLayout);
		layout.setBackgroundResource(R.drawable.my_user_photo_profilebg);
	}

	public void setBackgroundColorWithImage(int resId, int colorId) {
		new BitmapRoundingrTask(user_photo).execute(resId, colorId);
	}

	public void setEdge() {
		if (setEdged == false) {
			RelativeLayout round = (RelativeLayout) view.findViewById(R.id.roundLayout);
			ImageView edge = (ImageView) view.findViewById(R.id.ivEdge);
			edge.setVisibility(View.VISIBLE);
			// Adds 4 raw pixels, not dp, on each side to make room for the edge image; the flag
			// stops a second call from adding another 4.
			round.setPadding(round.getPaddingLeft() + 4, round.getPaddingTop() + 4, round.getPaddingRight() + 4, round.getPaddingBottom() + 4);
			setEdged = true;
		}
	}

	public void setIconImage(int dp) {

		ImageView topIcon = (ImageView) view.findViewById(R.id.topIcon);
		// A crown drawable already present means this method has already adjusted the layout, so
		// returning here keeps the padding and margins from shifting twice.
		if(topIcon.getDrawable() != null)
			return;
		
		RelativeLayout round = (RelativeLayout) view.findViewById(R.id.roundLayout);
		round.setBackgroundResource(R.color.translate);
		// dp is added as it is, so the value must already be in pixels.
		round.setPadding(round.getPaddingLeft() + dp, round.getPaddingTop() + dp, round.getPaddingRight() + dp, round.getPaddingBottom() + dp);

		topIcon.setImageResource(R.drawable.i_king);

		int bigDp = DimensionUtil.dpToPx(ctx, 10, true);

		ViewGroup v = (ViewGroup) this.getParent();

		// 부모 레이아웃을 알 수 없으면 width, height 는 0, top 은 bigDp 그대로 사용
		int left = 0, top = bigDp, width = 0, height = 0;

		// left takes a negative left margin (else 0) and top is the top margin capped at bigDp;
		// both are moved out of the margins into the view's size. Example with bigDp 30,
		// leftMargin -5, topMargin 20: left -5, top 20, margins become 0 and 0, width shrinks by 5
		// and height grows by 20.
		if (v instanceof RelativeLayout || (ParentView != null && ParentView.equals("android.widget.RelativeLayout"))) {

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();

			left = params.leftMargin < 0 ? params.leftMargin : 0;
			top = params.topMargin < bigDp ? params.topMargin : bigDp;
			params.leftMargin -= left;
			params.topMargin -= top;

			width = params.width;
			height = params.height;
			params.width += left;
			params.height += top;
			this.setLayoutParams(params);

		} else if (v instanceof LinearLayout || (ParentView != null && ParentView.equals("android.widget.LinearLayout"))) {

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.getLayoutParams();

			left = params.leftMargin < 0 ? params.leftMargin : 0;
			top = params.topMargin < bigDp ? params.topMargin : bigDp;
			params.leftMargin -= left;
			params.topMargin -= top;

			width = params.width;
			height = params.height;
			params.width += left;
			params.height += top;
			this.setLayoutParams(params);
		}

		// photoLayout 조정
		RelativeLayout photoLayout = (RelativeLayout) this.findViewById(R.id.photoLayout);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) photoLayout.getLayoutParams();

		// Giving photoLayout the old size and adding left and top to its margins keeps the photo
		// where it was on screen, e.g. topMargin +20 frees 20 px above it for the crown.
		params.width = width;
		params.height = height;
		params.leftMargin += left;
		params.topMargin += top;

		photoLayout.setLayoutParams(params);
	}

	public void setImageText(String name) {
		// Only the exact strings man, woman and shop switch to the person drawable; any other
		// value, null included, leaves the image unchanged.
		if (name != null && name.equals("man") || name != null && name.equals("woman") || name != null && name.equals("shop")) {
			user_photo.setImageResource(R.drawable.person);
		}
	}

	public void setLikeImage() {
		ImageView likeIcon = (ImageView) this.view.findViewById(R.id.likeIcon);
		likeIcon.setVisibility(View.VISIBLE);
	}

	// 기본 GR 레벨 배경색
	public void setMainYellowEdge(Context context, final int lev) {

		// Applies once; disableMainYellowEdge must run before a different level can take effect.
		if (setYellowEdged == true) {
			return;
		}

		setYellowEdged = true;
		RelativeLayout round = (RelativeLayout) this.view.findViewById(R.id.roundLayout);

		int res;
		// Levels up to 3 use the _3 ring, 4 and 5 the _5 ring, anything higher the _7 ring; e.g.
		// lev 4 picks round_circle_main_5 and pads by 4dp converted to pixels.
		if (lev <= 3) {
			res = R.drawable.round_circle_main_3;
		} else if (lev <= 5) {
			res = R.drawable.round_circle_main_5;
		} else {
			res = R.drawable.round_circle_main_7;
		}

		round.setBackgroundResource(res);
		int outEdgeWidth = DimensionUtil.dpToPx(context, lev, true);

		round.setPadding(round.getPaddingLeft() + outEdgeWidth, round.getPaddingTop() + outEdgeWidth, round.getPaddingRight() + outEdgeWidth, round.getPaddingBottom() + outEdgeWidth);
	}

	public void setParentView(String viewName) {
		ParentView = viewName;
	}

	public void setPersonSize(Context context, boolean isMine, boolean isKing) {

		RelativeLayout layout = (RelativeLayout) this.findViewById(R.id.photoLayout);
		ImageView empty = (ImageView) view.findViewById(R.id.emptyIcon);

		android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) empty.getLayoutParams();

		// isMine shows the my-variant image on a transparent background; otherwise the person
		// drawable is set as the background instead of the image.
		if (isMine) {
			empty.setImageResource(R.drawable.person_03_my);
			empty.setBackgroundColor(getResources().getColor(R.color.translate));
		} else {
			empty.setBackgroundResource(R.drawable.person_03);
		}

		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		empty.setLayoutParams(params);
	}

	// 장소 사진 모드로 바꿈
	public void setPlacePhotoMode() {
		// Re-finds the two views when they are null before switching to centre-crop and the shop
		// placeholder.
		if (user_photo == null) {
			user_photo = (MyGifView) view.findViewById(R.id.user_photo);
		}

		if (emptyIcon == null) {
			emptyIcon = (ImageView) view.findViewById(R.id.emptyIcon);
		}

		user_photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		emptyIcon.setImageResource(R.drawable.shop_02);
	}

	class BitmapRoundingrTask extends AsyncTask<Integer, Void, Bitmap> {
		private ImageView imageView;

		public BitmapRoundingrTask(ImageView view) {
			imageView = view;
		}

		@Override
		protected Bitmap doInBackground(Integer... params) {
			// params[0] is the drawable resource and params[1] the colour, in the order
			// setBackgroundColorWithImage passes them.
			Bitmap bitmap = getRoundedCornerBitmap(params[0], params[1]);
			return bitmap;
		}

		public Bitmap getRoundedCornerBitmap(int resId, int colorId) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
			Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
			Canvas canvas = new Canvas(output);

			final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			final RectF rectF = new RectF(rect);
			final float roundPx = 50;

			// Clears the canvas to transparent, paints a rounded rectangle with a 50 px corner
			// radius, then draws the bitmap with SRC_IN so only pixels inside that shape are kept,
			// scaled by the painted colour's alpha.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(colorId);
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect, rect, paint);

			return output;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (isCancelled()) {
				result = null;
			}

			// onPostExecute runs on the UI thread, so the bitmap is set on the view here rather
			// than in doInBackground.
			imageView.setImageBitmap(result);

		}
	}
}
