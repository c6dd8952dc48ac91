/*
 * Shows up to three pictures taken from a list of maps, using each map's "Pic" value as the image
 * address and its "Id" value as the key reported on click. A null or empty list hides the whole
 * view. Otherwise a fresh loader fetches every entry, and each callback fills the slot that
 * matches its index. Clicks pass the slot index and that entry's Id to the registered listener.
 */
package com.bellevex.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bellevex.R;
import com.bellevex.util.AsyncImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class LoveMore extends LinearLayout {
	ImageView iv1,iv2,iv3;
	AsyncImageLoader loader;
	OnMoreClickListener listener;
	public LoveMore(Context context) {
		super(context);
	}

	public LoveMore(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.love_more, this);
        loader = new AsyncImageLoader();
		iv1 = (ImageView) findViewById(R.id.iv1);
		// INVISIBLE rather than GONE keeps each slot's space in the layout until its picture
		// arrives.
		iv1.setVisibility(View.INVISIBLE);
		iv2 = (ImageView) findViewById(R.id.iv2);
		iv2.setVisibility(View.INVISIBLE);
		iv3 = (ImageView) findViewById(R.id.iv3);
		iv3.setVisibility(View.INVISIBLE);
	}
	
	public void setResouces(final ArrayList<HashMap<String, Object>> list)
	{
		if(list == null || list.size() == 0)
		{
			setVisibility(View.GONE);
		}else{
			setVisibility(View.VISIBLE);
			// A new list drops the earlier one's pending pictures and slots.
			loader.cancelLoading(true);
			loader = new AsyncImageLoader();
			// The slots are hidden again before the new loads, so a slot that gets no picture from
			// the new list does not keep showing the old one.
			iv1.setVisibility(View.INVISIBLE);
			iv2.setVisibility(View.INVISIBLE);
			iv3.setVisibility(View.INVISIBLE);
			for(int i =0;i<list.size();i++)
			{
		        // Entries past the third are still requested, but the callback only handles
		        // positions 0 to 2. "Pic" is converted with toString, so it must be non-null.
		        loader.loadDrawable(list.get(i).get("Pic")
		        		.toString(), i, new AsyncImageLoader.ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable, int pos) {
						if(pos == 0)
						{
							iv1.setImageDrawable(imageDrawable);
							iv1.setVisibility(View.VISIBLE);
							iv1.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									if(listener != null)
									{
										// The listener is read at click time, so a listener set
										// after loading still gets called. The Id comes from the
										// list captured when setResouces was called.
										listener.OnMoreClick(0,list.get(0).get("Id").toString());
									}
								}
							});
						}else if(pos == 1)
						{
							iv2.setImageDrawable(imageDrawable);
							iv2.setVisibility(View.VISIBLE);
							iv2.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									if(listener != null)
									{
										listener.OnMoreClick(1,list.get(1).get("Id").toString());
									}
								}
							});
						}else if(pos == 2)
						{
							iv3.setImageDrawable(imageDrawable);
							iv3.setVisibility(View.VISIBLE);
							iv3.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									if(listener != null)
									{
										listener.OnMoreClick(2,list.get(2).get("Id").toString());
									}
								}
							});
						}
					}
				});
			}
		}
		
	}
	public void setOnMoreClickListener(OnMoreClickListener l)
	{
		listener = l;
	}
	public interface OnMoreClickListener
	{
		public void OnMoreClick(int position,String Id);
	}
}
