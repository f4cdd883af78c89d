/*
 * ViewPager adapter over a fixed list of prebuilt views: each page's key object is the view
 * itself, added to the pager when created and removed when destroyed.
 */
package com.talrivan.faceworld.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** 一页一个 View 的 ViewPager 适配器（评论页、大图页） */
public class CommentAdapter extends PagerAdapter {
	/**
	 * Held by reference, not copied. A view can have only one parent, so the list must not contain
	 * the same view twice.
	 */
	private List<View> views;

	public CommentAdapter(List<View> views) {
		this.views = views;
	}

	public View getView(int position) {
		return views.get(position);
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
