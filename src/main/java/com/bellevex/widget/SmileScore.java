/*
 * Shows a count next to a mood icon, above a row of five mood choices. Clicking the top area
 * toggles the row's visibility. The attribute constructor reads number, smiletype, isLove and
 * isshow, inflates the layout, wires the listeners, then applies the count and icon. Picking one
 * of the five images reports a value from 1 to 5 to the registered listener and hides the row.
 * setEnabled only gates the toggle.
 */
package com.bellevex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellevex.R;

public class SmileScore extends LinearLayout {

	public Context context;
	private boolean isEnable = true;

	private LinearLayout showLayout;
	private LinearLayout hideLayout;
	private ImageView img;
	private ImageView Img1;
	private ImageView Img2;
	private ImageView Img3;
	private ImageView Img4;
	private ImageView Img5;


	private TextView tvScore;

	private int[] img_no = { R.drawable.favorite, R.drawable.smile,
			R.drawable.like, R.drawable.nomal, R.drawable.hate, };
	private int[] img_yes = { R.drawable.favorite_small,
			R.drawable.smile_small, R.drawable.like_small,
			R.drawable.nomal_small, R.drawable.hate_small, };

	public SmileScore(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.SmileScore);
		// Defaults when an attribute is absent: count 0, type 1, not loved, row shown.
		int number = a.getInt(R.styleable.SmileScore_number, 0);
		int smilestyle = a.getInt(R.styleable.SmileScore_smiletype, 1);
		int islove = a.getInt(R.styleable.SmileScore_isLove, 0);
		boolean isshow = a.getBoolean(R.styleable.SmileScore_isshow, true);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.smile_score, this);

		{
			showLayout = (LinearLayout) findViewById(R.id.show);
			showLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// When disabled, clicks on the top area are ignored and the row keeps its
					// current visibility.
					if (isEnable) {
						if (hideLayout.getVisibility() == View.INVISIBLE) {
							showSmiles();
						} else {
							hideSmiles();
						}
					}
				}
			});
			hideLayout = (LinearLayout) findViewById(R.id.hide);
			// With isshow false the row starts invisible, so the first enabled click shows it.
			if (!isshow)
				hideLayout.setVisibility(View.INVISIBLE);
			img = (ImageView) this.findViewById(R.id.image_small);

			Img1 = (ImageView) this.findViewById(R.id.img_favo);
			// Each image gets its own listener instance, but each listener tells the images apart
			// by comparing the clicked view with the Img fields.
			Img1.setOnClickListener(new SmileClickLstener());
			Img2 = (ImageView) this.findViewById(R.id.img_smile);
			Img2.setOnClickListener(new SmileClickLstener());
			Img3 = (ImageView) this.findViewById(R.id.img_like);
			Img3.setOnClickListener(new SmileClickLstener());
			Img4 = (ImageView) this.findViewById(R.id.img_nomal);
			Img4.setOnClickListener(new SmileClickLstener());
			Img5 = (ImageView) this.findViewById(R.id.img_hate);
			Img5.setOnClickListener(new SmileClickLstener());


			
			tvScore = (TextView) this.findViewById(R.id.text_numb);
			tvScore.setText(number + "");
			// Goes through setSmile so the attribute values get the same range fallback as later
			// calls.
			setSmile(String.valueOf(smilestyle), String.valueOf(islove));

		}

		// Recycled only after every attribute read above.
		a.recycle();
	}

	public SmileScore(Context context) {
		super(context);
	}
	

	public void hideSmiles() {
		hideLayout.setVisibility(View.INVISIBLE);
	}

	public void showSmiles() {
		hideLayout.setVisibility(View.VISIBLE);
	}


	public void setNumber(String number) {
		tvScore.setText(number);
	}

	public void setSmile(String Type, String IsLove) {
		int type = Integer.parseInt(Type);
		int isLove = Integer.parseInt(IsLove);
		// Valid types are 1 to 5; anything else falls back to 3. For example, type 0 becomes 3 and
		// shows img_no[2], the like drawable.
		if (type - 1 < 0 || type > img_no.length)
			type = 3;
		// isLove values other than 0 or 1 leave the current icon unchanged.
		if (isLove == 0) {
			img.setImageResource(img_no[type - 1]);

		} else if (isLove == 1) {

			img.setImageResource(img_yes[type - 1]);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Only records the flag; the top-area toggle checks it, while clicks on the five choices
		// do not.
		isEnable = enabled;
	}

	public void setOnSmileClickListener(OnSmileClickListener listener) {
		this.listener = listener;
	}

	public void removeSmileClickListener() {
		listener = null;
	}

	/**
	 * While null, clicks on the choices do nothing and the row stays visible.
	 */
	private OnSmileClickListener listener;

	public interface OnSmileClickListener {
		public void SmileClick(int love);
	}

	/**
	 * Img1 to Img5 report 1 to 5, which matches the type range setSmile accepts and the order of
	 * its drawable arrays.
	 */
	class SmileClickLstener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (listener != null) {
				// The row is hidden only after the listener returns.
				if(v == Img1){listener.SmileClick(1);
				hideSmiles();}
				else if(v == Img2){listener.SmileClick(2);
				hideSmiles();}
				else if(v == Img3){listener.SmileClick(3);
				hideSmiles();}
				else if(v == Img4){listener.SmileClick(4);
				hideSmiles();}
				else if(v == Img5){listener.SmileClick(5);
				hideSmiles();}
			}

		}

	}

}
