/*
 * Shows the About screen: a title-less layout whose header reads the about text and whose version
 * label shows the version held by App.
 */
package com.talrivan.faceworld;

import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 
 * 类描述：关于我们
 */
public class AboutActivity extends BaseActivityInside {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		// Must be set before super.onCreate, which attaches the click listener to left_ll and
		// would fail on null.
		left_ll = (LinearLayout) findViewById(R.id.left_ll);
		
		super.onCreate(savedInstanceState);
		initMyview();
	}
	
	private void initMyview() {
		center_text = (TextView)findViewById(R.id.center_text);
		center_text.setText("关于我们");
		TextView version = (TextView)findViewById(R.id.version);
		version.setText("颜界FaceWorld  v"+App.getInstance().getAppVersionName());
	}

}
