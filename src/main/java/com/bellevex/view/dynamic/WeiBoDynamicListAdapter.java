/*
 * Binds a list of post rows, each a HashMap keyed by string, to recycled row views. It uses the
 * ViewHolder pattern to skip repeated findViewById calls. Each row can show a user picture, a
 * content picture with a progress bar, counters, and an optional embedded second post. Image
 * drawables and bar flags are read straight from the map, so the caller updates the map and
 * refreshes the list to change them. A user-picture tap is reported back by row position through
 * OnUserPicClickListener.
 */
package com.bellevex.view.dynamic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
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

public class WeiBoDynamicListAdapter extends BaseAdapter{
	private static final String TAG = "WeiBoDynamicListAdapter";
	private LayoutInflater inflater;
	/**
	 * The list is kept by reference, not copied; getCount and getView read it live, so the owner
	 * changes rows in place and then notifies the adapter.
	 */
	private ArrayList<HashMap<String, Object>> data;
	private OnUserPicClickListener userPicClickListener;
	class ViewHolder{
		LinearLayout userPic;
		LinearLayout contentPic;
		ProgressBar userBar;
		ProgressBar contentBar;
		LinearLayout transpondContain;
		TextView name;
		TextView time;
		TextView content;
		TextView from;
		TextView forward;
		TextView comment;
		TextView transpondoContent;
		LinearLayout transpondPic;
		ProgressBar transpondBar;
	}
	public WeiBoDynamicListAdapter(Context context,ArrayList<HashMap<String, Object>> data) {
		inflater = LayoutInflater.from(context);
		this.data = data;
	}
	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * Items and ids are not exposed; callers index the shared list themselves using the position
	 * given to them.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when there is no recycled view; the holder is stored as the
		// tag so a reused view skips every lookup.
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.dynamic_weibo_layout, null);
			holder.userPic = (LinearLayout) convertView.findViewById(R.id.userpic);
			holder.contentPic = (LinearLayout) convertView.findViewById(R.id.contentpic);
			holder.userBar = (ProgressBar) convertView.findViewById(R.id.userbar);
			holder.contentBar = (ProgressBar) convertView.findViewById(R.id.contentbar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.from = (TextView) convertView.findViewById(R.id.from);
			holder.forward = (TextView) convertView.findViewById(R.id.forward);
			holder.comment = (TextView) convertView.findViewById(R.id.comment);
			holder.transpondContain = (LinearLayout) convertView.findViewById(R.id.transpond);
			holder.transpondoContent = (TextView) convertView.findViewById(R.id.transpondcontent);
			holder.transpondPic = (LinearLayout) convertView.findViewById(R.id.transpondcontentpic);
			holder.transpondBar = (ProgressBar) convertView.findViewById(R.id.transpondcontentbar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each visibility is set on both branches because views are recycled; otherwise a row
		// would keep the state of the row it last showed. Any value other than "0" shows the bar.
		// A missing key throws, so every row needs these keys.
		if(data.get(position).get("showuserbar").equals("0")) {
			holder.userBar.setVisibility(View.GONE);
		} else {
			holder.userBar.setVisibility(View.VISIBLE);
		}
		if(data.get(position).get("showcontentbar").equals("0")) {
			holder.contentBar.setVisibility(View.GONE);
		} else {
			holder.contentBar.setVisibility(View.VISIBLE);
		}
		// A null drawable just clears the background, which lets a row show an empty slot while
		// its image is still loading.
		holder.userPic.setBackgroundDrawable((Drawable) data.get(position).get("userpic"));
		holder.contentPic.setBackgroundDrawable((Drawable) data.get(position).get("contentpic"));
		// For example, a row with contenturl "" and showcontentbar "0" hides both the picture and
		// its bar.
		if(data.get(position).get("contenturl").equals("")) {
			holder.contentPic.setVisibility(View.GONE);
		} else {
			holder.contentPic.setVisibility(View.VISIBLE);
		}
		holder.name.setText(data.get(position).get("name").toString());
		holder.time.setText(data.get(position).get("time").toString());
		holder.content.setText(Html.fromHtml(data.get(position).get("content").toString()));
		holder.from.setText(data.get(position).get("from").toString());
		holder.forward.setText(data.get(position).get("forward").toString());
		holder.comment.setText(data.get(position).get("comment").toString());
		// The listener is attached at bind time, so one registered later applies only to rows
		// bound after that. The captured position is the one this view was bound with.
		if(userPicClickListener != null) {
			holder.userPic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					userPicClickListener.onUserPicClick(position);
				}
			});
		}
		// hastranspond must be a Boolean; a missing key makes the unboxing throw. When it is
		// false, the whole embedded block is hidden, and its other keys are not read.
		if((Boolean) data.get(position).get("hastranspond")) {
			holder.transpondContain.setVisibility(View.VISIBLE);
			holder.transpondoContent.setText(Html.fromHtml((String)data.get(position).get("transpondcontent")));
			holder.transpondPic.setBackgroundDrawable((Drawable)data.get(position).get("transpondpic"));
			// As with the main picture, an empty transpondurl hides the embedded picture, and only
			// "0" hides its bar.
			if(!data.get(position).get("transpondurl").equals("")) {
				holder.transpondPic.setVisibility(View.VISIBLE);
			} else {
				holder.transpondPic.setVisibility(View.GONE);
			}
			if(data.get(position).get("showtranspondbar").equals("0")) {
				holder.transpondBar.setVisibility(View.GONE);
			} else {
				holder.transpondBar.setVisibility(View.VISIBLE);
			}
		} else {
			holder.transpondContain.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	public interface OnUserPicClickListener{
		public void onUserPicClick(int position);
	}
	public void setOnUserPicClickListener(OnUserPicClickListener listener) {
		userPicClickListener = listener;
	}
}
