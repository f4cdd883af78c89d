/*
 * Shows the signed-in user's system messages as a paged pull-to-refresh list. getAppSysMsg sends
 * the user id and page number, passed through DES.encode, and its callback picks which of three
 * views (loading, empty, failed) the list shows when it has no rows. It also merges each returned
 * page into messageList, the list the adapter draws. Pull-down resets page to 1 and replaces the
 * rows; pull-up moves page forward and appends. page is shared by both gestures, the retry click
 * and both callbacks, so it tracks the last page requested or loaded.
 */
package com.talrivan.faceworld;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talrivan.faceworld.adapter.MyMessageAdapter;
import com.talrivan.faceworld.util.Api;
import com.talrivan.faceworld.util.DES;
import com.talrivan.faceworld.util.GsonParser;
import com.talrivan.faceworld.vo.MymessageBean;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的消息
 * 
 * @project FaceWorld
 * @packages com.talrivan.faceworld
 * @file MyMessageActivity.java
 */
public class MyMessageActivity extends BaseActivityInside {

	private Context context;
	private PullToRefreshListView lv_mymessage;// 列表
	private MyMessageAdapter mymesAdapter;
	private LayoutInflater inflater;
	private List<MymessageBean> messageList;// 数据源
	private View listEmptyView;// 加载完成后无数据显示
	/**
	 * 1-based. Pull-down sets it back to 1, and pull-up moves it up, then back down when the
	 * request fails or comes back empty.
	 */
	private int page = 1; // 页数
	private View listLoadingView;// 显示加载中的View
	/**
	 * Once it is set as the empty view, it also acts as a retry button.
	 */
	private View freshFailedView;// 加载失败显示的View

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 隐藏标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mymessage);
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
		right_text.setText("消息盒子");
		right.setImageResource(R.drawable.mymes_icon);
		lv_mymessage = (PullToRefreshListView) findViewById(R.id.lv_mymessage);
		inflater = LayoutInflater.from(MyMessageActivity.this);
		messageList = new ArrayList<MymessageBean>();
		// adapter
		mymesAdapter = new MyMessageAdapter(this, messageList);
		// Wraps the real adapter so rows animate in. setAbsListView is given the inner ListView
		// because PullToRefreshListView only wraps it.
		SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(
				mymesAdapter);
		animationAdapter.setAbsListView(lv_mymessage.getRefreshableView());
		lv_mymessage.setAdapter(animationAdapter);
		// These three views are inflated without a parent and are used only through setEmptyView,
		// which swaps them as the request moves through its states.
		freshFailedView = inflater.inflate(R.layout.refresh_failed, null);
		listLoadingView = inflater.inflate(R.layout.list_loading, null);
		listEmptyView = inflater.inflate(R.layout.list_empty, null);
		// 提交请求
		getAppSysMsg(page, false, false);

		// 下拉刷新
		lv_mymessage
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// 更新时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						label);

				// page is reset before the request so that the callback's page == 1 checks treat
				// this as the first page.
				page = 1;
				getAppSysMsg(page, true, false);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// 更新时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						label);

				// The page counter goes up before the request is sent and is rolled back if the
				// request fails or returns nothing.
				page++;
				getAppSysMsg(page, false, true);
			}
		});

	}

	/**
	 * 获取消息盒子
	 * 
	 * @param pagecode 页码
	 */
	public void getAppSysMsg(int pagecode, final boolean isFresh,
			final boolean isGetMore) {
		AjaxParams params = new AjaxParams();
		JSONObject jo = new JSONObject();
		try {
			// The user id comes from the App singleton, so user info must already be loaded when
			// the screen opens.
			jo.put("userId", App.getInstance().getUserInfo().getUserId());
			jo.put("pageNo", pagecode);
			// If building or encoding the payload throws, the exception is only logged and the
			// request still goes out without a data field.
			params.put("data", DES.encode(jo.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Api api = new Api(context, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Only pull-up raised page, so only it rolls back. For example, a failed request
				// for page 3 sets page back to 2.
				if (isGetMore) {
					page--;
				}
				lv_mymessage.onRefreshComplete();
				listEmptyView.setVisibility(View.GONE);
				listLoadingView.setVisibility(View.GONE);
				// The failed view shows only while the list has no rows; with rows present, the
				// user sees just the refresh spinner stop.
				lv_mymessage.setEmptyView(freshFailedView);
				freshFailedView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Retry asks again for whatever page now holds, with isFresh true so the
						// result replaces the list instead of adding to it.
						getAppSysMsg(page, true, false);
					}
				});
			}

			@Override
			public void onStart() {
				super.onStart();
				// The other two views are hidden so that only the loading view can appear while
				// the request runs.
				listEmptyView.setVisibility(View.GONE);
				freshFailedView.setVisibility(View.GONE);
				lv_mymessage.setEmptyView(listLoadingView);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				listLoadingView.setVisibility(View.GONE);
				freshFailedView.setVisibility(View.GONE);
				JSONObject jo;
				try {
					jo = new JSONObject(t.toString());
					String state = jo.getString("state");
					// A state of "0" means success; any other state ends the refresh and shows a
					// user-info error.
					if ("0".equals(state)) {
						JSONArray jsonArrayData = jo.getJSONArray("data");
						List<MymessageBean> list = GsonParser
								.getBeanListFromJson(jsonArrayData.toString(),
										new TypeToken<ArrayList<MymessageBean>>() {
										});
						// A null parse result counts as "no data": the empty view on page 1,
						// otherwise a toast.
						if (list != null) {
							if (isFresh) {
								messageList.clear();
								// Clearing before the append below makes a refreshed page replace
								// the old rows instead of stacking on them.
								mymesAdapter.notifyDataSetChanged();
							}
							// The first page came back empty, so the empty view replaces the
							// loading view.
							if (list.size() == 0 && page == 1) {
								listLoadingView.setVisibility(View.GONE);
								freshFailedView.setVisibility(View.GONE);
								lv_mymessage.setEmptyView(listEmptyView);
							}
							// An empty pull-up page is not kept. For example, page 4 returning
							// nothing sets page back to 3, so the next pull-up asks for 4 again.
							if (list.size() == 0 && isGetMore) {
								page--;
								if (messageList.size() > 0) {
									Toast.makeText(context, "没有更多数据！",
											Toast.LENGTH_SHORT).show();
								} else {
									listLoadingView.setVisibility(View.GONE);
									freshFailedView.setVisibility(View.GONE);
									lv_mymessage.setEmptyView(listEmptyView);
								}
							}
							if (list.size() != 0) {
								// A non-empty page is appended; only a refresh cleared the list
								// above.
								messageList.addAll(list);
								mymesAdapter.notifyDataSetChanged();
							}

						} else {
							if (page == 1) {
								listLoadingView.setVisibility(View.GONE);
								freshFailedView.setVisibility(View.GONE);
								lv_mymessage.setEmptyView(listEmptyView);
							} else {
								Toast.makeText(context, "没有更多数据！",
										Toast.LENGTH_SHORT).show();
							}
						}
						// Ends the pull-to-refresh spinner whether or not rows were added.
						lv_mymessage.onRefreshComplete();
					} else {
						lv_mymessage.onRefreshComplete();
						Toast.makeText(context, "用户信息错误！",
								Toast.LENGTH_LONG).show();
						listLoadingView.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					// Malformed JSON is only logged; no view state and no refresh indicator change
					// on this path.
					e.printStackTrace();
				}
			}
		});
		api.appSysMsgApi(params);
	}
}
