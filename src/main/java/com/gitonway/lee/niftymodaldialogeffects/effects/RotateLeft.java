/*
 * Entrance effect: the view swings about its Y axis from edge-on to facing forward while sliding
 * in from 300 pixels to the left, fading in over 3/2 of mDuration.
 */
package com.gitonway.lee.niftymodaldialogeffects.effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class RotateLeft extends BaseEffects {
    @Override
    protected void setupAnimation(View view) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "rotationY", 90, 0).setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "translationX", -300, 0).setDuration(mDuration),
                ObjectAnimator.ofFloat(view,"alpha",0,1).setDuration((mDuration*3/2))

                 );
    }
}
