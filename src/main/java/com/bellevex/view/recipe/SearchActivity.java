/*
 * Search hub combining a nav-bar keyword search, a link to CompositeSearchActivity and an
 * expandable list of seven groups. Group 0 never gets children and opens NutrientSearchActivity
 * when tapped; groups 1 to 6 are filled from the search_type reply, one per typeString entry, in
 * the same order. Tapping a child opens SearchInfoActivity with type 1, the child's id and the
 * group index minus one as type_id, while the keyword search sends type 0 with the key. childs is
 * the same list structure the adapter holds, so handlerMessage appends to the inner lists and then
 * notifies.
 */
package com.bellevex.view.recipe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bellevex.R;
import com.bellevex.manage.RecipeManager;
import com.bellevex.net.MessageType;
import com.bellevex.view.BaseActivity;
import com.bellevex.widget.NavBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActivity{

	private NavBar navBar;
	
	RecipeManager manager;
	LinearLayout layout_compositeSearch;
	private ExpandableListView list;
	
	/**
	 * Group labels; index i here is group i in the list.
	 */
	final String[] parentData={"营养素查询","主要食材","菜品菜系","菜品口味",
						 "菜品工艺","菜品时间","菜品分类"};
	/**
	 * Reply key prefixes; typeString[j] fills group j + 1, which is why it has one entry fewer
	 * than parentData. Keys read are prefix + "Count" and prefix + index, such as "ShicaiCount"
	 * and "Shicai0".
	 */
	final String[] typeString={"Shicai","Cuisine","Flavor","Technology","Time_consuming","Dishe"};
	
	List<Map<String, String>> parentList;
	List<Map<String, String>> child1;
	List<Map<String, String>> child2;
	List<Map<String, String>> child3;
	List<Map<String, String>> child4;
	List<Map<String, String>> child5;
	List<Map<String, String>> child6;
	List<Map<String, String>> child7;
	/**
	 * Seven inner lists in group order; child1 is never filled.
	 */
	List<List<Map<String, String>>> childs;
	
	ExpandableListAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		manager=new RecipeManager(handler);
		navBar=(NavBar)findViewById(R.id.navBar);
		layout_compositeSearch=(LinearLayout)findViewById(R.id.layout_composite_search);
		list=(ExpandableListView)findViewById(R.id.list);
		// The default indicator is removed because getGroupView draws its own arrow.
		list.setGroupIndicator(null);
		navBar.setBottomLineEnabled(false);
		navBar.setNavListener(new NavBar.OnShiClickListener() {
			
			@Override
			public void ShiClick() {
				finish();
			}
		});
		navBar.image_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(navBar.getSearchText().equals("")){
					Toast.makeText(SearchActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
				}else{
					Intent it=new Intent();
					it.setClass(SearchActivity.this, SearchInfoActivity.class);
					it.putExtra("key", navBar.getSearchText());
					// Type 0 marks a keyword search; child taps send type 1.
					it.putExtra("type", 0);
					it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(it);
				}
			}
		});
		layout_compositeSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SearchActivity.this, CompositeSearchActivity.class));
			}
		});
		parentList=new ArrayList<Map<String,String>>();
		for(int i=0;i<parentData.length;i++){
			Map<String, String> temp=new HashMap<String, String>();
			temp.put("group", parentData[i]);
			parentList.add(temp);
		}
		
		child1=new ArrayList<Map<String,String>>();
		child2=new ArrayList<Map<String,String>>();
		child3=new ArrayList<Map<String,String>>();
		child4=new ArrayList<Map<String,String>>();
		child5=new ArrayList<Map<String,String>>();
		child6=new ArrayList<Map<String,String>>();
		child7=new ArrayList<Map<String,String>>();
		childs=new ArrayList<List<Map<String,String>>>();
		childs.add(child1);
		childs.add(child2);
		childs.add(child3);
		childs.add(child4);
		childs.add(child5);
		childs.add(child6);
		childs.add(child7);
		
		// The "group" and "child" keys supply the text shown in R.id.text. The collapsed-group and
		// last-child layouts are passed as 0, and the overridden getGroupView and getChildView
		// inflate search_groups and search_childs themselves.
		adapter=new ExpandableListAdapter(this, parentList,R.layout.search_groups,
				0,new String[]{"group"},new int[]{R.id.text},
				childs,R.layout.search_childs,0,
				new String[]{"child"}, new int[]{R.id.text});
		list.setAdapter(adapter);
		navBar.setLoading();
		// Groups 1 to 6 stay empty until this request's reply reaches handlerMessage.
		manager.search_type();
		
		list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Group 0 opens the nutrient search; returning false still lets the list handle
				// the tap as a normal expand or collapse.
				if(groupPosition==0){
					Intent it=new Intent();
					it.setClass(SearchActivity.this, NutrientSearchActivity.class);
					it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(it);
				}
				return false;
			}
		});
		
		list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				String child_id=childs.get(groupPosition).get(childPosition).get("id").toString();
				// Maps the group back to its typeString index; a child of group 2, "Cuisine", gets
				// type_id 1.
				int type_id=groupPosition - 1;
				Intent it=new Intent();
				it.setClass(SearchActivity.this, SearchInfoActivity.class);
				it.putExtra("type", 1);
				it.putExtra("child_id", child_id);
				it.putExtra("type_id", type_id);
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(it);
				return false;
			}
		});
	}

	@Override
	protected void reLoading() {
		super.reLoading();
		// Sends the category request again.
		manager.search_type();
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
				HashMap<String, Object> map=(HashMap<String, Object>) msg.obj;
				for(int j=0;j<typeString.length;j++){
					// For each prefix, reads its count and then that many entries; "ShicaiCount"
					// of 2 adds Shicai0 and Shicai1 to group 1.
					int count=Integer.parseInt(map.get(typeString[j]+"Count").toString());
					for(int i=0;i<count;i++){
						Map<String, String> temp=new HashMap<String, String>();
						HashMap<String, Object> map2=(HashMap<String, Object>) map.get(typeString[j]+i);
						temp.put("child", map2.get("Name").toString());
						temp.put("id", map2.get("Id").toString());
						// Entries are appended; the child lists are not cleared first.
						childs.get(j+1).add(temp);
					}
				}
				adapter.notifyDataSetChanged();
			break;
		}
	}
	
	/**
	 * Keeps its own references to the group and child lists so getGroupView can read group labels
	 * directly; getChildView reads through getChild.
	 */
	class ExpandableListAdapter extends SimpleExpandableListAdapter{

		List<Map<String, String>> groups;
		List<List<Map<String, String>>> childs;
		private Context context;
		
		public ExpandableListAdapter(Context context,List<Map<String,String>> groupData,int expandedGroupLayout,
				int collapsedGroupLayout,String[] groupFrom,
				int[] groupTo,List<List<Map<String,String>>> childData,int childLayout,
				int lastChildLayout,String[] childFrom,int[] childTo){
			super(context,groupData,expandedGroupLayout,collapsedGroupLayout,groupFrom,groupTo,
					childData,childLayout,lastChildLayout,childFrom,childTo);
			this.context = context;
			this.groups = groupData;
			this.childs = childData;
		}
		
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			String text = ((Map<String, String>)getChild(groupPosition, childPosition)).get("child");
			// A new row is inflated on every call; convertView is not reused.
			LinearLayout linearLayout = (LinearLayout) ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.search_childs, null);
			TextView tv = (TextView) linearLayout.findViewById(R.id.text);
			tv.setText(text);
			return linearLayout;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			String text = (String) groups.get(groupPosition).get("group");
			LinearLayout linearLayout = (LinearLayout) ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.search_groups, null);
			TextView textView = (TextView) linearLayout.findViewById(R.id.text);
			textView.setText(text);
			ImageView imageView = (ImageView) linearLayout.findViewById(R.id.image);
			// Group 0 has no children and gets no arrow; the other groups show a down arrow when
			// expanded and a right arrow when collapsed.
			if(groupPosition != 0){
				if(isExpanded){
					imageView.setBackgroundResource(R.drawable.list_downarrow);
				}else{
					imageView.setBackgroundResource(R.drawable.list_rightarrow);
				}
			}
			return linearLayout;
		}
	}
}
