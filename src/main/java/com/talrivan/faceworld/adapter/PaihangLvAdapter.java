/*
 * Ranking list adapter where each ManGod row shows the clear background image, nickname,
 * popularity and colour value. The top three positions get the badges no1, no2 and no3. Position
 * in the list is the rank, so the order of the caller's list decides who gets a badge. A null list
 * shows as empty.
 */
package com.talrivan.faceworld.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivan.faceworld.R;
import com.talrivan.faceworld.util.AppConstants;
import com.talrivan.faceworld.vo.ManGod;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class PaihangLvAdapter extends BaseAdapter {
    private Context context;
    private List<ManGod> list;
    private FinalBitmap bitmap;

    public PaihangLvAdapter(Context context, List<ManGod> list) {
        this.context = context;
        this.list = list;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
        	holder =new ViewHolder();
        	convertView=View.inflate(context, R.layout.paihang_list_item, null);
        	holder.img=(ImageView) convertView.findViewById(R.id.iv_img);
        	holder.iv_mark=(ImageView) convertView.findViewById(R.id.iv_mark);
        	holder.name=(TextView) convertView.findViewById(R.id.tv_name);
        	holder.count=(TextView) convertView.findViewById(R.id.tv_count);
        	holder.value=(TextView) convertView.findViewById(R.id.tv_value);
            convertView.setTag(holder);
        } else {
        	holder = (ViewHolder) convertView.getTag();
        }
        // A FinalBitmap is obtained here on each bind, because the constructor does not create
        // one.
        bitmap = FinalBitmap.create(context);
        // Badges follow position only: index 0 gets no1, and index 3 or later gets a transparent
        // background, which also clears a badge left on a recycled row.
        if (position == 0) {
        	holder.iv_mark.setBackgroundResource(R.drawable.no1);
        } else if (position == 1) {
        	holder.iv_mark.setBackgroundResource(R.drawable.no2);
        } else if (position == 2) {
        	holder.iv_mark.setBackgroundResource(R.drawable.no3);
        } else {
        	holder.iv_mark.setBackgroundResource(R.drawable.transparent_bg);
        }
        // Images load at 400 pixels square. Popularity and colour value get "" appended so setText
        // receives text and does not read a number as a resource id.
        bitmap.display(holder.img,AppConstants.imgURL + list.get(position).getClearBackgrundImgName(), 400, 400);
        holder.name.setText(list.get(position).getNickName());
        holder.count.setText(list.get(position).getPopularity()+"");
        holder.value.setText(list.get(position).getColorValue()+"");
        return convertView;
    }

    private class ViewHolder {
    	public ImageView img;
    	public ImageView iv_mark;
    	public TextView name;
    	public TextView count;
    	public TextView value;
    }
}
