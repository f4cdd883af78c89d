/*
 * Grid adapter for a man's photos. For each item it picks between the clear and the blurred image,
 * both fetched by FinalBitmap from AppConstants.imgURL plus the photo name at 200 pixels square.
 * refreshList swaps in a new list and redraws.
 */
package com.talrivan.faceworld.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talrivan.faceworld.R;
import com.talrivan.faceworld.util.AppConstants;
import com.talrivan.faceworld.vo.ManPhoto;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * MainManActivity    解锁模块
 *
 */
public class ManPhotoGridAdapter extends BaseAdapter {
    private List<ManPhoto> list;
    private Context context;
    private FinalBitmap bitmap;
    private int imageSize=200;

    public ManPhotoGridAdapter(List<ManPhoto> list, Context context) {
        this.list = list;
        this.context = context;
        this.bitmap=FinalBitmap.create(context);
    }

    public void refreshList(List<ManPhoto> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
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
            convertView = View.inflate(context, R.layout.manphoto_griditem, null);
            item = new CategoryItem();
            item.manphoto = (ImageView) convertView.findViewById(R.id.manphoto);
            convertView.setTag(item);
        } else {
            item = (CategoryItem) convertView.getTag();
        }
        
        ManPhoto manPhoto=list.get(position);
        // The clear image is chosen when no unlock method is set or the unlock value is zero or
        // less. For example, method 2 with value 5 shows the blurred image, while method 2 with
        // value 0 shows the clear one.
        if(manPhoto.getUnlockMethods()==0||manPhoto.getUnlockValue()<=0){//清晰图
        	String key=AppConstants.imgURL + manPhoto.getFuzzyPhotoName();
        	item.manphoto.setImageBitmap(bitmap.getBitmapFromCache(key));//先用缓存中的模糊图占位
        	bitmap.display(item.manphoto,AppConstants.imgURL + manPhoto.getClearPhotoName(),imageSize,imageSize);
        }else{
        		bitmap.display(item.manphoto,AppConstants.imgURL + manPhoto.getFuzzyPhotoName(),imageSize,imageSize);
        	
        }

        return convertView;
    }

    private class CategoryItem {
        public ImageView manphoto;
    }
}
