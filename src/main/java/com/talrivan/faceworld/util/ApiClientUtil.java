/*
 * Static helpers that send GET or POST requests through one shared FinalHttp client, setting its
 * timeout to 10000 ms before each call and, in debug mode, logging the full URL.
 */
package com.talrivan.faceworld.util;

import android.util.Log;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ApiClientUtil {
	private static FinalHttp finalHttp = new FinalHttp();
	private static final String TAG = "ClientUtil";
	
	public static void Get(String url, AjaxCallBack<?> callBack) {
		// The setting lives on the shared client, so it also holds for every later request from
		// any caller.
		finalHttp.configTimeout(10000);
		finalHttp.get(url, callBack);
	}
	
	public static void Post(String url, AjaxCallBack<?> callBack) {
		finalHttp.configTimeout(10000);
		finalHttp.post(url, callBack);
	}
	
	public static void Get(String url, AjaxParams params,AjaxCallBack<?> callBack) {
		finalHttp.configTimeout(10000);
		if (AppConstants.isDebug)
			Log.i(TAG, "Get连接接口地址--->"+FinalHttp.getUrlWithQueryString(url, params));
		finalHttp.get(url, params,callBack);
	}
	
	public static void Post(String url,AjaxParams params,AjaxCallBack<?> callBack) {
		finalHttp.configTimeout(10000);
		// Logs only when isDebug is set, with params joined to the URL as a query string.
		if (AppConstants.isDebug)
			Log.i(TAG, "Post连接接口地址--->"+FinalHttp.getUrlWithQueryString(url, params));
		finalHttp.post(url, params,callBack);
	}

}
