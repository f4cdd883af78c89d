/*
 * Pairs an image URL with its loaded bitmap; the bitmap is transient, so Java serialization skips
 * it, as Gson does by default.
 */
package com.talrivan.faceworld.vo;

import android.graphics.Bitmap;

public class PhotoBean {
	private String imageUrl;
	private transient Bitmap bitmap;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
