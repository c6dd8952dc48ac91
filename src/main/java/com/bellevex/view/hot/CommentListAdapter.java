/*
 * Binds each map in the comment list it shares with CommentList to a comment_item row showing the
 * "pic" drawable, Uname, Comment and Ctime. Inflated rows are reused through ViewHolder tags. When
 * a listener is set, tapping a row's avatar passes that row's Uid, parsed as an int, to PicClick.
 */
package com.bellevex.view.hot;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellevex.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CommentListAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private ArrayList<HashMap<String, Object>> data;

	public interface OnPicClickListener
	{
		void PicClick(int uid);
	}

	private OnPicClickListener listener;

	public void setPicClickListener(OnPicClickListener listener)
	{
		this.listener = listener;
	}

	public CommentListAdapter(Context context, ArrayList<HashMap<String, Object>> data)
	{
		this.inflater = LayoutInflater.from(context);
		this.data = data;
	}

	public int getCount()
	{
		return data.size();
	}

	public Object getItem(int position)
	{
		return null;
	}

	public long getItemId(int position)
	{
		return 0;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		// A new view looks up its four child views once and stores them as its tag. A recycled
		// view takes them back from the tag.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.comment_item, null);
			holder.img_user = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.tv_name = (TextView) convertView.findViewById(R.id.textView1);
			holder.tv_cotent = (TextView) convertView.findViewById(R.id.textView2);
			holder.tv_time = (TextView) convertView.findViewById(R.id.textView3);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		if (data.size() > 0)
		{
			// "pic" holds a placeholder drawable until CommentList's image callback puts in the
			// avatar and notifies.
			holder.img_user.setImageDrawable((Drawable) data.get(position).get("pic"));
			holder.tv_name.setText(data.get(position).get("Uname").toString());
			
			holder.tv_cotent.setText(data.get(position).get("Comment").toString());
			System.out.println(holder.tv_cotent.getLineCount()+"----slbw");
			holder.tv_time.setText(data.get(position).get("Ctime").toString());
		}

		if (listener != null)
		{
			// When a listener is set, the click handler is rebuilt on every bind so that it
			// captures the current position. This keeps a recycled view from reporting the
			// previous row's user.
			holder.img_user.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Log.e("Slbw", "23423423400");
					listener.PicClick(Integer.parseInt(data.get(position).get("Uid")
							.toString()));
				}
			});
		}

		return convertView;
	}

	class ViewHolder
	{
		ImageView img_user;
		TextView tv_name;
		TextView tv_cotent;
		TextView tv_time;
	}
}
