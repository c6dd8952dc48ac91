/*
 * Pages through the picture URLs passed in the "list" extra, with a button that closes the screen;
 * DetialFoodActivity opens it only when it has step pictures.
 */
package com.bellevex.view.hot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bellevex.R;
import com.bellevex.widget.ImagePager;

import java.util.ArrayList;

public class DetialPicActivity extends Activity {
	ImagePager iPager;
	Button btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detial_pic);
		Intent intent = getIntent();
		btn = (Button)findViewById(R.id.button1);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iPager = (ImagePager)findViewById(R.id.imagePager1);
		iPager.setLoadBar(158);
		// A missing extra yields null, which is handed to setList unchanged.
		ArrayList<String> list = intent.getStringArrayListExtra("list");
		iPager.setList(list); 
	}
}
