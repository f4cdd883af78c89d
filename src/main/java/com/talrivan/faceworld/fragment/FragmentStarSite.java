/*
 * Shows a paged, pull-to-refresh staggered grid of StarSiteBean items from the server; tapping an
 * item opens ManHomeActivity for that item's manId. initView builds the grid, its adapter, the
 * three status views and the refresh listener, and onCreateView then adds the click handler and
 * loads page 1. getStarPhotosList posts the DES-encoded userId and pageNo and reads the
 * "manDetail" array. Its callback switches the grid's empty view between loading, failed and
 * empty, and replaces or appends items. The field page is shared by the pull-down, pull-up and
 * retry handlers.
 */
package com.talrivan.faceworld.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.handmark.pulltorefresh.library.StaggeredGridView;
import com.talrivan.faceworld.App;
import com.talrivan.faceworld.ManHomeActivity;
import com.talrivan.faceworld.R;
import com.talrivan.faceworld.adapter.StarSiteGridAdapter;
import com.talrivan.faceworld.util.Api;
import com.talrivan.faceworld.util.DES;
import com.talrivan.faceworld.util.GsonParser;
import com.talrivan.faceworld.vo.StarSiteBean;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentStarSite extends Fragment {

	private PullToRefreshStaggeredGridView pullToRefreshGridView;
	private StarSiteGridAdapter mAdapter;
	private ArrayList<StarSiteBean> mLists;
	private View listLoadingView;
	private View freshFailedView;
	private View listEmptyView;
	/**
	 * One-based number of the last page requested: pull-down sets it to 1, pull-up raises it, and
	 * a failed or empty load-more lowers it again.
	 */
	private int page;

	public static FragmentStarSite newInstance() {
		FragmentStarSite plf = new FragmentStarSite();
		return plf;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragement_star_site, container,
				false);
		initView(view, inflater);
		pullToRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes mLists directly, with no offset for a header row.
				StarSiteBean bean = mLists.get(position);
				Intent intent = new Intent(getActivity(), ManHomeActivity.class);
				// manId arrives as a string and is parsed here, so a value that is not a number
				// throws NumberFormatException.
				intent.putExtra("manId", Integer.parseInt(bean.getManId()));
				startActivity(intent);

			}
		});
		page = 1;
		getStarPhotosList(page, false, false);
		return view;
	}

	private void initView(View view, LayoutInflater inflater) {
		pullToRefreshGridView = (PullToRefreshStaggeredGridView) view
				.findViewById(R.id.gridView);
		mLists = new ArrayList<StarSiteBean>();
		// The adapter shares mLists, so the list is changed in place and followed by
		// notifyDataSetChanged.
		mAdapter = new StarSiteGridAdapter(mLists, getActivity());
		pullToRefreshGridView.setAdapter(mAdapter);
		freshFailedView = inflater.inflate(R.layout.refresh_failed, null);
		listLoadingView = inflater.inflate(R.layout.list_loading, null);
		listEmptyView = inflater.inflate(R.layout.list_empty, null);
		pullToRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<StaggeredGridView> refreshView) {
						String label = DateUtils.formatDateTime(
								getActivity().getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);	
						page = 1;
						getStarPhotosList(page, true, false);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<StaggeredGridView> refreshView) {
						String label = DateUtils.formatDateTime(
								getActivity().getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);	
						// Incremented before the request; an empty or failed load-more moves it
						// back.
						page++;
						getStarPhotosList(page, false, true);
					}
				});
	}

	/**
	 * isFresh replaces the current items with the new page; isGetMore makes an empty or failed
	 * result undo the pull-up's increment.
	 */
	private void getStarPhotosList(final int pagecode, final boolean isFresh,
			final boolean isGetMore) {
		AjaxParams params = new AjaxParams();
		JSONObject jo = new JSONObject();
		try {
			jo.put("userId", App.getInstance().getUserInfo().getUserId());
			jo.put("pageNo", pagecode);
			params.put("data", DES.encode(jo.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Api api = new Api(getActivity(), new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Lowering page keeps the next pull-up on the page that just failed.
				if (isGetMore) {
					page--;
				}
				pullToRefreshGridView.onRefreshComplete();
				listEmptyView.setVisibility(View.GONE);
				listLoadingView.setVisibility(View.GONE);
				pullToRefreshGridView.setEmptyView(freshFailedView);
				freshFailedView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The retry reads the field page at click time and passes isFresh true, so
						// the grid then holds only that one page.
						getStarPhotosList(page, true, false);

					}
				});

			}

			@Override
			public void onStart() {
				super.onStart();
				listEmptyView.setVisibility(View.GONE);
				freshFailedView.setVisibility(View.GONE);
				pullToRefreshGridView.setEmptyView(listLoadingView);

			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// The spinner stops before parsing, so it also stops when the state is not "0" or
				// the JSON is malformed.
				pullToRefreshGridView.onRefreshComplete();
				try {
					JSONObject jo = new JSONObject(t.toString());
					String state = jo.getString("state");
					if ("0".equals(state)) {
						JSONArray jsonArray = jo.getJSONArray("manDetail");
						ArrayList<StarSiteBean> list = GsonParser
								.getBeanListFromJson(
										jsonArray.toString(),
										new TypeToken<ArrayList<StarSiteBean>>() {
										});
						if (list != null) {
							// Clearing waits for a parsed state-"0" reply, so a refresh that fails
							// keeps the old items.
							if (isFresh) {
								mLists.clear();
								mAdapter.notifyDataSetChanged();
							}
							// For example, a pull-down sets page to 1, and if that page comes back
							// empty the empty view is shown.
							if (list.size() == 0 && page == 1) {
								listLoadingView.setVisibility(View.GONE);
								freshFailedView.setVisibility(View.GONE);
								pullToRefreshGridView.setEmptyView(listEmptyView);
							}
							// For example, a load-more for page 2 that comes back empty sets page
							// back to 1, then shows "no more data" if items exist, or the empty
							// view if none do.
							if (list.size() == 0 && isGetMore) {
								page--;
								if (mLists.size()>0) {
									Toast.makeText(getActivity(), "没有更多数据！", 0)
									.show();
								}else {
									listLoadingView.setVisibility(View.GONE);
									freshFailedView.setVisibility(View.GONE);
									pullToRefreshGridView.setEmptyView(listEmptyView);
								}
								
							}
							if (list.size() != 0) {
								mLists.addAll(list);
								mAdapter.notifyDataSetChanged();
							}
						} else {
							// A null parse result shows the empty view on page 1 and shows the "no
							// more data" message otherwise.
							if (page == 1) {
								listLoadingView.setVisibility(View.GONE);
								freshFailedView.setVisibility(View.GONE);
								pullToRefreshGridView.setEmptyView(listEmptyView);
							} else {
								Toast.makeText(getActivity(), "没有更多数据！", 0)
										.show();
							}

						}

					} else {
						// A non-"0" state shows a user-info error and hides the loading view.
						Toast.makeText(getActivity(), "用户信息错误！", 1)
								.show();
						listLoadingView.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		api.loadStarSite(params);

	}

}
