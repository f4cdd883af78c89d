/*
 * Maps each dialog entrance effect to the BaseEffects subclass that animates it, and creates a new
 * animator object on each request. NiftyDialogBuilder calls getAnimator every time a dialog is
 * shown, so every show gets its own AnimatorSet instead of reusing one that has already started.
 */
package com.gitonway.lee.niftymodaldialogeffects;

import com.gitonway.lee.niftymodaldialogeffects.effects.BaseEffects;
import com.gitonway.lee.niftymodaldialogeffects.effects.FadeIn;
import com.gitonway.lee.niftymodaldialogeffects.effects.Fall;
import com.gitonway.lee.niftymodaldialogeffects.effects.NewsPaper;
import com.gitonway.lee.niftymodaldialogeffects.effects.RotateBottom;
import com.gitonway.lee.niftymodaldialogeffects.effects.RotateLeft;
import com.gitonway.lee.niftymodaldialogeffects.effects.Shake;
import com.gitonway.lee.niftymodaldialogeffects.effects.SideFall;
import com.gitonway.lee.niftymodaldialogeffects.effects.Slit;

public enum Effectstype {

    Fadein(FadeIn.class),
    Fall(Fall.class),
    Newspager(NewsPaper.class),
    RotateBottom(RotateBottom.class),
    RotateLeft(RotateLeft.class),
    Slit(Slit.class),
    Shake(Shake.class),
    Sidefill(SideFall.class);

    /**
     * Set once by the constructor; each class needs an accessible no-argument constructor for
     * getAnimator to work.
     */
    private Class<? extends BaseEffects> effectsClazz;

    private Effectstype(Class<? extends BaseEffects> mclass) {
        effectsClazz = mclass;
    }

    public BaseEffects getAnimator() {
        try {
            // Any reflection failure, such as a missing constructor, is rethrown as an Error, so a
            // catch of Exception won't catch it.
            return effectsClazz.newInstance();
        } catch (Exception e) {
            throw new Error("Can not init animatorClazz instance");
        }
    }
}
