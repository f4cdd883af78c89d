/*
 * List adapter for the user's messages; each row shows a title, the content and a time derived
 * from the message's date string. The date is parsed with the pattern yyyy-MM-dd HH:mm:ss and
 * passed to DayCount.format, whose output is shown as is. One formatter, created in the
 * constructor, is reused for every row.
 */
package com.talrivan.faceworld.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivan.faceworld.R;
import com.talrivan.faceworld.util.DayCount;
import com.talrivan.faceworld.vo.MymessageBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyMessageAdapter extends BaseAdapter {
    private Context context;
    private List<MymessageBean> list;
	private SimpleDateFormat format;
    public MyMessageAdapter(Context context, List<MymessageBean> list) {
        this.context = context;
        this.list = list;
        this.format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    @Override
    public int getCount() {
        // A null list gives an empty list view instead of an error.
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
    @SuppressLint("ResourceAsColor") 
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
        	holder =new ViewHolder();
        	convertView=View.inflate(context, R.layout.mymessage_list_item, null);
        	holder.mes_mark=(ImageView) convertView.findViewById(R.id.mes_mark);
        	holder.mes_title=(TextView) convertView.findViewById(R.id.mes_title);
        	holder.mes_time=(TextView) convertView.findViewById(R.id.mes_time);
        	holder.mes_content=(TextView) convertView.findViewById(R.id.mes_content);
            convertView.setTag(holder);
        } else {
        	holder = (ViewHolder) convertView.getTag();
        }
        // The first two rows always get the "new" mark, whatever the message holds. Later rows get
        // a transparent image, so a recycled view loses the mark.
        if(position<2){
        	holder.mes_mark.setImageResource(R.drawable.mymes_new_icon);
        }else{
        	holder.mes_mark.setImageResource(R.drawable.transparent_bg);
        }
        holder.mes_title.setText(list.get(position).getMsgTitle());

    	try {
    		// Concatenating with "" turns a null date into "null", which fails to parse; the time
    		// text is then cleared, so a recycled view does not keep its old time.
    		Date d1=format.parse(list.get(position).getDate()+"");
			 // Only a date string that matches the constructor's pattern reaches DayCount for the
			 // relative text.
			 String dtime=DayCount.format(d1);
			 holder.mes_time.setText(dtime);
		} catch (ParseException e) {
			holder.mes_time.setText("");
			e.printStackTrace();
		}
        holder.mes_content.setText(list.get(position).getMsgContent());
        return convertView;
    }

    private class ViewHolder {
    	
        public ImageView mes_mark;
        public TextView mes_title;
        public TextView mes_time;
        public TextView mes_content;
        
    }
}
