/*
 * Lets the user type a keyword, sends it with RecipeManager.shiwu, and lists the names that come
 * back; tapping a row opens NutrientInfoActivity with that row's id. The activity's data list is
 * the same instance myAdapter reads, so handlerMessage refills it in place and notifies the
 * adapter rather than building a new one. The list stays hidden until a successful reply arrives
 * and is hidden again when a reply carries no DataCount. key keeps the last submitted text so
 * reLoading can repeat that request.
 */
package com.bellevex.view.recipe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellevex.R;
import com.bellevex.manage.RecipeManager;
import com.bellevex.net.MessageType;
import com.bellevex.view.BaseActivity;
import com.bellevex.widget.NavBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NutrientSearchActivity extends BaseActivity{

	private NavBar navBar;
	
	RecipeManager manager;
	private ListView list;
	ImageView image_search;
	EditText editText;
	/**
	 * Last submitted search text, sent again by reLoading.
	 */
	String key;
	
	/**
	 * Rows holding "name" and "id"; shared by reference with myAdapter, so it is cleared and
	 * refilled rather than reassigned.
	 */
	private ArrayList<Map<String, String>> data;
	
	myAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nutrient);
		manager=new RecipeManager(handler);
		navBar=(NavBar)findViewById(R.id.navBar);
		list=(ListView)findViewById(R.id.list);
		image_search=(ImageView)findViewById(R.id.image);
		editText=(EditText)findViewById(R.id.editText);
	
		data=new ArrayList<Map<String,String>>();
		adapter=new myAdapter(this, data);
		list.setAdapter(adapter);
		// Hidden until the first successful reply, so an empty list is never shown.
		list.setVisibility(View.GONE);
		navBar.setBottomLineEnabled(true);
		navBar.setNavListener(new NavBar.OnShiClickListener() {
			
			@Override
			public void ShiClick() {
				finish();
			}
		});
		
		image_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				key=editText.getText().toString();
				// Empty input shows a toast and sends nothing; text made only of spaces is not
				// empty and is sent.
				if(key.equals("")){
					Toast.makeText(NutrientSearchActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
				}else{
					manager.shiwu(key);
					// The loading state is cleared by setFinish when the reply reaches
					// handlerMessage.
					navBar.setLoading();
				}
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The list has no header rows, so the click position indexes data directly.
				String nuId=((String) data.get(position).get("id")).toString();
				Intent it=new Intent();
				it.setClass(NutrientSearchActivity.this, NutrientInfoActivity.class);
				// CLEAR_TOP with SINGLE_TOP reuses an existing NutrientInfoActivity on the task
				// instead of stacking a second one.
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				it.putExtra("id", nuId);
				startActivity(it);
			}
		});
	}

	@Override
	protected void reLoading() {
		super.reLoading();
		manager.shiwu(key);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void handlerMessage(Message msg) {
		super.handlerMessage(msg);
		switch(msg.what){
			case MessageType.PROCESS_SUCCEED_ONE:
				navBar.setFinish();
				list.setVisibility(View.VISIBLE);
				HashMap<String, Object> map=(HashMap<String, Object>) msg.obj;
				// A reply without DataCount is treated as no results.
				if(map.containsKey("DataCount")){
					// The reply holds DataCount n and entries Data0 to Data(n-1), each a map with
					// Name and Id; DataCount "3" reads Data0, Data1 and Data2.
					int count=Integer.parseInt(map.get("DataCount").toString());
					System.out.println(count);
					// Old results are dropped so a new search replaces rather than appends.
					data.clear();
					for(int i=0;i<count;i++){
						Map<String, String> temp=new HashMap<String, String>();
						HashMap<String, Object> map2=(HashMap<String, Object>) map.get("Data"+i);
						temp.put("name", map2.get("Name").toString());
						temp.put("id", map2.get("Id").toString());
						System.out.println(map2.get("Name").toString());
						data.add(temp);
					}
					adapter.notifyDataSetChanged();
				}else{
					Toast.makeText(this, "结果为空", Toast.LENGTH_SHORT).show();
					// Only the view is hidden; rows from an earlier search stay in data.
					list.setVisibility(View.GONE);
				}
			break;
		}
	}
	
	/**
	 * Reads the activity's shared list; getItem returns null and getItemId 0, so the click
	 * listener reads data by position instead.
	 */
	class myAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		private ArrayList<Map<String, String>> data;
		
		public myAdapter(Context context,ArrayList<Map<String, String>> data){
			super();
			this.data=data;
			inflater=LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return data.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView=null;
			// The TextView is kept as the row's tag, so a recycled row skips the findViewById
			// lookup.
			if(convertView==null){
				convertView=inflater.inflate(R.layout.nutrient_item, null);
				textView=(TextView)convertView.findViewById(R.id.name);
				convertView.setTag(textView);
			}else{
				textView=(TextView)convertView.getTag();
			}
			
			textView.setText(data.get(position).get("name").toString());
			return convertView;
		}
	}
}
