/*
 * Signs the user in with a Sina Weibo or QQ account through ShareSDK, then registers that identity
 * with the app's own server. A tap picks the platform, stores it in plat and type, asks the
 * platform for the user's profile and shows a loading dialog. The ShareSDK listener callbacks only
 * record the result and post a message to mHandler. mHandler's handler then either runs login() or
 * shows a failure toast, on the thread that created the activity. login() merges the saved profile
 * JSON with the platform's stored account fields, encodes it with DES and posts it, and the
 * server's state code decides between gender selection and the main screen.
 */
package com.talrivan.faceworld;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.gitonway.lee.niftymodaldialogeffects.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.NiftyDialogBuilder;
import com.google.gson.Gson;
import com.talrivan.faceworld.util.Api;
import com.talrivan.faceworld.util.CommonUtil;
import com.talrivan.faceworld.util.DES;
import com.talrivan.faceworld.vo.UserInfo;

import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 登录
 *
 */
public class LoginActivity extends Activity implements PlatformActionListener, View.OnClickListener {

    private RelativeLayout rl_weibo, rl_qq;
    private Context context;
    /**
     * Carries the raw profile JSON and platform name from onComplete into login(), which also sets
     * its token; only the server's reply object is stored in App.
     */
    private UserInfo userInfo = new UserInfo();
    /**
     * Platform name of the last tapped button, copied into userInfo when the profile arrives.
     */
    private String type;
    public LayoutInflater mInflater;
    public NiftyDialogBuilder dialogBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Title removal has to be requested before setContentView installs the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mInflater = LayoutInflater.from(this);
        setContentView(R.layout.activity_login);
        // Initialises ShareSDK before onClick calls getPlatform.
        ShareSDK.initSDK(this);
        initMyview();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_weibo) {
            type = SinaWeibo.NAME;
            plat = ShareSDK.getPlatform(this, SinaWeibo.NAME);
            plat.SSOSetting(false);
            plat.setPlatformActionListener(this);
            // showUser(null) asks the platform for the signed-in user's own profile; the answer
            // comes back through onComplete, onCancel or onError here, since this activity was
            // just set as the listener.
            plat.showUser(null);
            // The dialog stays up until the failure message, the server's reply or a network
            // failure dismisses it.
            dialogShow("正在登录...");
        } else if (v.getId() == R.id.rl_qq) {
            type = QQ.NAME;
            plat = ShareSDK.getPlatform(this, QQ.NAME);
            plat.SSOSetting(false);
            plat.setPlatformActionListener(this);
            plat.showUser(null);
            dialogShow("正在登录...");
        }
    }

    private void initMyview() {
        rl_weibo = (RelativeLayout) findViewById(R.id.rl_weibo);
        rl_qq = (RelativeLayout) findViewById(R.id.rl_qq);
        TextView log_version_tv = (TextView) findViewById(R.id.log_version_tv);
        log_version_tv.setText("版本  v" + App.getInstance().getAppVersionName());
        // The handler's toasts, getIMEI and the request callbacks all use context, so this
        // assignment must run before any tap.
        context = this;

        rl_weibo.setOnClickListener(this);
        rl_qq.setOnClickListener(this);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Clears the account data the platform keeps, so the next tap starts from a fresh
        // authorisation, then hands the failure to mHandler.
        plat.removeAccount();
        mHandler.sendEmptyMessage(AUTHOR_FAILURE);
    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> res) {

        Gson gson = new Gson();
        // The profile map is turned into a JSON string so login() can read fields such as location
        // or city back with org.json.
        String jsonResult = gson.toJson(res);
        userInfo.setJsonResult(jsonResult);
        userInfo.setShareType(type);
        // No network work is done here; the login request starts from mHandler.
        mHandler.sendEmptyMessage(AUTHOR_SUCCESS);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        plat.removeAccount();
        mHandler.sendEmptyMessage(AUTHOR_FAILURE);
    }

    private static final int AUTHOR_SUCCESS = 1;
    private static final int AUTHOR_FAILURE = 2;

    /**
     * Success starts login() and leaves the dialog up for the server request; failure closes the
     * dialog and shows a toast; other codes are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AUTHOR_SUCCESS:
                    login();
                    break;
                case AUTHOR_FAILURE:
                    dialogDismiss();
                    Toast.makeText(context, "登录失败！", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    public String getIMEI() {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    public String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Set by onClick and read by the callbacks and login(); it is null until the first tap.
     */
    Platform plat = null;

    /**
     * Builds the login payload and sends it through Api.getUserLogin; an exception while building
     * is only printed, and the request still goes out with whatever params hold at that point.
     */
    public void login() {
        AjaxParams params = new AjaxParams();
        JSONObject jo = new JSONObject();
        try {
            JSONObject userAllInfo = new JSONObject(userInfo.getJsonResult());
            if (plat.getName().equals(SinaWeibo.NAME)) {
                // Weibo gives location as space-separated parts and the second part becomes the
                // address: "广东 深圳" yields "深圳"; a one-part location adds no address.
                String[] ss = userAllInfo.getString("location").split(" ");
                if (ss != null && ss.length > 1) {
                    jo.put("address", ss[1]);
                }
            } else {
                jo.put("address", userAllInfo.getString("city"));
            }
            jo.put("nickName", plat.getDb().getUserName());
            String uid = plat.getDb().getUserId();
            // The platform user id is sent as token and also kept in userInfo.
            jo.put("token", uid);

            userInfo.setToken(uid);
            jo.put("headImgUrl", plat.getDb().getUserIcon());
            // Gender "m" is sent as 1 and anything else as 0; on the next lines platform is 2 for
            // Weibo and 1 for QQ.
            jo.put("sex", plat.getDb().getUserGender().equals("m") ? 1 : 0);
            jo.put("phoneToken", getIMEI());
            jo.put("platform", plat.getName().equals(SinaWeibo.NAME) ? 2 : 1);
            params.put("data", DES.encode(jo.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Api api = new Api(this, new AjaxCallBack<Object>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Toast.makeText(context, "登录失败！", Toast.LENGTH_LONG).show();
                dialogDismiss();
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                dialogDismiss();
                Gson gson = new Gson();
                // A null reply is treated as an empty state, which matches none of the codes
                // below, so only the dialog closes.
                UserInfo loginInfo = gson.fromJson(t.toString(), UserInfo.class);
                String state = "";
                if (loginInfo == null) {
                    state = "";
                } else {
                    state = loginInfo.getState();
                }
                // States -1 and -4 only show a toast and leave the user on this screen.
                if ("-1".equals(state) || "-4".equals(state)) {
                    CommonUtil.showToast("第三方信息不足！");
                }
                // States 0 and -2 count as signed in: the server's UserInfo gets the platform name
                // and raw profile JSON and becomes the app-wide user.
                if ("0".equals(state) || "-2".equals(state)) {
                    loginInfo.setShareType(userInfo.getShareType());
                    loginInfo.setJsonResult(userInfo.getJsonResult());
                    App.getInstance().setUserInfo(loginInfo);

                    // An empty or "-1" selected gender opens SelectGenderActivity without
                    // finishing, so back returns here; otherwise MainActivity opens and this
                    // activity closes.
                    if (TextUtils.isEmpty(loginInfo.getSelectGender()) || loginInfo.getSelectGender().equals("-1")) {
                        Intent intent = new Intent(LoginActivity.this,
                                SelectGenderActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(LoginActivity.this,
                                MainActivity.class);
                        startActivity(intent);
                        finish();
                    }


                }
            }
        });

        api.getUserLogin(params);
    }

    public void dialogShow(String title) {
        // Any earlier dialog is closed before the new content view is built, so repeated taps
        // don't stack visible dialogs.
        dialogDismiss();
        LinearLayout convertView = (LinearLayout) mInflater.inflate(R.layout.loading_view, null);
        TextView dialog_confirm_content = (TextView) convertView.findViewById(R.id.dialog_confirm_content);
        dialog_confirm_content.setText(title);

        dialogBuilder = NiftyDialogBuilder.getInstance(this);
        // Fades in over 700 ms and ignores touches outside it, so the user can't close it by
        // tapping away while the login runs.
        dialogBuilder
                .withDuration(700)
                .isCancelableOnTouchOutside(false)
                .withEffect(Effectstype.Fadein)
                .setCustomView(convertView, this)
                .show();
    }

    public void dialogDismiss() {
        // Does nothing when no dialog has been built yet or it is already hidden, so every failure
        // path can call it.
        if (dialogBuilder != null && dialogBuilder.isShowing()) {
            dialogBuilder.dismiss();
        }
    }


}
