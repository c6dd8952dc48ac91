/*
 * Shows the tips text and a LoveMore strip, both passed in the starting intent. Tapping a strip
 * item opens DetialFoodActivity for that item's id, and the nav bar button closes the screen.
 */
package com.bellevex.view.hot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bellevex.R;
import com.bellevex.widget.LoveMore;
import com.bellevex.widget.NavBar;

import java.util.ArrayList;
import java.util.HashMap;

public class TipsActivity extends Activity implements LoveMore.OnMoreClickListener{
	ArrayList<HashMap<String, Object>> lovemoreList;
	String string;
	LoveMore lv;
	TextView tv;
	NavBar nav;
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tips);
		nav=(NavBar)findViewById(R.id.navBar1);
		nav.setNavListener(new NavBar.OnShiClickListener() {
			
			@Override
			public void ShiClick() {
				finish();
			}
		});
		Intent intent = this.getIntent();
		// The "lovelist" extra must be a serializable list of maps; the cast is unchecked, so any
		// other type fails only when it is later used.
		lovemoreList= (ArrayList<HashMap<String, Object>>)intent.getSerializableExtra("lovelist");
		string = intent.getStringExtra("tips");
		lv=(LoveMore)findViewById(R.id.loveMore1);
		lv.setOnMoreClickListener(this);
		lv.setResouces(lovemoreList);
		tv = (TextView)findViewById(R.id.textView2);
		tv.setText(string);
	}
	@Override
	public void OnMoreClick(int pos, String Id) {
		Intent intent = new Intent();
		intent.putExtra("id", Id);
		intent.setClass(this, DetialFoodActivity.class);
		startActivity(intent);
	}
}
