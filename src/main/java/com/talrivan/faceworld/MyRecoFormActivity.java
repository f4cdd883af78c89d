/*
 * Lets the user recommend a person with a name, an introduction and up to three pictures picked
 * from the gallery. Submitting runs as a chain. checkContent validates the form and stores the
 * trimmed text, and getAppToken fetches an upload token from the app server. uploadFile then sends
 * each picked picture to Qiniu storage under a generated key and collects the keys in imgNames.
 * Once uploadedCount reaches the number of pictures, addUserRecommendMan posts the text and keys.
 * picturePathlist keeps the chosen paths in slot order, and each ImageView's tag remembers its own
 * path so that picking again replaces it.
 */
package com.talrivan.faceworld;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivan.faceworld.util.Api;
import com.talrivan.faceworld.util.DES;
import com.talrivan.faceworld.util.Uptoken;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的推荐-上传表单
 * 
 * @project FaceWorld
 * @packages com.talrivan.faceworld
 * @file MyRecoFormActivity.java
 */
public class MyRecoFormActivity extends BaseActivityInside {

	private Context context;
	private TextView myreco_bottom_left, myreco_bottom_right;// 上传、取消
	private ImageView iv_img1, iv_img2, iv_img3;// 上传头像
	private EditText manName, manIntroduce;// 男神名、男神简介
	/**
	 * Set by checkContent and read later by addUserRecommendMan, so validation must run before
	 * submission.
	 */
	private String manNameString, manIntroduceString;// 男神名、男神简介
	/**
	 * Request codes that tie a gallery result back to its slot. onActivityResult treats any code
	 * other than 1 or 2 as slot 3.
	 */
	private static final int PHOTO_1 = 1;// 上传头像1
	private static final int PHOTO_2 = 2;// 上传头像2
	private static final int PHOTO_3 = 3;// 上传头像3
	/**
	 * Paths in slot order (1, 2, 3), holding only the slots that have a picture; uploads and
	 * imgNames follow this order.
	 */
	private List<String> picturePathlist = new ArrayList<String>();// 3个图片地址
	/**
	 * Comma-separated storage keys in upload order, such as "key1,key2".
	 */
	private String imgNames = "";// 3个图片名
	/**
	 * Counts the uploads from the current round that completed OK.
	 */
	private int uploadedCount;// 已上传成功的图片数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 隐藏标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myrecoform);
		left_ll = (LinearLayout) findViewById(R.id.left_ll);
		super.onCreate(savedInstanceState);
		initMyview();
	}

	/**
	 * 初始化控件
	 */
	private void initMyview() {
		context = this;
		right_text = (TextView) findViewById(R.id.right_text);
		right = (ImageView) findViewById(R.id.right);
		right_text.setText("推荐男神");
		right.setImageResource(R.drawable.myreco_icon);
		myreco_bottom_left = (TextView) findViewById(R.id.myreco_bottom_left);
		myreco_bottom_right = (TextView) findViewById(R.id.myreco_bottom_right);
		iv_img1 = (ImageView) findViewById(R.id.iv_img1);
		iv_img2 = (ImageView) findViewById(R.id.iv_img2);
		iv_img3 = (ImageView) findViewById(R.id.iv_img3);
		manName = (EditText) findViewById(R.id.manName);
		manIntroduce = (EditText) findViewById(R.id.manIntroduce);
		myreco_bottom_left.setOnClickListener(this);
		myreco_bottom_right.setOnClickListener(this);
		iv_img1.setOnClickListener(this);
		iv_img2.setOnClickListener(this);
		iv_img3.setOnClickListener(this);

		Uptoken uptoken = new Uptoken();
		uptoken.test();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.myreco_bottom_left) {// 左边按钮---取消
			finish();
		} else if (v.getId() == R.id.myreco_bottom_right) {// 右边按钮---上传
			// The token is requested only after all checks pass.
			if (checkContent()) {
				getAppToken();// 取得token 图片上传
			}
		} else if (v.getId() == R.id.iv_img1) {// 上传头像1
			// Opens an image picker. The chosen image comes back to onActivityResult under this
			// slot's request code.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			// 设置类型
			intent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, PHOTO_1);
		} else if (v.getId() == R.id.iv_img2) {// 上传头像2
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			// 设置类型
			intent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, PHOTO_2);
		}else if (v.getId() == R.id.iv_img3) {// 上传头像3
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			// 设置类型
			intent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, PHOTO_3);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled pick or a missing result leaves the slot and the list unchanged.
		if (resultCode == RESULT_OK && data != null) {
			// 获取选中图片的路径
			Cursor cursor = null;
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			// Turns the returned content URI into a file path through the MediaStore DATA column.
			// That path is what BitmapFactory.decodeFile and the uploader read.
			cursor = getContentResolver().query(selectedImage, filePathColumn,
					null, null, null);
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);
			cursor.close();

			// 位置不能超过当前列表长度，否则先选后面的图片会越界
			if (requestCode == PHOTO_1) {
				// Removes this slot's previous path by value, using the tag. On the first pick the
				// tag is null and nothing is removed.
				picturePathlist.remove(iv_img1.getTag());
				iv_img1.setTag(picturePath);
				picturePathlist.add(0, picturePath);
				iv_img1.setImageBitmap(BitmapFactory
						.decodeFile(picturePath));
			}else if (requestCode == PHOTO_2) {
				picturePathlist.remove(iv_img2.getTag());
				iv_img2.setTag(picturePath);
				// Clamping keeps the index in range when earlier slots are empty. Picking slot 3
				// first inserts at min(2,0)=0, which gives [p3]. Slot 1 then gives [p1,p3], and
				// slot 2 inserts at min(1,2)=1, which gives [p1,p2,p3].
				picturePathlist.add(Math.min(1, picturePathlist.size()), picturePath);
				iv_img2.setImageBitmap(BitmapFactory
						.decodeFile(picturePath));
			} else {
				picturePathlist.remove(iv_img3.getTag());
				iv_img3.setTag(picturePath);
				picturePathlist.add(Math.min(2, picturePathlist.size()), picturePath);
				iv_img3.setImageBitmap(BitmapFactory
						.decodeFile(picturePath));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 获取7牛上传密钥
	 */
	public void getAppToken() {
		Api api = new Api(context, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(context, "获取上传密钥失败！", Toast.LENGTH_SHORT)
						.show();
				super.onFailure(t, errorNo, strMsg);
			}
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				JSONObject jo;
				try {
					jo = new JSONObject(t.toString());
					String state = jo.getString("state");
					if ("0".equals(state)) {
						// Every path gets its own upload with the same token. The loop index
						// becomes the upload index that drives imgNames.
						String token = jo.getString("token");// 服务器返回的Token
						// Reset per token fetch, so a second tap on upload counts only its own
						// round.
						uploadedCount = 0;
						for (int i = 0; i < picturePathlist.size(); i++) {
							// Each upload is asynchronous, so this loop only starts them;
							// completions arrive later in the handler.
							uploadFile(picturePathlist.get(i), token,i);
						}
					} else {
						Toast.makeText(context, "获取上传密钥失败！",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
		api.queryAppTokenApi();
	}

	/**
	 * 上传图片到7牛云
	 * 
	 * @param filepath 图片路径
	 * @param token 密钥
	 * @param index 图片序号
	 */
	public void uploadFile(final String filepath, String token, final int index) {
		// Key format: "user_<userId>_<yyyyMMddkkmmss>_<four random digits>.png". kk is hour of day
		// from 1 to 24. The digits keep two pictures in the same second apart.
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddkkmmss");
		Random random = new Random();
		String num = "";
		for (int i = 0; i < 4; i++) {
			num = num + random.nextInt(10);
		}
		String key = "user_"
				+ App.getInstance().getUserInfo().getUserId() + "_"
				+ sdf.format(d) + "_" + num+".png";
		// Index 0 starts a fresh list, so a repeated attempt does not keep old keys. The keys are
		// added right away in loop order, before any upload finishes, so imgNames matches
		// picturePathlist.
		if(index==0){
			imgNames = key; 
		}else{
			imgNames += ","+key;
		}
		UploadManager uploadManager = new UploadManager();
		uploadManager.put(filepath, key, token, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject response) {
				if (info.isOK()) {
					// The recommendation is submitted once every upload has completed OK.
					if (++uploadedCount == picturePathlist.size()) {
						addUserRecommendMan();
					}
				} else {
					// A failed upload is not counted, so this round never reaches the submit step;
					// tapping upload again fetches a new token and re-sends every picture.
					Toast.makeText(context, "上传失败！", Toast.LENGTH_SHORT).show();
				}
			}
		}, null);
	}

	/**
	 * 推荐男神 addUserRecommendMan
	 */
	public void addUserRecommendMan() {
		// Sends the text stored by checkContent together with the comma-separated keys built
		// during the uploads.
		AjaxParams params = new AjaxParams();
		JSONObject jo = new JSONObject();
		try {
			jo.put("userId", App.getInstance().getUserInfo().getUserId());
			jo.put("manName", manNameString);
			jo.put("introduce", manIntroduceString);
			jo.put("imgNames", imgNames);
			params.put("data", DES.encode(jo.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Api api = new Api(context, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(context, "上传失败！", Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				JSONObject jo;
				try {
					jo = new JSONObject(t.toString());
					String state = jo.getString("state");
					if ("0".equals(state)) {
						// State "0" closes the form and confirms; any other state keeps the form
						// open with an error.
						finish();
						Toast.makeText(context, "上传成功！", Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(context, "用户信息错误！",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		api.addUserRecommendManApi(params);
	}

	/**
	 * 判断推荐内容
	 */
	private boolean checkContent() {
		// Checks run in order (name, introduction, at least one picture). The first one that fails
		// shows a toast and, for a text field, moves focus there.
		boolean isChecked = false;
		manNameString = manName.getText().toString().trim();
		manIntroduceString = manIntroduce.getText().toString().trim();
		if (TextUtils.isEmpty(manNameString)) {
			Toast.makeText(context, "男神称呼为空...", Toast.LENGTH_SHORT).show();
			manName.requestFocus();
		} else if (TextUtils.isEmpty(manIntroduceString)) {
			Toast.makeText(context, "男神简介为空...", Toast.LENGTH_SHORT).show();
			manIntroduce.requestFocus();
		} else if (picturePathlist.size() <= 0) {
			Toast.makeText(context, "请添加图片！", Toast.LENGTH_SHORT).show();
		} else {
			isChecked = true;
		}
		return isChecked;
	}
}
