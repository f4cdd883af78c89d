/*
 * Grid adapter that shows each SysUserLebel as a checkbox labelled with its name. Check changes
 * are written straight back into the item's isSelect field (1 checked, 0 not), so the caller reads
 * the choices from the same list it passed in. Rows are recycled through a tag that holds the
 * checkbox.
 */
package com.talrivan.faceworld.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.talrivan.faceworld.R;
import com.talrivan.faceworld.vo.SysUserLebel;

import java.util.List;

public class AddSysUserLebelGridAdapter extends BaseAdapter {
    private List<SysUserLebel> sysUserLebelList;
    private Context context;

    public AddSysUserLebelGridAdapter(List<SysUserLebel> sysUserLebelList, Context context) {
    	this.sysUserLebelList = sysUserLebelList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return sysUserLebelList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        CategoryItem item;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.sysuserlebel_griditem, null);
            item = new CategoryItem();
            item.checkBox = (CheckBox) convertView.findViewById(R.id.cb_lebel);
            convertView.setTag(item);
        } else {
            item = (CategoryItem) convertView.getTag();
        }
        // A non-focusable checkbox lets the grid cell itself keep receiving item clicks.
        item.checkBox.setFocusable(false);
        item.checkBox.setText(sysUserLebelList.get(position).getLabelName());
        // The new listener is attached before setChecked below. When a recycled view changes
        // state, it therefore updates this position's item and not the item the view showed
        // before. The value written equals the one just read: for example, isSelect 1 gives
        // setChecked(true), which writes 1 back.
        item.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					sysUserLebelList.get(position).setIsSelect(1);
				} else {
					sysUserLebelList.get(position).setIsSelect(0);
				}
			}
		});
        if (sysUserLebelList.get(position).getIsSelect() == 1) {
        	item.checkBox.setChecked(true);
        } else {
        	item.checkBox.setChecked(false);
        }
        return convertView;
    }

    private class CategoryItem {
        public CheckBox checkBox;
    }
}
