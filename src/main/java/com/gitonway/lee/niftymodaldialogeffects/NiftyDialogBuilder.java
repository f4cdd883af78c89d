/*
 * Full-screen dialog that shows a caller-supplied view inside a fixed layout and plays an entrance
 * effect each time it appears. init builds the view tree once and hooks the show listener; the
 * builder-style methods only store settings, which start reads at show time. getInstance keeps one
 * shared dialog per context, so settings made through it persist on later calls with an equal
 * context.
 */
package com.gitonway.lee.niftymodaldialogeffects;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.gitonway.lee.niftymodaldialogeffects.effects.BaseEffects;

public class NiftyDialogBuilder extends Dialog implements DialogInterface {

    private Effectstype type = null;

    private View mDialogView;

    private FrameLayout mFrameLayoutCustomView;

    /**
     * -1 means keep the effect's default duration; start passes any other value through Math.abs,
     * so withDuration(-300) gives 300 ms.
     */
    private int mDuration = -1;

    private static Context tmpContext;

    private static NiftyDialogBuilder instance;

    public NiftyDialogBuilder(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    /**
     * Reuses the shared dialog while the context equals the last one passed in; a different
     * context builds a new dialog, and the old one's settings are dropped.
     */
    public static NiftyDialogBuilder getInstance(Context context) {
        if (instance == null || !tmpContext.equals(context)) {
            synchronized (NiftyDialogBuilder.class) {
                if (instance == null || !tmpContext.equals(context)) {
                    instance = new NiftyDialogBuilder(context, R.style.dialog_untran);
                }
            }
        }
        // Recorded after the check, so the next call compares against this context.
        tmpContext = context;
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void init(Context context) {
        // Window features must be requested before the setContentView call below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogView = View.inflate(context, R.layout.dialog_layout, null);
        mFrameLayoutCustomView = (FrameLayout) mDialogView.findViewById(R.id.customPanel);
        setContentView(mDialogView);
        this.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // When no effect was chosen, Slit is stored here, so later shows keep using it.
                if (type == null) {
                    type = Effectstype.Slit;
                }
                start(type);
            }
        });
    }

    public NiftyDialogBuilder withDuration(int duration) {
        this.mDuration = duration;
        return this;
    }

    public NiftyDialogBuilder withEffect(Effectstype type) {
        this.type = type;
        return this;
    }

    public NiftyDialogBuilder setCustomView(int resId, Context context) {
        return setCustomView(View.inflate(context, resId, null), context);
    }

    public NiftyDialogBuilder setCustomView(View view, Context context) {
        // Replaces any view a previous call added, so the panel holds at most one child from this
        // method.
        if (mFrameLayoutCustomView.getChildCount() > 0) {
            mFrameLayoutCustomView.removeAllViews();
        }
        mFrameLayoutCustomView.addView(view);
        return this;
    }

    public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
        this.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    private void start(Effectstype type) {
        BaseEffects animator = type.getAnimator();
        if (mDuration != -1) {
            animator.setDuration(Math.abs(mDuration));
        }
        animator.in(mDialogView);
    }
}
