/*
 * Entrance effect that fades the view's alpha from 0 to 1 over the effect duration.
 */
package com.gitonway.lee.niftymodaldialogeffects.effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class FadeIn extends BaseEffects {

    @Override
    protected void setupAnimation(View view) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view,"alpha",0,1).setDuration(mDuration)
                 );
    }
}
