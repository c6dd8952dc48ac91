/*
 * Shows a paged, pull-to-refresh list of recipes fetched ten per page with
 * RecipeManager.recipes_all, loading each row's picture asynchronously. nowPage drives the flow: a
 * refresh resets it to 1, tapping the last row raises it by one, and handlerMessage uses it to
 * choose between rebuilding data and the adapter or appending and notifying. isAll records whether
 * the last page has arrived and is passed to the list's onLoadComplete. Tapping an ordinary row
 * packs eight of its fields into a string array for DetailRecipeActivity, and the search icon
 * opens SearchActivity.
 */
package com.bellevex.view.recipe;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.bellevex.MainGroup;
import com.bellevex.R;
import com.bellevex.manage.RecipeManager;
import com.bellevex.net.MessageType;
import com.bellevex.util.AsyncImageLoader;
import com.bellevex.view.BaseActivity;
import com.bellevex.view.hot.ListActivity;
import com.bellevex.view.subscription.LoadSubscriptionAdapter;
import com.bellevex.widget.NavBar;
import com.bellevex.widget.UpDownToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class RecipeActivity extends BaseActivity{
	
	private NavBar navBar;
	
	private ImageView image_search;
	private UpDownToRefreshListView list;
	
	private LoadSubscriptionAdapter adapter;
	private ArrayList<HashMap<String, Object>> data;
	
	RecipeManager manager;
	private AsyncImageLoader loader;
	/**
	 * Page size, sent as the first recipes_all argument and used to work out page offsets.
	 */
	private final static int TOTALNUM_PERPAGE=10;
	private boolean isAll;
	/**
	 * nowPage is the page being requested; count and pageCount are set only from a page-1 reply
	 * (Count and TotalPages), and later pages rely on them.
	 */
	int nowPage,pageCount,count,getNowPage;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recipe);
		nowPage=1;
		isAll=false;
		manager=new RecipeManager(handler);
		loader=new AsyncImageLoader();
		navBar=(NavBar)findViewById(R.id.navBar);
		navBar.setBottomLineEnabled(false);
		navBar.setNavListener(new NavBar.OnShiClickListener() {
			
			@Override
			public void ShiClick() {
				// Pending image loads are cancelled before this tab's activity is replaced. MainGroup
				// keeps this screen, so a new loader serves its pictures when it is shown again.
				loader.cancelLoading(true);
				loader=new AsyncImageLoader();
				((MainGroup)getParent()).setActivity(getParent(),ListActivity.class,"hot");
				((MainGroup)getParent()).setTag(0);
			}
		});
		image_search=(ImageView)findViewById(R.id.search);
		image_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent();
				it.setClass(RecipeActivity.this, SearchActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(it);
			}
		});
		list=(UpDownToRefreshListView)findViewById(R.id.list);
		list.setHeaderDividersEnabled(false);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 is the list header and the last position is the load-more row, so
				// recipe rows map to data at position - 1.
				if(position == 0){
					return;
				}else if(position == list.getCount() - 1){
					// Once every page has arrived, tapping the load-more row does nothing.
					if(isAll){
					}else{
						nowPage++;
						navBar.setLoading();
						list.prepareForLoad();
						manager.recipes_all(""+TOTALNUM_PERPAGE, nowPage+"");
						System.out.println(nowPage);
					}
				}else{
					// Array order is id, uid, uname, summary, url, isSubscribe, topNum, Text.
					String[] dataString={data.get(position - 1).get("id").toString(),data.get(position - 1).get("uid").toString(),data.get(position - 1).get("uname").toString(),
							data.get(position - 1).get("summary").toString(),data.get(position - 1).get("url").toString(),data.get(position - 1).get("isSubscribe").toString(),
							data.get(position - 1).get("topNum").toString(),data.get(position - 1).get("Text").toString()};
					Intent it=new Intent();
					it.setClass(RecipeActivity.this, DetailRecipeActivity.class);
					it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					it.putExtra("data", dataString);
					startActivity(it);
			 	}
			}
		});
		list.setOnRefreshListener(new UpDownToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A refresh restarts at page 1, which makes handlerMessage rebuild the list from
				// scratch.
				nowPage=1;
				navBar.setLoading();
				manager.recipes_all(""+TOTALNUM_PERPAGE, nowPage+"");
			}
		});
		navBar.setLoading();
		// The first page is requested as soon as the screen is built.
		manager.recipes_all(""+TOTALNUM_PERPAGE, nowPage+"");
	}

	@Override
	protected void reLoading() {
		super.reLoading();
		// Repeats the request for the current nowPage.
		manager.recipes_all(""+TOTALNUM_PERPAGE, nowPage+"");
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Stops picture loads for a screen the user has left.
		loader.cancelLoading(true);
	}
	
	/**
	 * Copies num entries, Data0 to Data(num-1), into new rows. Each entry must carry all eight
	 * keys read here. isOk starts false until the picture for "url" arrives.
	 */
	private void addData(int num,HashMap<String, Object> map){
		for(int i=0;i < num;i++){
			HashMap<String, Object> temp=new HashMap<String, Object>();
			HashMap<String, Object> map2=(HashMap<String, Object>) map.get("Data"+i);
			temp.put("id", map2.get("Id").toString());
			temp.put("url", map2.get("Pic").toString());
			temp.put("isSubscribe", map2.get("Subscribe").toString());
			temp.put("Text", map2.get("Text").toString());
			temp.put("topNum", map2.get("TopNum").toString());
			temp.put("uid", map2.get("Uid").toString());
			temp.put("uname", map2.get("Uname").toString());
			temp.put("summary", map2.get("Summary").toString());
			temp.put("isOk", false);
			data.add(temp);
		}
	}
	
	@Override
	public void handlerMessage(Message msg) {
		super.handlerMessage(msg);
		switch(msg.what){
			case MessageType.PROCESS_SUCCEED_ONE:
				navBar.setFinish();
				HashMap<String, Object> map=(HashMap<String, Object>) msg.obj;
				// Page 1 replaces data with a new list and reads the totals; later pages only
				// append.
				if(nowPage == 1){
					// Loads still pending for the list being replaced are cancelled, so their
					// callbacks cannot index the new one; a new loader fetches its pictures.
					loader.cancelLoading(true);
					loader=new AsyncImageLoader();
					data=new ArrayList<HashMap<String,Object>>();
					count=Integer.parseInt(map.get("Count").toString());
					getNowPage=Integer.parseInt(map.get("NowPage").toString());
					pageCount=Integer.parseInt(map.get("TotalPages").toString());
					// With Count 7, all seven fit on one page, so isAll is true; with Count 25,
					// ten rows are added and more pages remain.
					if(count <= TOTALNUM_PERPAGE){
						isAll=true;
						addData(count, map);
					}else{
						isAll=false;
						addData(TOTALNUM_PERPAGE, map);
					}
				}else{
					// With Count 25 and TotalPages 3, page 2 adds 10 rows, and page 3 adds 25 - 2
					// * 10 = 5 and sets isAll. A page beyond pageCount adds nothing.
					if(nowPage < pageCount){
						isAll=false;
						addData(TOTALNUM_PERPAGE, map);
					}else if(nowPage == pageCount){
						isAll=true;
						addData(count - (nowPage - 1) * TOTALNUM_PERPAGE, map);
					}
				}
				// data was just replaced on page 1, so a new adapter must be bound to it; later
				// pages reuse the adapter because data is only appended to.
				if(nowPage == 1){
					adapter=new LoadSubscriptionAdapter(this, data);
					list.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
				// Starts picture loads only for the page just added; page 3 starts at index 20.
				// The callback's pos is that same data index, used to store the picture and set
				// isOk.
				for(int i =(nowPage - 1) * TOTALNUM_PERPAGE;i < data.size();i++){
					loader.loadDrawable(data.get(i).get("url").toString(), i, new AsyncImageLoader.ImageCallback() {
						
						@Override
						public void imageLoaded(Drawable imageDrawable, int pos) {
							data.get(pos).put("isOk", true);
							data.get(pos).put("pic", imageDrawable);
							adapter.notifyDataSetChanged();
						}
					});
				}
				// After page 1 the pull-to-refresh header is also reset; both paths pass isAll to
				// the load-more row.
				if(nowPage == 1){
					list.onRefreshComplete();
					list.onLoadComplete(isAll);
				}else{
					list.onLoadComplete(isAll);
				}
				//获得当前时间  
				Date mDate = new Date();  
				// Month-day and time of this reply, shown as the list's last-updated label.
				SimpleDateFormat myFormatter = new SimpleDateFormat("MM-dd HH:mm:ss");  
				String ss=myFormatter.format(mDate);
				list.setLastUpdated("更新于  "+ss);
			break;
		}
	}
}
