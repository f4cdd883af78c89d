/*
 * Shows a profile header, taken from ManHomeActivity.manDetail, above a paged, pull-to-refresh
 * photo grid for the manId passed in the arguments. getManPhotosList loads pages into
 * manPhotoList, the same list the grid adapter wraps. Tapping a locked photo, or the
 * add-popularity button, first fetches the user's F-coin balance with getUserFCoin, whose reply
 * opens either the unlock dialog or the popularity dialog; these then call unlockMan or
 * pointPraise. Every request sends one DES-encoded JSON string as the data parameter and reads a
 * state field from the JSON reply, where "0" means success. The page counter and the last tapped
 * photo and index are fields shared by the listeners and callbacks.
 */
package com.talrivan.faceworld.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.talrivan.faceworld.App;
import com.talrivan.faceworld.ManBigPhotoActivity;
import com.talrivan.faceworld.ManHomeActivity;
import com.talrivan.faceworld.R;
import com.talrivan.faceworld.adapter.ManPhotoGridAdapter;
import com.talrivan.faceworld.util.Api;
import com.talrivan.faceworld.util.AppConstants;
import com.talrivan.faceworld.util.DES;
import com.talrivan.faceworld.util.GsonParser;
import com.talrivan.faceworld.vo.ManDetail;
import com.talrivan.faceworld.vo.ManPhoto;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

import java.math.BigInteger;
import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentManPhoto extends Fragment {
	private ImageView iv_img;
	private TextView tv_name, tv_photo_count, tv_att_value;
	/**
	 * Alternative empty views for the failed, loading and empty states; the callbacks swap them in
	 * with setEmptyView, so the grid shows one only while it has no items.
	 */
	private View listEmptyView, listLoadingView,freshFailedView;
	private PullToRefreshGridView manphoto_grid;
	private TextView manphoto_add_hot;
	private ManPhotoGridAdapter gvAdapter;
	private String manId;
	/**
	 * The adapter holds this same instance, so the grid changes only through in-place
	 * clear/addAll/set followed by a notify; assigning a new list here would detach it from the
	 * grid.
	 */
	private ArrayList<ManPhoto> manPhotoList;
	/**
	 * 1-based number of the last requested page. Pull-up increments it before the request and a
	 * failed or empty load-more steps it back: with page 2 loaded, pull-up asks for 3, an empty
	 * reply returns it to 2.
	 */
	private int page;
	/**
	 * Set on each tap and read later by unlockMan's success callback to mark the unlocked photo in
	 * the list.
	 */
	private ManPhoto currentManPhoto;
	private int currentIndex;
	/**
	 * Keeps manId in the fragment arguments so it survives recreation; onCreateView reads it back.
	 */
	public static FragmentManPhoto newInstance(String manId) {
		FragmentManPhoto f = new FragmentManPhoto();
		Bundle bundle = new Bundle();
		bundle.putString("manId", manId);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_manphoto, container, false);
		// Must be set before the getManPhotosList call at the end of this method, which puts manId
		// into the request.
		manId = getArguments().getString("manId");
		initView(view,inflater);
		manphoto_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				currentManPhoto = manPhotoList.get(position);
				currentIndex = position;
				// A photo counts as locked when unlockMethods is -1 and it has a positive cost;
				// the balance query then opens the unlock dialog once it replies. Any other photo,
				// including one set to 0 after unlocking, opens the viewer at once.
				if(currentManPhoto.getUnlockMethods()==-1&&currentManPhoto.getUnlockValue()>0){
					getUserFCoin(null, currentManPhoto.getUnlockValue(), currentManPhoto.getId());
				}else{
					Intent intent = new Intent(getActivity(), ManBigPhotoActivity.class);
					// The viewer gets the whole list plus the tapped position, so it can page
					// through all loaded photos.
					intent.putExtra("manPhoto", manPhotoList);
					intent.putExtra("index", currentIndex);
					startActivity(intent);
				}
			}
		});
		//添加人气按钮
		manphoto_add_hot.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This type string is what getUserFCoin compares to choose the popularity dialog;
				// the cost and photo id are unused on that path, hence 0.
				getUserFCoin("添加人气", 0, 0);
			}
		});
		// Initial load: neither refresh nor load-more, so results are only appended and a failure
		// leaves page at 1.
		page = 1;
		getManPhotosList(page, false,false);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

	}
	

    

	private void initView(View view,LayoutInflater inflater) {
		// Static field of another activity; it may be null, which setManGodInfo checks.
		ManDetail manDetail = ManHomeActivity.manDetail;
		iv_img = (ImageView) view.findViewById(R.id.iv_img);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_photo_count = (TextView) view.findViewById(R.id.tv_photo_count);
		tv_att_value = (TextView) view.findViewById(R.id.tv_att_value);
		manphoto_add_hot = (TextView) view.findViewById(R.id.manphoto_add_hot);
		manphoto_grid = (PullToRefreshGridView) view.findViewById(R.id.manphoto_grid);
		manPhotoList = new ArrayList<ManPhoto>();
		gvAdapter = new ManPhotoGridAdapter(manPhotoList, getActivity());
		// The animating wrapper needs the inner GridView set before it is attached as the grid's
		// adapter.
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(gvAdapter);
		swingBottomInAnimationAdapter.setAbsListView(manphoto_grid.getRefreshableView());
		manphoto_grid.setAdapter(swingBottomInAnimationAdapter);
		//初始化不同界面的UI
		freshFailedView = inflater.inflate(R.layout.refresh_failed, null);
		listLoadingView = inflater.inflate(R.layout.list_loading, null);
		listEmptyView =  inflater.inflate(R.layout.list_empty, null);
		
		manphoto_grid.setOnRefreshListener(new OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Stamps the pull header with the current date and time in abbreviated form;
				// pull-up sets the same label.
				String label = DateUtils.formatDateTime(getActivity()
						.getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				// Pull-down restarts at page 1 with isFresh true, so the reply replaces the list
				// rather than appending to it.
				page = 1;
				getManPhotosList(page, true,false);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity()
						.getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				// Incremented before the request; the callback undoes it if the load fails or
				// returns nothing.
				page ++;
				getManPhotosList(page, false,true);
			}
		});

		setManGodInfo(manDetail);
	}

	/**
	 * 显示男神简介
	 * 
	 * @param manDetail
	 */
	private void setManGodInfo(ManDetail manDetail) {
		// The header is filled only when detail is present and its state is not "-4"; otherwise
		// the views keep their layout defaults.
		if (manDetail != null && !manDetail.getState().equals("-4")) {
			FinalBitmap finalBitmap = FinalBitmap.create(getActivity());
			finalBitmap.display(iv_img, AppConstants.imgURL
					+ manDetail.getPersonalHeadImg()
					+ "?imageView2/1/w/200/h/200", 400,800);
			tv_name.setText(manDetail.getNickName());
			// Appending "" makes these strings; setText with a bare int would be read as a
			// resource id.
			tv_photo_count.setText(manDetail.getPhotoNum() + "");
			tv_att_value.setText(manDetail.getPopularity() + "");
		}
	}
	/**
	 * 查询用户F币接口
	 */
	public void getUserFCoin(final String type,final int needFb,final int photosId){
		// The body carries only the user id; if building or encoding it throws, the trace is
		// printed and the request is sent without a data parameter.
		AjaxParams mParams = new AjaxParams();
		JSONObject jo = new JSONObject();
		try {
			jo.put("userId", App.getInstance().getUserInfo().getUserId());
			mParams.put("data", DES.encode(jo.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		Api api_unlock = new Api(getActivity(), new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A failed balance query changes nothing on screen, so the tap or button press
				// simply has no visible effect.
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// The reply can arrive after the fragment is detached; without this check the
				// dialog and Toast calls would get a null context.
				if (getActivity() == null) {
					return;// 已离开该界面
				}
				try {
					JSONObject	jo = new JSONObject(t.toString());
					String state = jo.getString("state");
					if ("0".equals(state)) {
						int fCoin = jo.getInt("fCoin");
						// On state "0" the balance is routed by type: the popularity dialog for
						// the add button, otherwise the unlock dialog with the cost and photo id
						// carried through the closure.
						if("添加人气".equals(type)){
							showFbAlert(fCoin);
						}else{
							showUnlock(fCoin,needFb,photosId);
						}
					} else {
						Toast.makeText(getActivity(), "用户信息错误！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
		//查询用户F币接口
		api_unlock.queryUserFCoinApi(mParams);
	}

	/**
	 * 异步获取男神相册集
	 * @param pagecode
	 * @param isFresh
	 */
	@SuppressWarnings("serial")
	private void getManPhotosList(int pagecode,final boolean isFresh,final boolean isGetMore) {
		// isFresh clears the list before appending; isGetMore marks that page was already
		// incremented and must be stepped back on failure or an empty reply.
		AjaxParams mParams = new AjaxParams();
		JSONObject jo = new JSONObject();
		try {
			jo.put("manId", manId);
			jo.put("userId", App.getInstance().getUserInfo().getUserId());
			jo.put("pageNo", pagecode);
			mParams.put("data", DES.encode(jo.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		Api api_manphotos = new Api(getActivity(), new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Stepping back means the next pull-up asks for the same page again instead of
				// skipping it.
				if (isGetMore) {
					page--;
				}
				manphoto_grid.onRefreshComplete();
				listEmptyView.setVisibility(View.GONE);
				listLoadingView.setVisibility(View.GONE);
				// The failure view shows only while the grid is empty; tapping it reloads the
				// current page as a refresh, which replaces the list.
				manphoto_grid.setEmptyView(freshFailedView);
				freshFailedView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						getManPhotosList(page, true, false);
					}
				});
			}

			@Override
			public void onStart() {
				super.onStart();
				listEmptyView.setVisibility(View.GONE);
				freshFailedView.setVisibility(View.GONE);
				manphoto_grid.setEmptyView(listLoadingView);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					JSONObject	jo = new JSONObject(t.toString());
					String state = jo.getString("state");

					if ("0".equals(state)) {
						JSONArray jsonArray = jo.getJSONArray("data");

						ArrayList<ManPhoto> list = GsonParser
								.getBeanListFromJson(jsonArray.toString(),
										new TypeToken<ArrayList<ManPhoto>>() {
										});
						if (list != null) {
							// On refresh the old items are dropped and the adapter is notified
							// before the new page is appended.
							if (isFresh) {
								manPhotoList.clear();
								gvAdapter.notifyDataSetChanged();
							}
							// Reads the field page, not pagecode, so it tests the counter's value
							// when the reply arrives.
							if(list.size()==0 && page == 1){
								listLoadingView.setVisibility(View.GONE);
								freshFailedView.setVisibility(View.GONE);
								manphoto_grid.setEmptyView(listEmptyView);

							}
							// An empty load-more reply steps page back, e.g. an empty page 3
							// returns page to 2; it toasts if items are already shown, otherwise
							// shows the empty view.
							if (list.size() == 0&&isGetMore) {
								page--;
								if(manPhotoList.size()>0){
									Toast.makeText(getActivity(), "没有更多数据！", Toast.LENGTH_SHORT).show();
								}else{
									listLoadingView.setVisibility(View.GONE);
									freshFailedView.setVisibility(View.GONE);
									manphoto_grid.setEmptyView(listEmptyView);
								}
							}
							if(list.size()!=0){
								manPhotoList.addAll(list);
								
								// Overwrites the header's total with the number loaded so far:
								// after pages bringing 10 and 4 photos it shows 14.
								tv_photo_count.setText(manPhotoList.size()+"");
								manphoto_grid.requestLayout();
								gvAdapter.notifyDataSetChanged();
							}
							
						}else if(page == 1){
							listLoadingView.setVisibility(View.GONE);
							freshFailedView.setVisibility(View.GONE);
							manphoto_grid.setEmptyView(listEmptyView);
						}else {
							Toast.makeText(getActivity(), "没有更多数据！", Toast.LENGTH_SHORT).show();
						}
						// Ends the pull-to-refresh animation on every state "0" path; the other
						// branch ends it as well.
						manphoto_grid.onRefreshComplete();
					} else {
						manphoto_grid.onRefreshComplete();
						Toast.makeText(getActivity(), "用户信息错误！", Toast.LENGTH_LONG).show();
						listLoadingView.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
		//获取男神相册集接口
		api_manphotos.getManPhotosListApi(mParams);
	}
	/**
	 * 解锁绘男神弹出窗口
	 * @param fCoin  用户F币数量
	 * @param needFb 解锁所需F币数量
	 * @param photosId 绘男神图片ID
	 */
	private void showUnlock(int fCoin,int needFb,final int photosId){
		// The layout is set on the window after show, so all views are looked up through the
		// window.
		final Dialog dlg = new Dialog(getActivity());
		dlg.show();

		Window window = dlg.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		window.setContentView(R.layout.dialog_jiesuo_warn);
		TextView today_fb = (TextView) window.findViewById(R.id.today_fb);
		TextView my_fb = (TextView) window.findViewById(R.id.my_fb);
		my_fb.setText(fCoin+"");
		today_fb.setText("解锁这位男神需要"+needFb+"F币");
		Button ok=(Button) window.findViewById(R.id.dialog_btn_ok);
		// With too few coins the balance turns red and the OK button looks disabled and gets no
		// listener: a balance of 5 against a cost of 10 blocks the unlock, while 10 against 10
		// passes because the check is >=.
		if(fCoin<needFb){
			my_fb.setTextColor(getResources().getColor(R.color.red));
			ok.setBackgroundResource(R.drawable.dialog_btn_p);
			ok.setClickable(false);
		}
		if(fCoin>=needFb){
			ok.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The dialog closes at once; the unlock result arrives later in unlockMan's
					// callback.
					unlockMan(photosId);
					dlg.cancel();
				}
			});
		}
		Button cancel=(Button) window.findViewById(R.id.dialog_btn_cancel);
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}
	/**
	 * 解锁绘男神接口
	 * @param photosId 绘男神图片ID
	 */
	public void unlockMan(int photosId){
		// Sends the photo id and user id; the outcome is read from state in the reply.
		AjaxParams mParams = new AjaxParams();
		JSONObject jo = new JSONObject();
		try {
			jo.put("photosId", photosId);
			jo.put("userId",App.getInstance().getUserInfo().getUserId());
			mParams.put("data", DES.encode(jo.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Api api_unlock = new Api(getActivity(),new AjaxCallBack<Object>() {
			
			

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "解锁失败！", Toast.LENGTH_SHORT).show();
				}
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				if (getActivity() == null) {
					return;// 已离开该界面
				}
				String state;
				try {
					JSONObject jo2 = new JSONObject(t.toString());
					state = jo2.getString("state");
					if("0".equals(state)){
						Toast.makeText(getActivity(), "解锁成功！", Toast.LENGTH_SHORT).show();
						// Setting unlockMethods to 0 makes the tap check treat the photo as
						// unlocked, so the next tap opens the viewer; the photo is written back at
						// the index of the last tap.
						currentManPhoto.setUnlockMethods(0);
						manPhotoList.set(currentIndex, currentManPhoto);
						gvAdapter.refreshList(manPhotoList);
					}else if("-2".equals(state)){
						Toast.makeText(getActivity(), "解锁失败！", Toast.LENGTH_SHORT).show();
					}else
						Toast.makeText(getActivity(), "用户信息错误！", Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
				);
		//解锁
		api_unlock.unlockManPhotosApi(mParams);
	}
	
	private void showFbAlert(final int fCoin) {
		final Dialog dlg = new Dialog(getActivity());
		dlg.show();

		Window window = dlg.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));
		window.setContentView(R.layout.dialog_add_renqi);
		final EditText input_point_et = (EditText) window
				.findViewById(R.id.input_point_et);
		// With digits-only input, BigInteger compares input of any length against the balance
		// without int overflow: with a balance of 50, 60 is refused and 50 is sent. Since the
		// amount sent never exceeds the int balance, the later Integer.parseInt on it fits.
		input_point_et.setInputType(InputType.TYPE_CLASS_NUMBER);
		TextView fb_count = (TextView) window.findViewById(R.id.fb_count);
		fb_count.setText(fCoin + "");
		Button ok = (Button) window.findViewById(R.id.dialog_btn_ok);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String point = input_point_et.getText().toString();
				if (TextUtils.isEmpty(point)) {
					Toast.makeText(getActivity(), "数量不能为空哦~", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (new BigInteger(point.trim()).compareTo(BigInteger.valueOf(fCoin)) > 0) {
					Toast.makeText(getActivity(), "F币数量不足！", Toast.LENGTH_SHORT)
							.show();
				} else {
					// The trimmed digit string goes out unchanged as num.
					pointPraise(point.trim());
					dlg.cancel();
				}
			}
		});

		Button cancel = (Button) window.findViewById(R.id.dialog_btn_cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dlg.cancel();
			}
		});
	}
	/**
	 * 添加人气接口
	 * @param point 增加人气的F币数量
	 */
	public void pointPraise(final String point){
		// Sends manId, user id and the amount as a string under num.
		AjaxParams mParams = new AjaxParams();
		JSONObject jo = new JSONObject();
		try {
			jo.put("manId", manId);
			jo.put("userId",App.getInstance().getUserInfo().getUserId());
			jo.put("num", point);
			mParams.put("data", DES.encode(jo.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Api api_point_praise = new Api(getActivity(),new AjaxCallBack<Object>() {
			
			

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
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
				String state;
				try {
					JSONObject jo2 = new JSONObject(t.toString());
					state = jo2.getString("state");
					if("0".equals(state)){
						// The popularity label is updated locally instead of reloaded: "120" plus
						// an amount of "30" shows 150, and an empty label counts as 0.
						int oldPoint = 0;
						String value = tv_att_value.getText().toString();
						if(!TextUtils.isEmpty(value)){
							oldPoint = Integer.parseInt(value);
						}
						tv_att_value.setText((Integer.parseInt(point)+oldPoint)+"");
						Toast.makeText(getActivity(), "增加人气成功！", Toast.LENGTH_SHORT).show();
					}else if("-2".equals(state)){
						Toast.makeText(getActivity(), "已经增加过！", Toast.LENGTH_SHORT).show();
					}else
						Toast.makeText(getActivity(), "用户信息错误！", Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
				);
		//增加人气
		api_point_praise.pointPraiseApi(mParams);
	}
}
