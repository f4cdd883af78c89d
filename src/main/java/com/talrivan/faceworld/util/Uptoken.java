/*
 * Builds an upload policy as JSON and logs it URL-safe Base64 encoded, only when debug is on;
 * nothing is returned or sent.
 */
package com.talrivan.faceworld.util;

import android.util.Base64;
import android.util.Log;

import org.json.JSONObject;

/**
 * 七牛上传凭证的上传策略；上传所用 token 由服务端 queryAppToken 下发，这里只在测试环境打印策略
 */
public class Uptoken {
	private static final String TAG = "Uptoken";

	public void test() {
		if (!AppConstants.isDebug) {
			return;
		}
		try {
			JSONObject policy = new JSONObject();
			policy.put("scope", "faceworld");
			// The deadline is in seconds since the epoch, one hour from now.
			policy.put("deadline", System.currentTimeMillis() / 1000 + 3600);
			Log.i(TAG, Base64.encodeToString(policy.toString().getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
