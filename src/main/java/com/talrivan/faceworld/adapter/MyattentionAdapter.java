/*
 * List adapter for the people the user follows, showing each one's head image, nickname,
 * popularity and colour value, with an unfollow button on each row. Pressing the button sends the
 * current user's id and the row's man id, DES-encoded as one "data" parameter, through
 * Api.removeUserAttentionApi. On a "0" state the adapter calls back into MyAttentionActivity's
 * getMyattList and setToResult, so it needs that activity as its context.
 */
package com.talrivan.faceworld.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivan.faceworld.App;
import com.talrivan.faceworld.MyAttentionActivity;
import com.talrivan.faceworld.R;
import com.talrivan.faceworld.util.Api;
import com.talrivan.faceworld.util.AppConstants;
import com.talrivan.faceworld.util.DES;
import com.talrivan.faceworld.vo.UserAttentionMan;

import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MyattentionAdapter extends BaseAdapter {
    private MyAttentionActivity context;
    private List<UserAttentionMan> list;
    private FinalBitmap bitmap;

    public MyattentionAdapter(MyAttentionActivity context, List<UserAttentionMan> list) {
        this.context = context;
        this.list = list;
        this.bitmap = FinalBitmap.create(context);
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
        	holder =new ViewHolder();
        	convertView=View.inflate(context, R.layout.myattention_list_item, null);
        	holder.img=(ImageView) convertView.findViewById(R.id.iv_img);
        	holder.iv_mark=(ImageView) convertView.findViewById(R.id.iv_mark);
        	holder.name=(TextView) convertView.findViewById(R.id.tv_name);
        	holder.remove_atten=(TextView) convertView.findViewById(R.id.remove_atten);
        	holder.count=(TextView) convertView.findViewById(R.id.tv_count);
        	holder.value=(TextView) convertView.findViewById(R.id.tv_value);
            convertView.setTag(holder);
        } else {
        	holder = (ViewHolder) convertView.getTag();
        }
        // Keeping the button non-focusable leaves row clicks working in the list.
        holder.remove_atten.setFocusable(false);
        // A fresh listener is set on every bind, so a recycled row's button acts on the position
        // it now shows.
        holder.remove_atten.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeUserAttention(position);
			}
		});
        // Images are requested at 400 pixels square. Numbers get "" appended so setText receives
        // text and does not treat them as resource ids.
        bitmap.display(holder.img,AppConstants.imgURL + list.get(position).getHandImage(), 400, 400);
        holder.name.setText(list.get(position).getNickName());
        holder.count.setText(list.get(position).getPopularity()+"");
        holder.value.setText(list.get(position).getColorValue()+"");
        return convertView;
    }
    
    public void removeUserAttention(int position) {
        AjaxParams params=new AjaxParams();
        JSONObject jo = new JSONObject();
        try {
			jo.put("userId", App.getInstance().getUserInfo().getUserId());
			// The position is the one captured when the row was bound, so it indexes the list as
			// it was then.
			jo.put("manId", list.get(position).getId());
			params.put("data", DES.encode(jo.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Api api = new Api(context, new AjaxCallBack<Object>() {
	        @Override  
	        public void onFailure(Throwable t, int errorNo, String strMsg) {
	        	Toast.makeText(context, "取消关注失败！",Toast.LENGTH_SHORT).show();
	            super.onFailure(t,errorNo,strMsg);  
	        }  
	        @Override  
	        public void onSuccess(Object t) {  
	            super.onSuccess(t);  
	            try {
					JSONObject jo = new JSONObject(t.toString());
					String state = jo.getString("state");
					// Only state "0" counts as success; a reply that cannot be parsed is only
					// logged.
					if ("0".equals(state)){
						context.getMyattList(1, 1, true, false);
						Toast.makeText(context, "取消成功！",Toast.LENGTH_SHORT).show();
						context.setToResult();
					}else{
						Toast.makeText(context, "用户信息错误！",Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }  
	    });
		api.removeUserAttentionApi(params);
    }

    private class ViewHolder {
    	public ImageView img;
    	public ImageView iv_mark;
    	public TextView name;
    	public TextView remove_atten;
    	public TextView count;
    	public TextView value;
    }
}
