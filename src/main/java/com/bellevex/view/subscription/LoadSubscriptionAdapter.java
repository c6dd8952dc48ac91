/*
 * Binds a list of per-row maps to subscription rows, showing the author name and either the loaded
 * picture or a gray placeholder with a progress bar. The list is held by reference, so the owning
 * activity appends rows and fills in pictures in that same list, then calls notifyDataSetChanged.
 */
package com.bellevex.view.subscription;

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

public class LoadSubscriptionAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	/**
	 * Each map needs "uname" and a Boolean "isOk", plus a Drawable under "pic" once "isOk" is
	 * true.
	 */
	ArrayList<HashMap<String, Object>> data;

	public LoadSubscriptionAdapter(Context context,
			ArrayList<HashMap<String, Object>> data) {
		inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Item and id lookups return fixed values; SubscriptionActivity reads its own list by
		// position instead.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		SubjectLayout layout = null;
		// Rows are recycled. A new row caches its three child views in a SubjectLayout tag, and a
		// reused row reads them back.
		if (arg1 == null) {
			layout = new SubjectLayout();

			arg1 = inflater.inflate(R.layout.subscription_list_item, null);
			layout.pic = (LinearLayout) arg1.findViewById(R.id.image);
			layout.author = (TextView) arg1.findViewById(R.id.text);
			layout.bar = (ProgressBar) arg1.findViewById(R.id.progressBar);
			arg1.setTag(layout);
		} else {
			layout = (SubjectLayout) arg1.getTag();
		}

		layout.author.setText("by " + data.get(arg0).get("uname").toString());

		// Both branches set the background, because a recycled row may still show another item's
		// picture.
		if ((Boolean) (data.get(arg0).get("isOk"))) {
			layout.bar.setVisibility(View.GONE);
			layout.pic.setBackgroundDrawable((Drawable) (data.get(arg0)
					.get("pic")));
		} else {
			layout.bar.setVisibility(View.VISIBLE);
			layout.pic.setBackgroundResource(R.drawable.gray_bg);
		}

		return arg1;

	}

	class SubjectLayout {
		LinearLayout pic;
		TextView author;
		ProgressBar bar;
	}

}
