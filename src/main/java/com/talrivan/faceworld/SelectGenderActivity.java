/*
 * Lets the user choose between man ("1") and woman ("0"), sends the choice with the user's token,
 * and opens MainActivity when the server returns state "0". The back button is hidden and
 * swipe-back is turned off, so the screen stays open until a choice succeeds.
 */
package com.talrivan.faceworld;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivan.faceworld.util.Api;
import com.talrivan.faceworld.util.CommonUtil;
import com.talrivan.faceworld.util.DES;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectGenderActivity extends BaseActivityInside {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_selectgender);
		left_ll = (LinearLayout) findViewById(R.id.left_ll);
		// The back control is hidden before super.onCreate, and swipe-back is disabled just after
		// it.
		left_ll.setVisibility(View.GONE);
		super.onCreate(savedInstanceState);
		setSwipeBackEnable(false);
		initMyview();
	}

	private void initMyview() {
		center_text = (TextView) findViewById(R.id.center_text);
		center_text.setText("登录");

		TextView manIv = (TextView) findViewById(R.id.manIv);
		TextView womanIv = (TextView) findViewById(R.id.womanIv);

		manIv.setOnClickListener(this);
		womanIv.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		// Both choices show the same progress dialog, which each server callback dismisses.
		if (view.getId() == R.id.manIv) {
			dialogShow("马上就好...");
			setSelect("1");// 选择男神
		} else if (view.getId() == R.id.womanIv) {
			dialogShow("马上就好...");
			setSelect("0");// 选择女神
		}
	}

	/**
	 * 选择男女后跳转主页面
	 * 
	 * @param select
	 */
	public void setSelect(String select) {
		AjaxParams params = new AjaxParams();
		JSONObject jo = new JSONObject();
		try {
			jo.put("selectGender", select);// 选择的信息
			jo.put("token", App.getInstance().getUserInfo().getToken());// token值

			// The choice and the token travel together as one DES-encoded "data" parameter.
			params.put("data", DES.encode(jo.toString()));

		} catch (Exception e) {
			e.printStackTrace();

		}
		Api api = new Api(this, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				CommonUtil.showToast("设置失败了哦~");
				dialogDismiss();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				dialogDismiss();

				// If the response cannot be parsed, state keeps this starting value, which is not
				// "0", so the failure toast is shown.
				String state = "";
				try
				{
					state = new JSONObject(t.toString()).getString("state");
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				if("0".equals(state))
				{
					Intent intent = new Intent(SelectGenderActivity.this, MainActivity.class);
					startActivity(intent);
					// Finishing this screen removes it from the back stack, so pressing back in
					// MainActivity does not return here.
					finish();
				}
				else {
					CommonUtil.showToast("设置失败了哦~");
				}

			}
		});
		api.setUserSelectGender(params);
	}
}
