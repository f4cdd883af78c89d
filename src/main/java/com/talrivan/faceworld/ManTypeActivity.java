/*
 * Lets the user tag a man, identified by the "manId" intent extra, with one of four
 * server-supplied labels, plus optional custom text, and submit the result. On create, getSysLebel
 * loads the label table and names the four checkboxes. It then calls findManLabelByUserId, which
 * restores the user's earlier label. onClick keeps the checkboxes mutually exclusive and records
 * the checked box's id in labelId. The header's right button sends labelId, manId and the trimmed
 * custom text through submitManLebel, and the screen closes on success.
 */
package com.talrivan.faceworld;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivan.faceworld.util.Api;
import com.talrivan.faceworld.util.DES;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManTypeActivity extends BaseActivityInside {

	private CheckBox cb_nuannan, cb_dashu, cb_xingnan, cb_zhengtai;
	/**
	 * Id of the single checked system label, read from row 0 of tab_zhubangLebel; 0 means no box
	 * is checked, and submission is refused.
	 */
	private int labelId;
	private Context context;
	private String mydefined_dtString;
	private EditText mydefined_dt;
	private String manId;
	/**
	 * Row 0 holds label ids as strings and row 1 their names, one column per label in server
	 * order; null until getSysLebel succeeds.
	 */
	private String[][] tab_zhubangLebel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires requestWindowFeature before setContentView, otherwise it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mantype);

		left_ll = (LinearLayout) findViewById(R.id.left_ll);
		super.onCreate(savedInstanceState);
		// Must run before getSysLebel, because the requests use the context and manId that it
		// sets.
		initMyview();
		// 获取系统标签排行
		getSysLebel();
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.right_ll) {
			// Custom text is captured only at this press, so submitManLebel sends whatever the
			// field holds now.
			mydefined_dtString = mydefined_dt.getText().toString().trim();
			// Custom text alone cannot be submitted; a system label must be checked as well.
			if (labelId==0) {
				Toast.makeText(context, "请重新勾选标签！", Toast.LENGTH_SHORT).show();
			}else {
				// 提交用户选的标签
				submitManLebel();
			}
		}else if (v.getId() == R.id.cb_nuannan) {
			// Before the label table loads, a click toggles the box but neither updates labelId
			// nor clears the other boxes.
			if (tab_zhubangLebel!=null) {
				// Checking reads this box's id from column 0; with row 0 = {"5","6","7","8"}
				// labelId becomes 5, and unchecking sets it back to 0.
				labelId = cb_nuannan.isChecked() ? Integer.parseInt(tab_zhubangLebel[0][0]) : 0;
				cb_dashu.setChecked(false);
				cb_xingnan.setChecked(false);
				cb_zhengtai.setChecked(false);
			}
		}else if (v.getId() == R.id.cb_dashu) {
			if (tab_zhubangLebel!=null) {
				// cb_dashu reads column 2 and cb_xingnan column 1, the same columns setSysLebel
				// uses for their texts.
				labelId = cb_dashu.isChecked() ? Integer.parseInt(tab_zhubangLebel[0][2]) : 0;
				cb_nuannan.setChecked(false);
				cb_xingnan.setChecked(false);
				cb_zhengtai.setChecked(false);
			}
		}else if (v.getId() == R.id.cb_xingnan) {
			if (tab_zhubangLebel!=null) {
				labelId = cb_xingnan.isChecked() ? Integer.parseInt(tab_zhubangLebel[0][1]) : 0;
				cb_dashu.setChecked(false);
				cb_nuannan.setChecked(false);
				cb_zhengtai.setChecked(false);
			}
		}else if (v.getId() == R.id.cb_zhengtai) {
			if (tab_zhubangLebel!=null) {
				labelId = cb_zhengtai.isChecked() ? Integer.parseInt(tab_zhubangLebel[0][3]) : 0;
				cb_nuannan.setChecked(false);
				cb_dashu.setChecked(false);
				cb_xingnan.setChecked(false);
			}
		}
	}
	private void initMyview() {
		context = this;
		manId = getIntent().getStringExtra("manId");
		right_text = (TextView) findViewById(R.id.right_text);
		right = (ImageView) findViewById(R.id.right);
		right_ll = (LinearLayout) findViewById(R.id.right_ll);
		right_text.setText("提交");
		// The header's right slot shows the "提交" (submit) text and hides its icon.
		right.setVisibility(View.GONE);

		cb_nuannan = (CheckBox) findViewById(R.id.cb_nuannan);
		cb_dashu = (CheckBox) findViewById(R.id.cb_dashu);
		cb_xingnan = (CheckBox) findViewById(R.id.cb_xingnan);
		cb_zhengtai = (CheckBox) findViewById(R.id.cb_zhengtai);
		mydefined_dt = (EditText) findViewById(R.id.mydefined_dt);

		right_ll.setOnClickListener(this);
		cb_nuannan.setOnClickListener(this);
		cb_dashu.setOnClickListener(this);
		cb_xingnan.setOnClickListener(this);
		cb_zhengtai.setOnClickListener(this);
	}
	/**
	 * 获取系统标签
	 */
	public void getSysLebel() {

		// 获取数据
		AjaxParams params = new AjaxParams();
		JSONObject jo = new JSONObject();
		// If building or encoding fails, the exception is only printed and the request is still
		// sent, without the "data" parameter.
		try {
			jo.put("userId", App.getInstance().getUserInfo().getUserId());
			params.put("data", DES.encode(jo.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Api api = new Api(context, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(context, "获取数据失败！", Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					JSONObject jo = new JSONObject(t.toString());
					String state = jo.getString("state");
					if ("0".equals(state)) {

						JSONArray jsonArray = jo.getJSONArray("data");
						//{"id":1,"labelName":"人品"}
						// 获取到的系统标签: 第0行为id, 第1行为标签名
						tab_zhubangLebel = new String[2][jsonArray.length()];
						for (int i = 0; i < jsonArray.length(); i++) {

							JSONObject item = jsonArray.getJSONObject(i);

							tab_zhubangLebel[0][i]= (item.getInt("id"))+"";
							tab_zhubangLebel[1][i]= item.getString("labelName");
						}
						// 显示系统标签
						setSysLebel(tab_zhubangLebel);
						// 请求当前用户对该男人的打的标签
						findManLabelByUserId();
					}else {
						// Any state other than "0" shows the user-info error and leaves the
						// checkboxes unlabeled.
						Toast.makeText(context, "用户信息错误！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		api.getSysLebelPaiHang(params);
	}
	/**
	 * 用户对该男人已经打的标签
	 */
	public void findManLabelByUserId() {

		// 获取数据
		AjaxParams params = new AjaxParams();
		JSONObject jo = new JSONObject();
		try {
			jo.put("userId", App.getInstance().getUserInfo().getUserId());
			jo.put("manId", manId);
			params.put("data", DES.encode(jo.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Api api = new Api(context, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					//[{"id":1,"labelId":0,"labelName":"有钱","userId":10000,"manId":1,"state":1}]
					JSONArray jsonArray = new JSONArray(t.toString());
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject item = jsonArray.getJSONObject(i);

						// state 	//0自定义,1系统标签重复,2对系统标签的顶
						if (item.getInt("state")==1) {
							// Maps the stored labelId straight to a box: 1 nuannan, 2 xingnan, 3
							// dashu, any other value zhengtai. Checking a box here does not set
							// labelId, so labelId stays 0 until the user clicks a box again.
							if (item.getInt("labelId")==1) {
								cb_nuannan.setChecked(true);
							}else if(item.getInt("labelId")==2){
								cb_xingnan.setChecked(true);
							}else if(item.getInt("labelId")==3){
								cb_dashu.setChecked(true);
							}else {
								cb_zhengtai.setChecked(true);
							}
						}
						// 自定义标签
						if (item.getInt("state")==0) {
							mydefined_dt.setText(item.getString("labelName"));
							// Raises a static flag on MainWoManActivity when a custom label
							// already exists.
							MainWoManActivity.isChanged = true;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		api.findManLabelByUserIdApi(params);
	}
	/**
	 * The parameter shadows the field. Column order 0–3 names nuannan, xingnan, dashu and
	 * zhengtai.
	 */
	public void setSysLebel(String[][] tab_zhubangLebel) {
		cb_nuannan.setText(tab_zhubangLebel[1][0]);
		cb_xingnan.setText(tab_zhubangLebel[1][1]);
		cb_dashu.setText(tab_zhubangLebel[1][2]);
		cb_zhengtai.setText(tab_zhubangLebel[1][3]);
	}
	/**
	 * 提交用户选的标签
	 */
	public void submitManLebel() {

		// 获取数据
		AjaxParams params = new AjaxParams();
		JSONObject jo = new JSONObject();
		try {
			jo.put("userId", App.getInstance().getUserInfo().getUserId());
			jo.put("labelId", labelId);
			jo.put("manId", manId);
			jo.put("labelNames", mydefined_dtString);
			params.put("data", DES.encode(jo.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Api api = new Api(context, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(context, "添加标签失败！", Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					JSONObject jo = new JSONObject(t.toString());
					String state = jo.getString("state");
					if ("0".equals(state)) {
						Toast.makeText(context, "添加标签成功！", Toast.LENGTH_SHORT).show();
						// Only state "0" closes the screen; other states leave the user's choice
						// in place for another try.
						finish();
					}else {
						Toast.makeText(context, "用户信息错误！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		api.submitManLebelApi(params);
	}
}
