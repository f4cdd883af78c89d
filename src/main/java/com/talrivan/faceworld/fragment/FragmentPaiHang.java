/*
 * Shows one tab of a paged, pull-to-refresh list of ManGod entries that the server returns.
 * newInstance stores tabKind and viewType in the arguments, onCreateView reads them back, and
 * initView builds the list, its adapter and three status views, then loads page 1. getPaiHangList
 * posts DES-encoded JSON, and its callback switches the list's empty view between loading, failed
 * and empty, then replaces or appends rows. Tapping an entry that needs coins runs getUserFCoin,
 * then showFbAlert, then unlockMan, which reloads from page 1 when it succeeds. The field page is
 * shared by the refresh, load-more, retry and unlock handlers.
 */
package com.talrivan.faceworld.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talrivan.faceworld.App;
import com.talrivan.faceworld.ManHomeActivity;
import com.talrivan.faceworld.R;
import com.talrivan.faceworld.adapter.PaihangLvAdapter;
import com.talrivan.faceworld.util.Api;
import com.talrivan.faceworld.util.DES;
import com.talrivan.faceworld.util.GsonParser;
import com.talrivan.faceworld.vo.ManGod;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPaiHang extends Fragment {

	private PullToRefreshListView lv_paihang;
	private PaihangLvAdapter lvAdapter;
	/**
	 * One-based number of the last page requested: pull-down and unlock set it to 1, pull-up
	 * raises it, and a failed or empty load-more lowers it again.
	 */
	private int page;
	/**
	 * Sent as labelId when viewType is 0 and as type when viewType is 1; with any other viewType
	 * getPaiHangList sends no request at all.
	 */
	private String tabKind;
	private int viewType;
	/**
	 * The adapter holds this same list object, so rows are changed in place and followed by
	 * notifyDataSetChanged; assigning a new list would leave the adapter showing the old one.
	 */
	private List<ManGod> manGodList;
	/**
	 * These three views are inflated with no parent, and they take turns as the list's empty view.
	 */
	private View listLoadingView;
	private View freshFailedView;
	private View listEmptyView;

	public FragmentPaiHang() {
	}

	/**
	 * Passing values through the arguments Bundle lets them be read again when the system
	 * recreates the fragment with the no-argument constructor.
	 */
	public static FragmentPaiHang newInstance(String tabKind, int viewType) {
		FragmentPaiHang plf = new FragmentPaiHang();
		Bundle bundle = new Bundle();
		bundle.putString("tabKind", tabKind);
		bundle.putInt("viewType", viewType);
		plf.setArguments(bundle);
		return plf;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_paihang_list, container,
				false);
		// getArguments() is null unless the fragment came from newInstance, so creating it any
		// other way fails here.
		tabKind = getArguments().getString("tabKind");
		viewType = getArguments().getInt("viewType");
		initView(view, inflater);
		return view;
	}

	private void initView(View view, LayoutInflater inflater) {
		lv_paihang = (PullToRefreshListView) view.findViewById(R.id.lv_paihang);
		manGodList = new ArrayList<ManGod>();
		lvAdapter = new PaihangLvAdapter(getActivity(), manGodList);
		SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(
				lvAdapter);
		// The animation adapter needs the inner ListView itself, not the pull-to-refresh wrapper,
		// so it can animate rows as they scroll into view.
		animationAdapter.setAbsListView(lv_paihang.getRefreshableView());
		lv_paihang.setAdapter(animationAdapter);
		freshFailedView = inflater.inflate(R.layout.refresh_failed, null);
		listLoadingView = inflater.inflate(R.layout.list_loading, null);
		listEmptyView = inflater.inflate(R.layout.list_empty, null);
		page = 1;
		// The first load passes isFresh false because the list is still empty, and isGetMore false
		// so that a failure does not change page.
		getPaiHangList(page, tabKind, false, false);
		lv_paihang
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getActivity(), System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);	
						// Reset before the request, so a later pull-up asks for page 2.
						page = 1;
						getPaiHangList(page, tabKind, true, false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getActivity(), System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);	
						// The page counter moves before the result is known; an empty or failed
						// page moves it back.
						page++;
						getPaiHangList(page, tabKind, false, true);
					}
				});

		lv_paihang.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the list's header row takes position 0
				ManGod manGod = manGodList.get(position-1);
				// An entry with unlockMethods -1 and a positive unlockValue does not open at once:
				// its unlockValue is the coin price, and the user's balance is fetched first.
				if (manGod.getUnlockMethods() == -1 && manGod.getUnlockValue() > 0) {
					getUserFCoin(manGod.getUnlockValue(), manGod.getId());
					return;
				}
				Intent intent = new Intent(getActivity(),
						ManHomeActivity.class);
				intent.putExtra("manId", manGod.getId());
				startActivity(intent);
			}
		});
	}

	/**
	 * Shows the price and the user's balance. For example, with fCoin 30 and needFb 50 the balance
	 * turns red and the OK button is greyed, made unclickable and given no listener. With fCoin 50
	 * and needFb 50 the OK button calls unlockMan and closes the dialog.
	 */
	private void showFbAlert(int fCoin, int needFb, final int manId) {
		final Dialog dlg = new Dialog(getActivity());
		dlg.show();
		// The content is set on the window after show(), and the views are then looked up through
		// the window rather than the dialog.
		Window window = dlg.getWindow();
		// A colour of 0 is fully transparent, so only the layout's own background shows.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setContentView(R.layout.dialog_jiesuo_warn);
		TextView today_fb = (TextView) window.findViewById(R.id.today_fb);
		TextView my_fb = (TextView) window.findViewById(R.id.my_fb);
		my_fb.setText(fCoin + "");
		today_fb.setText("解锁这位男神需要" + needFb + "F币");
		Button ok = (Button) window.findViewById(R.id.dialog_btn_ok);
		if (fCoin < needFb) {
			my_fb.setTextColor(getResources().getColor(R.color.red));
			ok.setBackgroundResource(R.drawable.dialog_btn_p);
			ok.setClickable(false);
		}
		if (fCoin >= needFb) {
			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					unlockMan(manId);
					dlg.cancel();
				}
			});
		}
		Button cancel = (Button) window.findViewById(R.id.dialog_btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	/**
	 * Posts the DES-encoded manId and userId; on state "0" it reloads from page 1 with isFresh,
	 * as a pull-down does, so the list shows the new unlock state.
	 */
	public void unlockMan(int manId) {
		AjaxParams params = new AjaxParams();
		JSONObject jo = new JSONObject();
		try {
			jo.put("manId", manId);
			jo.put("userId", App.getInstance().getUserInfo().getUserId());
			// If building or encoding the JSON throws, the exception is only printed and the
			// request goes out with no data parameter.
			params.put("data", DES.encode(jo.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Api api = new Api(getActivity(), new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Toast.makeText(getActivity(), "解锁失败！", 0).show();
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					JSONObject jo = new JSONObject(t.toString());
					String state = jo.getString("state");
					// State "0" means success, "-2" means the unlock failed, and any other state
					// is reported as a user-info error.
					if ("0".equals(state)) {
						Toast.makeText(getActivity(), "解锁成功！", 0).show();
						page = 1;
						getPaiHangList(page, tabKind, true, false);
					} else if ("-2".equals(state)) {
						Toast.makeText(getActivity(), "解锁失败！", 0).show();
					} else {
						Toast.makeText(getActivity(), "用户信息错误！", 0).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		api.unlockManApi(params);
	}

	/**
	 * Asks the server for the user's coin balance and, on state "0", opens showFbAlert with the
	 * balance, the price and the entry's id; a network failure shows nothing to the user.
	 */
	public void getUserFCoin(final int needFb,final int manId) {
		AjaxParams params = new AjaxParams();
		JSONObject jo = new JSONObject();
		try {
			jo.put("userId", App.getInstance().getUserInfo().getUserId());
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
				try {
					JSONObject jo = new JSONObject(t.toString());
					String state = jo.getString("state");
					if ("0".equals(state)) {
						int fCoin = jo.getInt("fCoin");
						showFbAlert(fCoin, needFb, manId);
					} else {
						Toast.makeText(getActivity(), "用户信息错误！", 0).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		api.queryUserFCoinApi(params);
	}

	/**
	 * pagecode is the page sent to the server; isFresh clears the rows before new ones are added;
	 * isGetMore makes an empty or failed result undo the page increment that the pull-up already
	 * made.
	 */
	private void getPaiHangList(final int pagecode, final String tabKind,
			final boolean isFresh, final boolean isGetMore) {
		AjaxParams params = new AjaxParams();
		JSONObject jo = new JSONObject();
		try {
			jo.put("pageNo", pagecode);
			jo.put("userId", App.getInstance().getUserInfo().getUserId());
			// The two view types query different endpoints and send tabKind under different keys.
			if (viewType == 0) {
				jo.put("labelId", tabKind);
			}
			if (viewType == 1) {
				jo.put("type", tabKind);
			}

			params.put("data", DES.encode(jo.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Api api = new Api(getActivity(), new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// A failed load-more lowers page again, so the next pull-up asks for the same
				// page.
				if (isGetMore) {
					page--;
				}
				lv_paihang.onRefreshComplete();
				listEmptyView.setVisibility(View.GONE);
				listLoadingView.setVisibility(View.GONE);
				lv_paihang.setEmptyView(freshFailedView);
				freshFailedView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Retry uses the field page, not pagecode, with isFresh, so it drops rows
						// of earlier pages.
						getPaiHangList(page,tabKind, true, false);
					}
				});
			}

			@Override
			public void onStart() {
				super.onStart();
				listEmptyView.setVisibility(View.GONE);
				freshFailedView.setVisibility(View.GONE);
				lv_paihang.setEmptyView(listLoadingView);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					JSONObject jo = new JSONObject(t.toString());
					String state = jo.getString("state");
					if ("0".equals(state)) {
						JSONArray jsonArray = jo.getJSONArray("data");
						ArrayList<ManGod> list = GsonParser
								.getBeanListFromJson(
										jsonArray.toString(),
										new TypeToken<ArrayList<ManGod>>() {
										});
						if (list != null) {
							// Rows are cleared only here, after a state-"0" reply that parses, so
							// a failed refresh keeps the old rows on screen.
							if (isFresh) {
								manGodList.clear();
								lvAdapter.notifyDataSetChanged();
							}
							// This checks the field page, not pagecode. A pull-down sets page to
							// 1, so an empty first page shows the empty view.
							if (list.size() == 0 && page == 1) {

								listLoadingView.setVisibility(View.GONE);
								freshFailedView.setVisibility(View.GONE);
								lv_paihang.setEmptyView(listEmptyView);
							}
							// For example, a load-more for page 3 that comes back empty sets page
							// back to 2, then shows "no more data" if rows exist, or the empty
							// view if none do.
							if (list.size() == 0 && isGetMore) {
								page--;
								if (manGodList.size()>0) {
									Toast.makeText(getActivity(), "没有更多数据！", 0)
									.show();
								}else {
									listLoadingView.setVisibility(View.GONE);
									freshFailedView.setVisibility(View.GONE);
									lv_paihang.setEmptyView(listEmptyView);
								}
								
							}
							if (list.size() != 0) {
								manGodList.addAll(list);
								lvAdapter.notifyDataSetChanged();
							}
						} else {
							// A null parse result shows the empty view when page is 1 and shows
							// the "no more data" message otherwise.
							if (page == 1) {
								listLoadingView.setVisibility(View.GONE);
								freshFailedView.setVisibility(View.GONE);
								lv_paihang.setEmptyView(listEmptyView);
							} else {
								Toast.makeText(getActivity(), "没有更多数据！", 0)
										.show();
							}

						}
						lv_paihang.onRefreshComplete();
					} else {
						// A non-"0" state stops the spinner and shows a user-info error, and
						// leaves the rows as they were.
						lv_paihang.onRefreshComplete();
						Toast.makeText(getActivity(), "用户信息错误！", 1)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// viewType also picks the endpoint; it matches the key chosen above.
		if (viewType == 0) {
			api.getManListByLabel(params);
		}
		if (viewType == 1) {
			api.getManListByCon(params);
		}

	}

}
