/*
 * Fills a list with one row per UserRecommend, showing a name, an introduction, a relative time
 * and a nested grid of images. Each bind splits the entry's comma-separated image names and hands
 * them to a new RecommendPicGridAdapter for the row's GridView. The timestamp is parsed by one
 * shared formatter and turned into display text by DayCount.
 */
package com.talrivan.faceworld.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.talrivan.faceworld.R;
import com.talrivan.faceworld.util.DayCount;
import com.talrivan.faceworld.vo.UserRecommend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 个人用户推荐适配器
 *
 */
public class UserRecommendAdapter extends BaseAdapter {
    private Context context;
    private List<UserRecommend> list;
    private FinalBitmap bitmap;
    /**
     * The pattern "yyyy-MM-dd HH:mm:ss" fixes the text the date field must hold, and a single
     * instance is reused for every row.
     */
    private SimpleDateFormat format;

    public UserRecommendAdapter(Context context, List<UserRecommend> list) {
        this.context = context;
        this.list = list;
        bitmap = FinalBitmap.create(context);
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of failing.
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
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder vh = null;
        if (view == null) {
            vh = new ViewHolder();
            view = View.inflate(context, R.layout.userrecommend_list_item, null);
            vh.recommend_man_gv = (GridView) view
                    .findViewById(R.id.recommend_man_gv);
            vh.myreco_street_title = (TextView) view
                    .findViewById(R.id.myreco_street_title);
            vh.myreco_street_time = (TextView) view
                    .findViewById(R.id.myreco_street_time);
            vh.myreco_street_content = (TextView) view
                    .findViewById(R.id.myreco_street_content);


            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        // For example, "a.jpg,b.jpg" gives two names and two grid cells, and a value with no comma
        // gives one cell.
        String[] imgNames = list.get(position).getImgNames().split(",");
        // 将推荐网红列表产地到网格适配器
        RecommendPicGridAdapter userRecomAdapter = new RecommendPicGridAdapter(
                imgNames, context);
        // A fresh grid adapter on every bind replaces whatever images the recycled row held.
        vh.recommend_man_gv.setAdapter(userRecomAdapter);
        vh.recommend_man_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

            }
        });
        vh.myreco_street_title.setText(list.get(position).getManName());
        // Appending "" turns the value into text, so a null introduction is shown as "null".
        vh.myreco_street_content.setText(list.get(position).getIntroduce() + "");

            // If the date is null it becomes "null" and fails to parse. The time text is then
            // cleared, so a recycled row does not keep the time from its earlier bind.
            try {
                Date date = format.parse(list.get(position).getDate() + "");
                vh.myreco_street_time.setText(DayCount.format(date));
            } catch (ParseException e) {
                vh.myreco_street_time.setText("");
                e.printStackTrace();
            }

        return view;
    }

    private class ViewHolder {
        public TextView myreco_street_title, myreco_street_time,
                myreco_street_content;
        public GridView recommend_man_gv;
    }

}
