/*
 * Builds a task screen that shows two recommended men, a grid of up to six recommended puzzles
 * with an animated progress bar, and a daily sign-in button. Every server call follows the same
 * path: the user id goes into JSON, is DES-encoded into a "data" parameter, and is sent through
 * Api. Each reply is JSON whose "state" value "0" means success. The callbacks store the parsed
 * lists in fields that the click listeners read later, and the isAnimation flag keeps progress
 * animations from overlapping.
 */
package com.talrivan.faceworld;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.talrivan.faceworld.adapter.RecommendPinTuGridAdapter;
import com.talrivan.faceworld.util.Api;
import com.talrivan.faceworld.util.AppConstants;
import com.talrivan.faceworld.util.DES;
import com.talrivan.faceworld.util.GsonParser;
import com.talrivan.faceworld.vo.RecommendPinTu;
import com.talrivan.faceworld.vo.SysRecommendMan;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainRenwuActivity extends BaseActivity {

	/**
	 * Set to this activity in initMyview, and used by every Api, Toast and Intent call, so
	 * initMyview must run before any request is made.
	 */
	private Context context;
	/**
	 * Image loader created in initMyview; setSysRecommendManImage uses it to fetch the two
	 * recommendation backgrounds.
	 */
	private FinalBitmap bitmap;

	private ImageView rec_image1;
	private ImageView rec_image2;
	private GridView recommend_pintug_gv;
	private RelativeLayout fb_rl_right;

	/**
	 * Filled by the puzzle reply and cut to at most six entries; the same list object goes to the
	 * grid adapter, so grid positions index straight into it.
	 */
	private List<RecommendPinTu> recommendPinTuList;
	/**
	 * Filled by the man reply; the listeners on the two images read only index 0 and index 1.
	 */
	private List<SysRecommendMan> sysRecommendManList;

	private ImageView progress_iv;
	private ImageView progress_bg;
	/**
	 * Full bar width in pixels, read once from progress_bg; it stays 0 while that view has not
	 * been laid out, and is read again on the next call.
	 */
	private int progress_width;
	private final OvershootInterpolator mInterpolator = new OvershootInterpolator();

	/**
	 * True from animation start to end; progressAnimation ignores calls while it is set.
	 */
	private boolean isAnimation = false;
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_renwu);
		initMyview();

		// Cleared before the first load, so onResume's check passes on every resume, including the
		// one that follows this onCreate.
		isFirst = false;
		initData();

	}

	@Override
	protected void onResume() {
		if (!isFirst) {
			initData();
		}
		super.onResume();
	}

	/**
	 * Fires three independent async requests whose replies may arrive in any order; each callback
	 * touches only its own views and field.
	 */
	private void initData() {
		getRecommendManList();// 获取推荐男神列表
		getRecommendPinTuList();// 获取推荐拼图
		isSignIn();
	}

	private void initMyview() {
		context = this;
		bitmap = FinalBitmap.create(context);
		// right_ll, right_text and right are assigned without a declaration in this class, so they
		// are inherited from BaseActivity; the sign-in methods later change their text and click
		// state.
		right_ll = (LinearLayout) findViewById(R.id.right_ll);
		right_text = (TextView) findViewById(R.id.right_text);
		right = (ImageView) findViewById(R.id.right);
		right.setImageResource(R.drawable.rw_sign);
		fb_rl_right = (RelativeLayout) findViewById(R.id.fb_rl_right);

		rec_image1 = (ImageView) findViewById(R.id.rec_image1);
		rec_image2 = (ImageView) findViewById(R.id.rec_image2);
		progress_iv = (ImageView) findViewById(R.id.progress_iv);
		progress_bg = (ImageView) findViewById(R.id.progress_bg);
		recommend_pintug_gv = (GridView) findViewById(R.id.recommend_pintug_gv);
		fb_rl_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showFbAlert();
			}
		});

	}

	// 得到推荐拼图
	public void getRecommendPinTuList() {
		AjaxParams params = new AjaxParams();
		JSONObject jo = new JSONObject();
		// If building or encoding the payload throws, only the stack trace is printed, and the
		// request is still sent without the "data" parameter.
		try {
			jo.put("userId", App.getInstance().getUserInfo().getUserId());
			params.put("data", DES.encode(jo.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Api api = new Api(context, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(context, "获取推荐拼图失败！", Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					JSONObject jo = new JSONObject(t.toString());
					String state = jo.getString("state");
					if ("0".equals(state)) {
						JSONArray jsonArray = jo.getJSONArray("data");
						recommendPinTuList = GsonParser.getBeanListFromJson(
								jsonArray.toString(),
								new TypeToken<ArrayList<RecommendPinTu>>() {
								});
						if (recommendPinTuList != null
								&& recommendPinTuList.size() > 0) {
							// Clearing subList(6, size) removes every entry from index 6 onward,
							// so a reply of 9 puzzles keeps indexes 0 to 5.
							if (recommendPinTuList.size() > 6) {
								recommendPinTuList.subList(6,
										recommendPinTuList.size()).clear();
							}

							// The progress is computed from the trimmed list, so its total is at
							// most six.
							setRenWuProgress(recommendPinTuList);

							RecommendPinTuGridAdapter pinTuAdapter = new RecommendPinTuGridAdapter(
									recommendPinTuList, context);
							recommend_pintug_gv.setAdapter(pinTuAdapter);

							recommend_pintug_gv
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position, long id) {

											// An unlockMethods value of 0 opens the man's profile
											// by manId, and -1 opens the game with the photo id;
											// any other value makes the tap do nothing.
											if (recommendPinTuList.get(
													position).getUnlockMethods() == 0) {// 已解锁拼图情况下，点击图片进入个人主页
												Intent intent = new Intent(
														context,
														ManHomeActivity.class);
												intent.putExtra(
														"manId",
														recommendPinTuList
																.get(position)
																.getManId());
												startActivity(intent);
											}
											if (recommendPinTuList.get(position)
													.getUnlockMethods() == -1) {// -1是未解锁，进入游戏
												Intent intent = new Intent(
														context,
														GameActivity.class);
												intent.putExtra(
														"photosId",
														recommendPinTuList.get(
																position)
																.getId());
												startActivity(intent);
											}

										}
									});
						}
					} else {
						// Any state other than "0" is reported as a user-information error.
						Toast.makeText(context, "用户信息错误！",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
		api.recommendManPhotosListApi(params);
	}

	// 得到推荐男神列表
	public void getRecommendManList() {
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
				Toast.makeText(context, "获取推荐男神失败！", Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					JSONObject jo = new JSONObject(t.toString());
					String state = jo.getString("state");
					if ("0".equals(state)) {
						JSONArray jsonArray = jo.getJSONArray("data");
						sysRecommendManList = GsonParser.getBeanListFromJson(
								jsonArray.toString(),
								new TypeToken<ArrayList<SysRecommendMan>>() {
								});
						if (sysRecommendManList != null
								&& sysRecommendManList.size() > 0) {

							// The listeners are attached only when the list is non-empty, so taps
							// before a successful reply do nothing.
							rec_image1.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context,
											ManHomeActivity.class);
									intent.putExtra("manId", sysRecommendManList
											.get(0).getManId());
									startActivity(intent);
								}
							});
							rec_image2.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// A one-item list has no second man, so without this check
									// get(1) would throw.
									if (sysRecommendManList.size() > 1) {
										Intent intent = new Intent(context,
												ManHomeActivity.class);
										intent.putExtra("manId",
												sysRecommendManList.get(1)
														.getManId());
										startActivity(intent);
									}
								}
							});
							setSysRecommendManImage();
						}
					} else {
						Toast.makeText(context, "用户信息错误！",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
		api.recommendManListApi(params);
	}

	/**
	 * Each image URL is AppConstants.imgURL followed by the entry's background image name, loaded
	 * at 720 by 1280; a size check guards each slot, so a one-item list fills only rec_image1.
	 */
	public void setSysRecommendManImage() {
		if (sysRecommendManList.size() >= 1) {
			bitmap.display(
					rec_image1,
					AppConstants.imgURL
							+ sysRecommendManList.get(0)
									.getClearBackgrundImgName(),
					720, 1280);
		}
		if (sysRecommendManList.size() >= 2) {
			bitmap.display(
					rec_image2,
					AppConstants.imgURL
							+ sysRecommendManList.get(1)
									.getClearBackgrundImgName(),
					720, 1280);
		}
	}

	/**
	 * Sends the sign-in request. State "0" shows the reward from "fNum", then labels the button as
	 * signed and disables it. State "-2" means the user has already signed in.
	 */
	public void addSignIn() {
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
				Toast.makeText(context, "签到失败！", Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					JSONObject jo = new JSONObject(t.toString());
					String state = jo.getString("state");
					if ("0".equals(state)) {
						Toast.makeText(
								context,
								"签到成功,你已获得" + jo.getString("fNum") + "F币",
								Toast.LENGTH_SHORT).show();
						right_text.setText("已签到");
						// Turning clickability off stops further sign-in taps until isSignIn
						// attaches a listener again.
						right_ll.setClickable(false);
					} else if ("-2".equals(state)) {
						Toast.makeText(context, "您已签到！", Toast.LENGTH_SHORT)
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
		api.addSignInApi(params);
	}

	// 设置任务进度
	private void setRenWuProgress(List<RecommendPinTu> pinTuList) {
		// The width is cached only once it is positive, so a call made before layout tries to read
		// it again the next time.
		if (progress_width <= 0) {
			progress_width = progress_bg.getWidth(); // 获取整个任务条的长度
		}
		int totalNum = pinTuList.size();// 应完成的任务量
		int schedule = 0;// 已完成的任务量
		for (int i = 0; i < pinTuList.size(); i++) {
			if (pinTuList.get(i).getUnlockMethods() == 0) {
				schedule++;
			}
		}
		// Multiplying before dividing keeps integer precision: a width of 600 with 4 of 6 puzzles
		// unlocked gives 600*4/6 = 400. totalNum is never zero, because the only caller passes a
		// non-empty list.
		progressAnimation(progress_width * schedule / totalNum);
	}

	private void progressAnimation(int width) {
		if (!isAnimation) {
			// Grows progress_iv from 0 to the target width over 1000 ms; the overshoot
			// interpolator briefly passes the target before settling on it.
			ValueAnimator animation = ValueAnimator.ofFloat(0, width);
			animation.setDuration(1000);
			animation.setInterpolator(mInterpolator);
			animation.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animator) {
					// The bar is made visible when the animation starts, and the flag is raised
					// here rather than at start().
					progress_iv.setVisibility(View.VISIBLE);
					isAnimation = true;
				}

				@Override
				public void onAnimationRepeat(Animator animator) {
				}

				@Override
				public void onAnimationEnd(Animator animator) {
					isAnimation = false;
				}

				@Override
				public void onAnimationCancel(Animator animator) {
				}
			});
			animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// Each frame truncates the animated float to an int width and reapplies the
					// layout params so the view is laid out again.
					float value = (Float) animation.getAnimatedValue();
					ViewGroup.LayoutParams lp = progress_iv.getLayoutParams();
					lp.width = (int) value;
					progress_iv.setLayoutParams(lp);
				}
			});
			animation.start();
		}
	}

	private void showFbAlert() {
		// The dialog is shown first, and then its window content is replaced with the instruction
		// layout.
		AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		// 设置对话框的内容布局
		window.setContentView(R.layout.dialog_fb_instruction);

	}

	/**
	 * Queries today's sign-in state. State "0" labels the button and attaches a listener that
	 * calls addSignIn, and "-2" marks it as signed and disables it. A network failure here shows
	 * no message, unlike the other requests.
	 */
	public void isSignIn() {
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
				try {
					JSONObject jo = new JSONObject(t.toString());
					String state = jo.getString("state");
					if ("0".equals(state)) {// 当天未签到
						right_text.setText("签到");
						// Setting a click listener also makes the view clickable again, which
						// undoes an earlier setClickable(false).
						right_ll.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								addSignIn();
							}
						});
					} else if ("-2".equals(state)) {// 当天已签到
						right_text.setText("已签到");
						right_ll.setClickable(false);
					} else {
						Toast.makeText(context, "用户信息错误！",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
		api.findSignInApi(params);
	}
}
