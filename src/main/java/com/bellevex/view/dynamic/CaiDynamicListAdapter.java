/*
 * Fills a list view from a list of maps, one map per row, read by fixed string keys (showuserpic,
 * showcaipic, userpic, caipic, author, name, info, date, number, smiletype, islove). Rows are
 * inflated once and reused through a ViewHolder stored in the row's tag. The three click listeners
 * are wrapped per row so each callback gets the row position; getView only wires a listener that
 * is non-null at bind time, so set them before rows are shown.
 */
package com.bellevex.view.dynamic;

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
import com.bellevex.widget.SmileScore;

import java.util.ArrayList;
import java.util.HashMap;

public class CaiDynamicListAdapter extends BaseAdapter 
{
	private LayoutInflater inflater;
	/**
	 * Kept as passed in, so the caller's later changes to this list show up on the next getView;
	 * getCount reads its size.
	 */
	private ArrayList<HashMap<String, Object>> data;
	private OnUserPicClickListener userPicClickListener;
	private OnSmileClickListener smileClickListener;
	private OnCaiPicClickListener caiPicClickListener;
	private static final String TAG = "CaiDynamicListAdapter";
	public CaiDynamicListAdapter(Context context,ArrayList<HashMap<String, Object>> data) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
	}
	public int getCount() {
		return data.size();
	}
	public Object getItem(int position) {
		return null;
	}
	public long getItemId(int position) {
		return 0;
	}
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// New row: inflate with no parent and cache each child lookup in a holder set as the tag,
		// so recycled rows skip findViewById.
		if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.dynamic_caipu_layout, null);
            holder.userPic = (LinearLayout) convertView.findViewById(R.id.userpic);
            holder.caiPic = (LinearLayout) convertView.findViewById(R.id.caipic);
            holder.userBar = (ProgressBar) convertView.findViewById(R.id.userbar);
            holder.caiBar = (ProgressBar) convertView.findViewById(R.id.caiBar);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.author = (TextView) convertView.findViewById(R.id.author);
            holder.info = (TextView) convertView.findViewById(R.id.info);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.smile = (SmileScore) convertView.findViewById(R.id.smile);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();
		// showuserpic equal to "0" hides the user progress bar and any other value, e.g. "1",
		// shows it; the value must be present because equals is called on it.
		if(data.get(position).get("showuserpic").equals("0"))
			holder.userBar.setVisibility(View.GONE);
		else holder.userBar.setVisibility(View.VISIBLE);
		if(data.get(position).get("showcaipic").equals("0"))
			holder.caiBar.setVisibility(View.GONE);
		else holder.caiBar.setVisibility(View.VISIBLE);
		// userpic and caipic must be Drawables or null, or the cast throws; they become the row
		// backgrounds.
		holder.userPic.setBackgroundDrawable((Drawable)data.get(position).get("userpic"));
		holder.caiPic.setBackgroundDrawable((Drawable)data.get(position).get("caipic"));
		// Text values go through toString, so any object type works, but each key must be present.
		holder.author.setText(data.get(position).get("author").toString());
		holder.name.setText(data.get(position).get("name").toString());
		holder.info.setText(data.get(position).get("info").toString());
		holder.date.setText(data.get(position).get("date").toString());
		holder.smile.setNumber(data.get(position).get("number").toString());
		// smiletype and islove are passed as strings; SmileScore decides what they show.
		holder.smile.setSmile(data.get(position).get("smiletype").toString(),data.get(position).get("islove").toString());
		// position is final, so each bind installs new listeners that carry this row's current
		// position.
		if(smileClickListener!=null) {
			holder.smile.setOnSmileClickListener(new SmileScore.OnSmileClickListener() {
				public void SmileClick(int witch) {
					// witch comes straight from SmileScore and is passed on with the row position.
					smileClickListener.onSmileClick(position,witch);
				}
			});
		}
		if(userPicClickListener!=null) {
			holder.userPic.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					userPicClickListener.onUserPicClick(position);
				}
			});
		}	
		if(caiPicClickListener!=null) {
			holder.caiPic.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					caiPicClickListener.onCaiPicClick(position);
				}
			});
		}		
		return convertView;
	}
	public void setOnUserPicClickListener(OnUserPicClickListener listener) {
		this.userPicClickListener = listener;
	}
	public interface OnUserPicClickListener {
		void onUserPicClick(int position);
	}	
	public void setOnSmileClickListener(OnSmileClickListener listener) {
		this.smileClickListener = listener;
	}
	public interface OnSmileClickListener {
		void onSmileClick(int position,int witch);
	}
	/**
	 * Stores the listener for taps on the caipic layout.
	 */
	public void setOnCaiClickListener(OnCaiPicClickListener listener) {
		this.caiPicClickListener = listener;
	}
	public interface OnCaiPicClickListener {
		void onCaiPicClick(int position);
	}
	/**
	 * Per-row cache of child views, kept in the row view's tag.
	 */
	class ViewHolder {
		LinearLayout userPic;
		LinearLayout caiPic;
		ProgressBar userBar;
		ProgressBar caiBar;
		TextView name;
		TextView author;
		TextView info;
		TextView date;
		SmileScore smile;
	}
}
