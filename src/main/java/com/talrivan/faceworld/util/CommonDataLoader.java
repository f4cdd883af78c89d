/*
 * Lazily created single holder of one Volley request queue and an ImageLoader built on it with a
 * BitmapCache, so all callers share one queue and one image cache.
 */
package com.talrivan.faceworld.util;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class CommonDataLoader {

	
	private  ImageLoader mImageLoader ;
	private  RequestQueue mRequestQueue ;
	
	public RequestQueue getmRequestQueue() {
		return mRequestQueue;
	}


	public ImageLoader getmImageLoader() {
		return mImageLoader;
	}


	private static CommonDataLoader mInstance = null ;
	
	public static CommonDataLoader getInstance(Context context){
		if (mInstance == null) {
			// Built from the application context, so the singleton never keeps a passed-in
			// activity alive.
			mInstance = new CommonDataLoader(context.getApplicationContext());
		}
		
		return mInstance ;
	}
	
	private CommonDataLoader(Context context) {
		mRequestQueue = Volley.newRequestQueue(context);
		mImageLoader = new ImageLoader(mRequestQueue, new BitmapCache());
	}
	
	
	
}
