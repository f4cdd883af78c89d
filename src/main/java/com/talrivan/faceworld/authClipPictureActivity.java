/*
 * Loads the picture at the "path" extra, crops the largest centred region whose height/width
 * equals "clipRatio" (default 1), and shows it above Cancel and OK buttons. OK writes the crop as
 * a JPEG under mFilePath and returns its path with RESULT_OK. Cancel only finishes, leaving the
 * default canceled result.
 */
package com.talrivan.faceworld;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrivan.faceworld.util.CommonUtil;

import java.io.File;

import net.bither.util.NativeUtil;

/**
 * 类描述：
 * 裁剪图片：按 clipRatio（高/宽）从图片中间裁出一块，保存到 mFilePath 下，返回新图片的 path
 */
public class authClipPictureActivity extends Activity implements View.OnClickListener {
	/** 裁剪、拍照的临时文件夹 */
	public static String mFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/FaceWorld/clip";
	/**
	 * The cropped bitmap, kept from onCreate until OK saves it.
	 */
	private Bitmap clipBitmap;
	private Button okBt, cancelBt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bitmap bitmap = BitmapFactory.decodeFile(intent.getStringExtra("path"));
		// A missing or unreadable file ends the screen at once with a toast.
		if (bitmap == null) {
			CommonUtil.showToast("图片没找到");
			finish();
			return;
		}
		clipBitmap = clip(bitmap, intent.getDoubleExtra("clipRatio", 1));

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		ImageView image = new ImageView(this);
		image.setImageBitmap(clipBitmap);
		// Zero height with weight 1 lets the image take all the space the button row leaves.
		layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout buttons = new LinearLayout(this);
		cancelBt = new Button(this);
		cancelBt.setText("取消");
		okBt = new Button(this);
		okBt.setText("确定");
		buttons.addView(cancelBt, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(okBt, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(buttons);
		setContentView(layout);
		cancelBt.setOnClickListener(this);
		okBt.setOnClickListener(this);
	}

	/** 从图片中间裁出高宽比为 ratio 的最大区域 */
	private Bitmap clip(Bitmap src, double ratio) {
		int width = src.getWidth();
		// ratio must be positive, or the height or width becomes zero and createBitmap fails.
		// Example: a 1000 x 800 source with ratio 1.5 gives height 1500, which exceeds 800, so
		// height is 800, width 533, x offset 233 and y offset 0.
		int height = (int) (width * ratio);
		if (height > src.getHeight()) {
			height = src.getHeight();
			width = (int) (height / ratio);
		}
		return Bitmap.createBitmap(src, (src.getWidth() - width) / 2, (src.getHeight() - height) / 2, width, height);
	}

	@Override
	public void onClick(View v) {
		if (v == okBt) {
			File dir = new File(mFilePath);
			dir.mkdirs();
			File out = new File(dir, "clip_" + System.currentTimeMillis() + ".jpg");
			// Writes a quality-90 JPEG to the file above before its path is returned.
			NativeUtil.compressBitmap(clipBitmap, 90, out.getAbsolutePath(), true);
			setResult(RESULT_OK, new Intent().putExtra("path", out.getAbsolutePath()));
		}
		finish();
	}
}
