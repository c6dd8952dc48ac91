/*
 * Shows one subject's dishes in a pull-to-refresh list, fetched through HotManager ten rows per
 * page. Searches start in onCreate, on pull refresh (page 1), on a tap of the last row (next page)
 * and in reLoading. Each reply arrives in handlerMessage as PROCESS_SUCCEED_ONE, which rebuilds or
 * extends the shared data list and queues avatar and picture downloads whose callbacks write back
 * into rows by index. A smile click from the adapter sends a love request and records the row in
 * position, so the PROCESS_SUCCEED_TWO reply can update that row's count and icon.
 */
package com.bellevex.view.hot;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.bellevex.R;
import com.bellevex.manage.HotManager;
import com.bellevex.net.MessageType;
import com.bellevex.net.NetRequestUtil;
import com.bellevex.util.AsyncImageLoader;
import com.bellevex.view.BaseActivity;
import com.bellevex.view.friend.FriendDetail;
import com.bellevex.view.register.LoginActivity;
import com.bellevex.widget.NavBar;
import com.bellevex.widget.UpDownToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class SubjectActivity extends BaseActivity implements LoadSubjectAdapter.OnSmileButtonClickListener,LoadSubjectAdapter.OnPhotoClickListener{
	
	// 列表相关
	private LoadSubjectAdapter adapter;
	private UpDownToRefreshListView list;
	/**
	 * Page size sent with every search; it also fixes how many rows a page adds and the index
	 * where that page's image loads begin.
	 */
	private static final int TOTALNUM_PERPAGE = 10;
	/**
	 * Becomes true once the last page is in; while true, a tap on the footer row requests nothing,
	 * and the value is passed to list.onLoadComplete.
	 */
	private boolean isAll;
	/**
	 * Row maps shared with the adapter and the image callbacks; a new list is created only when
	 * page 1 arrives, and later pages are appended to it.
	 */
	private ArrayList<HashMap<String, Object>> data;
	int pageCount;
	int count;
	int getNowPage;
	/**
	 * Page number of the pending or latest request; handlerMessage reads it to decide whether a
	 * reply replaces the list or extends it.
	 */
	int nowPage;
	
	String subject_id;
	String subject_title;
	private AsyncImageLoader loader;
	private NavBar navBar;
	/**
	 * Row index of the last smile click that sent a love request; the PROCESS_SUCCEED_TWO reply
	 * updates this row.
	 */
	private int position;
	HotManager manager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subject);
		isOnceLoadOk = false;
		nowPage = 1;
		isAll = false;
		// getExtras() is called directly, so the starting intent must carry extras with "id" and
		// "title".
		subject_id = getIntent().getExtras().getString("id");
		subject_title = getIntent().getExtras().getString("title");
		manager = new HotManager(handler);
		
		loader = new AsyncImageLoader();
		
		navBar = (NavBar) findViewById(R.id.navBar_subject);
		list = (UpDownToRefreshListView) findViewById(R.id.list);
		list.setHeaderDividersEnabled(false);
		
		
		// 监听
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the list's header row, so data row i sits at position i+1 (hence
				// position-1 below), and the last position is the footer that loads more.
				if (position == 0) {
					// 不做任何操作
				} else if (position == list.getCount() - 1) {
					if (isAll) {
					} else {
						// The page number is raised before the request, so handlerMessage treats
						// the reply as an appended page.
						nowPage++;
						navBar.setLoading();
						list.prepareForLoad();
						manager.doSearch(TOTALNUM_PERPAGE+"", nowPage+"", "", "", "", "", "", "", "", "",subject_id);
						System.out.println(nowPage);
					}
				} else {
					String caiId = data.get(position-1).get("id").toString();
					Intent it = new Intent();
					it.setClass(SubjectActivity.this, DetialFoodActivity.class);
					it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					it.putExtra("id", caiId);
					startActivity(it);
				}
			}
		});

		navBar.setBottomLineEnabled(true);
		navBar.setNavListener(new NavBar.OnShiClickListener() {

			@Override
			public void ShiClick() {
				// Pending image loads are cancelled before finishing, so their callbacks stop
				// touching the list.
				loader.cancelLoading(true);
				finish();
			}
		});

		list.setOnRefreshListener(new UpDownToRefreshListView.OnRefreshListener() {

			public void onRefresh() {
				navBar.setLoading();
				// Resetting to page 1 makes the reply replace the data list and the adapter.
				nowPage = 1;
				manager.doSearch(TOTALNUM_PERPAGE+"", nowPage+"", "", "", "", "", "", "", "", "",subject_id);
			}
		});
		
		
		// First page is requested here; the list stays hidden until ShowScreen runs on the first
		// successful reply.
		manager.doSearch(TOTALNUM_PERPAGE+"", nowPage+"", "", "", "", "", "", "", "", "",subject_id);
		HideScreen();
		navBar.setLoading();
	}
	
	@Override
	protected void reLoading() {
		super.reLoading();
		// Retries the current page only when no page has loaded yet.
		if(!isOnceLoadOk){
			manager.doSearch(TOTALNUM_PERPAGE+"", nowPage+"", "", "", "", "", "", "", "", "",subject_id);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		loader.cancelLoading(true);
	}

	/**
	 * Set by ShowScreen on the first successful reply; reLoading reads it.
	 */
	boolean isOnceLoadOk;
	private void HideScreen() {
		navBar.setBottomLineEnabled(false);
		list.setVisibility(View.GONE);
	}
	
	private void ShowScreen(){
		isOnceLoadOk = true;
		navBar.setBottomLineEnabled(true);
		navBar.getUpTextView().setText(subject_title);
		list.setVisibility(View.VISIBLE);
	}
	
	
	
	/**
	 * Copies num entries stored under keys "Data0" to "Data(num-1)" of one reply into rows with
	 * the adapter's key names; every field must be present, as toString is called on each. isOk1
	 * and isOk2 stay false until the avatar and the picture have loaded.
	 */
	private void addData(int num,HashMap<String, Object> map) {
		for (int i = 0; i < num; i++) {
			HashMap<String, Object> temp = new HashMap<String, Object>();
			HashMap<String, Object> map2 = (HashMap<String, Object>) map.get("Data"+i);
			temp.put("name",map2.get("Name").toString());
 			temp.put("author", map2.get("Uname").toString());
			temp.put("phourl", map2.get("Uavatar").toString());
			temp.put("picurl", map2.get("Pic").toString());
			temp.put("smiletype", map2.get("Love_icon").toString());
			temp.put("islove", map2.get("IsLove").toString());
			temp.put("number", map2.get("Love_num").toString());
			temp.put("id", map2.get("Id").toString());
			temp.put("uid", map2.get("Uid").toString());
			temp.put("isOk1", false);
			temp.put("isOk2", false);
			data.add(temp);
		}
	}
	
	
	@Override
	public void handlerMessage(Message msg) {
		super.handlerMessage(msg);
		switch (msg.what) {
		case MessageType.PROCESS_SUCCEED_ONE:
			navBar.setFinish();
			ShowScreen();
			HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
			// On page 1 the totals are read from the reply; Count and TotalPages drive how many
			// rows later pages add.
			if (nowPage == 1) {
				// Loads still pending for the list being replaced are cancelled, so their callbacks
				// cannot index the new one; a new loader fetches its pictures.
				loader.cancelLoading(true);
				loader = new AsyncImageLoader();
				data = new ArrayList<HashMap<String, Object>>();
				count = Integer.parseInt(map.get("Count").toString());
				getNowPage = Integer.parseInt(map.get("NowPage").toString());
				pageCount = Integer.parseInt(map.get("TotalPages").toString());
				// Example: Count 7 adds 7 rows and sets isAll; Count 25 adds 10 rows and leaves
				// more to load.
				if(count<=TOTALNUM_PERPAGE){
					isAll = true;
					addData(count, map);
				}else{
					isAll = false;
					addData(TOTALNUM_PERPAGE, map);
				}
			} else {
				// Example with Count 25 and TotalPages 3: page 2 adds 10 rows, and page 3 adds
				// 25-20=5 rows and sets isAll. A page number above pageCount adds no rows.
				if(nowPage<pageCount){
					isAll = false;
					addData(TOTALNUM_PERPAGE, map);
				}else if(nowPage==pageCount){
					isAll = true;
					addData(count-(nowPage-1)*TOTALNUM_PERPAGE, map);
				}
			}
			if (nowPage == 1) {
				adapter = new LoadSubjectAdapter(this, data);
				adapter.addSmileClickListener(this);
				adapter.setOnPhotoListener(this);
				list.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			
			// Loads start at the first row of the page just added (page 3 starts at index 20), so
			// earlier rows are not fetched again; i is passed on as pos so each callback writes
			// into its own row.
			for(int i=(nowPage-1)*TOTALNUM_PERPAGE;i<data.size();i++){
				loader.loadDrawable(data.get(i).get("phourl").toString(), i,
					new AsyncImageLoader.ImageCallback() {
	
						@Override
						public void imageLoaded(Drawable imageDrawable, int pos) {
							data.get(pos).put("isOk1", true);
							data.get(pos).put("photo",
									imageDrawable);
							adapter.notifyDataSetChanged();
						}
					});
				loader.loadDrawable(data.get(i).get("picurl").toString(), i,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable, int pos) {
								data.get(pos).put("isOk2", true);
								data.get(pos).put("pic", imageDrawable);
								adapter.notifyDataSetChanged();
							}
						});
			}
			// Page 1 also closes the pull-refresh header; both paths update the footer with isAll.
			if (nowPage == 1) {
				list.onRefreshComplete();
				list.onLoadComplete(isAll);
			} else {
				list.onLoadComplete(isAll);
			}
			Date mDate = new Date();
			SimpleDateFormat myFormatter = new SimpleDateFormat("MM-dd HH:mm:ss");
			String ss = myFormatter.format(mDate);
			list.setLastUpdated("更新于  " + ss);
			
			break;

		case MessageType.PROCESS_SUCCEED_TWO:
			HashMap<String, Object> map1 = (HashMap<String, Object>) msg.obj;
			// Status "2" only shows a toast. Status "1" adds one to the stored count, marks the
			// row as loved and takes its new icon from the reply. The count is stored back as an
			// Integer, which toString still reads.
			if(map1.get("Status").toString().equals("2")){
				Toast.makeText(this, "已经评价过", Toast.LENGTH_SHORT).show();
			}else if(map1.get("Status").toString().equals("1")){
				Toast.makeText(this, "评论成功", Toast.LENGTH_SHORT).show();
				data.get(position).put("number",
						Integer.parseInt(data.get(position).get("number")
								.toString()) + 1);
				data.get(position).put("islove", "1");
				// 改变心情图片
				data.get(position).put("smiletype", map1.get("Icon").toString());
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}
	
	@Override
	public void smileButtonClick(int position, int witch) {
		// With no logged-in UID the login screen opens instead. An islove of "1" gives a toast,
		// "0" sends the love request with the chosen smile, and any other value does nothing.
		if(NetRequestUtil.UID==null){
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
		}else if(data.get(position).get("islove").toString().equals("1")){
			Toast.makeText(this, "这个评价过了", Toast.LENGTH_SHORT).show();
		}else if(data.get(position).get("islove").toString().equals("0")){
			manager.love(data.get(position).get("id").toString(), witch + "");
			// Recorded for handlerMessage, which applies the reply to this row.
			this.position = position;
		}
	}

	@Override
	public void photoClick(int position) {
		// Opens the poster's FriendDetail screen using the row's "uid".
		String id = data.get(position).get("uid").toString();
		Intent it = new Intent();
		it.setClass(this, FriendDetail.class);
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		it.putExtra("id", id);
		startActivity(it);
	}
}
