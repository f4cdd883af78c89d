/*
 * Full-screen image viewer that starts shrunk onto the thumbnail's size and position from the
 * intent extras and grows to fill the screen in 300 ms. A tap closes it without an exit animation.
 */
package com.talrivan.faceworld;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import net.tsz.afinal.FinalBitmap;

/**
 * 类描述：
 * 查看大图：从缩略图的位置放大到全屏，点击关闭
 */
public class SpaceImageDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		ImageView image = new ImageView(this);
		image.setBackgroundColor(Color.BLACK);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		setContentView(image);
		FinalBitmap.create(this).display(image, intent.getStringExtra("url"));
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Missing width or height extras default to the screen size, which gives scale 1 and no
		// shrink.
		float scaleX = (float) intent.getIntExtra("width", dm.widthPixels) / dm.widthPixels;
		float scaleY = (float) intent.getIntExtra("height", dm.heightPixels) / dm.heightPixels;
		ScaleAnimation animation = new ScaleAnimation(scaleX, 1, scaleY, 1,
				Animation.ABSOLUTE, pivot(intent.getIntExtra("locationX", 0), scaleX),
				Animation.ABSOLUTE, pivot(intent.getIntExtra("locationY", 0), scaleY));
		animation.setDuration(300);
		image.startAnimation(animation);
	}

	// 缩放中心：使全屏按 scale 缩小后正好落在缩略图的位置
	private float pivot(int location, float scale) {
		// ScaleAnimation maps x to p + (x - p) * s, so the screen edge lands at p * (1 - s);
		// solving for the location gives p = location / (1 - s). Example: screen 1080, thumbnail
		// 270 at x 100 gives s 0.25 and p 133.3, so the edge lands at 100. At s >= 1 the pivot is
		// 0, which avoids dividing by zero.
		return scale < 1 ? location / (1 - scale) : 0;
	}

	@Override
	public void finish() {
		super.finish();
		// Zero resources cancel the default closing animation.
		overridePendingTransition(0, 0);
	}
}
