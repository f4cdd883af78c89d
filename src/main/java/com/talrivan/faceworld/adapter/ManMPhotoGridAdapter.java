/*
 * Grid of the user's uploaded photos. Cell 0 is an "add" tile that opens MyUploadActivity for a
 * result; other cells show a PhotoBean either from its in-memory bitmap or loaded from
 * AppConstants.imgURL plus its image name. A long press on a photo sets the shared isDelete flag
 * and redraws, so every photo cell shows a delete badge tagged with its position. Tapping a badge
 * removes that bean from the list at once and queues a message whose handler sends the delete
 * request for the removed bean. Tapping any photo while in delete mode just leaves delete mode.
 */
package com.talrivan.faceworld.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talrivan.faceworld.App;
import com.talrivan.faceworld.MainWoManActivity;
import com.talrivan.faceworld.MyUploadActivity;
import com.talrivan.faceworld.R;
import com.talrivan.faceworld.SpaceImageDetailActivity;
import com.talrivan.faceworld.util.Api;
import com.talrivan.faceworld.util.AppConstants;
import com.talrivan.faceworld.util.CommonUtil;
import com.talrivan.faceworld.util.DES;
import com.talrivan.faceworld.vo.PhotoBean;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MainWoManActivity   我要上传
 *
 */
public class ManMPhotoGridAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener{
    /**
     * Index 0 of this list backs the add tile, so its bean is never drawn; photos start at index
     * 1.
     */
    private ArrayList<PhotoBean> list;
    private MainWoManActivity context;
    private FinalBitmap bitmap;
    private int imageSize=200;
    /**
     * When true, getView shows delete badges on all photo cells; a tap on any photo resets it.
     */
    private boolean isDelete=false;
    /**
     * Holds the bean removed by the last badge tap until the handler sends its delete request.
     */
    private PhotoBean beanDelete;

    public ManMPhotoGridAdapter(ArrayList<PhotoBean> list, MainWoManActivity context) {
        this.list = list;
        this.context = context;
        this.bitmap=FinalBitmap.create(context);
        this.isDelete=false;
    }

    @Override
    public void onClick(View v) {

    	switch (v.getId()) {
		case R.id.delete:
			// The badge's plain tag is the position that getView set while delete mode was on.
			int ids=(Integer)v.getTag();
			beanDelete=	list.get(ids);
			list.remove(ids);
			// Removing the item also ends delete mode, so the redraw hides every badge.
			isDelete = false;
			handler.sendEmptyMessage(0);
			notifyDataSetChanged();
			
			break;
		case R.id.wo_recent_icon:
			if(isDelete){
				resetDeleteBt();
			}else{
				// The index tag is rewritten on every getView, so it matches the cell's current
				// position even for recycled views.
				int index=(Integer)v.getTag(R.id.manPhoto_index);
				if(index==0){//第一张为添加照片
					Intent i=new Intent(context,MyUploadActivity.class);
					context.startActivityForResult(i, 1);
				}else{//浏览照片
					// The URL tag is empty when the bean had a local bitmap, so tapping such a
					// photo does not open the viewer.
					String url=(String)v.getTag(R.id.manPhoto_url);
					if(!TextUtils.isEmpty(url)){
						ShowSmoothImageView(v,url);
					}
				}
			}
			break;
		default:
			break;
		}
    
    }
    
    /**
     * A message with what 0 sends the server delete for beanDelete, using the id of the user's man
     * detail record as a string; other codes are ignored.
     */
    private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		      switch (msg.what) {
		      case  0:
				  deletePhoto(beanDelete.getImageUrl(),App.getInstance().getUserInfo().getManDetail().getId()+"");
		    	  break;
		      default:
		    	  break;
		      }
		      super.handleMessage(msg);
		}  
    };
    
    /**
     * 长按进入删除状态
     */
    @Override
	public boolean onLongClick(View v) {
    	switch (v.getId()) {
		case R.id.wo_recent_icon:
			int index=(Integer)v.getTag(R.id.manPhoto_index);
			// The add tile at index 0 never enters delete mode. Returning true marks the long
			// press as handled, so no click follows it.
			if(index!=0){
				isDelete=true;
				notifyDataSetChanged();
			}
			break;
		}
		return true;
	}
    
    /**
     * 浏览图片动画
     * @param view
     * @param url
     */
    private void ShowSmoothImageView(View view,String url){
    	
    	Intent intent =new Intent(context,SpaceImageDetailActivity.class);
		// The view's on-screen position and size are passed so SpaceImageDetailActivity can start
		// its image from this cell. overridePendingTransition(0, 0) turns off the system
		// transition.
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		intent.putExtra("locationX", location[0]);
		intent.putExtra("locationY", location[1]);
		
		intent.putExtra("width", view.getWidth());
		intent.putExtra("height", view.getHeight());
		intent.putExtra("url", url);
		
		context.startActivity(intent);
		context.overridePendingTransition(0, 0);
    }
    
    /**
     * 重置删除按钮状态 
     */
    private void resetDeleteBt(){
    	isDelete=false;
		notifyDataSetChanged();
    }

    /**
     * 删除照片
     * @param photoName
     * @param manid 
     */
	private void deletePhoto(String photoName,String manid) {
        
    	// The photo name and man id go as JSON, DES-encoded into one "data" parameter. The reply
    	// only produces a toast; the local list is not touched here.
    	AjaxParams params=new AjaxParams();
        JSONObject jo=new JSONObject();
        try {
        	jo.put("photosName",photoName);
        	jo.put("manId", manid);
            params.put("data",DES.encode(jo.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        Api api = new Api(context, new AjaxCallBack<Object>() {

            @Override
            public void onFailure(Throwable t,int errorNo, String strMsg) {
                CommonUtil.showToast("删除失败");
                super.onFailure(t,errorNo,strMsg);
            }
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                try {
                    JSONObject jo = new JSONObject(t.toString());
                    String state = jo.getString("state");
                    if ("0".equals(state)){
                    	CommonUtil.showToast("删除成功");
                    }else{
                    	CommonUtil.showToast("删除失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        api.deleteManPhotos(params);
    }

    public void refreshList(ArrayList<PhotoBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
            convertView = View.inflate(context, R.layout.wo_recent_griditem, null);
            item = new CategoryItem();
            item.manphoto = (ImageView) convertView.findViewById(R.id.wo_recent_icon);
            item.delete = (ImageView) convertView.findViewById(R.id.delete);
            
            item.manphoto.setOnClickListener(this);
            item.manphoto.setOnLongClickListener(this);
            item.delete.setOnClickListener(this);
            convertView.setTag(item);
        } else {
            item = (CategoryItem) convertView.getTag();
        }
        
        item.manphoto.setTag(R.id.manPhoto_index,position);
        // Cell 0 gets only the add icon and a hidden badge; its click path never reads a URL tag.
        if(position==0){
        	  item.manphoto.setImageResource(R.drawable.man_add);
        	  item.delete.setVisibility(View.GONE);
        }else{
        	PhotoBean bean=list.get(position);
        	Bitmap b=bean.getBitmap();
        	String url="";
        	// Without a local bitmap, the image loads from the server at 200 pixels square and its
        	// URL is kept for the viewer. With a local bitmap, the URL stays empty.
        	if(b==null){
            	url=AppConstants.imgURL + bean.getImageUrl();
        		bitmap.display(item.manphoto,AppConstants.imgURL + bean.getImageUrl(),imageSize,imageSize);
        	}else{
        		item.manphoto.setImageBitmap(b);
        	}
        	item.manphoto.setTag(R.id.manPhoto_url,url);
        	
       	 if(isDelete){//删除状态
         	item.delete.setVisibility(View.VISIBLE);
         	item.delete.setTag(position);
         }else{
         	item.delete.setVisibility(View.GONE);
         }
        }
        
        
        return convertView;
    }

    private class CategoryItem {
        public ImageView manphoto;
        public ImageView delete;
    }
}
