/*
 * Shows the nutrient list of one food. onCreate reads the food id from the intent extras, hides
 * the content and asks RecipeManager for the nutrient data. The reply arrives in handlerMessage,
 * which sets the food name, appends one name and Num row per list entry to the list that myAdapter
 * shares, and refreshes the adapter. reLoading sends the same request again.
 */
package com.bellevex.view.recipe;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bellevex.R;
import com.bellevex.manage.RecipeManager;
import com.bellevex.net.MessageType;
import com.bellevex.view.BaseActivity;
import com.bellevex.widget.NavBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NutrientInfoActivity extends BaseActivity {
	private NavBar navBar;
	private ListView list;
	myAdapter adapter;
	private ArrayList<Map<String, String>> data;
	TextView textView;
	String id;//食物id
	RecipeManager manager;
	LinearLayout layout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nutrient_info);
		// The intent must carry extras with an "id" string; with no extras this line throws.
		id=(this.getIntent().getExtras().getString("id"));
		manager=new RecipeManager(handler);
		navBar=(NavBar) findViewById(R.id.navBar);
		list=(ListView) findViewById(R.id.list);
		textView=(TextView) findViewById(R.id.text_name);
		layout=(LinearLayout) findViewById(R.id.layout);
		// The adapter keeps this same list, so rows added in handlerMessage show after
		// notifyDataSetChanged.
		data=new ArrayList<Map<String,String>>();
		//初始化适配器
		adapter=new myAdapter(this, data);
		list.setAdapter(adapter);
		navBar.setBottomLineEnabled(true);
		navBar.setNavListener(new NavBar.OnShiClickListener() {
			public void ShiClick() {
				NutrientInfoActivity.this.finish();
			}
		});
		// The content stays hidden and the nav bar shows loading until the first success message.
		hideScreen();
		navBar.setLoading();
		manager.nutrient(id);
	}
	private void hideScreen(){
		navBar.setBottomLineEnabled(false);
		navBar.getUpTextView().setVisibility(View.GONE);
		layout.setVisibility(View.GONE);
		list.setVisibility(View.GONE);
	}
	private void showScreen(){
		navBar.setBottomLineEnabled(true);
		navBar.getUpTextView().setVisibility(View.VISIBLE);
		layout.setVisibility(View.VISIBLE);
		list.setVisibility(View.VISIBLE);
	}
	/**
	 * Each retry sends the request again, and rows from a successful reply are appended to those
	 * already in the list.
	 */
	protected void reLoading() {
		super.reLoading();
		manager.nutrient(id);
	}
	public void onBackPressed() {
		super.onBackPressed();
	}
	public void handlerMessage(Message msg) {
		super.handlerMessage(msg);
		switch (msg.what) {
		case MessageType.PROCESS_SUCCEED_ONE:
            navBar.setFinish();
            showScreen();
            HashMap<String, Object> map2=(HashMap<String, Object>) msg.obj;
            textView.setText(map2.get("Name").toString());
            // ListCount must be an integer string or parseInt throws. Entries List0 to
            // List(count-1) must each have Name and Num; for example, "2" reads List0 and List1,
            // and "0" adds no rows.
            int count=Integer.parseInt(map2.get("ListCount").toString());
            for(int i=0;i<count;i++){
            	Map<String, String> temp=new HashMap<String, String>();
            	HashMap<String, Object> map=(HashMap<String, Object>) map2.get("List"+i);
            	temp.put("name", map.get("Name").toString());
            	temp.put("content", map.get("Num").toString());
            	data.add(temp);
            }
            adapter.notifyDataSetChanged();
            break;
		}
	}
	class myAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private ArrayList<Map<String, String>> data;
		public myAdapter(Context context,ArrayList<Map<String, String>> data){
			this.data=data;
			this.inflater=LayoutInflater.from(context);
		}
		public int getCount() {
			return data.size();
		}
		public Object getItem(int position) {
			return null;
		}
		public long getItemId(int position) {
			return 0;
		}
		/**
		 * The two text views are found once per inflated row and reused from the tag when the list
		 * recycles that row.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			Text text;
			if(convertView==null){
				text=new Text();
				convertView=inflater.inflate(R.layout.nutrient_info_item, null);
				text.name=(TextView) convertView.findViewById(R.id.name);
				text.content=(TextView) convertView.findViewById(R.id.content);
				convertView.setTag(text);
			}
			else{
				text=(Text) convertView.getTag();
			}
			text.name.setText(data.get(position).get("name").toString());
			text.content.setText(data.get(position).get("content").toString());
			return convertView;
		}
		class Text{
			TextView name;
			TextView content;
		}
	}
}
