/*
 * Shows a paged, pull-to-refresh list of the men the current user follows, and opens
 * ManHomeActivity for a tapped row. initMyview wraps the adapter in a swing-in animation and loads
 * page 1. Pull-down reloads page 1 and replaces the list; pull-up requests the next page and
 * appends it. Both go through getMyattList, which shares the page counter and userAttentionManList
 * with those handlers. It swaps the list's empty view between loading, empty and failed layouts,
 * and rolls back the page increment when a load-more fails or returns nothing.
 */
package com.talrivan.faceworld;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talrivan.faceworld.adapter.MyattentionAdapter;
import com.talrivan.faceworld.util.Api;
import com.talrivan.faceworld.util.DES;
import com.talrivan.faceworld.util.GsonParser;
import com.talrivan.faceworld.vo.UserAttentionMan;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAttentionActivity extends BaseActivityInside {

	/**
	 * Extra key that setToResult puts into the result intent.
	 */
	public static final String PAK = "PAK";

	private Context context;
	private MyattentionAdapter myattAdapter;
	private List<UserAttentionMan> userAttentionManList;
	private PullToRefreshListView lv_myattention;
	/**
	 * Number of the page requested last, starting at 1; pull-up raises it before the request and
	 * getMyattList lowers it again when that page fails or comes back empty.
	 */
	private int page = 1;
	private int type = 1; // "需要出品类型 1 女的 2 男的",
	private LayoutInflater inflater;
	private View listEmptyView;
	private View freshFailedView;
	private View listLoadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myattention);
		left_ll = (LinearLayout) findViewById(R.id.left_ll);
		super.onCreate(savedInstanceState);
		initMyview();
	}
	public void setToResult() {
		Intent in = new Intent(this, MainWoActivity.class);
		in.putExtra(PAK, true);
		// Result code 1 carries PAK=true back to the calling activity.
		this.setResult(1, in);
	}

	private void initMyview() {
		context = this;

		right_text = (TextView) findViewById(R.id.right_text);
		right = (ImageView) findViewById(R.id.right);
		right.setImageResource(R.drawable.myatt_right_top);
		lv_myattention = (PullToRefreshListView) findViewById(R.id.lv_myattention);

		inflater = LayoutInflater.from(this);
		userAttentionManList = new ArrayList<UserAttentionMan>();
		myattAdapter = new MyattentionAdapter(this, userAttentionManList);
		SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(myattAdapter);
		// The animation adapter needs the inner ListView, not the pull-to-refresh wrapper.
		animationAdapter.setAbsListView(lv_myattention.getRefreshableView());
		lv_myattention.setAdapter(animationAdapter);

		// Three alternative empty views; only the one passed to setEmptyView is shown, and only
		// while the list has no rows.
		freshFailedView = inflater.inflate(R.layout.refresh_failed, null);
		listLoadingView = inflater.inflate(R.layout.list_loading, null);
		listEmptyView = inflater.inflate(R.layout.list_empty, null);

		page = 1;
		getMyattList(page, type, false, false);

		lv_myattention.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// 第一页的数据
				page = 1;
				// isFresh=true makes the success handler clear the existing rows before adding
				// page 1.
				getMyattList(page, type, true, false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// 下一页数据
				page++;
				// Example: at page 3, pull-up sets page 4; an empty response or a failure sets it
				// back to 3, so the next pull-up asks for page 4 again.
				getMyattList(page, type, false, true);
			}
		});

		lv_myattention.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MyAttentionActivity.this,ManHomeActivity.class);
				// 列表带有下拉刷新头部, 位置需减一
				intent.putExtra("manId", userAttentionManList.get(position-1).getId());
				startActivity(intent);
			}
		});
	}

	public void getMyattList(int pagecode, final int type, final boolean isFresh, final boolean isGetMore) {
		// Also writes the shared page field, so the retry handler reuses the page number of this
		// call.
		page = pagecode;

		// 获取数据
		AjaxParams params = new AjaxParams();
		JSONObject jo = new JSONObject();
		try {
			jo.put("userId", App.getInstance().getUserInfo().getUserId());
			jo.put("pageNo", pagecode);
			jo.put("type", type); // "需要出品类型 1 女的 2 男的",
			params.put("data", DES.encode(jo.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Api api = new Api(context, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (isGetMore) {
					// Undoes the increment made by onPullUpToRefresh.
					page--;
				}
				lv_myattention.onRefreshComplete();
				// listviewEmptyViewFailed
				listEmptyView.setVisibility(View.GONE);
				listLoadingView.setVisibility(View.GONE);
				lv_myattention.setEmptyView(freshFailedView);
				freshFailedView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Retry reloads the current page as a refresh, clearing any rows first.
						getMyattList(page, type, true, false);
					}
				});
			}
			@Override
			public void onStart() {
				super.onStart();
				// listviewEmptyViewLoading
				listEmptyView.setVisibility(View.GONE);
				freshFailedView.setVisibility(View.GONE);
				// The loading view appears only while the list is still empty.
				lv_myattention.setEmptyView(listLoadingView);
			}
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					JSONObject jo = new JSONObject(t.toString());
					// rouCount is read before state is checked; if it is missing, the
					// JSONException skips the whole update, and the catch only ends the refresh.
					int rouCount = jo.getInt("rouCount");
					right_text.setText("共关注"+rouCount+"位");

					String state = jo.getString("state");
					if ("0".equals(state)) {

						JSONArray jsonArray = jo.getJSONArray("data");
						// 获取所有用户关注的男人
						ArrayList<UserAttentionMan> temUserAttentionManList = GsonParser.getBeanListFromJson(jsonArray.toString(), new TypeToken<ArrayList<UserAttentionMan>>() {
						});
						if (temUserAttentionManList != null) {

							if (isFresh) {
								userAttentionManList.clear();
								// Notifying right after clearing keeps the adapter consistent even
								// when nothing is added below.
								myattAdapter.notifyDataSetChanged();
							}

							// An empty first page shows the empty view instead of the loading
							// view.
							if (temUserAttentionManList.size() == 0&&page==1) {
								listLoadingView.setVisibility(View.GONE);
								freshFailedView.setVisibility(View.GONE);
								lv_myattention.setEmptyView(listEmptyView);
							}

							// An empty load-more shows a toast if rows exist, or the empty view if
							// the list is still bare.
							if (temUserAttentionManList.size() == 0&&isGetMore) {
								page--;
								if (userAttentionManList.size()>0) {
									Toast.makeText(context, "没有更多数据！", Toast.LENGTH_SHORT).show();
								}else {
									listLoadingView.setVisibility(View.GONE);
									freshFailedView.setVisibility(View.GONE);
									lv_myattention.setEmptyView(listEmptyView);
								}
							}
							// Only a non-empty page is appended, so duplicate requests for the
							// same page append its rows twice.
							if (temUserAttentionManList.size() != 0) {
								userAttentionManList.addAll(temUserAttentionManList);
								myattAdapter.notifyDataSetChanged();
							}

						}else {
							// A null parse result is treated like an empty page: the empty view on
							// page 1, a toast otherwise.
							if (page==1) {
								listLoadingView.setVisibility(View.GONE);
								freshFailedView.setVisibility(View.GONE);
								lv_myattention.setEmptyView(listEmptyView);
							}else {
								Toast.makeText(context, "没有更多数据！", Toast.LENGTH_SHORT).show();
							}
						}
						lv_myattention.onRefreshComplete();
					}else {
						lv_myattention.onRefreshComplete();
						Toast.makeText(context, "用户信息错误！", Toast.LENGTH_LONG).show();
						// A non-"0" state hides the loading view but sets no other empty view.
						listLoadingView.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					lv_myattention.onRefreshComplete();
					e.printStackTrace();
				}
			}
		});
		api.userAttentionListApi(params);
	}
}
