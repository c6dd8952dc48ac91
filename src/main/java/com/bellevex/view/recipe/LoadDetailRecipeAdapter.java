/*
 * Binds the seven day rows of DetailRecipeActivity. Each row is a map in a list shared with the
 * activity, which sets drawables and isOk flags as image loads finish and then calls
 * notifyDataSetChanged. getView rebuilds each row from its map. A tap on a row's first picture
 * goes to the OnPhotoClickListener set through setOnPhotoListener.
 */
package com.bellevex.view.recipe;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellevex.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LoadDetailRecipeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * The same list instance the caller passes in; the caller's changes show after
	 * notifyDataSetChanged.
	 */
	ArrayList<HashMap<String, Object>> data;
	public LoadDetailRecipeAdapter(Context context,ArrayList<HashMap<String, Object>> data){
		this.data=data;
		this.inflater=LayoutInflater.from(context);
	}
	
	public int getCount() {
		return data.size();
	}

	
	/**
	 * No item object is exposed here; photoClick reads the shared list by position instead.
	 */
	public Object getItem(int position) {
		return null;
	}

	
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Rows are recycled, so every field is set on each call, including the visible bar and gray
	 * background when a flag is false. Otherwise a reused row could keep another day's picture.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		DetailRecipeLayout item;
		if(convertView==null){
			item=new DetailRecipeLayout();
			// The child views are looked up once per inflated row and kept in the tag holder for
			// reuse.
			convertView=inflater.inflate(R.layout.recipe_detail_list_item, null);
			item.text_day=(TextView) convertView.findViewById(R.id.text_day);
			item.text_introduce=(TextView) convertView.findViewById(R.id.text_introduce);
			item.layout_pic=(LinearLayout) convertView.findViewById(R.id.layout_pic);
			item.layout_pic2=(LinearLayout) convertView.findViewById(R.id.layout_pic2);
			item.layout_pic3=(LinearLayout) convertView.findViewById(R.id.layout_pic3);
			item.text_name=(TextView) convertView.findViewById(R.id.text_name);
			item.text_name2=(TextView) convertView.findViewById(R.id.text_name2);
			item.text_name3=(TextView) convertView.findViewById(R.id.text_name3);
			item.bar=(ProgressBar) convertView.findViewById(R.id.progressBar1);
			item.bar2=(ProgressBar) convertView.findViewById(R.id.progressBar2);
			item.bar3=(ProgressBar) convertView.findViewById(R.id.progressBar3);
			convertView.setTag(item);
		}
		else{
			item=(DetailRecipeLayout) convertView.getTag();
		}
		item.text_day.setText(data.get(position).get("day").toString());
		item.text_introduce.setText(data.get(position).get("Intro").toString());
		item.text_name.setText(data.get(position).get("Name").toString());
		item.text_name2.setText(data.get(position).get("FoodOneName").toString());
		item.text_name3.setText(data.get(position).get("FoodTwoName").toString());
        if((Boolean) data.get(position).get("isOk1")){
        	item.bar.setVisibility(View.GONE);
      	    item.layout_pic.setBackgroundDrawable((Drawable) data.get(position).get("pic"));
        }
        else{
        	item.bar.setVisibility(View.VISIBLE);
        	item.layout_pic.setBackgroundResource(R.drawable.gray_bg);
        }
        if((Boolean) data.get(position).get("isOk2")){
    	    item.bar2.setVisibility(View.GONE);
    	    item.layout_pic2.setBackgroundDrawable((Drawable) data.get(position).get("pic2"));
         }
         else{
            item.bar2.setVisibility(View.VISIBLE);
            item.layout_pic2.setBackgroundResource(R.drawable.gray_bg);
         }
        if((Boolean) data.get(position).get("isOk3")){
        	 item.bar3.setVisibility(View.GONE);
        	 item.layout_pic3.setBackgroundDrawable((Drawable) data.get(position).get("pic3"));
        }
        else{
        	item.bar3.setVisibility(View.VISIBLE);
        	item.layout_pic3.setBackgroundResource(R.drawable.gray_bg);
        }
        // Only the first picture is clickable. The listener is set on every bind so it holds the
        // current position, and setOnPhotoListener must be called before any tap.
        item.layout_pic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		    	   callBack.photoClick(position);
			}
		});
		return convertView;
	}
	class DetailRecipeLayout{
		TextView text_day;
		TextView text_introduce;
		//图片
		LinearLayout layout_pic;
		LinearLayout layout_pic2;
		LinearLayout layout_pic3;
		//材料名
		TextView text_name;
		TextView text_name2;
		TextView text_name3;
		//进度条
		ProgressBar bar;
		ProgressBar bar2;
		ProgressBar bar3;
	}
	private OnPhotoClickListener callBack;
	public interface OnPhotoClickListener{
		public void photoClick(int position);
	}
	public void setOnPhotoListener(OnPhotoClickListener callBack){
		this.callBack=callBack;
	}
}
