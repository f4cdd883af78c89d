/*
 * Network image view that draws its bitmap as a circle: the bitmap is scaled to a square of the
 * view's smaller side and painted through a shader into a centred circle of that diameter. Any
 * drawable that is not a bitmap falls back to normal drawing.
 */
package com.talrivan.faceworld.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/** 圆形网络头像 */
public class CircleNetworkImageView extends NetworkImageView {
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleNetworkImageView(Context context) {
		super(context);
	}

	public CircleNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
			super.onDraw(canvas);
			return;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		int size = Math.min(getWidth(), getHeight());
		// Scaled to size by size regardless of the bitmap's aspect ratio.
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, size, size, true);
		mPaint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2f, mPaint);
	}
}
