/*
 * Binds collection rows (name, main ingredients, seasonings, author, picture and smile score) into
 * mycollection_list_item views, reusing recycled views through a CollectionLayout holder stored in
 * the view's tag. Until a row's "isOk" flag is true, a progress bar and a gray background stand in
 * for its picture. Smile taps are forwarded to the single registered OnSmileButtonClickListener,
 * together with the row position and the chosen smile.
 */
package com.bellevex.view.mine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellevex.R;
import com.bellevex.widget.SmileScore;

import java.util.ArrayList;
import java.util.HashMap;

public class LoadCollectionAdapter extends BaseAdapter {
	private OnSmileButtonClickListener listener;
	private static final String TAG = "LoadPicAdapter";

	ArrayList<HashMap<String, Object>> data;
	private LayoutInflater inflater;

	public LoadCollectionAdapter(Context context,
			ArrayList<HashMap<String, Object>> data) {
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

	/**
	 * Holder for one row's child views, kept in the row view's tag so findViewById runs only when
	 * a row is first inflated.
	 */
	class CollectionLayout {
		ImageView pic;
		TextView name;
		TextView author;
		TextView main;
		TextView subject;
		SmileScore smile;
		ProgressBar bar;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CollectionLayout item;
		if (convertView == null) {
			item = new CollectionLayout();
			convertView = inflater.inflate(R.layout.mycollection_list_item,
					null);
			item.pic = ((ImageView) convertView.findViewById(R.id.image_pic));
			item.name = ((TextView) convertView.findViewById(R.id.text_name));
			item.author = ((TextView) convertView
					.findViewById(R.id.text_author));
			item.main = ((TextView) convertView.findViewById(R.id.text_main));
			item.subject = ((TextView) convertView
					.findViewById(R.id.text_subject));
			item.smile = ((SmileScore) convertView.findViewById(R.id.smile));
			item.bar = ((ProgressBar) convertView
					.findViewById(R.id.progressBar1));
			convertView.setTag(item);
		} else {
			item = (CollectionLayout) convertView.getTag();
		}

		item.name.setText(data.get(position).get("name").toString());
		// A server value of the text "null" is shown as empty; for example, main "null" shows just
		// "原料：".
		item.main.setText("原料："
				+ (data.get(position).get("main").toString().equals("null") ? ""
						: data.get(position).get("main").toString()));
		item.subject.setText("调料："
				+ (data.get(position).get("subject").toString()
						.equals("null") ? "" : data.get(position).get(
						"subject").toString()));
		item.author.setText("by " + data.get(position).get("author").toString());
		// "isOk" must be a Boolean present in every row; unboxing a missing value throws
		// NullPointerException.
		if ((Boolean) data.get(position).get("isOk")) {
			item.bar.setVisibility(View.GONE);
			item.pic.setBackgroundDrawable((Drawable) data.get(position).get(
					"pic"));
		} else {
			item.bar.setVisibility(View.VISIBLE);
			item.pic.setBackgroundResource(R.drawable.gray_bg);
		}
		item.smile.setNumber(data.get(position).get("number").toString());
		item.smile.setSmile(data.get(position).get("smiletype").toString(),
				data.get(position).get("islove").toString());
		// A row already rated ("1") gets a disabled smile score, so it cannot be rated again.
		if(data.get(position).get("islove").toString().equals("1")){
			item.smile.setEnabled(false);
		}else{
			item.smile.setEnabled(true);
		}
		item.smile.hideSmiles();
		// Each bind with a listener registered replaces the view's smile listener, so a recycled
		// view reports the position it is now bound to, captured as final.
		if (listener != null) {
			item.smile
					.setOnSmileClickListener(new SmileScore.OnSmileClickListener() {
						@Override
						public void SmileClick(int witch) {
							// The listener may have been removed since this row was bound.
							if (listener != null) {
								listener.smileButtonClick(position, witch);
							}
						}
					});
		}
		return convertView;
	}

	/**
	 * Only one listener is kept; a later call replaces the earlier one.
	 */
	public void addSmileClickListener(OnSmileButtonClickListener listener) {
		this.listener = listener;
	}
	
	public void removeOnButtonClickListener() {
		listener = null;
	}

	/**
	 * 处理心情事件接口
	 */
	public interface OnSmileButtonClickListener {

		/**
		 * witch is the smile index that SmileScore reports for the tap.
		 */
		void smileButtonClick(int position, int witch);
	}
}
