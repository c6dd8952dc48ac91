/*
 * Pager adapter that builds one LinearLayout page per drawable in resids, with the drawable as the
 * page background. Each page has a 24dp spinner placed horizontally at barOffset. The isloaded
 * list runs parallel to resids, and a value of 1 hides that page's spinner. getItemPosition
 * returns POSITION_NONE, so each notifyDataSetChanged call makes the pager destroy and rebuild
 * every page, picking up new drawables, load flags and barOffset.
 */
package com.bellevex.view.hot;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bellevex.util.DensityUtil;

import java.util.ArrayList;

public class MyPaperAdapter extends PagerAdapter {

	private Context mContext;
	private ArrayList<Drawable> resids;
	private ArrayList<Integer> isloaded;

	/**
	 * Horizontal position of the spinner, passed to dip2px; the default is 100.
	 */
	private int barOffset = 100;

	public MyPaperAdapter(Context cx, ArrayList<Drawable> paths,
			ArrayList<Integer> isloaded) {
		// Keeping the application context means pages do not hold a reference to the activity that
		// created the adapter.
		this.mContext = cx.getApplicationContext();
		resids = paths;
		this.isloaded = isloaded;

	}

	/**
	 * Affects only pages built after the call, for example after the next notifyDataSetChanged.
	 */
	public void setPosition(int pos) {
		barOffset = pos;
		
	}


	@SuppressWarnings("deprecation")
	@Override
	public void destroyItem(View container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	
	@SuppressWarnings("deprecation")
	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		LinearLayout iv = new LinearLayout(mContext);
		ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
		lp.gravity = Gravity.CENTER;
		iv.setLayoutParams(lp);

		iv.setBackgroundDrawable(resids.get(position));

		ProgressBar pbBar = new ProgressBar(mContext);

		LinearLayout.LayoutParams litparam = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(mContext, 24), DensityUtil.dip2px(mContext,
						24));
		litparam.gravity = Gravity.CENTER_VERTICAL;
		// Left margin centres the 24dp bar on the barOffset position
		litparam.setMargins(DensityUtil.dip2px(mContext, barOffset)
				- DensityUtil.dip2px(mContext, 12), 0, 0, 0);
		iv.addView(pbBar, litparam);

		// isloaded must have an entry for every page position; the Integer is unboxed, so a null
		// entry throws.
		if (isloaded.get(position) == 1) {
			pbBar.setVisibility(View.INVISIBLE);
		}

		((ViewPager) container).addView(iv, lp);
		return iv;

	}

	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// object is the LinearLayout returned by instantiateItem, so removing it undoes the
		// addView made there.
		container.removeView((View) object);
	}


	@Override
	public int getCount() {
		return resids.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are identified by reference, since instantiateItem returns the page view itself as
		// the key.
		return view == ((View) object);
	}
}
