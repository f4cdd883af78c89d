/*
 * Lets the user pick a photo from the gallery or the camera, crop it, enter an unlock value and
 * upload it to their man profile. Picking runs through onActivityResult: gallery and camera
 * results are both forwarded to authClipPictureActivity together with clipRatio. The crop result
 * then sets imagePath and photoBean and previews the image. The confirm button chains three
 * asynchronous steps: getAppToken fetches an upload token, uploadFile sends the file under a key,
 * and addManPhotos posts that key with the unlock value and man id. photosKey keeps the first
 * generated key, so a retry after a later failure uploads under the same key.
 */
package com.talrivan.faceworld;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivan.faceworld.util.Api;
import com.talrivan.faceworld.util.CommonUtil;
import com.talrivan.faceworld.util.DES;
import com.talrivan.faceworld.util.Util;
import com.talrivan.faceworld.vo.PhotoBean;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我上传图片界面
 */
public class MyUploadActivity extends BaseActivityInside {
    private EditText fCoinEdt;
    private String imagePath;
    /**
     * Sent unchanged with every crop request to authClipPictureActivity.
     */
    private double clipRatio=1;
    private ImageView login_up_iv;
    /**
     * Camera output directory under external storage; origUri points to a file inside it.
     */
    private static final String FILE_SAVEPATH = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + "/DCIM/Camera";// 原图片路径
    /**
     * The three request codes only need to differ from one another so onActivityResult can tell
     * the gallery, camera and crop results apart.
     */
    private static final int FLAG_CHOOSE_IMG = 17;// 打开本地相册
    private static final int FLAG_MODIFY_FINISH = 7;// 裁剪完成
    private static final int FLAG_CHOOSE_CAMERA = 23;// 打开照相机
    /**
     * Fixed once in initMyview. The camera writes its picture here, and the same path is later
     * handed to the crop screen.
     */
    private Uri origUri;// 拍照图片原始路径
    public static Bitmap bitmap;
    /**
     * Stays null until a crop result arrives; the confirm button does nothing while it is null.
     */
    private PhotoBean photoBean;
    /**
     * Set only when uploadFile generates a new key, and cleared after the server accepts the photo
     * in addManPhotos.
     */
    private String photosKey = null;// 上传一次图片完成后保存下key 避免下次重新上传

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_upload_photos);
        // Assigned before super.onCreate so it is already set when the base class's onCreate runs.
        left_ll = (LinearLayout) findViewById(R.id.left_ll);
        super.onCreate(savedInstanceState);
        initMyview();

    }

    private void initMyview() {
        //右侧上传
        LinearLayout right_ll = (LinearLayout) findViewById(R.id.right_ll);
        right_text=(TextView)findViewById(R.id.right_text);
        right_text.setText("确定");
        right_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog opened here is dismissed by whichever later step fails, or
                // by addManPhotos once the server replies.
                if(photoBean != null){
                    dialogShow("正在上传...");
                    getAppToken();
                }

            }
        });
        fCoinEdt = (EditText)findViewById(R.id.input_fcoin);
        login_up_iv = (ImageView)findViewById(R.id.login_up_iv);
        login_up_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPicAlert();
            }
        });
        // The camera file is named osc_ followed by a 14-digit yyyyMMddHHmmss stamp, fixed when
        // the screen is created, so repeated captures overwrite the same file.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String origFileName = "osc_" + timeStamp + ".jpg";
        origUri = Uri.fromFile(new File(FILE_SAVEPATH, origFileName));


    }

    // 获取上传token
    public void getAppToken() {

        Api api = new Api(this, new AjaxCallBack<Object>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // A failed token request ends the chain: toast and dismiss the dialog.
                CommonUtil.showToast("上传失败！");
                dialogDismiss();
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                try {
                    JSONObject jo = new JSONObject(t.toString());
                    String state = jo.getString("state");
                    if ("0".equals(state)) {
                        // The token is passed on with the cropped file's path and any key kept
                        // from an earlier attempt.
                        String token = jo.getString("token");

                        uploadFile(imagePath, token, photosKey);
                    } else {
                        dialogDismiss();
                        CommonUtil.showToast("上传失败！");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        api.queryAppTokenApi();
    }

    // 上传图片
    public void uploadFile(String path, String token, String photoname) {
        // A new key has the form user_<userId>_<14-digit stamp>_<4 random digits>.png. For user id
        // 42 with random digits 0,7,3,1 it is user_42_<stamp>_0731.png. The kk pattern writes the
        // hour as 1 to 24.
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddkkmmss");
        Random random = new Random();

        String num = "";
        // The digits are joined as text, so leading zeros are kept, and the suffix is always four
        // characters long.
        for (int i = 0; i < 4; i++) {
            num += random.nextInt(10);
        }
        String uploadKey;
        // A key saved from an earlier attempt is reused instead of building a new one.
        boolean isNull = TextUtils.isEmpty(photoname);
        if (!isNull) {
            uploadKey = photoname;
        } else {
            uploadKey = "user_" + App.getInstance().getUserInfo().getUserId() + "_"
                    + sdf.format(d) + "_" + num + ".png";
        }
        // The key is saved only when it was newly built, so every retry keeps the first key.
        if (isNull) {
            photosKey = uploadKey;
        }
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(path, uploadKey, token, new UpCompletionHandler() {

            @Override
            public void complete(String key, ResponseInfo info,
                                 JSONObject response) {
                // On success the chain continues with the key reported by the upload handler.
                if (info.isOK()) {
                    addManPhotos(key);
                } else {
                    dialogDismiss();
                    CommonUtil.showToast("上传失败！");
                }
            }

        }, null);
    }

    /**
     * 添加男神图片
     *
     * @param imgNames
     */
    public void addManPhotos(String imgNames) {
        AjaxParams params = new AjaxParams();
        JSONObject jo = new JSONObject();
        // The unlock value is sent as the raw text of the input field; an empty field is sent as
        // "0".
        String fc = fCoinEdt.getText().toString();
        // The man id comes from the cached user info and is converted to a string by appending "".
        String manid = App.getInstance().getUserInfo().getManDetail().getId() + "";
        if (TextUtils.isEmpty(fc)) {
            fc = "0";
        }
        try {
            jo.put("unlockValue", fc);
            jo.put("manId", manid);
            jo.put("photosName", imgNames);

            params.put("data", DES.encode(jo.toString()));

        } catch (Exception e) {
            e.printStackTrace();

        }
        Api api = new Api(this, new AjaxCallBack<Object>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                CommonUtil.showToast("上传失败！");
                dialogDismiss();
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                // The dialog is dismissed as soon as the server replies, whatever the state.
                dialogDismiss();
                try {
                    JSONObject jo = new JSONObject(t.toString());
                    String state = jo.getString("state");
                    if ("0".equals(state)) {
                        // Sets MainWoManActivity's static isChanged flag before this screen
                        // closes.
                        MainWoManActivity.isChanged = true;
                        CommonUtil.showToast("上传成功");
                        // Clearing the key makes the next upload build a new one.
                        photosKey = null;
                        // Removes the crop screen's output directory once the upload is recorded.
                        Util.deleteDirectory(authClipPictureActivity.mFilePath);
                        finish();
                    } else {
                        CommonUtil.showToast("上传失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        api.uploadManPhotos(params);
    }

    // 得到头像
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 本地相册选取头像
        if (requestCode == FLAG_CHOOSE_IMG && resultCode == RESULT_OK) {
            if (data != null) {
                Uri originalUri = data.getData();
                // A URI with an authority is looked up through the content resolver to get its
                // file path from the DATA column. Without an authority, its path is used directly
                // as a file path.
                if (!TextUtils.isEmpty(originalUri.getAuthority())) {
                    Cursor cursor = getContentResolver().query(originalUri,
                            new String[]{MediaColumns.DATA}, null, null,
                            null);
                    if (cursor == null) {
                        CommonUtil.showToast("图片没找到");
                        return;
                    }
                    // The cursor is closed right after the path is read.
                    cursor.moveToFirst();
                    String path = cursor.getString(cursor
                            .getColumnIndex(MediaColumns.DATA));
                    cursor.close();
                    Intent intent = new Intent(MyUploadActivity.this,
                            authClipPictureActivity.class);
                    intent.putExtra("path", path);
                    intent.putExtra("clipRatio", clipRatio);
                    startActivityForResult(intent, FLAG_MODIFY_FINISH);
                } else {
                    Intent intent = new Intent(MyUploadActivity.this,
                            authClipPictureActivity.class);
                    intent.putExtra("path", originalUri.getPath());
                    intent.putExtra("clipRatio", clipRatio);
                    startActivityForResult(intent, FLAG_MODIFY_FINISH);
                }

            }
            // 拍照选取头像
        } else if (requestCode == FLAG_CHOOSE_CAMERA && resultCode == RESULT_OK) {

            Intent intent = new Intent(MyUploadActivity.this,
                    authClipPictureActivity.class);
            // The camera was told to write to origUri, so that path is used and the returned
            // intent is not read.
            intent.putExtra("path", origUri.getPath());
            intent.putExtra("clipRatio", clipRatio);
            startActivityForResult(intent, FLAG_MODIFY_FINISH);
            // 裁剪完成
        } else if (requestCode == FLAG_MODIFY_FINISH && resultCode == RESULT_OK) {
            if (data != null) {
                String path = data.getStringExtra("path");
                // Decodes the cropped file for the preview; imagePath keeps the file path that
                // uploadFile will send.
                Bitmap b = BitmapFactory.decodeFile(path);
                imagePath = path;
                photoBean = new PhotoBean();
                photoBean.setBitmap(b);
                photoBean.setImageUrl(path);
                login_up_iv.setImageBitmap(b);
            }
        }
    }

    /**
     * 头像拍照、选取弹出层
     */

    private void getPicAlert() {

        // setContentView is called on the window after show(), replacing the default dialog
        // content with dialog_get_pic.
        final android.app.AlertDialog dlg = new android.app.AlertDialog.Builder(
                this).create();
        dlg.show();
        final Window window = dlg.getWindow();
        window.setWindowAnimations(R.style.mydlgstyle);
        window.setContentView(R.layout.dialog_get_pic);
        // The dialog sits at the bottom of the screen and closes on an outside touch.
        window.setGravity(Gravity.BOTTOM);
        dlg.setCanceledOnTouchOutside(true);
        // ==============获取拍照布局====================//
        TextView takephoto = (TextView) window.findViewById(R.id.takephoto);
        takephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
                // 点击进入拍照
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // With EXTRA_OUTPUT set, the picture is saved to origUri, which is why the
                    // camera branch of onActivityResult reads origUri.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, origUri);
                    startActivityForResult(intent, FLAG_CHOOSE_CAMERA);
                }
            }
        });

        // ==============获取选择布局====================//
        TextView checkphoto = (TextView) window.findViewById(R.id.checkphoto);
        checkphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
                Intent intent = new Intent();

                intent.setAction(Intent.ACTION_PICK);
                intent.setType("image/*");


                startActivityForResult(intent, FLAG_CHOOSE_IMG);
            }
        });

        // ==============关闭弹层布局====================//
        TextView cancel = (TextView) window.findViewById(R.id.dialog_btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
    }
}
