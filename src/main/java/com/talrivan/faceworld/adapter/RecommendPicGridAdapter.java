/*
 * Feeds a grid with one image cell per name, and each cell loads AppConstants.imgURL followed by
 * that name through one FinalBitmap.
 */
package com.talrivan.faceworld.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talrivan.faceworld.R;
import com.talrivan.faceworld.util.AppConstants;

import net.tsz.afinal.FinalBitmap;

/**
 * 推荐界面，推荐人物网格适配器
 *
 */
public class RecommendPicGridAdapter extends BaseAdapter {
    private Context context;
    private FinalBitmap bitmap;
    /**
     * Each name is appended to imgURL as it is, so an entry must already be the path part that
     * follows it.
     */
    private String[] imgNames;

    public RecommendPicGridAdapter(String[] imgNames, Context context) {
        this.imgNames = imgNames;
        this.context = context;
        bitmap = FinalBitmap.create(context);
    }

    @Override
    public int getCount() {
        return imgNames.length;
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
        CategoryItem item;
        // A cell is inflated only when no recycled view is offered, and its views are kept in the
        // tag so that later binds skip the lookups.
        if (convertView == null) {
            convertView = View.inflate(context,
                    R.layout.recommendman_griditem, null);
            item = new CategoryItem();
            item.iv_img1 = (ImageView) convertView.findViewById(R.id.iv_img1);
            item.iv_mark1 = (ImageView) convertView.findViewById(R.id.iv_mark1);

            convertView.setTag(item);
        } else {
            item = (CategoryItem) convertView.getTag();
        }
            // This runs for new and recycled cells alike, so a reused cell is always pointed at
            // the image for its current position; 400 by 400 is passed to FinalBitmap as the
            // requested size.
            bitmap.display(item.iv_img1, AppConstants.imgURL
                    + imgNames[position], 400, 400);

        return convertView;
    }

    private class CategoryItem {
        public ImageView iv_img1, iv_mark1;
    }
}
