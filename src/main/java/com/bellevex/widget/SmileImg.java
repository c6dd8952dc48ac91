/*
 * Pairs an avatar image with a small mood icon in one inflated cell. The type field indexes
 * img_yes: 0 shows none_drawable, and 1 to 5 pick the favorite, smile, like, nomal and hate icons.
 * setImg replaces the avatar, and setSmile replaces the icon.
 */
package com.bellevex.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bellevex.R;

public class SmileImg extends LinearLayout {

	ImageView pic;
	ImageView smile;
	int type = 0;
	private int[] img_yes = { R.drawable.none_drawable,
			R.drawable.favorite_small, R.drawable.smile_small,
			R.drawable.like_small, R.drawable.nomal_small,
			R.drawable.hate_small, };

	public SmileImg(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.smile_img, this);
			pic = (ImageView) this.findViewById(R.id.imageView1);
			smile = (ImageView) this.findViewById(R.id.imageView2);
		// The icon starts at index 0, the none drawable.
		smile.setImageResource(img_yes[type]);
		
	}

	public SmileImg(Context context) {
		super(context);
	}

	public void setImg(Drawable drawable) {
			pic.setImageDrawable(drawable);
	}

	public void setSmile(String Type) {
		// Type must parse to 0 to 5. For example, "2" shows smile_small. Non-numeric text throws
		// NumberFormatException, and other numbers throw ArrayIndexOutOfBoundsException.
		type = Integer.parseInt(Type);
		smile.setImageResource(img_yes[type]);
	}

}
