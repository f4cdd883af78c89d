/*
 * Shows the current user's own profile. onCreate takes the cached ManDetail from App and builds
 * the screen through initMyview, which renders it with setManDetail. onResume fetches the detail
 * from the server again only while the static isChanged flag is set, re-renders it, and always
 * refreshes the coin count. The settings popup clears the cache on a worker thread, removes the
 * share-platform login, or opens other screens, and the edit screen receives the current detail.
 * Server calls send DES-encoded JSON under the key data and treat a state of "0" as success.
 */
package com.talrivan.faceworld;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;
import com.talrivan.faceworld.adapter.ManMPhotoGridAdapter;
import com.talrivan.faceworld.util.Api;
import com.talrivan.faceworld.util.AppConstants;
import com.talrivan.faceworld.util.DES;
import com.talrivan.faceworld.vo.ManDetail;
import com.talrivan.faceworld.vo.ManPhoto;
import com.talrivan.faceworld.vo.PhotoBean;
import com.talrivan.faceworld.vo.SysUserLebel;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

import java.io.File;
import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MainWoManActivity extends BaseActivity{
	
	private Context context;
	private LayoutInflater inflater;
    private TextView fb_count_tv;
    /**
     * Public and static so code outside this activity can set it. onResume re-fetches only while
     * it is true and then clears it. onCreate clears it because a fresh start already reads the
     * current detail.
     */
    public static boolean isChanged = false;
    /**
     * Intent extra key under which the edit screen receives manDetail.
     */
    public static final String PAK = "PAK";

    
    /**
     * Profile on screen. Only a successful fetch in getManDetail replaces it, and getManDetail
     * needs it non-null because it sends its id.
     */
    public ManDetail manDetail;
    
    /**清除缓存完成*/
	private static final int CLEAR_OVER = 1;
	
    /**对不同的像素屏做适配*/
	private float density;
	
    //manrecord photo
    private ArrayList<PhotoBean> photosList=new ArrayList<PhotoBean>();
    /**
     * Adapter over photosList, wrapped in a swing-in animation adapter before it reaches the grid.
     */
    private ManMPhotoGridAdapter mGridAdapter;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	
    	// The no-title feature has to be requested before setContentView adds any content.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		isChanged = false;
		manDetail = App.getInstance().getUserInfo().getManDetail();
		
		setContentView(R.layout.activity_wo_man);
		initMyview();
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		// Reload from App first so getManDetail sends the id of the latest cached detail. The flag
		// is cleared right away, before the asynchronous reply arrives.
		if(isChanged){
			manDetail = App.getInstance().getUserInfo().getManDetail();
			getManDetail();
			isChanged = false;
		}
		// Runs on every resume, including the first, so the coin count refreshes after returning
		// from any screen.
		getUserFCoin();
	}
	
    private void initMyview(){
    	
    	inflater = LayoutInflater.from(this);
    	context = this;
    	
    	// initPopup multiplies its dip sizes by density, so density must be known before the popup
    	// is built.
    	getDensity();
        
    	right_ll = (LinearLayout) findViewById(R.id.right_ll);
        right_text = (TextView) findViewById(R.id.right_text);
        right = (ImageView) findViewById(R.id.right);
        right_text.setText("设置");
        right.setImageResource(R.drawable.wo_set);
        
        // The coin count view is not filled here; getUserFCoin fills it later from onResume.
        setManDetail(manDetail);
        
        fb_count_tv = (TextView) findViewById(R.id.fb_count_tv);
        
        RelativeLayout message_rl = (RelativeLayout) findViewById(R.id.message_rl);
        RelativeLayout recommend_rl = (RelativeLayout) findViewById(R.id.recommend_rl);
        
        message_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainWoManActivity.this, MyMessageActivity.class);
				startActivity(intent);
			}
		});
        
        recommend_rl.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainWoManActivity.this, MyRecommendActivity.class);
				startActivity(intent);
			}
        });
        
        right_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initPopup(v);
			}
		});
    }
    
    private void setManDetail(ManDetail manDetail){
    	
    	// A null detail leaves every view as laid out and keeps the previous photosList.
    	if (manDetail != null) {
    		
    	// A new list on each call, so a re-render after getManDetail does not append to the old
    	// photos.
    	photosList=new ArrayList<PhotoBean>();

        ImageView manrecord_top_img = (ImageView) findViewById(R.id.manrecord_top_img);
        TextView manrecord_count_tv = (TextView) findViewById(R.id.manrecord_count_tv);
        TextView manrecord_value_tv = (TextView) findViewById(R.id.manrecord_value_tv);

        TextView name_tv = (TextView) findViewById(R.id.name_tv);
        TextView height_tv = (TextView) findViewById(R.id.height_tv);
        TextView weight_tv = (TextView) findViewById(R.id.weight_tv);
        TextView measurements_tv = (TextView) findViewById(R.id.measurements_tv);
        TextView label_tv = (TextView) findViewById(R.id.label_tv);
        TextView birthday_tv = (TextView) findViewById(R.id.birthday_tv);
        TextView constellation_tv = (TextView) findViewById(R.id.constellation_tv);
        TextView bloodType_tv = (TextView) findViewById(R.id.bloodType_tv);
        TextView signature_tv = (TextView) findViewById(R.id.signature_tv);

        //photo list
        GridView photos = (GridView) findViewById(R.id.photos);
        
        FinalBitmap finalBitmap = FinalBitmap.create(this);
        // The cover URL is AppConstants.imgURL followed by the detail's relative cover name.
        finalBitmap.display(manrecord_top_img, AppConstants.imgURL + manDetail.getCoverHeadImg(), 400, 800);

        addPhotoBean(manDetail.getPhotosList());
        // Both branches leave an empty PhotoBean at index 0: with photos it is inserted in front,
        // with none it is the only item. For example, two usable photos give a list of three with
        // the blank one first.
        if(photosList.size() > 0){
        	photosList.add(0, new PhotoBean());
        }else{
        	photosList.add(new PhotoBean());
        }
        mGridAdapter = new ManMPhotoGridAdapter(photosList, this);
        SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(mGridAdapter);
        animationAdapter.setAbsListView(photos);
        photos.setAdapter(animationAdapter); 
        
        // Prefixing "" makes the value text, so a number is never passed to the setText(int)
        // overload, which expects a resource id.
        manrecord_count_tv.setText(""+manDetail.getColorValue());
        manrecord_value_tv.setText(""+manDetail.getVermicelli());

        name_tv.setText(manDetail.getNickName());
        height_tv.setText(manDetail.getHeight());
        weight_tv.setText(manDetail.getWeight());
        measurements_tv.setText(manDetail.getMeasurements());
        birthday_tv.setText(manDetail.getBirthday());
        constellation_tv.setText(manDetail.getConstellation());
        bloodType_tv.setText(manDetail.getBloodType());

        SysUserLebel userLebel = manDetail.getLabelName();
        // A missing label shows as empty text instead of failing on the null SysUserLebel.
        label_tv.setText(userLebel == null ? "" : userLebel.getLabelName());
        signature_tv.setText(manDetail.getSignature());
        
    	}
    }
    
    private void addPhotoBean(ArrayList<ManPhoto> arr){
    	// A null list adds nothing. Entries whose clear photo name is null or empty are skipped,
    	// so only photos with a URL reach the grid.
    	if (arr!=null) {
			for(ManPhoto mp:arr){
				String url = mp.getClearPhotoName(); 
				if(!TextUtils.isEmpty(url)){
					PhotoBean pb=new PhotoBean();
					pb.setImageUrl(mp.getClearPhotoName());
					photosList.add(pb);	
				}
			}
		}
    } 
    
    /**
     * 获取屏幕像素参数
     */
    private void getDensity(){
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Scale from dip to pixels, for example 2.0 on a 320 dpi screen.
        density = dm.density;
    }
	
	private void initPopup(View v){
		// A new popup view and window are built on each tap of the settings button.
		View myPopupView = inflater.inflate(R.layout.popup_set, null);
		
		RelativeLayout popup_clear_rl = (RelativeLayout) myPopupView.findViewById(R.id.popup_clear_rl);
		RelativeLayout popup_switch_rl = (RelativeLayout) myPopupView.findViewById(R.id.popup_switch_rl);
		RelativeLayout popup_revise_rl = (RelativeLayout) myPopupView.findViewById(R.id.popup_revise_rl);
		View popup_revise_line = myPopupView.findViewById(R.id.popup_revise_line);
		RelativeLayout popup_about_rl = (RelativeLayout) myPopupView.findViewById(R.id.popup_about_rl);
		RelativeLayout popup_suggest_rl = (RelativeLayout) myPopupView.findViewById(R.id.popup_suggest_rl);
		
		// Width is 200 dip in pixels, so at density 2 it is 400 px.
		final PopupWindow popupWindow = new PopupWindow(myPopupView, (int)(200*density), LayoutParams.WRAP_CONTENT);
		// With a background drawable set and outside touches allowed, a tap outside the popup
		// dismisses it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		
		// Puts the popup's left edge 130 dip left of the button's left edge and 26 dip below its
		// top. At density 2 with the button at (600, 50), x = 600 - 400 + 140 = 340 and y = 50 +
		// 52 = 102.
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY
				, (location[0]-popupWindow.getWidth()+(int)(70*density))
				, location[1]+(int)(26*density));
				
		//清除缓存
		popup_clear_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// The dialog and Handler are created on the main thread in this click, so
				// handleMessage runs there and can dismiss the dialog.
				final ProgressDialog progressDialog = ProgressDialog.show(context, null, "正在清除缓存");
				final Handler mHandler = new Handler(){
					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case CLEAR_OVER:
							progressDialog.dismiss();
							break;
	
						default:
							break;
						}
					}
				};
				// File and database deletion run off the main thread. The 400 ms pause keeps the
				// dialog visible briefly before CLEAR_OVER closes it.
				new Thread (new Runnable() {
					@Override
					public void run() {
						//递归删除缓存目录下修改时间早于当前时间的文件
						clearCacheFolder(getCacheDir(), System.currentTimeMillis());
						//删除WebView缓存数据库
						context.deleteDatabase("webview.db");
						context.deleteDatabase("webviewCache.db");
						try {
							Thread.sleep(400);
							mHandler.sendEmptyMessage(CLEAR_OVER);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		});
		
		//切换账号
		popup_switch_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				
				String shareType = App.getInstance().getUserInfo().getShareType();
				// Only a share-platform login has a shareType, and its account is removed from
				// ShareSDK before the login screen opens.
				if(shareType != null){
					Platform platform = ShareSDK.getPlatform(MainWoManActivity.this, shareType);
					platform.removeAccount(true);
				}
				Intent intent = new Intent(MainWoManActivity.this, LoginActivity.class);
				startActivity(intent);
				// Finishing keeps Back from returning to this profile after the switch.
				finish();
			}
		});

		//建议
		popup_suggest_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent intent = new Intent(MainWoManActivity.this, SuggestActivity.class);
				startActivity(intent);
			}
		});

		//关于我们
		popup_about_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent intent = new Intent(MainWoManActivity.this, AboutActivity.class);
				startActivity(intent);
			}
		});

		popup_revise_line.setVisibility(View.VISIBLE);
		popup_revise_rl.setVisibility(View.VISIBLE);
		popup_revise_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent intent = new Intent(MainWoManActivity.this, authManInformationActivity.class);
				// Passes the detail as an extra under PAK, so ManDetail must be Serializable or
				// Parcelable. Request code 2 tags the returned result.
				intent.putExtra(PAK, manDetail);
				startActivityForResult(intent, 2);
			}
		});
	}
	
	/**
	 * Fetches the user's coin balance. A state of "0" shows fCoin in fb_count_tv and any other
	 * state shows a toast. A failed request or an unparsable reply leaves the old count.
	 */
	public void getUserFCoin(){
		AjaxParams params = new AjaxParams();
		JSONObject jo = new JSONObject();
		try {
			jo.put("userId", App.getInstance().getUserInfo().getUserId());
			// If encoding throws, the request is still sent, but without the data parameter.
			params.put("data", DES.encode(jo.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Api api = new Api(context, new AjaxCallBack<Object>(){

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					JSONObject jo = new JSONObject(t.toString());
					String state = jo.getString("state");
					if("0".equals(state)){
						int fCoin = jo.getInt("fCoin");
						fb_count_tv.setText(""+fCoin);
					}else{
						Toast.makeText(context, "用户信息错误！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		api.queryUserFCoinApi(params);
	}
	
	
	/**
	 * Walks depth-first, so a subfolder is emptied before this folder tries to delete it, and a
	 * delete counts only when it succeeds. A folder that still holds a newer file fails to delete.
	 * An exception stops the walk of the current folder and returns the count so far.
	 */
	private int clearCacheFolder(File dir, long beforeTime) {
		int deletedFiles = 0;  
        if (dir!= null && dir.isDirectory()) {  
            try {  
                for (File child:dir.listFiles()) {  
                    if (child.isDirectory()) {  
                        deletedFiles += clearCacheFolder(child, beforeTime);  
                    }  
                    if (child.lastModified() < beforeTime) {  
                        if (child.delete()) {  
                            deletedFiles++;  
                        }  
                    }  
                }  
            } catch(Exception e) {  
                e.printStackTrace();
            }  
        }  
        return deletedFiles;  
	}
	
	/**
	 * Needs manDetail non-null because it sends the current id. A reply whose state is not "0"
	 * keeps the current detail and view.
	 */
	private void getManDetail(){
		AjaxParams params = new AjaxParams();
		JSONObject jo = new JSONObject();
		try {
			jo.put("manId", manDetail.getId());
			jo.put("userId", App.getInstance().getUserInfo().getUserId());
			params.put("data", DES.encode(jo.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Api api = new Api(context, new AjaxCallBack<Object>(){
			
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Gson gson = new Gson();
				// The whole reply is parsed as a ManDetail, whose state field carries the status
				// code.
				ManDetail md = gson.fromJson(t.toString(), ManDetail.class);
				String state = md == null ? "" : md.getState();
				if("0".equals(state)){
					manDetail = md;
					setManDetail(manDetail);
				}
			}
		});
		api.getManDetail(params);
	}

}
