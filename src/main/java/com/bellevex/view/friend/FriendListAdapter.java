/*
 * Binds a list of maps to friend rows, showing each map's Drawable under pics and its Uname text,
 * and recycles rows through a ViewHolder kept in the row view's tag.
 */
package com.bellevex.view.friend;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellevex.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of MyFriendList: each user's name (Uname) and avatar ("pics", a placeholder until the
 * picture is loaded).
 */
public class FriendListAdapter extends BaseAdapter {

	/**
	 * This is the caller's own list, read on every call; each map needs pics as a Drawable or
	 * null, and a non-null Uname.
	 */
	ArrayList<HashMap<String, Object>> data;
	private LayoutInflater inflater;

	public FriendListAdapter(Context context, ArrayList<HashMap<String, Object>> data) {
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
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, since the rows carry no id of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Only a fresh row is inflated and searched; a recycled row brings its holder in its
			// tag.
			convertView = inflater.inflate(R.layout.friend_list_item, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.icon);
			holder.tv_Name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both views are set on every call, so a recycled row never keeps another friend's picture
		// or name.
		holder.iv.setImageDrawable((Drawable) data.get(position).get("pics"));
		holder.tv_Name.setText(data.get(position).get("Uname").toString());
		return convertView;
	}

	class ViewHolder {
		ImageView iv;
		TextView tv_Name;
	}
}
