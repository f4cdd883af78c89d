/*
 * Shows the profile record of one man, chosen by the manId passed in through newInstance, and
 * keeps it up to date. getManDetail sends manId and userId as JSON through DES.encode in a "data"
 * parameter, and on success setManDetail fills the text views, images and intro video. The video
 * area swaps between a cover image and a VideoView, using the shared first flag. Tapping the
 * popularity area starts a chain: getUserFCoin fetches the balance, showFbAlert asks for an amount
 * within it, pointPraise sends it, and getManDetail reloads the record.
 */
package com.talrivan.faceworld.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.talrivan.faceworld.App;
import com.talrivan.faceworld.ManHomeActivity;
import com.talrivan.faceworld.ManTypeActivity;
import com.talrivan.faceworld.R;
import com.talrivan.faceworld.util.Api;
import com.talrivan.faceworld.util.AppConstants;
import com.talrivan.faceworld.util.DES;
import com.talrivan.faceworld.vo.ManDetail;

import java.math.BigInteger;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are bound once in initView, and the network callbacks write into them later, so each
 * callback first checks that the fragment is still attached.
 */
public class FragmentManRecord extends Fragment {
    private String manId;
    private ImageView play_btn ;
    /**
     * True while the video has not been started since the last completion; the play click uses it
     * to swap the cover views for the VideoView, and onCompletion sets it back.
     */
    private Boolean first = true ;
    /**
     * Set to false in onCreateView, after which every onResume calls getManDetail again.
     */
    private Boolean isFirstIn = true ;
    /**
     * Last parsed detail response, also published to ManHomeActivity.manDetail when its state is
     * "0".
     */
    private ManDetail manDetail;
    private ImageView manrecord_top_img,manrecord_video_bg;
    private TextView manrecord_name_tv,manrecord_count_tv,manrecord_value_tv
            ,manrecord_hot_value_tv,video_left_tag,signature_tv,height_tv
            ,weight_tv,measurements_tv,birthday_tv,constellation_tv,bloodType_tv ;
    private RelativeLayout manrecord_tag_rl,manrecord_hot_rl,video_layout ;
    private ProgressBar video_progress ;
    private VideoView videoView ;
    /**
     * manId goes into the arguments bundle rather than a field, so the framework can restore it
     * when it recreates the fragment.
     */
    public static FragmentManRecord newInstance(String manId) {
        FragmentManRecord fragment = new FragmentManRecord();
        Bundle bundle = new Bundle();
        bundle.putString("manId", manId);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_manrecord, container, false);
        // Expects the fragment to have been built by newInstance; otherwise getArguments returns
        // null.
        manId = getArguments().getString("manId");

        // initView must run before getManDetail and the listener setup below, because both use the
        // view fields.
        initView(rootView);
        isFirstIn = false ;
        getManDetail();
        play_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first click the cover image, label and button are hidden, and the
                // VideoView and spinner are shown; onPrepared or onError hides the spinner later.
                if (first){
                    // 进行加载一次
                    manrecord_video_bg.setVisibility(View.GONE);
                    video_left_tag.setVisibility(View.GONE);
                    play_btn.setVisibility(View.GONE);
                    videoView.setVisibility(View.VISIBLE);
                    video_progress.setVisibility(View.VISIBLE);
                    videoView.requestFocus();
                    videoView.start();
                    first = false;

                }
                // Also covers resuming after a touch pause: the play button is hidden again and
                // playback continues from where it paused.
                if (!videoView.isPlaying()) {
                    play_btn.setVisibility(View.GONE);
                    videoView.start();

                }
            }
        });
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch during playback pauses the video and brings back the play button;
                // returning false lets the touch go on to the VideoView itself.
                if (videoView.isPlaying()) {
                    play_btn.setVisibility(View.VISIBLE);
                    videoView.pause();
                }

                return false;
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Only hides the spinner; returning false leaves the VideoView to run its default
                // error handling.
                video_progress.setVisibility(View.GONE);
                return false;
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                video_progress.setVisibility(View.GONE);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restores the cover state and resets first, so the next click repeats the full
                // swap instead of only resuming.
                manrecord_video_bg.setVisibility(View.VISIBLE);
                video_left_tag.setVisibility(View.VISIBLE);
                play_btn.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.GONE);
                first = true;
            }
        });

        // Opens ManTypeActivity for the same manId.
        manrecord_tag_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ManTypeActivity.class);
                intent.putExtra("manId",manId);
                startActivity(intent);
            }
        });
        // Starts the popularity chain; no dialog appears until the coin balance comes back with
        // state "0".
        manrecord_hot_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getUserFCoin();
            }
        });
        return rootView;
    }
    @Override
    public void onResume() {
        // Reloads on resume so changes made elsewhere, such as in ManTypeActivity, show up when
        // the user returns.
        if (!isFirstIn){
            getManDetail();
        }
        super.onResume();
    }

    /**
     * Each lookup must match an id in fragment_manrecord; a missing id leaves the field null, and
     * it fails on first use.
     */
    private void initView(View rootView) {
        manrecord_tag_rl = (RelativeLayout) rootView.findViewById(R.id.manrecord_tag_rl);//标签
        manrecord_hot_rl = (RelativeLayout) rootView.findViewById(R.id.manrecord_hot_rl);

        manrecord_top_img = (ImageView) rootView.findViewById(R.id.manrecord_top_img);
        manrecord_name_tv = (TextView) rootView.findViewById(R.id.manrecord_name_tv);
        manrecord_count_tv = (TextView) rootView.findViewById(R.id.manrecord_count_tv);
        manrecord_value_tv = (TextView) rootView.findViewById(R.id.manrecord_value_tv);
        manrecord_hot_value_tv = (TextView) rootView.findViewById(R.id.manrecord_hot_value_tv);//人气值
        video_layout = (RelativeLayout) rootView.findViewById(R.id.video_layout);
        signature_tv = (TextView) rootView.findViewById(R.id.signature_tv);
        height_tv = (TextView) rootView.findViewById(R.id.height_tv);
        weight_tv = (TextView) rootView.findViewById(R.id.weight_tv);
        measurements_tv = (TextView) rootView.findViewById(R.id.measurements_tv);
        birthday_tv = (TextView) rootView.findViewById(R.id.birthday_tv);
        constellation_tv = (TextView) rootView.findViewById(R.id.constellation_tv);
        bloodType_tv = (TextView) rootView.findViewById(R.id.bloodType_tv);

        play_btn = (ImageView) rootView.findViewById(R.id.play_btn);
        manrecord_video_bg = (ImageView) rootView.findViewById(R.id.manrecord_video_bg);
        video_left_tag = (TextView) rootView.findViewById(R.id.video_left_tag);
        video_progress = (ProgressBar) rootView.findViewById(R.id.video_progress);
        videoView = (VideoView) rootView.findViewById(R.id.video);
    }
    /**
     * Builds {manId, userId}, encodes it with DES.encode, and passes it as "data"; if building
     * throws, the trace is printed and the request is sent without that parameter.
     */
    public void getManDetail(){
        AjaxParams params = new AjaxParams();
        JSONObject jo = new JSONObject();
        try{
            jo.put("manId",manId);
            jo.put("userId",App.getInstance().getUserInfo().getUserId());
            params.put("data", DES.encode(jo.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Api api = new Api(getActivity(), new AjaxCallBack<Object>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Failures are passed to the base callback only; the screen keeps whatever it
                // showed before.
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                // A null activity means the fragment was detached while the request ran, so it
                // returns before touching views or showing toasts.
                if (getActivity() == null) {
                    return;// 已离开该界面
                }
                Gson gson = new Gson();
                String state ;
                manDetail = gson.fromJson(t.toString(),ManDetail.class);
                // A null parse result is given an empty state, which falls through to the generic
                // error toast.
                if (manDetail == null){
                    state = "";
                }else {
                    state = manDetail.getState() ;
                }
                // State "0" fills the screen, "-2" reports the man as not unlocked, and any other
                // value reports bad user information.
                if ("0".equals(state)){
                    ManHomeActivity.manDetail = manDetail ;
                    setManDetail(manDetail);
                }else if ("-2".equals(state)){
                    Toast.makeText(getActivity(),"未解锁男神！",Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(getActivity(),"用户信息错误！",Toast.LENGTH_LONG).show();
                }
            }
        });
        api.getManDetail(params);
    }
    /**
     * Numbers are turned into text with +"" and a unit suffix, e.g. height 180 becomes "180cm" and
     * blood type "A" becomes "A型".
     */
    private void setManDetail(ManDetail manDetail) {
        manrecord_name_tv.setText(manDetail.getNickName());
        manrecord_count_tv.setText(manDetail.getColorValue()+"");
        manrecord_value_tv.setText(manDetail.getVermicelli()+"");
        manrecord_hot_value_tv.setText(manDetail.getPopularity()+"");
        signature_tv.setText(manDetail.getSignature());
        height_tv.setText(manDetail.getHeight()+"cm");
        weight_tv.setText(manDetail.getWeight()+"kg");
        measurements_tv.setText(manDetail.getMeasurements());
        birthday_tv.setText(manDetail.getBirthday());
        constellation_tv.setText(manDetail.getConstellation());
        bloodType_tv.setText(manDetail.getBloodType()+"型");
        // The same background URL, AppConstants.imgURL plus the image name, is loaded into both
        // the header and the video cover, with the 400 and 800 size arguments.
        FinalBitmap finalBitmap = FinalBitmap.create(getActivity());
        finalBitmap.display(manrecord_top_img, AppConstants.imgURL+manDetail.getClearBackgrundImgName(),400,800);
        finalBitmap.display(manrecord_video_bg, AppConstants.imgURL+manDetail.getClearBackgrundImgName(),400,800);
        String url = manDetail.getSelfIntroductionName();
        // The video area is shown only for a non-empty intro name; setVideoPath just sets the
        // source, and playback waits for the play button.
        if (url != null && url.length() >0) {
            video_layout.setVisibility(View.VISIBLE);
            videoView.setVideoPath(AppConstants.imgURL + manDetail.getSelfIntroductionName());
        }else {
            video_layout.setVisibility(View.GONE);
        }
    }
    // 显示F点弹窗
    private void showFbAlert( int fCoin) {
        // show() comes before setContentView, and every view is then looked up through the window,
        // not through the fragment's root view.
        final Dialog dlg = new Dialog(getActivity());
        dlg.show();
        Window window = dlg.getWindow();
        // 对话框背景色透明
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setContentView(R.layout.dialog_add_renqi);
        // 修改输入类型
        final EditText input_point_et = (EditText) window
                .findViewById(R.id.input_point_et);
        // Limits the keyboard to digits, so the amount reaches the check below as plain digits.
        input_point_et.setInputType(InputType.TYPE_CLASS_NUMBER);
        TextView fb_count = (TextView) window.findViewById(R.id.fb_count);
        fb_count.setText(""+fCoin);
        // 为确认按钮添加事件,执行增加人气操作
        Button ok = (Button) window.findViewById(R.id.dialog_btn_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String point = input_point_et.getText().toString();
                // An empty entry only shows a toast and leaves the dialog open for another try.
                if (TextUtils.isEmpty(point)) {
                    Toast.makeText(getActivity(), "数量不能为空哦~", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // Compared as BigInteger so long entries cannot overflow an int; with fCoin
                    // 50, "80" shows the shortage toast and keeps the dialog, while "30" calls
                    // pointPraise("30").
                    if(new BigInteger(point.trim()).compareTo(BigInteger.valueOf(fCoin)) > 0){
                        Toast.makeText(getActivity(), "F币数量不足！", Toast.LENGTH_SHORT).show();
                        return ;
                    }
                    // 增加人气函数
                    pointPraise(point.trim());
                    // The dialog closes as soon as the request is sent; the result arrives later
                    // as a toast from pointPraise.
                    dlg.cancel();
                }

            }
        });
        // 关闭alert对话框架
        Button cancel = (Button) window.findViewById(R.id.dialog_btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.cancel();
            }
        });
    }
    /**
     * 加人气函数
     **/
    public void pointPraise(String point) {
        // Sends {manId, userId, num}, with num as the trimmed amount string, in the same
        // DES-encoded "data" form as getManDetail.
        AjaxParams params = new AjaxParams();
        JSONObject jo = new JSONObject();
        try{
            jo.put("manId",manId);
            jo.put("userId",App.getInstance().getUserInfo().getUserId());
            jo.put("num",point);
            params.put("data", DES.encode(jo.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Api api = new Api(getActivity(), new AjaxCallBack<Object>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // The failure toast shows only while attached; the base callback runs either way.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "增加人气失败！", Toast.LENGTH_SHORT).show();
                }
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                if (getActivity() == null) {
                    return;// 已离开该界面
                }
                try {
                    JSONObject jsonObject = new JSONObject(t.toString());
                    String state = jsonObject.getString("state");
                    // On "0" the detail is fetched again so the new popularity value shows; "-2"
                    // means popularity was already added.
                    if ("0".equals(state)){
                        Toast.makeText(getActivity(), "增加人气成功！", Toast.LENGTH_SHORT).show();
                        getManDetail();// 重新请求男神详情
                    }else if ("-2".equals(state)){
                        Toast.makeText(getActivity(), "已经增加过！", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(getActivity(), "用户信息错误！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        api.pointPraiseApi(params);
    }

    /**
     *  获取用户F币个数
     */
    public void getUserFCoin() {
        // Sends only userId; the reply carries the state and the fCoin balance.
        AjaxParams params = new AjaxParams();
        JSONObject jo = new JSONObject();
        try{
            jo.put("userId",App.getInstance().getUserInfo().getUserId());
            params.put("data", DES.encode(jo.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Api api = new Api(getActivity(), new AjaxCallBack<Object>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                if (getActivity() == null) {
                    return;// 已离开该界面
                }
                try {
                    JSONObject jo = new JSONObject(t.toString());
                    String state = jo.getString("state");
                    if ("0".equals(state)){
                        // The balance becomes the upper bound that the dialog checks the entered
                        // amount against.
                        int fCoin = jo.getInt("fCoin");
                        showFbAlert(fCoin);

                    }else {
                        Toast.makeText(getActivity(), "用户信息错误！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply with a bad body or a missing field is only logged, so no dialog or
                    // toast appears.
                    e.printStackTrace();
                }
            }
        });
        api.queryUserFCoinApi(params);
    }
}
