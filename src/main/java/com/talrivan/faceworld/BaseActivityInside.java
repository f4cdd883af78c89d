/*
 * Base class for inner screens: it adds swipe-from-left-edge to go back, finishes the activity
 * when the header's left_ll is tapped, and offers a shared animated loading dialog. Subclasses
 * must call setContentView and assign left_ll before calling super.onCreate, because onCreate
 * registers the click listener on it. dialogShow and dialogDismiss share dialogBuilder, and each
 * show first dismisses any dialog that is already showing.
 */
package com.talrivan.faceworld;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gitonway.lee.niftymodaldialogeffects.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.NiftyDialogBuilder;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/** 
 * 类描述：
 * 内页
 */
public class BaseActivityInside extends SwipeBackActivity implements View.OnClickListener{
	public LayoutInflater mInflater;
	public NiftyDialogBuilder dialogBuilder;//自定义提示框
	public SwipeBackLayout mSwipeBackLayout;
	protected LinearLayout left_ll, right_ll;
	protected TextView left_text, center_text, right_text;
	protected ImageView left, right;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(this);
		left_ll.setOnClickListener(this);
		
		initSwipeBack();
	}
	
	private void initSwipeBack() {
		// 获得滑动退出的布局
		mSwipeBackLayout = this.getSwipeBackLayout();
		// When enableSwipe returns false, the gesture is turned off entirely; subclasses can
		// override enableSwipe to opt out.
		if (enableSwipe()) {
			mSwipeBackLayout
					.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
			mSwipeBackLayout.setEnableGesture(true);
		} else {
			mSwipeBackLayout.setEnableGesture(false);
		}
	}
	
	protected boolean enableSwipe() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
	
	@Override
	public void onClick(View v) {
		// Only the left_ll back button is handled; clicks from other views registered with this
		// listener do nothing.
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		}
	}
	
	/**
	 * 自定义提示框
	 */
	public void dialogShow() {
		dialogDismiss();
		dialogBuilder = NiftyDialogBuilder.getInstance(this);
		dialogBuilder
		.withDuration(700)
		.isCancelableOnTouchOutside(false)
		.withEffect(Effectstype.Fadein)
		.setCustomView(R.layout.loading_view, this)
		.show()
		;
	}
	
	public void dialogShow(String title) {
		dialogDismiss();
		// Inflated with no parent so that the text can be set before the view is handed to the
		// dialog builder.
		LinearLayout convertView = (LinearLayout) mInflater.inflate(R.layout.loading_view, null);
		TextView dialog_confirm_content = (TextView) convertView.findViewById(R.id.dialog_confirm_content); 
		dialog_confirm_content.setText(title);
		dialogBuilder = NiftyDialogBuilder.getInstance(this);
		dialogBuilder
		.withDuration(700)
		.isCancelableOnTouchOutside(false)
		.withEffect(Effectstype.Fadein)
		.setCustomView(convertView, this)
		.show()
		;	
	}
	
	/**
	 * Does nothing when no dialog has been built yet or when it is already hidden.
	 */
	public void dialogDismiss() {
		if(dialogBuilder != null && dialogBuilder.isShowing())
			dialogBuilder.dismiss();
	}
	
}
