/*
 * Binds favorite-comment maps into my_favorite_item rows, showing picture, name, comment text,
 * time and a smile score for each. getView reuses recycled row views through a ViewHolder kept in
 * the view's tag, so each inflated row is looked up only once. Rows are read straight from the
 * shared data list by position, using the reply's own key names.
 */
package com.bellevex.view.mine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellevex.R;
import com.bellevex.widget.SmileScore;

import java.util.ArrayList;
import java.util.HashMap;

public class FavoriteListAdapter extends BaseAdapter{
	
    ArrayList<HashMap<String, Object>> data;
    private LayoutInflater inflater;
	public FavoriteListAdapter(Context context, ArrayList<HashMap<String, Object>> data) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered; its child views are cached in
		// the tag for later binds.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.my_favorite_item, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.icon);
			holder.tv_Name = (TextView) convertView.findViewById(R.id.textView1);  
			holder.tv_Content = (TextView) convertView.findViewById(R.id.textView2);  
			holder.tv_Time = (TextView) convertView.findViewById(R.id.textView3);
			holder.Smile = (SmileScore) convertView.findViewById(R.id.smileScore1);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// A row without "pics" passes null, which leaves the image empty.
		holder.iv.setImageDrawable((Drawable) data.get(position).get("pics"));
		// "Name", "Comment_content", "Comment_cTime", "Love_num", "Love_icon" and "IsLove" must
		// all be present, as toString is called on each.
		holder.tv_Name.setText(data.get(position).get("Name").toString());
		holder.tv_Content.setText(data.get(position).get("Comment_content").toString());
		holder.tv_Time.setText(data.get(position).get("Comment_cTime").toString());
		holder.Smile.setNumber(data.get(position).get("Love_num").toString());
		holder.Smile.setSmile(data.get(position).get("Love_icon").toString(), data.get(position).get("IsLove").toString());
		// The smile score is disabled on every row, so this list only shows ratings.
		holder.Smile.setEnabled(false);
		return convertView;
	}
	class ViewHolder{
		ImageView iv;
		TextView tv_Name;
		TextView tv_Content;
		TextView tv_Time;
		SmileScore Smile;
	}
}
