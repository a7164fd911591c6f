/*
 * Shifts one chosen child view sideways against the page's own movement during ViewPager swipes,
 * and shrinks every page that is not exactly centered. The constructor takes the child's view id.
 * setBorder and setSpeed set how much pages shrink and how fast the child drifts, and they act on
 * later transformPage calls.
 */
package com.mivedor.hotplace.core.components.parallaxPagerTransformer;

import android.os.Build;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import android.annotation.TargetApi;

public class ParallaxPagerTransformer implements ViewPager.PageTransformer {
	private int id;
	private int border = 0;
	private float speed = 0.2f;

	public ParallaxPagerTransformer(int id) {
		this.id = id;
	}

	public void setBorder(int border) {
		this.border = border;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void transformPage(View view, float position) {
		View parallaxView = view.findViewById(id);
		// Pages one full page or more away are left as they are, keeping whatever scale they were
		// last given.
		if (parallaxView != null && position > -1 && position < 1) {
			float width = parallaxView.getWidth();
			// The child moves opposite to the page. For example, width 400, position 0.5 and speed
			// 0.2 give a translation of -40 pixels.
			parallaxView.setTranslationX(-(width * position * speed));
			// Border 0 gives a factor of 1 (no shrink). A page 1000 wide with border 100 gives
			// 0.9.
			float scaleFactor = (float) (view.getWidth() - border) / (float) view.getWidth();
			if (position == 0) {
				view.setScaleX(1);
				view.setScaleY(1);
			} else {
				view.setScaleX(scaleFactor);
				view.setScaleY(scaleFactor);
			}
		}
	}
}
