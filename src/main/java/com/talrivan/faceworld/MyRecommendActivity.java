/*
 * Shows a paged, pull-to-refresh list of the current user's recommendations, fetched from the
 * server and animated in from the bottom. getRecommendList sends a DES-encoded request with the
 * user id and page number. Its callback either replaces the rows (isFresh) or appends to them,
 * then picks which placeholder serves as the list's empty view: loading, empty or failed. The page
 * field is shared by the pull listeners, onRestart and the callbacks: pull-down and restart reset
 * it to 1, and pull-up increments it before the request. A failed or empty pull-up request steps
 * it back, so the next pull asks for the same page again.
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
import com.talrivan.faceworld.adapter.UserRecommendAdapter;
import com.talrivan.faceworld.util.Api;
import com.talrivan.faceworld.util.DES;
import com.talrivan.faceworld.util.GsonParser;
import com.talrivan.faceworld.vo.UserRecommend;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRecommendActivity extends BaseActivityInside {
	
	private Context context;
	private LayoutInflater inflater;
	private PullToRefreshListView lv_recommend;
	private List<UserRecommend> userRecommendList;
	private UserRecommendAdapter userRecommendAdapter;
	private TextView myreco_bottom_add_tv;
	/**
	 * Number of the last page requested, starting at 1; the request callbacks roll it back when a
	 * pull-up fetch fails or returns no rows.
	 */
	private int page=1;
	/**
	 * These three placeholders take turns as the list's empty view; each callback hides the other
	 * two before switching, so only the current state is visible.
	 */
	private View freshFailedView;
	private View listLoadingView;
	private View listEmptyView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, or Android throws when the
		// feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myrecommend);
		// Assigned before super.onCreate, so the field is already set when the base class's
		// onCreate runs.
		left_ll=(LinearLayout)findViewById(R.id.left_ll);
		super.onCreate(savedInstanceState);
		initMyview();

	}

	@Override
	protected void onRestart() {
		// Coming back to this screen, for example after MyRecoFormActivity closes, reloads page 1
		// with isFresh set, so the rows are replaced rather than appended.
		page=1;
		getRecommendList(page,true,false);
		super.onRestart();
	}

	private void initMyview(){
		context=this;

		inflater=LayoutInflater.from(this);
		right_text=(TextView)findViewById(R.id.right_text);
		right=(ImageView)findViewById(R.id.right);
		right_text.setText("推荐男神");
		right.setImageResource(R.drawable.myreco_icon);
		myreco_bottom_add_tv=(TextView)findViewById(R.id.myreco_bottom_add_tv);
		myreco_bottom_add_tv.setOnClickListener(this);
		lv_recommend=(PullToRefreshListView)findViewById(R.id.lv_recommend);
		userRecommendList=new ArrayList<UserRecommend>();
		userRecommendAdapter=new UserRecommendAdapter(context, userRecommendList);
		SwingBottomInAnimationAdapter animationAdapter=new SwingBottomInAnimationAdapter(userRecommendAdapter);
		// PullToRefreshListView wraps an inner ListView; the animation adapter must be given that
		// inner view to track scrolling and animate rows as they appear.
		animationAdapter.setAbsListView(lv_recommend.getRefreshableView());
		lv_recommend.setAdapter(animationAdapter);



		// Inflated with no parent because each is only handed to setEmptyView later.
		freshFailedView=inflater.inflate(R.layout.refresh_failed, null);
		listLoadingView=inflater.inflate(R.layout.list_loading, null);
		listEmptyView=inflater.inflate(R.layout.list_empty, null);

		page=1;
		// The first load does not set isFresh because the backing list is still empty, so there is
		// nothing to clear.
		getRecommendList(page,false,false);

		lv_recommend.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Stamps the pull header with the current date and time as the last-updated label.
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				page=1;
				getRecommendList(page,true,false);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Advances before the request. For example, from page 2 it asks for page 3, and
				// the callback steps back to 2 if page 3 fails or comes back empty.
				page++;
				getRecommendList(page,false,true);
			}
		});



		lv_recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
	}
	@Override
	public void onClick(View v) {
		
		// Base-class click handling runs first; only the bottom add button is handled here.
		super.onClick(v);
		 if(v.getId()==R.id.myreco_bottom_add_tv){
			Intent intent=new Intent(context, MyRecoFormActivity.class);
			startActivity(intent);
			
		}
	}

	//查询我推荐男神列表
	private void  getRecommendList(int pagecode,final boolean isFresh,final boolean isGetMore){
		// pagecode is what gets sent. The callbacks instead read and change the shared page field,
		// which the retry on the failed view also uses.
		AjaxParams params=new AjaxParams();
		JSONObject jo=new JSONObject();
		try {
			jo.put("userId", App.getInstance().getUserInfo().getUserId());
			jo.put("pageNo", pagecode);
			// The whole request is one "data" parameter holding the JSON object, DES-encoded.
			params.put("data", DES.encode(jo.toString()));
		} catch (Exception e) {
			e.printStackTrace();

		}
		Api api=new Api(context, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Only pull-up requests advanced page, so only they undo the increment.
				if(isGetMore){
					page--;
				}
				lv_recommend.onRefreshComplete();
				listEmptyView.setVisibility(View.GONE);
				listLoadingView.setVisibility(View.GONE);
				// A ListView shows its empty view only while it has no rows, so a failure with
				// rows already loaded just ends the refresh animation.
				lv_recommend.setEmptyView(freshFailedView);
				freshFailedView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the failed placeholder re-requests the current page as a
						// refresh.
						getRecommendList(page, true, false);
					}
				});

			}
			@Override
			public void onStart() {
				super.onStart();
				listEmptyView.setVisibility(View.GONE);
				freshFailedView.setVisibility(View.GONE);
				// The loading placeholder stands in as the empty view while the request is in
				// flight.
				lv_recommend.setEmptyView(listLoadingView);

			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					JSONObject jo=new JSONObject(t.toString());
					String state=jo.getString("state");
					// Only state "0" is treated as success; any other state leads to the user-info
					// error toast.
					if("0".equals(state)){
						JSONArray jsonArray=jo.getJSONArray("data");
						ArrayList<UserRecommend> list= GsonParser.getBeanListFromJson(jsonArray.toString(), 
								new TypeToken<ArrayList<UserRecommend>>(){});
						if(list!=null){
							// Clearing before the new rows are added makes a refresh replace the
							// list instead of growing it.
							if(isFresh){//刷新
								userRecommendList.clear();
								userRecommendAdapter.notifyDataSetChanged();
							}
							// This checks the shared page field, not pagecode. An empty first
							// page, from the first load or a pull-down, shows the empty
							// placeholder.
							if(list.size()==0&&page==1){
								listLoadingView.setVisibility(View.GONE);
								freshFailedView.setVisibility(View.GONE);
								lv_recommend.setEmptyView(listEmptyView);
							}

							// An empty pull-up result steps page back. It toasts that there is no
							// more data if rows exist; otherwise it shows the empty placeholder.
							if(list.size()==0&&isGetMore){
								page--;
								if(userRecommendList.size()>0){
									Toast.makeText(context, "没有更多数据！", Toast.LENGTH_SHORT).show();
								}else{
									listLoadingView.setVisibility(View.GONE);
									freshFailedView.setVisibility(View.GONE);
									lv_recommend.setEmptyView(listEmptyView);
								}
							}
							if(list.size()!=0){
								userRecommendList.addAll(list);
								userRecommendAdapter.notifyDataSetChanged();
							}
						
						}else{
							// A null parse result is treated like no data: the empty placeholder
							// on page 1, or a no-more-data toast on later pages.
							if(page==1){
								listLoadingView.setVisibility(View.GONE);
								freshFailedView.setVisibility(View.GONE);
								lv_recommend.setEmptyView(listEmptyView);
							}	else{
								Toast.makeText(context, "没有更多数据！", Toast.LENGTH_SHORT).show();
							}

						}


						lv_recommend.onRefreshComplete();
					}else{
						// A non-"0" state ends the refresh and hides the loading placeholder
						// without changing the rows.
						lv_recommend.onRefreshComplete();
						Toast.makeText(context, "用户信息错误！",Toast.LENGTH_LONG).show();
						listLoadingView.setVisibility(View.GONE);			

					}


				} catch (JSONException e) {
					lv_recommend.onRefreshComplete();
					e.printStackTrace();
				}
			}
		});
		api.userRecommendManListApi(params);
	}
}
