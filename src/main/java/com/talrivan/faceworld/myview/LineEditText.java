/*
 * Text field that, after normal EditText drawing, strokes a light-gray line along its bottom edge
 * with a paint built once in the constructor.
 */
package com.talrivan.faceworld.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.talrivan.faceworld.R;

public class LineEditText extends EditText {
	private Paint mPaint;

	public LineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(context.getResources().getColor(R.color.light_gray));
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Height minus one puts the line on the last visible pixel row.
		canvas.drawLine(0, this.getHeight() - 1, this.getWidth() - 1,
				this.getHeight() - 1, mPaint);
	}
}
