/*
 * Header bar configured from the NavBar XML attributes. type picks the icon of the clickable image
 * v0, the two titles take their text, size and colour from attributes, and a three-character
 * tagvisible string toggles the upper title, the search box and the lower title. setLoading and
 * setNomal/setFinish show or hide the progress bar and start a Rotation3D built over v0, v1 and
 * the content container. A click on v0 goes to the OnShiClickListener.
 */
package com.bellevex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellevex.R;
import com.bellevex.util.DensityUtil;

public class NavBar extends LinearLayout {
	private ViewGroup mContainer;
	ImageView v0;
	LinearLayout v1;
	LinearLayout slbws;
	private TextView tvUp;
	private Rotation3D rotation3d;
	private TextView tvDown;
	public ClearText ct1;
    public ImageView image_search;
	ProgressBar pb1;
	private OnShiClickListener listener;

	private int type;
	public NavBar(Context context) {
		super(context);
	}

	public NavBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// style must be recycled only after all reads.
		TypedArray style = context.obtainStyledAttributes(attrs, R.styleable.NavBar);
		type = style.getInt(R.styleable.NavBar_type, 0);
		// getDimension returns pixels (16 is the fallback). setTextSize below takes scaled units,
		// so the value is converted back with px2dip.
		float up_textSize = style.getDimension(R.styleable.NavBar_size1, 16);
		float down_textSize = style.getDimension(R.styleable.NavBar_size2, 16);
		int up_color = style.getColor(R.styleable.NavBar_color1, 0xff666666);
		int down_color = style.getColor(R.styleable.NavBar_color2, 0xff666666);
		String s1 =  style.getString(R.styleable.NavBar_text1);
		String s2 = style.getString(R.styleable.NavBar_text2);
		String visiableString = style.getString(R.styleable.NavBar_tagvisible);
		style.recycle();
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.nav_bar, this);
		slbws = (LinearLayout) findViewById(R.id.slbws);
		v1 = (LinearLayout) findViewById(R.id.img1);
		v0 = (ImageView) findViewById(R.id.img2);
		mContainer = (ViewGroup) findViewById(R.id.content);
		tvUp = (TextView) findViewById(R.id.tv_up);
		if(s1 == null)
		{
			// A missing text attribute falls back to a fixed placeholder title.
			tvUp.setText("请输入标题一");
		}else
		{
			tvUp.setText(s1);
		}
		
		tvUp.setTextSize(DensityUtil.px2dip(context, up_textSize ));
		tvUp.setTextColor(up_color);
		tvDown = (TextView) findViewById(R.id.tv_down);
		if(s2 == null)
		{
			tvDown.setText("请输入标题二");
		}else
		{
			tvDown.setText(s2);
		}
		tvDown.setTextSize(DensityUtil.px2dip(context, down_textSize));
		tvDown.setTextColor(down_color);
        ct1 = (ClearText) findViewById(R.id.clearText1);
        image_search = ct1.Img;
		pb1 = (ProgressBar) findViewById(R.id.progressBar1);
		v0.setClickable(true);
		v0.setFocusable(true);
		v0.setOnClickListener(new MyClickListener());
		// A null, empty or wrongly sized value becomes "101": upper title shown, search box
		// hidden, lower title shown. Only the character '0' hides its view, so "010" leaves just
		// the search box visible.
		if(visiableString == null || visiableString.equals("") || visiableString.length() != 3)
		{
			visiableString = "101";
		}
		
        if(visiableString.substring(0, 1).equals("0"))
        {
        	tvUp.setVisibility(View.GONE);
        }
        if(visiableString.substring(1, 2).equals("0"))
        {
        	ct1.setVisibility(View.GONE);
        }
        if(visiableString.substring(2, 3).equals("0"))
        {
        	tvDown.setVisibility(View.GONE);
        }
        // Type 0 shows the shi icon and any other value shows back_selector; setType repeats this
        // mapping.
        if(type == 0)
        {
        	v0.setImageResource(R.drawable.shi);
        }else
        {
        	v0.setImageResource(R.drawable.back_selector);
        }
		rotation3d = new  Rotation3D(v0,v1,mContainer, context);
		setNomal();
	}

	public void setNomal()
	{
		// When v0 is hidden, the same rotation that setFinish uses is started. The progress bar is
		// hidden in every case.
		if(v0.getVisibility() == View.GONE)
		{
			rotation3d.startAnimation(-1, 180, 90);
		};
		
		pb1.setVisibility(View.INVISIBLE);
	}
	
	public void setLoading()
	{
		// The progress bar is shown first, and the rotation with arguments 0, 0, 90 runs only
		// while v1 is GONE.
		pb1.setVisibility(View.VISIBLE);
		if(v1.getVisibility() == View.GONE)
		{
			rotation3d.startAnimation(0, 0, 90);
		};
	}
	public void setFinish()
	{
		// Unlike setNomal, this starts the rotation unconditionally and leaves the progress bar as
		// it is.
		rotation3d.startAnimation(-1, 180, 90);
	}
	class MyClickListener implements OnClickListener
	{

		@Override
		public void onClick(View v) {
			if(v == v0)
			{
				if(listener != null)
				{
					listener.ShiClick();
				}
			}
		}
		
	}
	
	public TextView getUpTextView()
	{
		return tvUp;
	}
	public TextView getDownTextView()
	{
		return tvDown;
	}
	public String getSearchText()
	{
		// Reads the text straight from the embedded ClearText's EditText.
		return ct1.et1.getText().toString();
	}
	
	/**
	 * A 1-pixel bottom margin on slbws when enabled and none otherwise. The params are set back so
	 * that the layout is updated.
	 */
	public void setBottomLineEnabled(boolean isshow)
	{
		
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) slbws.getLayoutParams();
		if(isshow)
		{
			lp.bottomMargin = 1;
		}else
		{
			lp.bottomMargin = 0;
		}
		slbws.setLayoutParams(lp);
	}
	
	public void setNavListener(OnShiClickListener l)
	{
		this.listener = l;
	}
	
	public interface OnShiClickListener{
		void ShiClick();
	}
	
	public void setType(int type)
	{
		this.type = type;
        if(type == 0)
        {
        	v0.setImageResource(R.drawable.shi);
        }else
        {
        	v0.setImageResource(R.drawable.back_selector);
        }
	}
}
