/*
 * Shows another user's profile, chosen by the manId extra, with record and photo tabs that swap
 * fragments in one container and a follow button. onCreate builds the views, shows the record
 * fragment, then fetches the detail, whose follow flag sets the button's text and clickability.
 * The fetched detail is kept in a static field. Following posts to the server; on success it
 * disables the button and, if the record fragment is showing, asks it to reload its detail.
 */
package com.talrivan.faceworld;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talrivan.faceworld.fragment.FragmentManPhoto;
import com.talrivan.faceworld.fragment.FragmentManRecord;
import com.talrivan.faceworld.util.Api;
import com.talrivan.faceworld.util.DES;
import com.talrivan.faceworld.vo.ManDetail;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ManHomeActivity extends BaseActivityInside{
	
	private Context context;
    
    private TextView manhome_bottom_left;
    private TextView manhome_bottom_right;
    
    private Fragment currentFragment;
    
    private String manId;					//男神id
    /**
     * Static, so every instance shares it, and each reply overwrites it, even one whose state is
     * not "0".
     */
    public static ManDetail manDetail;		//男神信息
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	// The no-title feature has to be requested before setContentView adds content.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
		setContentView(R.layout.activity_manhome);
		
		Intent intent = getIntent();
		// getIntExtra returns -1 when the extra is absent, so manId becomes "-1". An id of 42
		// becomes "42".
		manId = "" + intent.getIntExtra("manId", -1);
		
		left_ll = (LinearLayout) findViewById(R.id.left_ll);
		super.onCreate(savedInstanceState);
		
		initMyview();
		
		getManDetail();
	}
	
	private void initMyview(){
		
		context = this;
		
        right_ll = (LinearLayout) findViewById(R.id.right_ll);
        right_text = (TextView) findViewById(R.id.right_text);
        right = (ImageView) findViewById(R.id.right);
        right.setImageResource(R.drawable.manhome_top_righticon);
        manhome_bottom_left = (TextView) findViewById(R.id.manhome_bottom_left);
        manhome_bottom_right = (TextView) findViewById(R.id.manhome_bottom_right);
        
        // The activity handles these clicks itself in onClick.
        manhome_bottom_left.setOnClickListener(this);
        manhome_bottom_right.setOnClickListener(this);
        right_ll.setOnClickListener(this);
        
        // The record tab is the first page shown.
        toFragmentManRecord();
	}
	
	@Override
	public void onClick(View v) {
		// The base handling runs first, then the tab or follow action.
		super.onClick(v);
		if(v.getId() == R.id.manhome_bottom_left){
			manhome_bottom_left.setBackgroundResource(R.drawable.manhome_bottom_p);
			manhome_bottom_right.setBackgroundResource(R.drawable.transparent_bg);
			
			// Each switch replaces the container with a new fragment instance, so a tab does not
			// keep its state between switches.
			toFragmentManRecord();
			
		}else if(v.getId() == R.id.manhome_bottom_right){
			manhome_bottom_left.setBackgroundResource(R.drawable.transparent_bg);
			manhome_bottom_right.setBackgroundResource(R.drawable.manhome_bottom_p);
			
			toFragmentManPhoto();
		}else if (v.getId() == R.id.right_ll) {
			addUserAttention();
		}
	}
	
	private void toFragmentManRecord(){
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		currentFragment = FragmentManRecord.newInstance(manId);
		ft.replace(R.id.fl_manhome, currentFragment);
		ft.commit();
	}
	
	private void toFragmentManPhoto(){
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		currentFragment = FragmentManPhoto.newInstance(manId);
		ft.replace(R.id.fl_manhome, currentFragment);
		ft.commit();
	}
	
	/**
	 * Sends userId and manId. State "0" marks the user as followed and disables the button so it
	 * cannot be pressed again. The record fragment is refreshed only if it is the one showing.
	 */
	public void addUserAttention(){
		AjaxParams params = new AjaxParams();
		JSONObject jo = new JSONObject();
		try {
			jo.put("userId", App.getInstance().getUserInfo().getUserId());
			jo.put("manId", manId);
			params.put("data", DES.encode(jo.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Api api = new Api(context, new AjaxCallBack<Object>(){

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(context, "关注失败！", Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					JSONObject jo = new JSONObject(t.toString());
					String state = jo.getString("state");
					if("0".equals(state)){
						Toast.makeText(context, "关注成功！", Toast.LENGTH_SHORT).show();
						right_text.setText("已关注");
						right_ll.setClickable(false);
						
						if(currentFragment instanceof FragmentManRecord){
							((FragmentManRecord) currentFragment).getManDetail();
						}
					}else{
						Toast.makeText(context, "用户信息错误！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		api.addUserAttentionApi(params);
	}
	
	private void getManDetail(){
		AjaxParams params = new AjaxParams();
		JSONObject jo = new JSONObject();
		try {
			jo.put("manId", manId);
			jo.put("userId", App.getInstance().getUserInfo().getUserId());
			params.put("data", DES.encode(jo.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Api api = new Api(context, new AjaxCallBack<Object>(){
			
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(context, "获取数据失败！", Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Gson gson = new Gson();
				manDetail = gson.fromJson(t.toString(), ManDetail.class);
				String state = manDetail == null ? "" : manDetail.getState();
				if("0".equals(state)){
					// isnoAttent 1 means already followed, so the button is disabled. -1 offers to
					// follow. Any other value leaves the button as it was.
					if(manDetail.getIsnoAttent() == 1){
						right_text.setText("已关注");
						right_ll.setClickable(false);
					}
					if(manDetail.getIsnoAttent() == -1){
						right_text.setText("关注他");
					}
					
				}
			}
		});
		api.getManDetail(params);
	}
	
}
