/*
 * Feeds a grid of RecommendPinTu entries with one cell each, choosing per entry which photo to
 * load and whether to show a marker. An entry whose unlock method is 0 shows its clear photo with
 * the marker visible. Any other value shows its fuzzy photo with the marker hidden. All images
 * load through one FinalBitmap created from the adapter's context.
 */
package com.talrivan.faceworld.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talrivan.faceworld.R;
import com.talrivan.faceworld.util.AppConstants;
import com.talrivan.faceworld.vo.RecommendPinTu;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 推荐界面，推荐网红网格适配器
 *
 */
public class RecommendPinTuGridAdapter extends BaseAdapter {
    private Context context;
    private FinalBitmap bitmap;
    private List<RecommendPinTu> recommendPinTuList;

    public RecommendPinTuGridAdapter(List<RecommendPinTu> recommendPinTuList,
                                     Context context) {
        this.recommendPinTuList = recommendPinTuList;
        this.context = context;
        bitmap = FinalBitmap.create(context);
    }

    @Override
    public int getCount() {
        return recommendPinTuList.size();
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
        if (convertView == null) {
            convertView = View.inflate(context,
                    R.layout.recommendpintu_griditem, null);
            item = new CategoryItem();
            item.iv_img1 = (ImageView) convertView.findViewById(R.id.iv_img1);
            item.iv_mark1 = (ImageView) convertView.findViewById(R.id.iv_mark1);

            convertView.setTag(item);
        } else {
            item = (CategoryItem) convertView.getTag();
        }

        // getItem returns null, so the entry is read from the list by position here.
        RecommendPinTu recommendPinTu = recommendPinTuList.get(position);
        // Both branches set the marker's visibility because cells are recycled, and a reused cell
        // would otherwise keep the marker from its previous entry. For example, getUnlockMethods()
        // 0 gives VISIBLE and imgURL plus the clear name, while 1 gives GONE and imgURL plus the
        // fuzzy name.
        if (recommendPinTu.getUnlockMethods() == 0) {
            item.iv_mark1.setVisibility(View.VISIBLE);
            bitmap.display(item.iv_img1, AppConstants.imgURL
                    + recommendPinTu.getClearPhotoName(), 400, 400);
        } else {
            item.iv_mark1.setVisibility(View.GONE);
            bitmap.display(item.iv_img1, AppConstants.imgURL
                    + recommendPinTu.getFuzzyPhotoName(), 400, 400);
        }

        return convertView;
    }

    private class CategoryItem {
        public ImageView iv_img1, iv_mark1;
    }
}
