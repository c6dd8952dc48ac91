/*
 * Binds each map in data to a subject_list_item row showing a photo, a picture, a name, an author
 * with a "by" prefix, and a score widget. Boolean flags isOk1 and isOk2 choose, for each image,
 * between its loaded drawable with the spinner hidden, and a gray placeholder with the spinner
 * shown. Score taps go to an optional listener that can be replaced or cleared. Photo taps go to
 * the callback set by setOnPhotoListener.
 */
package com.bellevex.view.hot;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellevex.R;
import com.bellevex.widget.SmileScore;
import com.bellevex.widget.SmileScore.OnSmileClickListener;

import java.util.ArrayList;
import java.util.HashMap;

public class LoadSubjectAdapter extends BaseAdapter {
	private static final String TAG = "LoadSubjectAdapter";
	private LayoutInflater inflater;

	/**
	 * Package-private and shared with the caller, so edits to the list appear on the next bind.
	 */
	ArrayList<HashMap<String, Object>> data;

	/**
	 * Holds the looked-up children of one row and is stored as the row's tag for reuse.
	 */
	class SubjectLayout {
		LinearLayout photo;
		LinearLayout pic;
		TextView name;
		TextView author;
		SmileScore smile;
		ProgressBar bar1;
		ProgressBar bar2;
	}

	public LoadSubjectAdapter(Context context,
			ArrayList<HashMap<String, Object>> data) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;

	}

	public int getCount() {
		return this.data.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		SubjectLayout item;
		// Inflates and looks up children only for a new row; a recycled row reuses its tag.
		if (convertView == null) {
			item = new SubjectLayout();
			convertView = inflater.inflate(R.layout.subject_list_item, null);
			item.photo = (LinearLayout) convertView
					.findViewById(R.id.image_photo);
			item.pic = (LinearLayout) convertView.findViewById(R.id.image_pic);
			item.name = (TextView) convertView.findViewById(R.id.text_name);
			item.author = (TextView) convertView.findViewById(R.id.text_author);
			item.smile = (SmileScore) convertView.findViewById(R.id.smile);
			item.bar1 = (ProgressBar) convertView
					.findViewById(R.id.progressBar1);
			item.bar2 = (ProgressBar) convertView
					.findViewById(R.id.progressBar2);
			convertView.setTag(item);
		} else {
			item = (SubjectLayout) convertView.getTag();
		}
		item.name.setText(data.get(position).get("name").toString());
		item.author.setText("by " + data.get(position).get("author").toString());
		// isOk1 must be a non-null Boolean, because unboxing null throws. True shows the photo
		// drawable; false shows the spinner.
		if ((Boolean) data.get(position).get("isOk1")) {
			item.bar1.setVisibility(View.GONE);
			item.photo.setBackgroundDrawable((Drawable) data.get(position)
					.get("photo"));
		} else {
			item.bar1.setVisibility(View.VISIBLE);
			// The placeholder also clears a drawable left on a recycled row by an earlier bind.
			item.photo.setBackgroundResource(R.drawable.gray_bg);
		}
		// isOk2 controls the pic image and bar2 the same way isOk1 controls photo and bar1.
		if ((Boolean) data.get(position).get("isOk2")) {
			item.bar2.setVisibility(View.GONE);
			item.pic.setBackgroundDrawable((Drawable) data.get(position)
					.get("pic"));
		} else {
			item.bar2.setVisibility(View.VISIBLE);
			item.pic.setBackgroundResource(R.drawable.gray_bg);
		}
		item.smile.setNumber(data.get(position).get("number").toString());
		item.smile.setSmile(data.get(position).get("smiletype").toString(),
				data.get(position).get("islove").toString());
		// An islove value of "1" disables the score widget for this row; any other enables it, as
		// a recycled row may have been disabled by an earlier bind.
		if (data.get(position).get("islove").toString().equals("1")) {
			item.smile.setEnabled(false);
		} else {
			item.smile.setEnabled(true);
		}
		item.smile.hideSmiles();

		// The handler reads the listener field when a tap happens and passes on the row position
		// with the widget's witch value.
		if (listener != null) {
			item.smile.setOnSmileClickListener(new OnSmileClickListener() {

				public void SmileClick(int witch) {
					listener.smileButtonClick(position, witch);
				}
			});
		}

		// Attached on every bind with no listener check, so callBack is read when the photo is
		// tapped.
		item.photo.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				callBack.photoClick(position);
			}
		});

		return convertView;
	}

	/**
	 * Forwards SmileScore clicks to the host, which handles them.
	 */
	private OnSmileButtonClickListener listener;

	public interface OnSmileButtonClickListener {
		public void smileButtonClick(int position, int witch);
	}

	/**
	 * Only one listener is held; a second call replaces the first.
	 */
	public void addSmileClickListener(OnSmileButtonClickListener listener) {
		this.listener = listener;
	}

	public void removeOnButtonClickListener() {
		listener = null;
	}

	private OnPhotoClickListener callBack;

	public interface OnPhotoClickListener {
		public void photoClick(int position);
	}

	public void setOnPhotoListener(OnPhotoClickListener listener) {
		callBack = listener;
	}
}
