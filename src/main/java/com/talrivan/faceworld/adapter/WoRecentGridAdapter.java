/*
 * Feeds a grid of UserAttentionMan entries with one image cell each. Each cell shows the entry's
 * hand image, loaded through FinalBitmap from AppConstants.imgURL plus the stored image name.
 */
package com.talrivan.faceworld.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talrivan.faceworld.R;
import com.talrivan.faceworld.util.AppConstants;
import com.talrivan.faceworld.vo.UserAttentionMan;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/***
 * 我的近期查看的网格适配器
 *
 */
public class WoRecentGridAdapter extends BaseAdapter {
    private Context context;
    private List<UserAttentionMan> userAttentionManList;
    private FinalBitmap bitmap;

    public WoRecentGridAdapter(
            List<UserAttentionMan> userAttentionManList,
            Context context) {
        this.userAttentionManList = userAttentionManList;
        this.context = context;
        bitmap = FinalBitmap.create(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells, so the grid stays empty and getView never reads the
        // list.
        return userAttentionManList != null ? userAttentionManList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The image is set on every bind, for new and recycled cells alike, so a reused cell
        // always shows its current entry; 400 by 400 is passed to FinalBitmap as the requested
        // size.
        CategoryItem item;
        // A cell is inflated only when no recycled view is offered, and the holder kept in the tag
        // limits the icon lookup to the first bind of each cell.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.wo_recent_griditem,
                    null);
            item = new CategoryItem();
            item.icon = (ImageView) convertView
                    .findViewById(R.id.wo_recent_icon);

            convertView.setTag(item);
        } else {
            item = (CategoryItem) convertView.getTag();
        }

        // 加载网络图片
            bitmap.display(item.icon, AppConstants.imgURL
                    + userAttentionManList.get(position).getHandImage(), 400, 400);

        return convertView;
    }

    private class CategoryItem {
        public ImageView icon;
    }

}
