/*
 * Image carousel that pairs a ViewPager with a row of dot indicators. setList resets the shared
 * lists, adds one dot, one placeholder drawable and one 0 flag per URL, and then getImages starts
 * an asynchronous load for each URL. Each load callback swaps in the real drawable at its index,
 * sets the flag to 1 and tells the adapter to redraw. The page-change listener moves the single
 * "on" dot to the selected page.
 */
package com.bellevex.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.bellevex.R;
import com.bellevex.util.AsyncImageLoader;
import com.bellevex.util.DensityUtil;
import com.bellevex.view.hot.MyPaperAdapter;

import java.util.ArrayList;

public class ImagePager extends LinearLayout{
	ViewPager vp1;
	MyPaperAdapter adapter;
	LinearLayout l1;
	ArrayList<Integer> isloaded;
	ArrayList<Drawable> dlist;
	ArrayList<LinearLayout> llist;
	ArrayList<String> urlList;
	AsyncImageLoader loader;
	public ImagePager(Context context) {
		super(context);
	}

    @SuppressWarnings("deprecation")
	public ImagePager(Context context, AttributeSet attrs) {   
        super(context,attrs);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.image_pager, this);
        
        vp1 = (ViewPager)findViewById(R.id.vp1);
        l1 = (LinearLayout)findViewById(R.id.l1);
        loader = new AsyncImageLoader();
        isloaded = new ArrayList<Integer>();
        dlist=new ArrayList<Drawable>();
        llist = new ArrayList<LinearLayout>();
        
        // dlist and isloaded are only cleared and refilled in place, never replaced, so the list
        // objects handed to the adapter here stay the ones that setList and the load callbacks
        // change.
        adapter = new MyPaperAdapter(context,dlist,isloaded);
        vp1.setAdapter(adapter);
        vp1.invalidate();
        
        vp1.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Every dot is reset before the selected one is lit, so exactly one dot shows
				// dot_on.
				for(int i =0;i<llist.size();i++)
				{
					llist.get(i).setBackgroundResource(R.drawable.dot_off);
				}
				llist.get(arg0).setBackgroundResource(R.drawable.dot_on);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
    }

    public void setLoadBar(int position)
    {
    	// Only forwards the position to the adapter.
    	adapter.setPosition(position);
    }
    
    public void setList(ArrayList<String> list)
    {
    	// The dots, drawables and flags are rebuilt from scratch so that all three lists line up
    	// index for index with the new URL list.
    	l1.removeAllViews();
    	llist.clear();
    	dlist.clear();
    	urlList = list;
    	isloaded.clear();
    	Log.e("Slbw","112");
    	for(int i=0;i<list.size();i++)
    	{
    		LinearLayout iv = new LinearLayout(getContext());
    		// Each dot is a 7dp square with 5dp margins on every side, converted to pixels.
    		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext(), 7), DensityUtil.dip2px(getContext(), 7));
    		lp.setMargins(DensityUtil.dip2px(getContext(), 5), DensityUtil.dip2px(getContext(), 5), DensityUtil.dip2px(getContext(), 5), DensityUtil.dip2px(getContext(), 5));
    		iv.setLayoutParams(lp);
    		iv.setBackgroundResource(R.drawable.dot_off);
    		l1.addView(iv);
    		llist.add(iv);
    		isloaded.add(0);
    		dlist.add(getContext().getResources().getDrawable(R.color.load_color));
    	}
    	llist.get(0).setBackgroundResource(R.drawable.dot_on);
    	adapter.notifyDataSetChanged();
    	vp1.invalidate();
    	getImages();
    }
    
    private void getImages()
    {
    	// The previous loader is told to cancel and is replaced before any request for the new
    	// list goes out. The index i comes back to the callback as pos and picks the slot to fill.
    	loader.cancelLoading(true);
    		loader = new AsyncImageLoader();
    		for (int i = 0; i < urlList.size(); i++) {
    			Log.d("urlList", i+"");
    			loader.loadDrawable(urlList.get(i), i, new AsyncImageLoader.ImageCallback() {

    				@Override
    				public void imageLoaded(Drawable imageDrawable, int pos) {
    					Log.d("Pos", pos+"");
    					dlist.set(pos, imageDrawable);
    					isloaded.set(pos, 1);
    					adapter.notifyDataSetChanged();
    				}
    			});
                    
            }
    }
}
