/*
 * Hosts the jigsaw game in a WebView. It builds a DES-encrypted request from the current user id
 * and the photosId intent extra, loads the resulting URL, and keeps navigation inside the WebView.
 * Page alerts containing the success word become a prompt dialog that closes the screen. Back
 * presses step through the WebView history before leaving.
 */
package com.talrivan.faceworld;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivan.faceworld.util.AppConstants;
import com.talrivan.faceworld.util.DES;

import java.net.URLEncoder;

import org.json.JSONObject;

/** 
 * 类描述：拼图
 */
public class GameActivity extends BaseActivityInside {
	private WebView wvGame;
	private int photosId;
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_game);
		// left_ll must be found before super.onCreate, which registers the click listener on it.
		left_ll = (LinearLayout) findViewById(R.id.left_ll);

		super.onCreate(savedInstanceState);

		wvGame = (WebView) findViewById(R.id.wv_weibo);
		// Becomes -1 when the caller passes no photosId extra, and that value is still sent to the
		// server.
		photosId = getIntent().getIntExtra("photosId", -1);
		context = this;
		right_text = (TextView)findViewById(R.id.right_text);
		right = (ImageView)findViewById(R.id.right);
		right_text.setText("今日拼图");
		right.setImageResource(R.drawable.today_pintu);
		setWebView();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void setWebView() {
		// Any exception here, including one caused by a missing user, skips loading the page; the
		// settings below are still applied.
		JSONObject jo = new JSONObject();
		try {
			jo.put("userId", App.getInstance().getUserInfo().getUserId());
			jo.put("photosId",photosId);
			// The JSON text is DES-encoded and then URL-encoded so that it survives as the data
			// query parameter.
			String path = AppConstants.URL+"appCommon/jigsawUrl.action?data="+URLEncoder.encode(DES.encode(jo.toString())) ;
			wvGame.loadUrl(path);
		} catch (Exception e) {
			e.printStackTrace();
		}

		WebSettings webSettings = wvGame.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);

		wvGame.setWebViewClient(new WebViewClient() {
			// Loads every link in this same WebView and returns true, so navigation does not leave
			// the app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		WebChromeClient wvcc = new WebChromeClient() {  
            @Override  
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {  
            	// Only alerts containing the success word open the prompt; any other alert is
            	// confirmed without showing anything.
            	if(message.contains("成功"))
            		showFbAlert(message);
                // Confirming releases the page's JavaScript, which waits on the alert result.
                result.confirm();  
                return true;  
            }  
        };
		wvGame.setWebChromeClient(wvcc);
	}
	
	private void showFbAlert(String titleStr){
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.setCanceledOnTouchOutside(false); // 点击alertDialog以外的区域dialog不消失
		// Cancelling the dialog, for example with the back key, also finishes the activity.
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				finish();
				dlg.cancel();
			}
		});
		dlg.show();
		Window window = dlg.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// 把 dialog_prompt 布局设置给对话框  
        window.setContentView(R.layout.dialog_prompt);// 先show()，然后才设置内容
		TextView titleTv = (TextView) window.findViewById(R.id.title);
		titleTv.setText(titleStr);
		final Button okBt = (Button) window.findViewById(R.id.dialog_btn_ok);

		okBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				dlg.cancel();
			}
		});
	}

	/**点击回退，而不是关闭*/
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps back through the page history; only when there is none does the key
		// fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && wvGame.canGoBack()) {
			wvGame.goBack(); 
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
