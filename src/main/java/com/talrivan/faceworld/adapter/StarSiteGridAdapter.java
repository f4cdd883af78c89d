/*
 * Grid adapter for star-site pictures: each cell is a bare ImageView whose height follows the
 * picture's stored width and height. Its image is loaded by FinalBitmap from imgURL plus the
 * picture name.
 */
package com.talrivan.faceworld.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talrivan.faceworld.util.AppConstants;
import com.talrivan.faceworld.vo.StarSiteBean;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/** 造星场瀑布流：按图片宽高比显示 */
public class StarSiteGridAdapter extends BaseAdapter {
	private ArrayList<StarSiteBean> list;
	private Context context;
	private FinalBitmap bitmap;

	public StarSiteGridAdapter(ArrayList<StarSiteBean> list, Context context) {
		this.list = list;
		this.context = context;
		bitmap = FinalBitmap.create(context);
	}

	@Override
	public int getCount() {
		return list.size();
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
		// Recycled views are always ImageViews, since this method creates no other kind.
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		StarSiteBean bean = list.get(position);
		int width = context.getResources().getDisplayMetrics().widthPixels / 2;
		// Example: a 1080 px screen gives width 540, and a 400 x 600 picture gives 540 * 600 / 400
		// = 810. A zero stored width falls back to a square cell.
		int height = bean.getStarWidth() > 0 ? width * bean.getStarHeight() / bean.getStarWidth() : width;
		image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
		bitmap.display(image, AppConstants.imgURL + bean.getStarSitePic());
		return image;
	}
}
