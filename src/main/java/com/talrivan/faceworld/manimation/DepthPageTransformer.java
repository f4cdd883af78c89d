package com.talrivan.faceworld.manimation;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages left of centre shrink and fade in place; pages right of centre fade out while scaled up
 * toward MAX_SCALE.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

	private static final float MIN_SCALE = 0.45f;
	private static final float MAX_SCALE = 1.55f;
	private static final float MIN_ALPHA = 0;

	@Override
	public void transformPage(View view, float position) {
		int pageWidth = view.getWidth();

		if (position < -1) { // [-Infinity,-1)
			// This page is way off-screen to the left.
			view.setAlpha(MIN_ALPHA);

		} else if (position <= 0) { // [-1,0]
			// Counteract the default slide transition so the page
			// shrinks in place while moving to the left
			view.setTranslationX(pageWidth * -position);

			// Scale runs from MIN_SCALE at -1 to 1 at 0. At -0.5 it is 0.45 + 0.5 * 0.55 = 0.725.
			float factor = MIN_SCALE + (1 - Math.abs(position))
					* (1 - MIN_SCALE);
			view.setScaleX(factor);
			view.setScaleY(factor);
			// With MIN_ALPHA at 0 this equals 1 - |position|, so a scale of 0.725 gives alpha 0.5.
			view.setAlpha(MIN_ALPHA + (factor - MIN_SCALE) / (1 - MIN_SCALE)
					* (1 - MIN_ALPHA));

		} else if (position <= 1) { // (0,1]
			// Fade the page out.
			view.setTranslationX(0);
			view.setAlpha(1 - position);

			// Scale runs from 1 at 0 up to MAX_SCALE at 1. At 0.5 it is 1.55 - 0.5 * 0.55 = 1.275.
			float factor = MAX_SCALE + (1 - Math.abs(position))
					* (1 - MAX_SCALE);
			view.setScaleX(factor);
			view.setScaleY(factor);

		} else { // (1,+Infinity]
			// This page is way off-screen to the right.
			view.setAlpha(0);
		}
	}
}
