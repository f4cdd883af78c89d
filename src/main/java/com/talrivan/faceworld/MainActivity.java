/*
 * Tab host for the main screen: it adds the three tabs in order, so the 我 tab is index 2, and
 * picks the activity behind that tab from the signed-in user's verification state.
 */
package com.talrivan.faceworld;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TabHost;

import com.talrivan.faceworld.vo.UserInfo;

/**
 * 类描述：
 * 主页面：排行、任务、我 三个标签
 */
public class MainActivity extends TabActivity {
	public static final String PAK = "PAK";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before getTabHost, which sets the content view; window features can't be
		// requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		TabHost tabHost = getTabHost();
		addTab(tabHost, "paihang", "排行", MainPaihangActivity.class);
		addTab(tabHost, "renwu", "任务", MainRenwuActivity.class);
		// Expects a signed-in user in App, since isVerified reads its fields directly.
		UserInfo userInfo = App.getInstance().getUserInfo();
		addTab(tabHost, "wo", "我", isVerified(userInfo) ? MainWoManActivity.class : MainWoActivity.class);
		// Callers set PAK to true to open straight on the 我 tab.
		if (getIntent().getBooleanExtra(PAK, false)) {
			tabHost.setCurrentTab(2);
		}
	}

	private void addTab(TabHost tabHost, String tag, String title, Class<?> cls) {
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(title)
				.setContent(new Intent(this, cls)));
	}

	/** 审核通过的男神（认证状态不是空、0未申请、1审核中）进入男神的“我” */
	private boolean isVerified(UserInfo userInfo) {
		String verifi = userInfo.getVerification();
		// Example: a ManDetail with verification "2" gives the man's tab, while "1" or an empty
		// value gives the ordinary one.
		return userInfo.getManDetail() != null && !(TextUtils.isEmpty(verifi) || verifi.equals("0") || verifi.equals("1"));
	}
}
