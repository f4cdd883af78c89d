// Stand-in for SwipeBackLayout (not served by any registry here): wraps an activity's content; a drag that
// starts at the tracked edge and goes past a third of the width finishes the activity.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {
	public static final int EDGE_LEFT = 1;
	private static final int EDGE_SIZE_DP = 20;
	private Activity mActivity;
	private boolean mEnable = true;
	private int mEdge = EDGE_LEFT;
	private float mDownX = -1;

	public SwipeBackLayout(Context context) {
		super(context);
	}

	public void setEdgeTrackingEnabled(int edgeFlags) {
		mEdge = edgeFlags;
	}

	public void setEnableGesture(boolean enable) {
		mEnable = enable;
	}

	public void attachToActivity(Activity activity) {
		mActivity = activity;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View content = decor.getChildAt(0);
		decor.removeView(content);
		addView(content);
		decor.addView(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			float edge = EDGE_SIZE_DP * getResources().getDisplayMetrics().density;
			mDownX = mEnable && (mEdge & EDGE_LEFT) != 0 && ev.getX() <= edge ? ev.getX() : -1;
		}
		return mDownX >= 0 && ev.getAction() == MotionEvent.ACTION_MOVE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDownX < 0) {
			return false;
		}
		// Unlike the library, the content never follows the finger; only the lift point counts,
		// with no fling.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			if (ev.getX() - mDownX > getWidth() / 3f) {
				mActivity.finish();
			}
			mDownX = -1;
		}
		return true;
	}
}
