/*
 * Compound input widget that inflates the clear_text layout into itself and exposes its EditText
 * and ImageView as public fields. Only the XML-attribute constructor inflates the layout, so the
 * one-argument constructor leaves both fields null.
 */
package com.bellevex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bellevex.R;

public class ClearText  extends LinearLayout{
	public EditText et1;
	public ImageView Img;
	public ClearText(Context context) {
		super(context);
	}

    public ClearText(Context context, AttributeSet attrs) {   
        super(context,attrs);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.clear_text, this);
        et1 = (EditText) findViewById(R.id.editText1);
        Img = (ImageView) findViewById(R.id.img);
    }
}
