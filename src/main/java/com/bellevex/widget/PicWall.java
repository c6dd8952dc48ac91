/*
 * Builds a wall of thirty SmileImg cells and fills them from a map of user data. The attribute
 * constructor inflates the layout, looks up each cell by the ids in pics, and creates the image
 * loader. setResouces then walks the users in index order. For each one it sets the cell's mood
 * icon at once and starts an avatar load whose callback writes into the cell at the same index.
 */
package com.bellevex.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.bellevex.R;
import com.bellevex.util.AsyncImageLoader;

import java.util.HashMap;

public class PicWall extends LinearLayout {

	/**
	 * Order matters: entry i is the cell that receives map key "User" + i, so User0 lands in
	 * SmileImg1.
	 */
	private int[] pics = { R.id.SmileImg1, R.id.SmileImg2, R.id.SmileImg3,
			R.id.SmileImg4, R.id.SmileImg5, R.id.SmileImg6, R.id.SmileImg7,
			R.id.SmileImg8, R.id.SmileImg9, R.id.SmileImg10, R.id.SmileImg11,
			R.id.SmileImg12, R.id.SmileImg13, R.id.SmileImg14, R.id.SmileImg15,
			R.id.SmileImg16, R.id.SmileImg17, R.id.SmileImg18, R.id.SmileImg19,
			R.id.SmileImg20, R.id.SmileImg21, R.id.SmileImg22, R.id.SmileImg23,
			R.id.SmileImg24, R.id.SmileImg25, R.id.SmileImg26, R.id.SmileImg27,
			R.id.SmileImg28, R.id.SmileImg29, R.id.SmileImg30 };

	private SmileImg[] smiles;

	HashMap<String, Object> map;
	AsyncImageLoader loader;

	public PicWall(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.pic_wall, this);

		smiles = new SmileImg[30];
		for (int i = 0; i < 30; i++) {
			smiles[i] = (SmileImg) this.findViewById(pics[i]);
		}
		loader = new AsyncImageLoader();
	}

	public PicWall(Context context) {
		super(context);
	}

	public void setResouces(HashMap<String, Object> map) {
		this.map = map;
		if (map.get("UserCount") != null) {
			// UserCount may be any object whose text is an integer, and it is capped at the thirty
			// cells. For example, "45" fills cells 0 to 29 and ignores the rest.
			int count = Integer.parseInt(map.get("UserCount").toString());
			if (count > 30)
				count = 30;
			for (int i = 0; i < count; i++) {
				// Every index below the count must map to a user map holding both Love_icon and
				// Uavatar entries.
				HashMap<String, Object> user = (HashMap<String, Object>) map
						.get("User" + i);
				smiles[i].setSmile(user.get("Love_icon").toString());
				// The index i is passed along as pos, so a callback can find its own cell whenever
				// the load completes.
				loader.loadDrawable(user.get("Uavatar").toString(), i,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable, int pos) {
								// pos is the i given at the loadDrawable call, not the loop
								// variable at completion time.
								smiles[pos].setImg(imageDrawable);
							}
						});
			}
		}
	}

}
