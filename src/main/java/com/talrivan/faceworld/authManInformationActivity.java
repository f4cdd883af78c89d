/*
 * Builds the screen where a user fills in or edits a certification profile: text fields, a
 * birthday, constellation and blood-type spinners, and three images (cover, personal head,
 * star-site). Edit mode is on when a ManDetail arrives under the PAK extra; its values are then
 * loaded into the controls. Picking an image starts the camera or gallery, then a clip or crop
 * step, and each result comes back through onActivityResult. picFlag and clipRatio carry the
 * target slot across those steps. On submit the flow is checkContent, then getAppToken, then one
 * uploadFile per chosen image, then manInfoSubmit once every upload has finished.
 * picturePathMaplist is the shared state that links each image slot to its local file and, after
 * upload, to its remote key.
 */
package com.talrivan.faceworld;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talrivan.faceworld.myview.CircleNetworkImageView;
import com.talrivan.faceworld.util.Api;
import com.talrivan.faceworld.util.AppConstants;
import com.talrivan.faceworld.util.CommonDataLoader;
import com.talrivan.faceworld.util.CommonUtil;
import com.talrivan.faceworld.util.DES;
import com.talrivan.faceworld.util.Util;
import com.talrivan.faceworld.vo.ManDetail;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import net.bither.util.NativeUtil;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class authManInformationActivity extends BaseActivityInside {
	/**
	 * Intent extra key: it carries the ManDetail into this screen and a true flag out to
	 * MainActivity after a successful save.
	 */
	public static final String PAK = "PAK";
	private Context context;
	private ManDetail mManDetail;
	/**
	 * Maps a slot name ("coverHeadImg", "personalHeadImg", "starSitePic") to a local file path;
	 * uploadFile turns each value into "path@remoteKey".
	 */
	private Map<String, String> picturePathMaplist = new HashMap<String, String>();
	/**
	 * Counts finished uploads in the current submit; when it reaches the map size, the form is
	 * sent.
	 */
	private int uploadedCount;
	private static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera";
	// 城市
	private String city;
	// 签名
	private String signature;
	/**
	 * Fixed file under the clip folder; it is both the camera's output target and the crop tool's
	 * output target, so a star-site image is always read back from here.
	 */
	private Uri origUri;
	private TextView manNickname, birthday_tv;
	private CircleNetworkImageView wo_myhead;
	private EditText phoneNumber_dt, realName_dt, height_dt, weight_dt, city_dt, signature_dt;
	private ImageView coverHeadImg, personalHeadImg, starSitePic;
	private Spinner spinner_constellation, spinnerbloodType;
	private FinalBitmap finalBitmap;
	private static final int FLAG_CHOOSE_IMG = 17;
	private static final int FLAG_MODIFY_FINISH = 7;
	private static final int FLAG_CHOOSE_CAMERA = 23;
	// 电话号码
	private String phoneNumber;
	private String realName;
	// 身高
	private String height;
	// 体重
	private String weight;
	// 生日
	private String birthday;
	// 星座
	private String constellation;
	// 血型
	private String bloodType;
	private Calendar myCalendar = Calendar.getInstance(Locale.CHINA);

	/**
	 * Which slot the current pick is for: 1 cover, 2 personal head, 3 star-site; it is set in
	 * onClick and read in onActivityResult.
	 */
	public int picFlag;
	public Bitmap bitmap;

	/**
	 * Screen size in pixels, filled by getWindowWH and used as the target bounds when downscaling
	 * the star-site image.
	 */
	public int screenWidth = 0;
	public int screenHeight = 0;

	/**
	 * Pixel size of the last decoded star-site bitmap, sent with the form.
	 */
	private int starHeight;
	private int starWidth;

	/**
	 * Aspect ratio passed to the clip activity: 0.5 for cover, 1 for personal head, 0.75 for
	 * star-site.
	 */
	private double clipRatio = 0.5;

	/**
	 * True when editing an existing profile; it picks the edit endpoint, the toast texts and the
	 * relaxed image check.
	 */
	private boolean isUpdate = false;

	/**
	 * Compression quality used when rewriting the star-site image.
	 */
	private int quality = 90;

	@Override/* 加载布局 */
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_authmaninformation);
		// left_ll is assigned before super.onCreate, so it is already set when the base class's
		// onCreate runs.
		left_ll = (LinearLayout) findViewById(R.id.left_ll);
		super.onCreate(savedInstanceState);
		getWindowWH();
		initMyview();
	}

	private void getWindowWH() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	private void initMyview() {
		context = this;
		finalBitmap = FinalBitmap.create(context);
		center_text = (TextView) findViewById(R.id.center_text);
		center_text.setText("认证资料");
		right_text = (TextView) findViewById(R.id.right_text);
		right_text.setText("提交");
		right_ll = (LinearLayout) findViewById(R.id.right_ll);
		manNickname = (TextView) findViewById(R.id.manNickname);

		phoneNumber_dt = (EditText) findViewById(R.id.phoneNumber_dt);
		realName_dt = (EditText) findViewById(R.id.realName_dt);
		height_dt = (EditText) findViewById(R.id.height_dt);
		weight_dt = (EditText) findViewById(R.id.weight_dt);
		city_dt = (EditText) findViewById(R.id.city_dt);
		birthday_tv = (TextView) findViewById(R.id.birthday_tv);
		signature_dt = (EditText) findViewById(R.id.signature_dt);

		wo_myhead = (CircleNetworkImageView) findViewById(R.id.wo_myhead);
		coverHeadImg = (ImageView) findViewById(R.id.coverHeadImg);
		personalHeadImg = (ImageView) findViewById(R.id.personalHeadImg);
		starSitePic = (ImageView) findViewById(R.id.starSitePic);
		spinner_constellation = (Spinner) findViewById(R.id.spinner_constellation);
		spinnerbloodType = (Spinner) findViewById(R.id.spinnerbloodType);
		// 星座适配器
		final ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(this, R.array.constellation_item, android.R.layout.simple_spinner_item);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_constellation.setAdapter(adapter1);
		spinner_constellation.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				((TextView) view).setTextSize(14);
				constellation = (String) adapter1.getItem(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) { }
		});
		// 血型适配器
		final ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this, R.array.bloodType_item, android.R.layout.simple_spinner_item);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerbloodType.setAdapter(adapter2);
		spinnerbloodType.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				((TextView) view).setTextSize(14);
				bloodType = (String) adapter2.getItem(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) { }
		});
		// 星座初始为今天对应的星座
		spinner_constellation.setSelection(getAstro(myCalendar.get(Calendar.MONTH) + 1, myCalendar.get(Calendar.DAY_OF_MONTH)), true);

		mManDetail = (ManDetail) getIntent().getSerializableExtra(PAK);
		if (mManDetail != null) {
			isUpdate = true;
			center_text.setText("修改资料");
			setManDetail();
		}
		// Without a ManDetail, the name and head image come from the logged-in user; in edit mode
		// the head image URL is built from the detail's stored file name.
		String manName = mManDetail == null ? App.getInstance().getUserInfo().getNickName() : mManDetail.getNickName();
		String headImgUrl = mManDetail == null ? App.getInstance().getUserInfo().getHeadImgUrl() : AppConstants.imgURL + mManDetail.getPersonalHeadImg();
		wo_myhead.setImageUrl(headImgUrl, CommonDataLoader.getInstance(App.getInstance()).getmImageLoader());
		manNickname.setText(manName);

		// 拍照保存路径
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		String origFileName = "osc_" + timeStamp + ".jpg";
		File f = new File(authClipPictureActivity.mFilePath);
		if (!f.exists()) {
			f.mkdirs();
		}
		origUri = Uri.fromFile(new File(authClipPictureActivity.mFilePath, origFileName));

		right_ll.setOnClickListener(this);
		coverHeadImg.setOnClickListener(this);
		personalHeadImg.setOnClickListener(this);
		starSitePic.setOnClickListener(this);
		birthday_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// 提交
		if (v.getId() == R.id.right_ll) {
			// Submit runs only after validation; the progress dialog stays up until an error or
			// the final response closes it.
			if (checkContent()) {
				dialogShow("正在提交...");
				getAppToken();
			}
			// 选择封面头像
		} else if (v.getId() == R.id.coverHeadImg) {
			picFlag = 1;
			clipRatio = 0.5;
			getPicAlert();
			// 选择个人头像
		} else if (v.getId() == R.id.personalHeadImg) {
			picFlag = 2;
			clipRatio = 1;
			getPicAlert();
			// 选择造星场图片
		} else if (v.getId() == R.id.starSitePic) {
			picFlag = 3;
			clipRatio = 3 / 4.0;
			getPicAlert();
			// 生日
		} else if (v.getId() == R.id.birthday_tv) {
			// The picker starts on today's date, since myCalendar is never changed.
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// Dates outside 1901–2049 are rejected with an alert and leave the field
					// unchanged.
					if (year >= 1901 && year <= 2049) {
						// Month and day are zero-padded, e.g. year 1995, monthOfYear 2, day 7
						// gives "1995-03-07"; monthOfYear is zero-based, hence the +1.
						birthday_tv.setText(new StringBuilder().append(year).append("-")
								.append((monthOfYear + 1) < 10 ? ("0" + (monthOfYear + 1)) : (monthOfYear + 1)).append("-")
								.append((dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth));
						// 根据生日设置星座
						spinner_constellation.setSelection(getAstro(monthOfYear + 1, dayOfMonth), true);
					} else {
						new AlertDialog.Builder(authManInformationActivity.this).setTitle("错误日期").setMessage("日期范围(1901/1/1-2049/12/31)")
								.setPositiveButton("确认", null).show();
					}
				}
			}, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
		}
	}

	// 弹出对话框(用于选择照片或拍照)
	private void getPicAlert() {
		// Shows a bottom sheet with take-photo, pick-from-gallery and cancel; each button closes
		// the sheet first.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		final Window window = dlg.getWindow();

		// 设置窗口动画和内容页面,显示在底部
		window.setWindowAnimations(R.style.mydlgstyle);
		window.setContentView(R.layout.dialog_get_pic);
		window.setGravity(Gravity.BOTTOM);
		dlg.setCanceledOnTouchOutside(true);

		// 拍照
		TextView takephoto = (TextView) window.findViewById(R.id.takephoto);
		takephoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
				// The camera starts only when external storage is mounted; otherwise tapping the
				// button just closes the sheet.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, origUri);
					startActivityForResult(intent, FLAG_CHOOSE_CAMERA);
				}
			}
		});

		// 从相册选择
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

		TextView cancel = (TextView) window.findViewById(R.id.dialog_btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	// 提交
	public void manInfoSubmit() {
		// Packs all form values plus the remote image keys into one JSON object, DES-encodes it as
		// the "data" parameter and posts it to the add or edit endpoint.
		AjaxParams params = new AjaxParams();
		JSONObject jo = new JSONObject();
		try {
			jo.put("userId", App.getInstance().getUserInfo().getUserId());
			jo.put("phoneNumber", phoneNumber);
			jo.put("realName", realName);
			jo.put("height", height);
			jo.put("weight", weight);
			jo.put("city", city);
			jo.put("birthday", birthday);
			jo.put("constellation", constellation);
			jo.put("bloodType", bloodType);
			jo.put("signature", signature);
			jo.put("starWidth", starWidth);
			jo.put("starHeight", starHeight);
			// 压入所有保存的图片路径
			for (Map.Entry<String, String> entry : picturePathMaplist.entrySet()) {
				String value = entry.getValue();
				if (!TextUtils.isEmpty(value)) {
					String photoName = entry.getValue();
					int start = photoName.indexOf("@");
					if (start <= 0) {
						start = 0;
					}
					photoName = photoName.substring(start + 1, photoName.length());
					jo.put(entry.getKey(), photoName);
				}
			}
			// 加密数据
			params.put("data", DES.encode(jo.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		Api api = new Api(context, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				dialogDismiss();
				CommonUtil.showToast(isUpdate ? "修改失败啦~" : "提交失败啦~");
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				dialogDismiss();
				super.onSuccess(t);
				try {
					JSONObject jo = new JSONObject(t.toString());
					String state = jo.getString("state");
					// State "0" means success; any other state shows a failure toast and keeps the
					// form and chosen images.
					if ("0".equals(state)) {
						MainWoManActivity.isChanged = true;
						CommonUtil.showToast(isUpdate ? "修改成功" : "提交成功");
						Gson gson = new Gson();
						JSONObject mdJson = jo.getJSONObject("manDetail");
						// The returned manDetail is parsed with Gson and stored on the current
						// user.
						ManDetail manDetail = gson.fromJson(mdJson.toString(), ManDetail.class);

						// 把manDetail信息保存到userInfo
						App.getInstance().getUserInfo().setManDetail(manDetail);

						// 清空保存的路径
						picturePathMaplist = new HashMap<String, String>();
						// 清空临时文件夹
						Util.deleteDirectory(authClipPictureActivity.mFilePath);
						Intent intent = new Intent(authManInformationActivity.this, MainActivity.class);
						intent.putExtra(PAK, true);
						startActivity(intent);
						authManInformationActivity.this.finish();
					} else {
						CommonUtil.showToast(isUpdate ? "修改失败啦~" : "提交失败啦~");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		if (isUpdate) {
			api.editManApi(params);
		} else {
			api.addManApi(params);
		}
	}

	// 上传文件时获取七牛数据
	public void getAppToken() {
		Api api = new Api(context, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				dialogDismiss();
				CommonUtil.showToast(isUpdate ? "修改失败啦~" : "提交失败啦~");
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					JSONObject jo = new JSONObject(t.toString());
					String state = jo.getString("state");
					if ("0".equals(state)) {
						String token = jo.getString("token");
						// 上传文件
						if (picturePathMaplist.size() > 0) {
							// The counter is reset before any upload starts, so a retried submit
							// counts from zero.
							uploadedCount = 0;
							for (Map.Entry<String, String> entry : picturePathMaplist.entrySet()) {
								String path = entry.getValue();
								// Strips any "@remoteKey" left by an earlier attempt so the local
								// file is uploaded again, e.g. "/x/a.jpg@user_..." gives
								// "/x/a.jpg"; a value without '@' is used whole.
								int end = path.indexOf("@");
								if (end <= 0) {
									end = path.length();
								}
								path = path.substring(0, end);
								uploadFile(token, entry.getKey(), path);
							}
						} else {
							manInfoSubmit();
						}
					} else {
						dialogDismiss();
						CommonUtil.showToast(isUpdate ? "修改失败啦~" : "提交失败啦~");
					}
				} catch (JSONException e) {
					dialogDismiss();
					e.printStackTrace();
				}
			}
		});
		api.queryAppTokenApi();
	}

	// 上传图片文件到七牛
	public void uploadFile(String token, String photoName, String photoPath) {
		Date d = new Date();
		// "kk" formats the hour as 1–24; four random digits follow, e.g.
		// "user_5_20240101120000_0427.png".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddkkmmss");
		Random random = new Random();
		String num = "";
		for (int i = 0; i < 4; i++) {
			num += random.nextInt(10);
		}
		String key = "user_" + App.getInstance().getUserInfo().getUserId() + "_" + sdf.format(d) + "_" + num + ".png";
		// Replacing the value under an existing key keeps the map size, so the completion count
		// still targets the number of chosen images.
		picturePathMaplist.put(photoName, photoPath + '@' + key);
		UploadManager uploadManager = new UploadManager();
		uploadManager.put(photoPath, key, token, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject response) {
				if (info.isOK()) {
					// Only successes are counted; a failed upload closes the dialog and shows an
					// error, and the form is not sent.
					if (++uploadedCount == picturePathMaplist.size()) {
						manInfoSubmit();
					}
				} else {
					dialogDismiss();
					CommonUtil.showToast(isUpdate ? "修改失败啦~" : "提交失败啦~");
				}
			}
		}, null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选择照片
		if (requestCode == FLAG_CHOOSE_IMG && resultCode == RESULT_OK) {
			if (data != null) {
				Uri uri = data.getData();
				// A URI with an authority is resolved to a file path through its DATA column;
				// otherwise the URI's own path is used.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					// 查询选择图片
					Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
					// 返回 没找到选择图片
					if (null == cursor) {
						CommonUtil.showToast("图片没找到");
						return;
					}
					// 光标移动至开头 获取图片路径
					cursor.moveToFirst();
					String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					cursor.close();

					// 造星场图片
					if (picFlag == 3) {
						startPhotoZoom(uri);
						// 封面图片和个人图片
					} else {
						Intent intent = new Intent(this, authClipPictureActivity.class);
						intent.putExtra("path", path);
						intent.putExtra("clipRatio", clipRatio);
						startActivityForResult(intent, FLAG_MODIFY_FINISH);
					}
				} else {
					// 造星场图片
					if (picFlag == 3) {
						startPhotoZoom(uri);
						// 封面图片和个人图片
					} else {
						Intent intent = new Intent(this, authClipPictureActivity.class);
						intent.putExtra("path", uri.getPath());
						intent.putExtra("clipRatio", clipRatio);
						startActivityForResult(intent, FLAG_MODIFY_FINISH);
					}
				}
			}
			// 选择拍照
		} else if (requestCode == FLAG_CHOOSE_CAMERA && resultCode == RESULT_OK) {
			// The camera wrote to origUri, so that file is the source for both the crop tool and
			// the clip activity.
			if (picFlag == 3) {
				startPhotoZoom(origUri);
			} else {
				Intent intent = new Intent(this, authClipPictureActivity.class);
				intent.putExtra("path", origUri.getPath());
				intent.putExtra("clipRatio", clipRatio);
				startActivityForResult(intent, FLAG_MODIFY_FINISH);
			}
			// 修改图片完成
		} else if (requestCode == FLAG_MODIFY_FINISH && resultCode == RESULT_OK && data != null) {
			// For cover and personal head, the clip activity returns the clipped file path under
			// "path"; it is shown and stored under the slot's key.
			if (picFlag == 1) {
				String path = data.getStringExtra("path");
				Bitmap b = BitmapFactory.decodeFile(path);
				coverHeadImg.setImageBitmap(b);
				picturePathMaplist.put("coverHeadImg", path);
			} else if (picFlag == 2) {
				String path = data.getStringExtra("path");
				Bitmap b = BitmapFactory.decodeFile(path);
				personalHeadImg.setImageBitmap(b);
				picturePathMaplist.put("personalHeadImg", path);
			} else if (picFlag == 3) {
				// Since the crop was told not to return data, the image is read from origUri
				// rather than from the extras.
				Bundle extras = data.getExtras();
				if (extras != null) {
					// The previous star-site bitmap is recycled before a new one replaces it.
					if (bitmap != null) {
						if (!bitmap.isRecycled()) {
							bitmap.recycle();
						}
					}
					String mPath = null;
					if (origUri != null) {
						mPath = getRealFilePath(this, origUri);

						// Downscaled to about screen size, then written back over the same file,
						// so the uploaded file matches starWidth and starHeight.
						bitmap = createBitmap(mPath, screenWidth, screenHeight);

						saveBitmap(bitmap, mPath);
					}
					if (bitmap != null) {
						starHeight = bitmap.getHeight();
						starWidth = bitmap.getWidth();
					}
					starSitePic.setImageBitmap(bitmap);
					starSitePic.setBackgroundResource(0);
					starSitePic.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					// The path is stored only when one was resolved; otherwise the slot stays
					// unset.
					if (!TextUtils.isEmpty(mPath)) {
						picturePathMaplist.put("starSitePic", mPath);
					}
				}
			}
		}
	}

	// 生日推星座
	private int getAstro(int month, int day) {
		// Returns the month number, or one less when the day falls before that month's split day;
		// the result is used as a spinner position. E.g. March 15: arr[2] is 21 and 15 < 21, so it
		// returns 2; March 25 returns 3; January 10 returns 0.
		int[] arr = { 20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22 }; // 两个星座分割日
		int index = month;
		// 所查询日期在分割日之前，索引-1，否则不变
		if (day < arr[month - 1]) {
			index = index - 1;
		}
		return index;
	}

	public void startPhotoZoom(Uri uri) {
		// Asks the system crop tool to crop uri and write a JPEG into origUri instead of returning
		// bitmap data; the result comes back as FLAG_MODIFY_FINISH.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, origUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, FLAG_MODIFY_FINISH);
	}

	/**
	 * Returns a file path for uri: null for a null URI, the URI path for no scheme or a file
	 * scheme, the DATA column for a content scheme, and null for any other scheme or when no row
	 * or column is found.
	 */
	public static String getRealFilePath(final Context context, final Uri uri) {
		if (null == uri)
			return null;
		final String scheme = uri.getScheme();
		String data = null;
		if (scheme == null)
			data = uri.getPath();
		else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri, new String[] { ImageColumns.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(ImageColumns.DATA);
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return data;
	}

	// 保存Bitmap图片
	public void saveBitmap(Bitmap bitmap, String path) {
		File f = new File(path);
		FileOutputStream fOut = null;
		try {
			f.createNewFile();
			fOut = new FileOutputStream(f);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		NativeUtil.compressBitmap(bitmap, quality, f.getAbsolutePath(), true);
		try {
			fOut.flush();
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 检查表内文字输入是否合法
	private boolean checkContent() {
		// Copies every input into its field before checking, since getAppToken and manInfoSubmit
		// read the fields, not the views.
		phoneNumber = phoneNumber_dt.getText().toString().trim();
		realName = realName_dt.getText().toString().trim();
		height = height_dt.getText().toString().trim();
		weight = weight_dt.getText().toString().trim();
		city = city_dt.getText().toString().trim();
		birthday = birthday_tv.getText().toString().trim();
		signature = signature_dt.getText().toString().trim();
		// Checks stop at the first problem, show a toast and focus the field involved.
		if (TextUtils.isEmpty(phoneNumber)) {
			CommonUtil.showToast("电话号没有填写哦~");
			phoneNumber_dt.requestFocus();
			return false;
		} else if (!(Util.checkMobile(phoneNumber))) {
			CommonUtil.showToast("电话号填写不对哦~");
			phoneNumber_dt.requestFocus();
			return false;
		} else if (TextUtils.isEmpty(realName)) {
			CommonUtil.showToast("真实姓名没有填写哦~");
			realName_dt.requestFocus();
			return false;
		} else if (!(Util.checkNickName(realName))) {
			CommonUtil.showToast("名字写错啦~");
			realName_dt.requestFocus();
			return false;
		} else {
			// 身高
			if (TextUtils.isEmpty(height)) {
				// An empty height falls back to the first three characters of the hint, and an
				// empty weight to the first two; an empty city uses the whole hint.
				height = height_dt.getHint().toString().trim();
				height = height.substring(0, 3);
			}
			// 体重
			if (TextUtils.isEmpty(weight)) {
				weight = weight_dt.getHint().toString().trim();
				weight = weight.substring(0, 2);
			}
			// 归籍
			if (TextUtils.isEmpty(city)) {
				city = city_dt.getHint().toString().trim();
			}
			if (TextUtils.isEmpty(birthday)) {
				CommonUtil.showToast("生日没有填写哦~");
				birthday_tv.requestFocus();
				return false;
			} else if (TextUtils.isEmpty(signature)) {
				CommonUtil.showToast("签名没有填写哦~");
				signature_dt.requestFocus();
				return false;
			} else {
				// In edit mode images are optional; otherwise three map entries pass at once,
				// since only the three slot keys are ever stored, and anything less goes through
				// checkImg.
				return isUpdate || picturePathMaplist.size() >= 3 ? true : checkImg();
			}
		}
	}

	// 检查图片输入是否合法
	private boolean checkImg() {
		// Reports the first missing slot in the order cover, personal head, star-site; an empty
		// map gets the cover message.
		int size = picturePathMaplist.size();
		if (size <= 0) {
			CommonUtil.showToast("请选择封面头像~");
			return false;
		} else if (!picturePathMaplist.containsKey("coverHeadImg")) {
			CommonUtil.showToast("请选择封面头像！");
			return false;
		} else if (!picturePathMaplist.containsKey("personalHeadImg")) {
			CommonUtil.showToast("请选择个人头像~");
			return false;
		} else if (!picturePathMaplist.containsKey("starSitePic")) {
			CommonUtil.showToast("请选择造星场图片~");
			return false;
		} else {
			return true;
		}
	}

	// 如果是修改就把数据放置在控件上
	private void setManDetail() {
		// Fills the controls from mManDetail; the constellation comes from the stored birthday,
		// not from a stored value.
		phoneNumber_dt.setText(mManDetail.getPhoneNumber());
		realName_dt.setText(mManDetail.getNickName());
		height_dt.setText(mManDetail.getHeight());
		weight_dt.setText(mManDetail.getWeight());
		city_dt.setText(mManDetail.getMeasurements());
		birthday_tv.setText(mManDetail.getBirthday());
		// Expects "yyyy-MM-dd": parts 1 and 2 are the month and day, e.g. "1995-03-07" gives
		// getAstro(3, 7).
		String[] date = mManDetail.getBirthday().split("-");
		if (date != null & date.length > 2) {
			spinner_constellation.setSelection(getAstro(Integer.parseInt(date[1]), Integer.parseInt(date[2])), true);
		}
		setSpinnerItemSelectedByValue(spinnerbloodType, mManDetail.getBloodType());

		signature_dt.setText(mManDetail.getSignature());

		// Existing images load from the image server by stored file name; they are not added to
		// the map, so only newly picked images are uploaded in edit mode.
		finalBitmap.display(coverHeadImg, AppConstants.imgURL + mManDetail.getCoverHeadImg());
		finalBitmap.display(personalHeadImg, AppConstants.imgURL + mManDetail.getPersonalHeadImg());
		finalBitmap.display(starSitePic, AppConstants.imgURL + mManDetail.getStarSitePic());

		starSitePic.setBackgroundResource(0);
		starSitePic.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	}

	/**
	 * Selects the first item whose text equals value; with no match the current selection stays.
	 */
	public void setSpinnerItemSelectedByValue(Spinner spinner, String value) {
		SpinnerAdapter apsAdapter = spinner.getAdapter();
		int k = apsAdapter.getCount();
		for (int i = 0; i < k; i++) {
			if (value.equals(apsAdapter.getItem(i).toString())) {
				spinner.setSelection(i, true);// 默认选中项
				break;
			}
		}
	}

	// 将Bitmap 压缩返回
	public Bitmap createBitmap(String filePath, int w, int h) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass only reads the image size, so no pixels are loaded yet.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, opts);

			// 压缩图片
			int width = opts.outWidth;
			int height = opts.outHeight;

			double scale = 0;

			// If both sides are at least as large as the target, scale follows the longer side.
			// E.g. a 4000x3000 image on a 1080x1920 screen: width is longer, scale = 4000/1080 ≈
			// 3.70, and h becomes 810.
			if (width >= w && height >= h) {
				if (width > height) {
					// 缩放比,按照宽度进行等比例缩放
					scale = (double) width / w;
					h = (int) (height / scale);
				} else {
					// 缩放比,按照高度进行等比例缩放
					scale = (double) height / h;
					w = (int) (width / scale);
				}
			} else {
				// A smaller image keeps scale 0, which gives an inSampleSize of 1, i.e. full size.
				scale = 0;
				w = width;
				h = height;
			}

			// 设置缩放比例，此处是整数，即1/scale
			opts = new BitmapFactory.Options();
			// The fractional scale is truncated and raised by one, so 3.70 gives 4 and the
			// 4000x3000 example decodes to about 1000x750.
			opts.inSampleSize = (int) scale + 1;
			opts.inJustDecodeBounds = false;
			// 设置输出图片大小
			opts.outHeight = h;
			opts.outWidth = w;

			return BitmapFactory.decodeFile(filePath, opts);
		} catch (Exception e) {
			return null;
		}
	}
}
