/*
 * Feedback screen with a text box and a submit button. Non-blank text is packed with the current
 * user's nickname into a JSON object, DES-encoded into a single "data" form parameter and sent
 * through Api.addFeedbackApi. The click handler stores the trimmed text in suggest_text, and
 * submitSuggest then reads that field, so submitSuggest depends on it being filled first. A reply
 * whose "state" is "0" closes the screen; any other state shows an error toast.
 */
package com.talrivan.faceworld;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivan.faceworld.util.Api;
import com.talrivan.faceworld.util.DES;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈页
 */
public class SuggestActivity extends BaseActivityInside {
	
	private Button suggest_bt;
	private EditText suggest_dt;
	private String suggest_text;
	
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
		// setContentView comes only after the title bar has been removed above, because Android
		// does not allow window features to be requested once content is set.
		setContentView(R.layout.activity_suggest);
		
		// left_ll is looked up before super.onCreate, so the field is already set when the base
		// class's onCreate runs.
		left_ll = (LinearLayout) findViewById(R.id.left_ll);
		super.onCreate(savedInstanceState);
		
		initMyview();
	}
	
	private void initMyview() {
		context = this;
		center_text = (TextView) findViewById(R.id.center_text);
		center_text.setText("意见反馈");
		
		suggest_dt = (EditText) findViewById(R.id.suggest_dt);
		suggest_bt = (Button) findViewById(R.id.suggest_bt);
		suggest_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				suggest_text = suggest_dt.getText().toString().trim();
				// Because the text is trimmed, input made only of spaces counts as empty and gets
				// the reminder toast instead of a request.
				if (suggest_text != null && suggest_text.length() > 0) {
					submitSuggest();
				} else {
					Toast.makeText(context, "请填写意见！",Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	public void submitSuggest() {
        AjaxParams params=new AjaxParams();
        JSONObject jo = new JSONObject();
        try {
			jo.put("userName", App.getInstance().getUserInfo().getNickName());
			jo.put("context", suggest_text);
			params.put("data", DES.encode(jo.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Api api = new Api(context, new AjaxCallBack<Object>() {
	        @Override  
	        public void onFailure(Throwable t, int errorNo, String strMsg) {
	        	Toast.makeText(context, "提交失败！",Toast.LENGTH_SHORT).show();
	            super.onFailure(t,errorNo,strMsg);  
	        }  
	        @Override  
	        public void onSuccess(Object t) {  
	            super.onSuccess(t);  
	            try {
					JSONObject jo = new JSONObject(t.toString());
					String state = jo.getString("state");
					// Only state "0" counts as success and finishes the activity. A reply that is
					// not JSON or lacks "state" is only logged, which leaves the screen open with
					// no toast.
					if ("0".equals(state)){
						Toast.makeText(context, "提交成功！", Toast.LENGTH_SHORT).show();
						finish();
					}else{
						Toast.makeText(context, "用户信息错误！",Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }  
	    });
		api.addFeedbackApi(params);
    }
}
