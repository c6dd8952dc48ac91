/*
 * Binds each entry of a list of string-keyed maps to one row of hot_list_item. Each row holds five
 * large tiles and a strip of four small images; each tile has a background, a name, an author, a
 * score widget and a progress bar. Views are found once per inflated row and cached in a
 * ViewHolder stored as the row's tag, so a recycled row skips the lookups. getView reads map
 * values by key plus a slot suffix (1 to 5, or 1 to 4 for the small pictures). It forwards taps to
 * three optional host listeners, passing the row position and the slot number. Handlers are
 * attached only inside getView and only when a listener is set, so listeners must be registered
 * before rows are bound to take effect on them.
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

public class LoadHotListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Only the caller's list reference is stored, so changes the caller makes to it show up the
	 * next time rows are bound or counted.
	 */
	private ArrayList<HashMap<String, Object>> data;

	/**
	 * Caches the child views of one inflated row; only the first five of each numbered group and
	 * the four small layouts plus small are filled by getView.
	 */
	class ViewHolder {
		LinearLayout bg1, bg2, bg3, bg4, bg5, bg6, bg7;
		LinearLayout one, two, three, four;
		TextView name1, name2, name3, name4, name5, name6, name7;
		TextView author1, author2, author3, author4, author5, author6, author7;
		SmileScore smile1, smile2, smile3, smile4, smile5, smile6, smile7;
		ProgressBar bar1, bar2, bar3, bar4, bar5, bar6, bar7;
		LinearLayout small;
	}

	public LoadHotListAdapter(Context context,
			ArrayList<HashMap<String, Object>> data) {
		inflater = LayoutInflater.from(context);
		this.data = data;
	}

	public int getCount() {
		// One row per map, so an empty list gives an empty view.
		return data.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A null convertView means there is no recycled row, so the layout is inflated and every
		// child is looked up once; otherwise the cached holder is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = this.inflater.inflate(R.layout.hot_list_item, null);
			
			holder.bg1 = (LinearLayout) convertView.findViewById(R.id.bg1);
			holder.bg2 = (LinearLayout) convertView.findViewById(R.id.bg2);
			holder.bg3 = (LinearLayout) convertView.findViewById(R.id.bg3);
			holder.bg4 = (LinearLayout) convertView.findViewById(R.id.bg4);
			holder.bg5 = (LinearLayout) convertView.findViewById(R.id.bg5);

			holder.name1 = (TextView) convertView.findViewById(R.id.name1);
			holder.name2 = (TextView) convertView.findViewById(R.id.name2);
			holder.name3 = (TextView) convertView.findViewById(R.id.name3);
			holder.name4 = (TextView) convertView.findViewById(R.id.name4);
			holder.name5 = (TextView) convertView.findViewById(R.id.name5);

			holder.author1 = (TextView) convertView.findViewById(R.id.author1);
			holder.author2 = (TextView) convertView.findViewById(R.id.author2);
			holder.author3 = (TextView) convertView.findViewById(R.id.author3);
			holder.author4 = (TextView) convertView.findViewById(R.id.author4);
			holder.author5 = (TextView) convertView.findViewById(R.id.author5);

			holder.smile1 = (SmileScore) convertView.findViewById(R.id.smile1);
			holder.smile2 = (SmileScore) convertView.findViewById(R.id.smile2);
			holder.smile3 = (SmileScore) convertView.findViewById(R.id.smile3);
			holder.smile4 = (SmileScore) convertView.findViewById(R.id.smile4);
			holder.smile5 = (SmileScore) convertView.findViewById(R.id.smile5);

			holder.bar1 = (ProgressBar) convertView.findViewById(R.id.bar1);
			holder.bar2 = (ProgressBar) convertView.findViewById(R.id.bar2);
			holder.bar3 = (ProgressBar) convertView.findViewById(R.id.bar3);
			holder.bar4 = (ProgressBar) convertView.findViewById(R.id.bar4);
			holder.bar5 = (ProgressBar) convertView.findViewById(R.id.bar5);

			holder.one = (LinearLayout) convertView.findViewById(R.id.small1);
			holder.two = (LinearLayout) convertView.findViewById(R.id.small2);
			holder.three = (LinearLayout) convertView.findViewById(R.id.small3);
			holder.four = (LinearLayout) convertView.findViewById(R.id.small4);

			// The container of the four small images, toggled as a whole below.
			holder.small = (LinearLayout) convertView.findViewById(R.id.small);

			// The holder travels with the row view, which is how the else branch recovers it when
			// the row is recycled.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the row at index 2 hides the small strip. The else branch must set VISIBLE because
		// a recycled row may still be GONE from showing index 2 earlier.
		if (position == 2) {
			holder.small.setVisibility(View.GONE);
		} else {
			holder.small.setVisibility(View.VISIBLE);
		}

		// Only a value equal to the String "0" hides the bar; an Integer 0 or any other value
		// leaves it visible. A missing key returns null and equals then throws a
		// NullPointerException.
		if (data.get(position).get("isshow1").equals("0")) {
			holder.bar1.setVisibility(View.GONE);
		} else {
			holder.bar1.setVisibility(View.VISIBLE);
		}
		if (data.get(position).get("isshow2").equals("0")) {
			holder.bar2.setVisibility(View.GONE);
		} else {
			holder.bar2.setVisibility(View.VISIBLE);
		}
		if (data.get(position).get("isshow3").equals("0")) {
			holder.bar3.setVisibility(View.GONE);
		} else {
			holder.bar3.setVisibility(View.VISIBLE);
		}
		if (data.get(position).get("isshow4").equals("0")) {
			holder.bar4.setVisibility(View.GONE);
		} else {
			holder.bar4.setVisibility(View.VISIBLE);
		}
		if (data.get(position).get("isshow5").equals("0")) {
			holder.bar5.setVisibility(View.GONE);
		} else {
			holder.bar5.setVisibility(View.VISIBLE);
		}

		// Every name, author, number, smiletype and islove key from 1 to 5 must be present, since
		// toString on a missing (null) value throws.
		holder.name1.setText(data.get(position).get("name1").toString());
		holder.name2.setText(data.get(position).get("name2").toString());
		holder.name3.setText(data.get(position).get("name3").toString());
		holder.name4.setText(data.get(position).get("name4").toString());
		holder.name5.setText(data.get(position).get("name5").toString());

		holder.author1.setText(data.get(position).get("author1").toString());
		holder.author2.setText(data.get(position).get("author2").toString());
		holder.author3.setText(data.get(position).get("author3").toString());
		holder.author4.setText(data.get(position).get("author4").toString());
		holder.author5.setText(data.get(position).get("author5").toString());

		// Each score widget gets its count and then its smile state from the matching slot keys,
		// for example number3, smiletype3 and islove3 for smile3.
		holder.smile1.setNumber(data.get(position).get("number1").toString());
		holder.smile1.setSmile(data.get(position).get("smiletype1").toString(),
				data.get(position).get("islove1").toString());
		holder.smile2.setNumber(data.get(position).get("number2").toString());
		holder.smile2.setSmile(data.get(position).get("smiletype2").toString(),
				data.get(position).get("islove2").toString());
		holder.smile3.setNumber(data.get(position).get("number3").toString());
		holder.smile3.setSmile(data.get(position).get("smiletype3").toString(),
				data.get(position).get("islove3").toString());
		holder.smile4.setNumber(data.get(position).get("number4").toString());
		holder.smile4.setSmile(data.get(position).get("smiletype4").toString(),
				data.get(position).get("islove4").toString());
		holder.smile5.setNumber(data.get(position).get("number5").toString());
		holder.smile5.setSmile(data.get(position).get("smiletype5").toString(),
				data.get(position).get("islove5").toString());

		// Values under bg1 to bg5 must be Drawable or null; any other type fails the cast with a
		// ClassCastException.
		holder.bg1.setBackgroundDrawable((Drawable) data.get(position).get(
				"bg1"));
		holder.bg2.setBackgroundDrawable((Drawable) data.get(position).get(
				"bg2"));
		holder.bg3.setBackgroundDrawable((Drawable) data.get(position).get(
				"bg3"));
		holder.bg4.setBackgroundDrawable((Drawable) data.get(position).get(
				"bg4"));
		holder.bg5.setBackgroundDrawable((Drawable) data.get(position).get(
				"bg5"));

		// The four small pictures use keys smallpic1 to smallpic4 and map in order onto one, two,
		// three and four.
		holder.one.setBackgroundDrawable((Drawable) data.get(position).get(
				"smallpic1"));
		holder.two.setBackgroundDrawable((Drawable) data.get(position).get(
				"smallpic2"));
		holder.three.setBackgroundDrawable((Drawable) data.get(position).get(
				"smallpic3"));
		holder.four.setBackgroundDrawable((Drawable) data.get(position).get(
				"smallpic4"));

		// Each handler captures the final position and a fixed slot number. A tap on the third
		// tile's score in row 4 therefore calls smileButtonClick(4, 3, witch), with witch passed
		// through unchanged from the widget.
		if (smileClickListener != null) {
			holder.smile1
					.setOnSmileClickListener(new OnSmileClickListener() {

						public void SmileClick(int witch) {
							smileClickListener.smileButtonClick(position,
									1, witch);
						}
					});
			holder.smile2
			.setOnSmileClickListener(new OnSmileClickListener() {

				public void SmileClick(int witch) {
					smileClickListener.smileButtonClick(position,
							2, witch);
				}
			});
			holder.smile3
			.setOnSmileClickListener(new OnSmileClickListener() {

				public void SmileClick(int witch) {
					smileClickListener.smileButtonClick(position,
							3, witch);
				}
			});
			holder.smile4
			.setOnSmileClickListener(new OnSmileClickListener() {

				public void SmileClick(int witch) {
					smileClickListener.smileButtonClick(position,
							4, witch);
				}
			});
			holder.smile5
			.setOnSmileClickListener(new OnSmileClickListener() {

				public void SmileClick(int witch) {
					smileClickListener.smileButtonClick(position,
							5, witch);
				}
			});
		}

		// A tap on a large tile background reports the row and the tile slot, 1 to 5.
		if(bigBgClickListener!=null)
		{
			holder.bg1.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					bigBgClickListener.OnBigBgClick(position, 1);
				}
			});
			
			holder.bg2.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					bigBgClickListener.OnBigBgClick(position, 2);
				}
			});
			
			holder.bg3.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					bigBgClickListener.OnBigBgClick(position, 3);
				}
			});
			
			holder.bg4.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					bigBgClickListener.OnBigBgClick(position, 4);
				}
			});
			
			holder.bg5.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					bigBgClickListener.OnBigBgClick(position, 5);
				}
			});
		}
		
		// A tap on a small picture reports the row and the picture slot, 1 to 4.
		if(smallBgClickListener!=null)
		{
			holder.one.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					smallBgClickListener.OnSmallBgClick(position, 1);
				}
			});
			
			holder.two.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					smallBgClickListener.OnSmallBgClick(position, 2);
				}
			});
			
			holder.three.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					smallBgClickListener.OnSmallBgClick(position, 3);
				}
			});
			
			holder.four.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					smallBgClickListener.OnSmallBgClick(position, 4);
				}
			});
		}
		
		return convertView;
	}

	/**
	 * Read by the handlers when a tap happens, not when they are created.
	 */
	private OnSmileButtonClickListener smileClickListener;

	public interface OnSmileButtonClickListener {
		/**
		 * position is the row, which is the tile slot 1 to 5, and witch is the value the score
		 * widget reports.
		 */
		public void smileButtonClick(int position, int which, int witch);
	}

	/**
	 * Holds a single listener, so each call replaces the previous one.
	 */
	public void addSmileClickListener(OnSmileButtonClickListener listener) {
		smileClickListener = listener;
	}
	
	private OnBigBgClickListener bigBgClickListener;
	
	public interface OnBigBgClickListener {
		public void OnBigBgClick(int position,int witch);
	}
	
	public void addBigBgClickListener(OnBigBgClickListener listener)
	{
		// Replaces any earlier large-tile listener.
		this.bigBgClickListener = listener;
	}
	
	private OnSmallBgClickListener smallBgClickListener;
	
	public interface OnSmallBgClickListener
	{
		public void OnSmallBgClick(int position,int witch);	
	}
	
	public void addSmallBgClickListener(OnSmallBgClickListener listener)
	{
		// Replaces any earlier small-picture listener.
		this.smallBgClickListener = listener;
	}
}
