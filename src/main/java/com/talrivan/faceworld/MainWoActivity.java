/*
 * Builds the user's own profile screen: nickname, gender icon, avatar, label names, coin count and
 * a grid of followed people. It also offers a settings popup (clear cache, switch account,
 * feedback, about) and a dialog for adding interest labels. Every server call follows one pattern:
 * a JSON object carrying the userId is DES-encoded into the "data" parameter and sent through Api,
 * and a response counts as success only when its "state" is "0". The callbacks write straight into
 * the views bound in initMyview and into the shared label lists. The label dialog can only open
 * after the full label list has been fetched.
 */
package com.talrivan.faceworld;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.google.gson.reflect.TypeToken;
import com.talrivan.faceworld.adapter.AddSysUserLebelGridAdapter;
import com.talrivan.faceworld.adapter.WoRecentGridAdapter;
import com.talrivan.faceworld.myview.CircleNetworkImageView;
import com.talrivan.faceworld.util.Api;
import com.talrivan.faceworld.util.CommonDataLoader;
import com.talrivan.faceworld.util.DES;
import com.talrivan.faceworld.util.GsonParser;
import com.talrivan.faceworld.vo.ManDetail;
import com.talrivan.faceworld.vo.SysUserLebel;
import com.talrivan.faceworld.vo.UserAttentionMan;
import com.talrivan.faceworld.vo.UserInfo;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

import java.io.File;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainWoActivity extends BaseActivity{
    private CircleNetworkImageView wo_myhead;
    private LayoutInflater inflater;
    private float density;
    private RelativeLayout message_rl;
    private TextView get_fb;
    private TextView fb_count_tv;
    private Context context;
    private TextView my_attention_all;
    private TextView username_tv;
    private ImageView userGender;
    private TextView wserlebel_tv;
    private ImageView add_type;
    private Button apply_btn;
    /**
     * True only until the first onResume; it lets onResume skip reloading the attention list that
     * onCreate has just requested.
     */
    private boolean isFirst =true;
    /**
     * Message code the cache-clearing thread posts so the UI thread can dismiss the progress
     * dialog.
     */
    private  static final int CLEAR_OVER = 1;
    /**
     * Replaced on each successful attention-list response; the grid's click handler indexes into
     * it by position.
     */
    private ArrayList<UserAttentionMan> userAttentionManList;
    private GridView recentGridView;
    /**
     * Every label the server offers; the add-label dialog toggles each entry's isSelect flag in
     * place. It must be loaded before addMyLikeAlert runs.
     */
    private ArrayList<SysUserLebel> sysUserLebelList;
    /**
     * Labels the user already has, taken from the latest getUserInfo response; used to pre-check
     * them in the label dialog.
     */
    private ArrayList<SysUserLebel> myLebelList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, otherwise Android throws,
        // so this comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wo);
        // Views are bound before any request starts, because the success callbacks write into
        // them.
        initMyview();
        getUserAttentionList();
        getUserFCoin();
        getUserInfo(false);
    }
    @Override
    protected void onResume() {
        // onCreate already requested the attention list, so only later resumes, such as returning
        // from another screen, reload it.
        if(!isFirst){
            getUserAttentionList();
        }
        // The coin count is refreshed on every resume, so it reflects spending or earning done on
        // other screens.
        getUserFCoin();
        isFirst = false;
        super.onResume();
    }
    private void initMyview() {
        inflater = LayoutInflater.from(this);
        context= this;
        getDensity();
        // These title-bar views are not declared in this class, so they come from the superclass;
        // here they become a settings button.
        right_ll = (LinearLayout) findViewById(R.id.right_ll);
        right_text = (TextView) findViewById(R.id.right_text);
        right = (ImageView) findViewById(R.id.right);
        right_text.setText("设置");
        right.setImageResource(R.drawable.wo_set);
        username_tv = (TextView) findViewById(R.id.username_tv);
        // The gender icon is bound through the usercity_tv id.
        userGender = (ImageView) findViewById(R.id.usercity_tv);
        wserlebel_tv = (TextView) findViewById(R.id.wserlebel_tv);
        fb_count_tv = (TextView) findViewById(R.id.fb_count_tv);
        get_fb = (TextView) findViewById(R.id.get_fb);
        my_attention_all = (TextView) findViewById(R.id.my_attention_all);
        recentGridView = (GridView) findViewById(R.id.recent_bg);
        message_rl = (RelativeLayout) findViewById(R.id.message_rl);
        wo_myhead = (CircleNetworkImageView) findViewById(R.id.wo_myhead);
        add_type = (ImageView) findViewById(R.id.add_type);
        apply_btn = (Button) findViewById(R.id.apply_btn);
        right_ll.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                initPopup(v);
            }
        });
        get_fb.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showFbAlert();
            }
        });
        apply_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainWoActivity.this, authManInformationActivity.class);
                // The stored ManDetail may be null; getUserInfo also shows this button when
                // ManDetail is absent.
                intent.putExtra(authManInformationActivity.PAK, App.getInstance().getUserInfo().getManDetail());
                startActivity(intent);
            }
        });
        my_attention_all.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainWoActivity.this, MyAttentionActivity.class);
                // Request code 1, but onActivityResult decides on the result code and the returned
                // extra, not on this code.
                startActivityForResult(intent, 1);
            }
        });
        message_rl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainWoActivity.this, MyMessageActivity.class);
                startActivity(intent);
            }
        });
        add_type.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping add only starts the label fetch; the dialog opens from that request's
                // success callback.
                getAllSysUserLebelList();
            }
        });
    }
    private void showFbAlert() {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        // The custom layout is set on the window after show(), so it replaces the dialog's default
        // content entirely.
        dlg.show();
        Window window = dlg.getWindow();
        // 与xml文件关联
        window.setContentView(R.layout.dialog_fb_instruction);
    }
    private void addMyLikeAlert() {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        // 与xml文件关联
        window.setContentView(R.layout.dialog_add_mylike_tag);
        GridView sysuserlebel_gv = (GridView) window.findViewById(R.id.sysuserlebel_gv);
        AddSysUserLebelGridAdapter addSysUserLebelGridAdapter= new AddSysUserLebelGridAdapter(sysUserLebelList, MainWoActivity.this);
        sysuserlebel_gv.setAdapter(addSysUserLebelGridAdapter);
        // Grid positions map one-to-one onto sysUserLebelList, because the adapter was built from
        // that list.
        sysuserlebel_gv.setOnItemClickListener(new OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Flips the checkbox and mirrors its state into the label's isSelect flag, which
                // is what the OK button reads.
                if(((CheckBox)view.findViewById(R.id.cb_lebel)).isChecked()){
                    ((CheckBox)view.findViewById(R.id.cb_lebel)).setChecked(false);
                    sysUserLebelList.get(position).setIsSelect(0);
                }else{
                    ((CheckBox)view.findViewById(R.id.cb_lebel)).setChecked(true);
                    sysUserLebelList.get(position).setIsSelect(1);
                }
            }
        });
        Button ok = (Button) window.findViewById(R.id.dialog_btn_ok);// 确认按钮
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Joins the ids of every selected label with commas, for example selected ids 3
                // and 7 give "3,7". Labels pre-checked from myLebelList are included, so the
                // request sends the full selection. The local isFirst shadows the field.
                String labelIds = "";
                boolean isFirst = true;
                for(int i = 0; i<sysUserLebelList.size();i++){
                    if(sysUserLebelList.get(i).getIsSelect() == 1){
                        if(isFirst){
                            labelIds = labelIds + sysUserLebelList.get(i).getId();
                            isFirst = false;
                        }else{
                            labelIds = labelIds +","+ sysUserLebelList.get(i).getId();
                        }
                    }
                }
                // An empty string means nothing is selected; the dialog stays open and a toast
                // asks for a choice.
                if(labelIds.length()>0){
                    addUserLabel(labelIds);
                    dlg.cancel();
                }else{
                    Toast.makeText(context, "请选择标签！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        Button cancel = (Button) window.findViewById(R.id.dialog_btn_cancel);// 取消按钮
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();
            }
        });
    }
    /**
     * Caches the display density so the popup's dp sizes and offsets can be converted to pixels.
     */
    private void getDensity() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        density = dm.density;
    }
    private void initPopup(View v) {
        View myPopupView = inflater.inflate(R.layout.popup_set, null);
        RelativeLayout popup_clear_rl = (RelativeLayout) myPopupView
                .findViewById(R.id.popup_clear_rl);
        RelativeLayout popup_switch_rl = (RelativeLayout) myPopupView
                .findViewById(R.id.popup_switch_rl);
        RelativeLayout popup_about_rl = (RelativeLayout) myPopupView
                .findViewById(R.id.popup_about_rl);
        RelativeLayout popup_suggest_rl = (RelativeLayout) myPopupView
                .findViewById(R.id.popup_suggest_rl);

        // The popup is 200dp wide; at density 2 that is 400px.
        final PopupWindow popupWindow = new PopupWindow(myPopupView,
                (int) (200 * density), LayoutParams.WRAP_CONTENT);
        // A non-null background lets the focusable popup close on an outside touch or the back
        // key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        int[] location = new int[2];
        v.getLocationOnScreen(location); //获取在整个屏幕内的绝对坐标
        // Places the popup's right part under the anchor: x is the anchor's left minus the popup
        // width plus 70dp, and y is the anchor's top plus 26dp. At density 2 with the anchor at
        // (600,50): x = 600-400+140 = 340, y = 50+52 = 102.
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0]-popupWindow.getWidth()+(int)(70 * density), location[1]+(int)(26 * density));
        popup_clear_rl.setOnClickListener(new OnClickListener() {// 清除缓存
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                final ProgressDialog progressDialog = ProgressDialog.show(
                        context, null, "正在清除缓存");
                // Created inside the click handler on the UI thread, so handleMessage runs there
                // and may touch the dialog.
                @SuppressLint("HandlerLeak") final Handler mHandler = new Handler() {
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
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Deletes every cache file older than this moment, then the two WebView
                        // databases, all off the UI thread.
                        clearCacheFolder(getCacheDir(), System.currentTimeMillis());
                        context.deleteDatabase("webview.db");
                        context.deleteDatabase("webviewCache.db");

                        try {
                            // Keeps the progress dialog visible for at least 400ms. If the sleep
                            // is interrupted, no message is posted and the dialog stays open.
                            Thread.sleep(400);
                            mHandler.sendEmptyMessage(CLEAR_OVER);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
        popup_switch_rl.setOnClickListener(new OnClickListener() {// 切换帐号
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // When a share type is stored, the third-party login held by ShareSDK for that
                // platform is removed first, so the login screen does not reuse it.
                String shareType = App.getInstance().getUserInfo().getShareType();
                if(shareType!=null){
                    Platform platform = ShareSDK.getPlatform(MainWoActivity.this, shareType);
                    platform.removeAccount(true);
                }
                Intent intent = new Intent(MainWoActivity.this, LoginActivity.class);
                startActivity(intent);
                // Finishing removes this screen, so going back from the login screen does not
                // return to the old account's profile.
                finish();
            }
        });
        popup_suggest_rl.setOnClickListener(new OnClickListener() {// 意见反馈
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(MainWoActivity.this, SuggestActivity.class);
                startActivity(intent);
            }
        });
        popup_about_rl.setOnClickListener(new OnClickListener() {// 关于
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(MainWoActivity.this, AboutActivity.class);
                startActivity(intent);
            }
        });

    }

/**
 * Requests the first page of followed people and rebuilds the grid. If encoding fails, the request
 * is still sent without the data parameter.
 */
public void getUserAttentionList(){
    AjaxParams params = new AjaxParams();
    JSONObject jo = new JSONObject();
    try {
        jo.put("userId", App.getInstance().getUserInfo().getUserId());
        jo.put("pageNo", 1);
        jo.put("type",2);
        params.put("data", DES.encode(jo.toString()));
    } catch (Exception e) {
        e.printStackTrace();
    }
    Api api = new Api(context, new AjaxCallBack<Object>(){
        @Override
        public void onFailure(Throwable t, int errorNo,
                              String strMsg) {
            super.onFailure(t, errorNo, strMsg);
        }
        @Override
        public void onSuccess(Object t) {
            super.onSuccess(t);
            try {
                JSONObject jo = new JSONObject(t.toString());
                String state = jo.getString("state");
                if("0".equals(state)){
                    JSONArray jsonArray = jo.getJSONArray("data");
                    // The click listener is bound only when the list has entries. The adapter is
                    // still rebuilt even when the list is null or empty.
                    userAttentionManList = GsonParser.getBeanListFromJson(jsonArray.toString(), new TypeToken<ArrayList<UserAttentionMan>>() {});
                    if(userAttentionManList!=null&&userAttentionManList.size()>0){
                        recentGridView.setOnItemClickListener(new OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                Intent intent = new Intent(MainWoActivity.this, ManHomeActivity.class);
                                // The animation adapter wraps the grid adapter without reordering,
                                // so the position indexes the same list.
                                intent.putExtra("manId",userAttentionManList.get(position).getId());
                                startActivity(intent);
                            }
                        });
                    }
                    WoRecentGridAdapter woRecentAdapter = new WoRecentGridAdapter(userAttentionManList, context);
                    SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(woRecentAdapter);
                    animationAdapter.setAbsListView(recentGridView);
                    recentGridView.setAdapter(animationAdapter);
                }else{
                    Toast.makeText(context, "用户信息错误！", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    });
    api.userAttentionListApi(params);
}
    /**
     * Fetches every available label, marks the ones the user already has, and only then opens the
     * selection dialog.
     */
    public void getAllSysUserLebelList(){
        AjaxParams params = new AjaxParams();
        JSONObject jo = new JSONObject();
        try {
            jo.put("userId", App.getInstance().getUserInfo().getUserId());
            params.put("data", DES.encode(jo.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Api api = new Api(context, new AjaxCallBack<Object>(){
            @Override
            public void onFailure(Throwable t, int errorNo,
                                  String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                try {
                    JSONObject jo = new JSONObject(t.toString());
                    String state = jo.getString("state");
                    if("0".equals(state)){
                        JSONArray jsonArray = jo.getJSONArray("data");
                        // Each fetch replaces the list with new objects, so ticks from a cancelled
                        // dialog do not carry over.
                        sysUserLebelList = GsonParser.getBeanListFromJson(jsonArray.toString(), new TypeToken<ArrayList<SysUserLebel>>() {

                        });
                        if(sysUserLebelList!=null&&sysUserLebelList.size()>0){
                            // Marks each offered label whose id matches one of the user's labels,
                            // so the dialog opens with those already checked. This is a nested
                            // scan over both lists.
                            if(myLebelList!=null && myLebelList.size()>0){
                                for(int i = 0; i<sysUserLebelList.size();i++){
                                    for(int j = 0;j<myLebelList.size();j++){
                                        if(myLebelList.get(j).getId()==sysUserLebelList.get(i).getId())
                                            sysUserLebelList.get(i).setIsSelect(1);
                                    }
                                }
                            }
                            addMyLikeAlert();
                        }else{
                            Toast.makeText(context, "没有标签！", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(context, "用户信息错误！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        api.getSysUserLebelListApi(params);
    }
    /**
     * Sends the comma-separated label ids. On success, getUserInfo(true) refreshes the stored user
     * info and the label text only.
     */
    public void addUserLabel(String labelIds){
    AjaxParams params = new AjaxParams();
    JSONObject jo = new JSONObject();
    try {
        jo.put("userId", App.getInstance().getUserInfo().getUserId());
        jo.put("labelIds", labelIds);
        params.put("data", DES.encode(jo.toString()));
    } catch (Exception e) {
        e.printStackTrace();
    }
    Api api = new Api(context, new AjaxCallBack<Object>(){
        @Override
        public void onFailure(Throwable t, int errorNo,
                              String strMsg) {
            super.onFailure(t, errorNo, strMsg);
        }
        @Override
        public void onSuccess(Object t) {
            super.onSuccess(t);
            try {
                JSONObject jo = new JSONObject(t.toString());
                String state = jo.getString("state");
                if("0".equals(state)){
                    getUserInfo(true);
                    Toast.makeText(context, "添加标签成功！", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(context, "用户信息错误！", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    });
    api.addUserLabelApi(params);
}
/**
 * Fetches the user's coin balance and shows it as plain text in fb_count_tv.
 */
public void getUserFCoin(){
    AjaxParams params = new AjaxParams();
    JSONObject jo = new JSONObject();
    try {
        jo.put("userId", App.getInstance().getUserInfo().getUserId());
        params.put("data", DES.encode(jo.toString()));
    } catch (Exception e) {
        e.printStackTrace();
    }
    Api api = new Api(context, new AjaxCallBack<Object>(){
        @Override
        public void onFailure(Throwable t, int errorNo,
                              String strMsg) {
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
     * Walks the tree depth first and deletes every file or folder last modified before beforeTime.
     * It returns how many were deleted, for example a folder with two old files gives 2, or 3 if
     * the emptied folder is itself old. A folder is tried after its children, since a non-empty
     * folder cannot be deleted. Any exception ends this level's walk and returns the count so far.
     */
    private int clearCacheFolder(File dir, long beforeTime) {
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, beforeTime);
                    }
                    if (child.lastModified() < beforeTime) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }
    /**
     * Reloads the user's profile into the App singleton. When isAddLabel is true, only the label
     * line is redrawn; name, gender, apply button and avatar are left as they are.
     */
    private void getUserInfo(final boolean isAddLabel) {
        AjaxParams params = new AjaxParams();
        JSONObject jo = new JSONObject();
        try {
            jo.put("userId", App.getInstance().getUserInfo().getUserId());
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
                Gson gson = new Gson();
                // The whole response body is parsed as a UserInfo, whose own state field signals
                // success.
                UserInfo userInfo = gson.fromJson(t.toString(), UserInfo.class);
                // The share type is read from the previously stored info and copied onto the new
                // object before it replaces the old one.
                String type = App.getInstance().getUserInfo().getShareType();
                if (userInfo != null) {
                    userInfo.setShareType(type);
                    App.getInstance().setUserInfo(userInfo);
                }
                String state=userInfo==null?"":userInfo.getState();
                if ("0".equals(state)) {
                    if (!isAddLabel) {
                        username_tv.setText(userInfo.getNickName());
                        // Read after setUserInfo, so this is the gender from the fresh response.
                        String gender = App.getInstance().getUserInfo().getSelectGender();
                        // The apply button starts hidden and disabled; only the gender "1" branch
                        // can show or enable it.
                        apply_btn.setVisibility(View.GONE);
                        apply_btn.setEnabled(false);
                        if (!TextUtils.isEmpty(gender)&&!gender.equals("-1")) {
                            if (gender.equals("1")) {
                                userGender.setImageResource(R.drawable.user_man);
                                String verifi = userInfo.getVerification();
                                ManDetail md = userInfo.getManDetail();
                                // Shown when verification is empty, "0" or "1", or when there is
                                // no ManDetail. It is enabled, with the apply text, only for empty
                                // or "0". For example, "1" gives a visible, disabled button with
                                // the in-review text, while "2" with a ManDetail stays hidden.
                                if (isVapply(verifi) || md == null) {
                                    apply_btn.setVisibility(View.VISIBLE);
                                }
                                if (isEapply(verifi)) {
                                    apply_btn.setEnabled(true);
                                }
                                if (isEapply(verifi)) {
                                    apply_btn.setText("我要做男神");
                                }else{
                                    apply_btn.setText("正在审批中");
                                }
                            } else if (gender.equals("0")) {
                                userGender.setImageResource(R.drawable.user_women);
                            }
                        } else {
                            // An empty gender or "-1" hides the icon completely.
                            userGender.setVisibility(View.GONE);
                        }

                        String urlHead = userInfo.getHeadImgUrl();
                        if (urlHead != null) {
                            wo_myhead.setImageUrl(
                                    urlHead,
                                    CommonDataLoader.getInstance(App.getInstance())
                                            .getmImageLoader());
                        }
                    }
                    // Stored for the label dialog, then the names are joined with "、", for example
                    // two labels A and B give "A、B". No labels gives an empty line.
                    myLebelList = userInfo.getLabelData();
                    String labelName = "";
                    boolean isFirst = true;
                    if(myLebelList!=null&&myLebelList.size()>0){
                        for(int i=0;i<myLebelList.size();i++){
                            if(isFirst){
                                labelName = labelName + myLebelList.get(i).getLabelName();
                                isFirst=false;
                            }else{
                                labelName = labelName + "、"+myLebelList.get(i).getLabelName();
                            }
                        }
                    }
                    wserlebel_tv.setText(labelName);
                } else {
                    Toast.makeText(context, "用户信息错误！", Toast.LENGTH_SHORT).show();
                }
            }

        });
        api.getUserInfoApi(params);
    }

    /**
     * True for empty verification, "0" or "1"; these states keep the apply button visible.
     */
    private boolean isVapply(String verifi) {
        return TextUtils.isEmpty(verifi)||verifi.equals("0")||verifi.equals("1");
    }
    /**
     * True only for empty verification or "0"; these states enable the button.
     */
    private boolean isEapply(String verifi) {
        return TextUtils.isEmpty(verifi)?true:verifi.equals("0");
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 with the returned flag set reloads the list; any other return leaves
        // the grid as it is.
        if(resultCode == 1){
            if(data!=null){
                boolean isChange = data.getBooleanExtra(MyAttentionActivity.PAK, false);
                if(isChange){
                    getUserAttentionList();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
