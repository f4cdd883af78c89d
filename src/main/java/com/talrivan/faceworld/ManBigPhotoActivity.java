/*
 * Shows a swipeable gallery of the photos passed in the launching intent, together with the
 * current photo's score, its comment count and a paged set of comments, and lets the user comment
 * on, score or share that photo. onCreate reads the photo list, builds the photo pager and
 * requests the current photo's detail. The detail reply draws the score dots and requests the
 * first comment page, and each comment reply fills one page of the comment pager. The fields
 * manPhoto, currentManPhotoIndex, currentPager, selects and viewpageAdapter are shared by these
 * callbacks, and swiping to another photo resets them. Load replies that arrive after the user has
 * swiped away are dropped by comparing the photo index captured when the request was made.
 */
package com.talrivan.faceworld;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrivan.faceworld.adapter.CommentAdapter;
import com.talrivan.faceworld.manimation.DepthPageTransformer;
import com.talrivan.faceworld.myview.CircleNetworkImageView;
import com.talrivan.faceworld.util.Api;
import com.talrivan.faceworld.util.AppConstants;
import com.talrivan.faceworld.util.CommonDataLoader;
import com.talrivan.faceworld.util.CommonUtil;
import com.talrivan.faceworld.util.DES;
import com.talrivan.faceworld.util.GsonParser;
import com.talrivan.faceworld.vo.ManPhoto;
import com.talrivan.faceworld.vo.ManPhotosCmt;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManBigPhotoActivity extends BaseActivityInside {

	private ImageView bigphoto;

	private Context context;

	
	// 每页评论数
	private static final int MAX_COUNT = 5;
	private LayoutInflater inflater;
	private Random mRandom = new Random();

	private ViewPager viewPager;

	private CommentAdapter viewpageAdapter;
	private CommentAdapter viewpageBigAdapter;
	private ViewPager viewpager_bigphoto;
	private TextView manbig_comment_text;
	private TextView manbig_grade_text;
	private TextView manbig_share_text;
	private EditText poPupInput_et;
	private boolean isGrade;
	private TextView tv_grade;
	private ImageView circle_img1;
	private ImageView circle_img2;
	private ImageView circle_img3;
	private ImageView circle_img4;
	private ImageView circle_img5;
	private ImageView circle_img6;
	private ImageView circle_img7;
	private ImageView circle_img8;
	private ImageView circle_img9;
	private ImageView circle_img10;
	private TextView tv_num;

	
	private ManPhoto manPhoto;
	private ArrayList<ManPhoto> manPhotoList;
	private ArrayList<ManPhotosCmt> listManPhotosCmt;
	/**
	 * Zero-based page of the comment pager; the server is asked for page currentPager + 1.
	 */
	private int currentPager = 0;
	/**
	 * Position of the shown photo in manPhotoList, kept in step with the photo pager by its page
	 * listener.
	 */
	private int currentManPhotoIndex;
	private PopupWindow popupWindow;
	/**
	 * Zero-based comment pages already filled, so that paging back to a page does not request it
	 * again; it is replaced with an empty set whenever comments are reloaded from page one.
	 */
	private HashSet<Integer> selects = new HashSet<Integer>();// 记录加载到第几页评论
	private String inputText;
	private FinalBitmap bitmap;
	/**
	 * 0 while comments are shown, 1 while they are hidden; the right_ll click flips it.
	 */
	private int showTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The title feature has to be requested before setContentView adds content to the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_manbigphoto);
		left_ll = (LinearLayout) findViewById(R.id.left_ll);
		super.onCreate(savedInstanceState);
		bitmap = FinalBitmap.create(App.getInstance());
		// The order matters: initMyview sets inflater, context, manPhotoList and manPhoto, which
		// both the photo pager setup and the detail request read.
		initMyview();
		initViewPagerBig();
		getmanPhotosCmtDetail();
	}

	private void initMyview() {
		inflater = LayoutInflater.from(this);
		context = this;
		Intent intent = getIntent();
		// The caller must pass the whole photo list under "manPhoto" and may pass a position under
		// "index", which defaults to the first photo.
		manPhotoList = (ArrayList<ManPhoto>) intent
				.getSerializableExtra("manPhoto");
		currentManPhotoIndex = intent.getIntExtra("index", 0);
		manPhoto = manPhotoList.get(currentManPhotoIndex);
		right_ll = (LinearLayout) findViewById(R.id.right_ll);
		right_text = (TextView) findViewById(R.id.right_text);
		right = (ImageView) findViewById(R.id.right);
		center_text = (TextView) findViewById(R.id.center_text);
		bigphoto = (ImageView) findViewById(R.id.bigphoto);
		bitmap.display(bigphoto,
				AppConstants.imgURL + manPhoto.getClearPhotoName(), 400, 400);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewpager_bigphoto = (ViewPager) findViewById(R.id.viewpager_bigphoto);
		manbig_comment_text = (TextView) findViewById(R.id.manbig_comment_text);
		manbig_grade_text = (TextView) findViewById(R.id.manbig_grade_text);
		manbig_share_text = (TextView) findViewById(R.id.manbig_share_text);
		tv_grade = (TextView) findViewById(R.id.tv_grade);
		circle_img1 = (ImageView) findViewById(R.id.circle_img1);
		circle_img2 = (ImageView) findViewById(R.id.circle_img2);
		circle_img3 = (ImageView) findViewById(R.id.circle_img3);
		circle_img4 = (ImageView) findViewById(R.id.circle_img4);
		circle_img5 = (ImageView) findViewById(R.id.circle_img5);
		circle_img6 = (ImageView) findViewById(R.id.circle_img6);
		circle_img7 = (ImageView) findViewById(R.id.circle_img7);
		circle_img8 = (ImageView) findViewById(R.id.circle_img8);
		circle_img9 = (ImageView) findViewById(R.id.circle_img9);
		circle_img10 = (ImageView) findViewById(R.id.circle_img10);
		tv_num = (TextView) findViewById(R.id.tv_num);
		// Comments start hidden; the user reveals them with the right_ll button.
		isComment(1);

		right_ll.setOnClickListener(this);
		manbig_comment_text.setOnClickListener(this);
		manbig_grade_text.setOnClickListener(this);
		manbig_share_text.setOnClickListener(this);
	}

	/**
	 * @param showTag
	 *            0显示评论，1不显示评论
	 */
	private void isComment(int showTag) {
		// With 0 the comment pager is shown and, if the photo has any comments, page tracking is
		// cleared and the current page is fetched again; with 1 it is only hidden, and any other
		// value changes nothing but the field.
		this.showTag = showTag;
		if (showTag == 0) {
			right_text.setText("隐藏评论");
			right.setImageResource(R.drawable.manbig_comment_hide);
			viewPager.setVisibility(View.VISIBLE);
			int num = manPhoto.getCmtNum();
			if (num > 0) {
				selects = new HashSet<Integer>();
				getmanPhotosCmt(currentPager + 1);
			}
		} else if (showTag == 1) {
			right_text.setText("显示评论");
			right.setImageResource(R.drawable.manbig_comment_show);
			viewPager.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {

		super.onClick(view);
		if (view.getId() == R.id.right_ll) {
			// 评论展示切换

			showTag = showTag == 0 ? 1 : 0;
			isComment(showTag);

		} else if (view.getId() == R.id.manbig_comment_text) {
			// 发表评论
			ManPhoto mp = manPhotoList.get(currentManPhotoIndex);
			// A photo counts as locked when its unlock method is -1 and its unlock value is
			// positive; a locked photo gets only a toast instead of the input popup, and the grade
			// and share branches below use the same test.
			if (!(mp.getUnlockMethods() == -1 && mp.getUnlockValue() > 0)) {
				initPopup(view, "comment");
			} else {
				CommonUtil.showToast("请先解锁照片");
			}

		} else if (view.getId() == R.id.manbig_grade_text) {
			// 照片打分
			if (null != manPhoto && !manPhoto.getIsnoScore()) {
				ManPhoto mp = manPhotoList.get(currentManPhotoIndex);
				if (!(mp.getUnlockMethods() == -1 && mp.getUnlockValue() > 0)) {
					initPopup(view, "grade");
				} else {
					CommonUtil.showToast("请先解锁照片");
				}
			}
		} else if (view.getId() == R.id.manbig_share_text) {
			// 照片分享

			ManPhoto mp = manPhotoList.get(currentManPhotoIndex);
			if (!(mp.getUnlockMethods() == -1 && mp.getUnlockValue() > 0)) {
				ShareSDK.initSDK(this);
				OnekeyShare oks = new OnekeyShare();
				// 关闭sso授权
				oks.disableSSOWhenAuthorize();
				// 去除QQ分享
				oks.addHiddenPlatform(QQ.NAME);
				// 分享时Notification的图标和文字
				oks.setNotification(R.drawable.ic_launcher,
						getString(R.string.app_name));
				oks.setText("你猜我给他的颜值打了多少分？");
				oks.setImageUrl(AppConstants.imgURL
						+ manPhoto.getClearPhotoName());
				oks.setUrl("http://www.photoshare.example");
				oks.setSite(getString(R.string.app_name));
				oks.setSiteUrl("http://photoshare.example/");
				oks.show(this);
			} else {
				CommonUtil.showToast("请先解锁照片");
			}
		}
	}

	private void getmanPhotosCmtDetail() {
		// Captured so the reply can tell whether the user has since swiped to another photo.
		final int photoIndex = currentManPhotoIndex;
		AjaxParams params = new AjaxParams();
		JSONObject jo = new JSONObject();
		try {
			jo.put("photosId", manPhoto.getId());
			// The request body is the JSON string passed through DES.encode under the "data" key;
			// a failure here is only printed, and the request is still sent.
			params.put("data", DES.encode(jo.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		Api api = new Api(context, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(context, "照片详情加载失败！", Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// A reply for a photo that is no longer shown is ignored, so it cannot overwrite
				// the current photo's data.
				if (photoIndex != currentManPhotoIndex) {
					return;// 已滑到别的照片
				}
				try {
					JSONObject jo = new JSONObject(t.toString());
					String state = jo.getString("state");
					if ("0".equals(state)) {
						Gson gson = new Gson();
						// The whole reply is parsed as a ManPhoto and replaces the list entry's
						// copy, so later code reads the server's score, comment count and scored
						// flag.
						manPhoto = gson.fromJson(t.toString(), ManPhoto.class);
						// The score arrives on a scale ten times larger than setScore expects; for
						// example 87 becomes 8.7.
						setScore(manPhoto.getScore() / 10d);
						tv_num.setText(manPhoto.getCmtNum() + "");
						if (manPhoto.getIsnoScore()) {
							manbig_grade_text.setText("已打分");
						} else {
							manbig_grade_text.setText("打分");
						}
						// Comment pages are reloaded from scratch, starting with currentPager,
						// which callers reset to 0 before a fresh load.
						selects = new HashSet<Integer>();
						getmanPhotosCmt(currentPager + 1);
					} else {
						Toast.makeText(context, "用户信息错误！", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		api.getmanPhotosCmtDetailApi(params);
	}

	/**
	 * index is the one-based page number sent as pageNo, and the reply fills the comment pager
	 * page at index - 1.
	 */
	private void getmanPhotosCmt(final int index) {
		final int photoIndex = currentManPhotoIndex;

		AjaxParams params = new AjaxParams();
		JSONObject jo = new JSONObject();
		try {
			jo.put("photosId", manPhoto.getId());
			jo.put("pageNo", index);
			params.put("data", DES.encode(jo.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		Api api = new Api(context, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(context, "评论加载失败！", Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				if (photoIndex != currentManPhotoIndex) {
					return;// 已滑到别的照片
				}
				try {
					JSONObject jo = new JSONObject(t.toString());
					String state = jo.getString("state");
					if ("0".equals(state)) {
						JSONArray jsonArray = jo.getJSONArray("data");
						listManPhotosCmt = GsonParser.getBeanListFromJson(
								jsonArray.toString(),
								new TypeToken<ArrayList<ManPhotosCmt>>() {
								});
						// An empty page leaves the pager untouched, so a photo without comments
						// never gets a comment adapter.
						if (listManPhotosCmt != null
								&& listManPhotosCmt.size() > 0) {
							// Builds the pager only if no adapter exists yet, so it is sized from
							// the comment count of the photo shown when the first page arrives.
							initViewPager();
							setCmtView(index - 1, listManPhotosCmt);
						}
					} else {
						Toast.makeText(context, "用户信息错误！", Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		api.getManPhotosCmtListApi(params);
	}

	private void initViewPager() {
		if (viewpageAdapter == null) {
			int num = manPhoto.getCmtNum();
			// Page count is the comment count divided by MAX_COUNT, rounded up: 12 comments give 2
			// full pages plus a remainder of 2, so 3 pages, while 10 comments give exactly 2.
			int count = num / MAX_COUNT;
			int remainder = num % MAX_COUNT;
			if (remainder > 0) {
				count++;
			}
			List<View> viewLists = new ArrayList<View>();
			for (int i = 0; i < count; i++) {
				LinearLayout viewlayout = (LinearLayout) inflater.inflate(
						R.layout.manbigphoto_layout, null);
				viewLists.add(viewlayout);
			}
			viewpageAdapter = new CommentAdapter(viewLists);
			viewPager.setPageTransformer(true, new DepthPageTransformer());
			viewPager.setAdapter(viewpageAdapter);
			viewPager
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageSelected(int position) {
							currentPager = position;
							// Pages are loaded lazily the first time they are selected; the
							// zero-based position is sent as page position + 1.
							if (!selects.contains(position)) {
								// 界面上未加载到的页数，需要从网络获取数据并把他标志到已经加载
								getmanPhotosCmt(currentPager + 1);
							}
						}

						@Override
						public void onPageScrolled(int position,
								float positionOffset, int positionOffsetPixels) {
						}

						@Override
						public void onPageScrollStateChanged(int state) {
						}
					});
		}
	}

	private void initViewPagerBig() {
		if (viewpageBigAdapter == null) {
			// One page per photo, all built up front; the clear image is used when the unlock
			// method is 0 or the unlock value is not positive, and the fuzzy image otherwise.
			int size = manPhotoList.size();
			List<View> viewLists = new ArrayList<View>();
			for (int i = 0; i < size; i++) {
				ImageView imageView = (ImageView) inflater.inflate(
						R.layout.viewpager_image, null);
				ManPhoto mp = manPhotoList.get(i);
				if (mp.getUnlockMethods() == 0 || mp.getUnlockValue() <= 0) {
					bitmap.display(imageView,
							AppConstants.imgURL + mp.getClearPhotoName());
				} else {
					bitmap.display(imageView,
							AppConstants.imgURL + mp.getFuzzyPhotoName());
				}
				viewLists.add(imageView);
			}
			viewpageBigAdapter = new CommentAdapter(viewLists);
			viewpager_bigphoto.setAdapter(viewpageBigAdapter);
			viewpager_bigphoto
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageSelected(int position) {
							// Switching photos resets all comment state: page 0, no comment
							// adapter so the next reply builds one sized for this photo, comments
							// hidden, and a fresh detail request.
							currentManPhotoIndex = position;
							manPhoto = manPhotoList
									.get(currentManPhotoIndex);
							currentPager = 0;
							viewpageAdapter = null;
							viewPager.setAdapter(viewpageAdapter);
							isComment(1);
							getmanPhotosCmtDetail();
						}

						@Override
						public void onPageScrolled(int position,
								float positionOffset, int positionOffsetPixels) {
						}

						@Override
						public void onPageScrollStateChanged(int state) {
						}
					});
			// Moves the pager to the photo the caller selected.
			viewpager_bigphoto.setCurrentItem(currentManPhotoIndex);
		}
	}

	private void setCmtView(int page, ArrayList<ManPhotosCmt> listManPhotosCmt) {
		// Marks the page as loaded before filling it, which stops onPageSelected from requesting
		// it again.
		selects.add(page);
		setViewdata(page, listManPhotosCmt);
	}

	private void setViewdata(int page, List<ManPhotosCmt> list) {
		// Each page is a manbigphoto_layout whose child i must be a RelativeLayout holding the
		// comment text at index 0 and a CircleNetworkImageView at index 1; a page must have at
		// least as many children as the comments it receives.
		LinearLayout viewlayout = (LinearLayout) viewpageAdapter
				.getView(page);
		int size = list.size();
		for (int i = 0; i < size; i++) {
			ManPhotosCmt cmt = list.get(i);
			RelativeLayout rLayout = (RelativeLayout) viewlayout
					.getChildAt(i);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rLayout
					.getLayoutParams();
			// Each comment bubble is placed at random on the left or right of its page.
			layoutParams.gravity = randomLeftOrRight();
			rLayout.setLayoutParams(layoutParams);
			// A bubble row is made visible only when a comment fills it.
			rLayout.setVisibility(View.VISIBLE);
			TextView comment = (TextView) rLayout.getChildAt(0);
			CircleNetworkImageView headImg = (CircleNetworkImageView) rLayout
					.getChildAt(1);
			comment.setText(cmt.getCommentText());
			headImg.setDefaultImageResId(R.drawable.default_icon);
			headImg.setImageUrl(cmt.getHeadName(), CommonDataLoader
					.getInstance(App.getInstance()).getmImageLoader());
		}
		viewpageAdapter.notifyDataSetChanged();
	}

	// 随机靠左或靠右
	private int randomLeftOrRight() {
		// nextInt(2) yields 0 or 1, mapped to right and left with equal chance.
		return mRandom.nextInt(2) == 0 ? Gravity.RIGHT : Gravity.LEFT;
	}

	/**
	 * @param flag
	 *            检测是什么动作（评论打分）
	 */
	private void initPopup(View v, String flag) {
		// A new popup and input field are built on every click, and the field reference is kept in
		// poPupInput_et for the text watcher and the send button.
		final View myPopupView = inflater.inflate(R.layout.popup_input, null);
		poPupInput_et = (EditText) myPopupView.findViewById(R.id.input_et);
		TextView btn_text = (TextView) myPopupView.findViewById(R.id.btn_text);
		// Only the flag "grade" switches to scoring; any other flag opens the comment input.
		isGrade = "grade".equals(flag);
		if (isGrade) {
			// 打分
			poPupInput_et.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			poPupInput_et.setHint("100分制");
			btn_text.setText("亮分");
		} else {
			// 评论
			poPupInput_et.setHint("评论最多25个字哦~");
			btn_text.setText("发送");
		}
		poPupInput_et.addTextChangedListener(mTextWatcher);
		popupWindow = new PopupWindow(myPopupView, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Setting a background drawable lets outside touches and the back key dismiss the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

		btn_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 输入框的逻辑

				String input = poPupInput_et.getText().toString();
				// Empty input is refused with a toast; otherwise the trimmed text is stored in
				// inputText and submitted.
				if (input == null || "".equals(input)) {
					Toast.makeText(context, "内容不能为空哦~", Toast.LENGTH_SHORT)
							.show();
					return;
				} else {
					inputText = input.trim();
					addPhotosScore_Cmt();
				}
			}
		});
	}

	/**
	 * 提交评论或分数
	 */
	private void addPhotosScore_Cmt() {
		AjaxParams params = new AjaxParams();
		JSONObject jo = new JSONObject();
		try {
			jo.put("photosId", manPhoto.getId());
			jo.put("userId", App.getInstance()
					.getUserInfo().getUserId());
			// isGrade, set when the popup opened, decides whether the text is sent as a comment or
			// parsed as a numeric score.
			if (!isGrade) {
				jo.put("commentText", inputText);
			} else {
				jo.put("score", Double.parseDouble(inputText));
			}
			params.put("data", DES.encode(jo.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		Api api = new Api(context, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(context, "评论发送失败！", Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// The pending input is cleared on any reply the server returns, whether it
				// succeeded or not.
				inputText = null;
				try {
					JSONObject jo = new JSONObject(t.toString());
					String state = jo.getString("state");
					if ("0".equals(state)) {
						Toast.makeText(context, "发布成功", Toast.LENGTH_SHORT)
								.show();
						if (popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
						// After a successful post the comment pager is dropped and the detail
						// reloaded, so the new count, score and first comment page are fetched
						// again.
						currentPager = 0;
						viewpageAdapter = null;
						getmanPhotosCmtDetail();
					} else {
						// State "-2" is reported as an attempt to score the same photo twice; any
						// other non-zero state gets the generic error toast.
						if ("-2".equals(state)) {
							Toast.makeText(context, "不能重复打分", Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(context, "用户信息错误！",
									Toast.LENGTH_SHORT).show();
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		api.addPhotosScore_CmtApi(params);
	}

	private TextWatcher mTextWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		// Runs after every edit and trims back input that breaks the limits by deleting the
		// character just before the cursor.
		public void afterTextChanged(Editable s) {
			int length = s.length();
			if (length > 0) {
				boolean isTextMax = false;
				int nSelStart = poPupInput_et.getSelectionStart();
				int nSelEnd = poPupInput_et.getSelectionEnd();
				if (isGrade) {
					String str = s.toString();
					if (str != null && str.length() > 0) {
						if (CommonUtil.isNumeric(str)) {
							// Scores may have at most 4 characters and must lie between 0 and 100:
							// "99.5" is kept, while typing a fourth digit to get "1005" exceeds
							// 100 and the digit just typed is removed, leaving "100".
							if (length > 4) {// 最多4个字符
								isTextMax = true;
							}
							double score = Double.parseDouble(s.toString());
							if (score > 100 || score < 0) {
								isTextMax = true;
							}
							if (!isTextMax) {
								return; // 分数正常
							}
						}
						// Non-numeric text also reaches this deletion, as does a numeric value
						// that broke a limit.
						s.delete(nSelStart - 1, nSelEnd);// 删除非法
						// setTextKeepState rewrites the text without moving the cursor.
						poPupInput_et.setTextKeepState(s);
					}
				} else {
					// Comments are capped at 25 characters by removing the character just typed.
					if (length > 25) {
						// 评论最多25个字
						s.delete(nSelStart - 1, nSelEnd);
						poPupInput_et.setTextKeepState(s);
					}
				}
			}
		}
	};

	private void setScore(double score) {
		// Rounds to one decimal place, half up, and shows the value times ten: for example 8.66
		// becomes 8.7 and is shown as "87.0".
		BigDecimal bigDecimal = new BigDecimal(score);
		double doubleValue = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
		tv_grade.setText((doubleValue * 10) + "");
		// All ten dots are reset to gray first so dots from the previous photo do not carry over.
		circle_img1.setImageResource(R.drawable.comment_progress_gray);
		circle_img2.setImageResource(R.drawable.comment_progress_gray);
		circle_img3.setImageResource(R.drawable.comment_progress_gray);
		circle_img4.setImageResource(R.drawable.comment_progress_gray);
		circle_img5.setImageResource(R.drawable.comment_progress_gray);
		circle_img6.setImageResource(R.drawable.comment_progress_gray);
		circle_img7.setImageResource(R.drawable.comment_progress_gray);
		circle_img8.setImageResource(R.drawable.comment_progress_gray);
		circle_img9.setImageResource(R.drawable.comment_progress_gray);
		circle_img10.setImageResource(R.drawable.comment_progress_gray);
		// Dot k turns green when the value is at least k and light green when the value lies
		// strictly between k - 1 and k; for 8.7, dots 1 to 8 are green, dot 9 is light green and
		// dot 10 stays gray, and 0 leaves all ten gray.
		if (0 < doubleValue && doubleValue < 1) {
			circle_img1.setImageResource(R.drawable.comment_progress_lightgreen);
		}
		if (doubleValue >= 1) {
			circle_img1.setImageResource(R.drawable.comment_progress_green);
		}
		if (1 < doubleValue && doubleValue < 2) {
			circle_img2.setImageResource(R.drawable.comment_progress_lightgreen);
		}
		if (doubleValue >= 2) {
			circle_img2.setImageResource(R.drawable.comment_progress_green);
		}
		if (2 < doubleValue && doubleValue < 3) {
			circle_img3.setImageResource(R.drawable.comment_progress_lightgreen);
		}
		if (doubleValue >= 3) {
			circle_img3.setImageResource(R.drawable.comment_progress_green);
		}
		if (3 < doubleValue && doubleValue < 4) {
			circle_img4.setImageResource(R.drawable.comment_progress_lightgreen);
		}
		if (doubleValue >= 4) {
			circle_img4.setImageResource(R.drawable.comment_progress_green);
		}
		if (4 < doubleValue && doubleValue < 5) {
			circle_img5.setImageResource(R.drawable.comment_progress_lightgreen);
		}
		if (doubleValue >= 5) {
			circle_img5.setImageResource(R.drawable.comment_progress_green);
		}
		if (5 < doubleValue && doubleValue < 6) {
			circle_img6.setImageResource(R.drawable.comment_progress_lightgreen);
		}
		if (doubleValue >= 6) {
			circle_img6.setImageResource(R.drawable.comment_progress_green);
		}
		if (6 < doubleValue && doubleValue < 7) {
			circle_img7.setImageResource(R.drawable.comment_progress_lightgreen);
		}
		if (doubleValue >= 7) {
			circle_img7.setImageResource(R.drawable.comment_progress_green);
		}
		if (7 < doubleValue && doubleValue < 8) {
			circle_img8.setImageResource(R.drawable.comment_progress_lightgreen);
		}
		if (doubleValue >= 8) {
			circle_img8.setImageResource(R.drawable.comment_progress_green);
		}
		if (8 < doubleValue && doubleValue < 9) {
			circle_img9.setImageResource(R.drawable.comment_progress_lightgreen);
		}
		if (doubleValue >= 9) {
			circle_img9.setImageResource(R.drawable.comment_progress_green);
		}
		if (9 < doubleValue && doubleValue < 10) {
			circle_img10.setImageResource(R.drawable.comment_progress_lightgreen);
		}
		// The last dot is fully green only at a score of 10 or more.
		if (doubleValue >= 10) {
			circle_img10.setImageResource(R.drawable.comment_progress_green);
		}
	}
}
