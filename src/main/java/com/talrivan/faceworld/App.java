/*
 * Application subclass that keeps a process-wide instance and the current user, sets up
 * FinalBitmap and ShareSDK at startup, and reads the real version name into app_version.
 */
package com.talrivan.faceworld;

import android.app.Application;

import cn.sharesdk.framework.ShareSDK;

import com.talrivan.faceworld.util.AppConstants;
import com.talrivan.faceworld.util.CommonUtil;
import com.talrivan.faceworld.vo.UserInfo;

import net.tsz.afinal.FinalBitmap;

public class App extends Application{

	private static final String TAG = App.class.getSimpleName();

	private static App instance;
	private UserInfo userInfo;
	
	public UserInfo getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	
	public static App getInstance() {
		return instance;
	}
	
	/**
	 * This default is returned until init replaces it with the version read through CommonUtil.
	 */
	private String app_version = "1.0";
	public String getAppVersionName() {
		return app_version;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so that getInstance returns this object from here on; before onCreate
		// runs, it returns null.
		instance = this;
		FinalBitmap.create(this);
		init();
	}

	private void init() {
		app_version = CommonUtil.getAppVersionName(this);
		ShareSDK.closeDebug();
		if(AppConstants.isDebug)
			CommonUtil.showToast("测试环境");
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}
