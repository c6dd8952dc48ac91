/*
 * Shows one user's following and followers as two tabs over a single pull-to-refresh list. Without
 * the "a" extra it shows the current user; with it, it shows the user in the "id" extra, opening
 * on the tab given by "tag". onCreate asks FriendManager for the user's info. That reply sets the
 * two counts and the title, reveals the screen, and requests page 1 of the active tab. List
 * replies then replace or extend data1/data2 and start image loads for new rows. Tapping the
 * footer fetches the next page while rows fall short of the count, and tapping any other row opens
 * FriendDetail.
 */
package com.bellevex.view.friend;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellevex.MainGroup;
import com.bellevex.R;
import com.bellevex.manage.FriendManager;
import com.bellevex.net.MessageType;
import com.bellevex.net.NetRequestUtil;
import com.bellevex.util.AsyncImageLoader;
import com.bellevex.view.BaseActivity;
import com.bellevex.view.hot.ListActivity;
import com.bellevex.widget.NavBar;
import com.bellevex.widget.UpDownToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MyFriendList extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	 String id = NetRequestUtil.UID;
	String name = ""; 
	String lastUpdateFollowing = "-";
	String lastUpdateFollowers = "-";

	private int page1 = 1;
	private int page2 = 1;
	/**
	 * 0 selects the following tab (data1, adapter, page1), and 1 selects the followers tab (data2,
	 * adapter2, page2).
	 */
	private int follow = 0;
	/**
	 * While true, the next reply for that list clears it and resets its page to 2. While false,
	 * the reply is appended and the page is incremented.
	 */
	private boolean isRefresh1 = true;
	private boolean isRefresh2 = true;
	/**
	 * Set by pull-to-refresh, so that the list request sent from the info reply replaces rows
	 * instead of appending them.
	 */
	private boolean isInRefresh = false;

	SimpleDateFormat myFormatter = new SimpleDateFormat("MM-dd HH:mm:ss");

	/**
	 * Totals from the info reply; a list with fewer rows than its total still has pages to load.
	 */
	int followNum = 0;
	int fansNum = 0;

	Date mDate;
	
	int type=0;
	int sourceType=0;//入口

	LinearLayout followingTab, followersTab;
	TextView tv_following, tv_follower;
	AsyncImageLoader loader, loader2;
	UpDownToRefreshListView list;
	ArrayList<HashMap<String, Object>> data1, data2;
	FriendListAdapter adapter, adapter2;
	HashMap<String, Object> map;
	FriendManager manager;

	NavBar navBar;
	LinearLayout tag1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_list);

		Intent intent=getIntent();
		type=intent.getIntExtra("type", 0);
		sourceType=intent.getIntExtra("a",-1);
		// Without the "a" extra the name is known at once; otherwise the title stays empty until
		// the info reply supplies Name.
		if(sourceType==-1){
			id=NetRequestUtil.UID;
			name=NetRequestUtil.UNAME;
		}else{
			id=intent.getStringExtra("id");
			follow=intent.getIntExtra("tag", 0);
		}

		list = (UpDownToRefreshListView) findViewById(R.id.pullToRefreshListView1);
		navBar = (NavBar) findViewById(R.id.navBar1);
		navBar.getUpTextView().setText(name);
		navBar.setType(type);
		navBar.setBottomLineEnabled(false);
		navBar.setNavListener(new NavBar.OnShiClickListener() {
			@Override
			public void ShiClick() {
				// Type 0 back navigation needs the parent to be a MainGroup, which is switched to
				// ListActivity and tab 0 instead of this activity finishing.
				if (type == 0) {
					((MainGroup) getParent()).setActivity(getParent(),
							ListActivity.class, "hot");
					((MainGroup) getParent()).setTag(0);
				} else {
					finish();
				}
			}
		});

		followingTab = (LinearLayout) findViewById(R.id.l1);
		followingTab.setOnClickListener(this);
		tv_following = (TextView) findViewById(R.id.textView1);
		tv_following.setText("关注       " + followNum);
		followersTab = (LinearLayout) findViewById(R.id.l2);
		followersTab.setOnClickListener(this);
		tv_follower = (TextView) findViewById(R.id.textView2);
		tv_follower.setText("粉丝       " + fansNum);

		tag1 = (LinearLayout) findViewById(R.id.tag1);

		loader = new AsyncImageLoader();
		loader2 = new AsyncImageLoader();

		manager = new FriendManager(handler);
		// The info request must come first, because the first list request is only sent from its
		// reply once the counts are known.
		manager.friend_info(id);
		navBar.setLoading();
		hideScreen();

		data1 = new ArrayList<HashMap<String, Object>>();
		data2 = new ArrayList<HashMap<String, Object>>();
		adapter = new FriendListAdapter(this, data1);
		adapter2 = new FriendListAdapter(this, data2);
		settags(follow);

		if (follow == 0) {
			list.setAdapter(adapter);
		} else {
			list.setAdapter(adapter2);
		}
		list.setOnItemClickListener(this);
		list.setOnRefreshListener(new UpDownToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				manager.friend_info(id);
				isInRefresh = true;
				navBar.setLoading();
			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void handlerMessage(Message msg) {
		super.handlerMessage(msg);
		// The loading indicator is cleared for every message, including unhandled kinds.
		navBar.setFinish();
		switch (msg.what) {
		case MessageType.PROCESS_SUCCEED_ONE:
			list.onRefreshComplete();
			if (isRefresh1) {
				// Loads still pending for the old rows are cancelled, because their callbacks carry
				// the old row indices.
				loader.cancelLoading(true);
				loader = new AsyncImageLoader();
				data1.clear();
				page1 = 2;
			} else {
				// Appending moves the page forward. page1 starts at 1, the first page-1 reply
				// raises it to 2, and the next footer tap then requests page "2". A refresh
				// replaces the list with page 1, so the next page is 2.
				page1++;
			}
			map = (HashMap<String, Object>) msg.obj;
			// Without DataCount no rows are added, but the page still advances and the footer
			// state is recomputed.
			if (map.get("DataCount") != null) {
				// Rows sit under keys built from the index: a DataCount of 3 reads "Data0",
				// "Data1" and "Data2".
				for (int i = 0; i < Integer
						.parseInt(map.get("DataCount").toString()); i++) {
					HashMap<String, Object> map2 = (HashMap<String, Object>) map
							.get("Data"+i);
					// Each new row gets a placeholder drawable and an isloaded of "0". The image
					// loop below loads only rows still at "0" and marks them "1", so appending
					// page 2 does not reload page 1's images.
					map2.put("pics", getResources().getDrawable(R.color.load_color));
					map2.put("isloaded", "0");
					data1.add(map2);
				}
			}

			adapter.notifyDataSetChanged();
			// onLoadComplete(false) keeps the footer offering more. With followNum 25, after 20
			// rows it stays open; at 25 rows it is closed with true.
			if (data1.size() < followNum) {
				list.onLoadComplete(false);
			} else {
				list.onLoadComplete(true);
			}
			mDate = new Date();
			lastUpdateFollowing = myFormatter.format(mDate);
			list.setLastUpdated("更新于  " + lastUpdateFollowing);

			// 异步加载图片
			for (int i = 0; i < data1.size(); i++) {
				if (data1.get(i).get("isloaded").toString().equals("0")) {
					data1.get(i).put("isloaded", "1");
					loader.loadDrawable(data1.get(i)
							.get("Pic").toString(), i,
							new AsyncImageLoader.ImageCallback() {

								@Override
								public void imageLoaded(
										Drawable imageDrawable, int position) {
									// position is the row's index in data1 when the load began;
									// the callback stores the image there and redraws.
									data1.get(position).put("pics",
											imageDrawable);
									adapter.notifyDataSetChanged();
								}
							});

				}

			}
			break;
		case MessageType.PROCESS_SUCCEED_TWO:
			// Mirrors the following case for the followers list, using data2, page2, loader2,
			// adapter2 and fansNum.
			list.onRefreshComplete();
			if (isRefresh2) {
				loader2.cancelLoading(true);
				loader2 = new AsyncImageLoader();
				data2.clear();
				page2 = 2;
			} else {
				page2++;
			}
			map = (HashMap<String, Object>) msg.obj;
			if (map.get("DataCount") != null) {
				for (int i = 0; i < Integer
						.parseInt(map.get("DataCount").toString()); i++) {
					HashMap<String, Object> map2 = (HashMap<String, Object>) map
							.get("Data"+i);
					map2.put("pics", getResources().getDrawable(R.color.load_color));
					map2.put("isloaded", "0");
					data2.add(map2);
				}
			}
			adapter2.notifyDataSetChanged();
			if (data2.size() < fansNum) {
				list.onLoadComplete(false);
			} else {
				list.onLoadComplete(true);
			}
			mDate = new Date();
			lastUpdateFollowers = myFormatter.format(mDate);
			list.setLastUpdated("更新于  " + lastUpdateFollowers);

			// 异步加载图片
			for (int i = 0; i < data2.size(); i++) {
				if (data2.get(i).get("isloaded").toString().equals("0")) {
					data2.get(i).put("isloaded", "1");
					loader2.loadDrawable(data2.get(i)
							.get("Pic").toString(), i,
							new AsyncImageLoader.ImageCallback() {

								@Override
								public void imageLoaded(
										Drawable imageDrawable, int position) {
									data2.get(position).put("pics",
											imageDrawable);
									adapter2.notifyDataSetChanged();
								}
							});

				}

			}
			break;
		case MessageType.PROCESS_SUCCEED_THREE:
			map = (HashMap<String, Object>) msg.obj;
			// Integer.parseInt throws NumberFormatException if either count is missing from
			// numeric form, so both counts must arrive as digit strings.
			followNum = Integer.parseInt(map.get("AttentionCount").toString());
			fansNum = Integer.parseInt(map.get("FansCount").toString());
			name = map.get("Name").toString();
			tv_following.setText("关注       " + followNum);
			tv_follower.setText("粉丝       " + fansNum);
			navBar.getUpTextView().setText(name);

			showScreen();
			// Both branches request page 1 with 10 rows; only the isRefresh flag differs. On first
			// load the list is empty, so appending turns page 1 into 2. On refresh the list is
			// cleared and the page is set to 2.
			if (!isInRefresh) {
				if (follow == 0) {
					manager.friend_following(id, "10", "1");
					navBar.setLoading();
					isRefresh1 = false;
				} else {
					manager.friend_follower(id, "10", "1");
					navBar.setLoading();
					isRefresh2 = false;
				}
			} else {
				if (follow == 0) {
					manager.friend_following(id, "10", "1");
					navBar.setLoading();
					isRefresh1 = true;
				} else {
					manager.friend_follower(id, "10", "1");
					navBar.setLoading();
					isRefresh2 = true;
				}
			}

			break;
		default:
			break;
		}
	}

	private void settags(int tag) {
		if (tag == 0) {
			followingTab.setBackgroundResource(R.drawable.focus_bg);
			followersTab.setBackgroundResource(R.drawable.unfocus_bg);
		} else {
			followingTab.setBackgroundResource(R.drawable.unfocus_bg);
			followersTab.setBackgroundResource(R.drawable.focus_bg);
		}
	}

	@Override
	protected void reLoading() {
		super.reLoading();
		showScreen();
	}

	@Override
	public void onClick(View v) {
		// Switching tabs reuses the cached rows and last-update time and fetches page 1 only when
		// that list is still empty.
		if (v == followingTab) {
			follow = 0;
			settags(0);
			list.setAdapter(adapter);
			if (data1.size() < followNum) {
				list.onLoadComplete(false);
			} else {
				list.onLoadComplete(true);
			}
			list.setLastUpdated("更新于  " + lastUpdateFollowing);
			if (data1.size() == 0) {
				manager.friend_following(id, "10", "1");
				navBar.setLoading();
			}

		} else if (v == followersTab) {
			settags(1);
			follow = 1;
			list.setAdapter(adapter2);
			if (data2.size() < fansNum) {
				list.onLoadComplete(false);
			} else {
				list.onLoadComplete(true);
			}
			list.setLastUpdated("更新于  " + lastUpdateFollowers);
			if (data2.size() == 0) {
				manager.friend_follower(id, "10", "1");
				navBar.setLoading();
			}

		}

	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {

		// The last position is treated as the load-more footer, and position 0 is skipped, so data
		// rows start at position 1.
		if (position + 1 == list.getCount()) {
			if (follow == 0) {
				if (data1.size() < followNum) {
					// page1 always holds the next page to request, as advanced by the reply
					// handler.
					manager.friend_following(this.id, "10",
							String.valueOf(page1));
					isRefresh1 = false;
					list.prepareForLoad();
					navBar.setLoading();
				}
			} else {
				if (data2.size() < fansNum) {
					manager.friend_follower(this.id, "10",
							String.valueOf(page2));
					isRefresh2 = false;
					list.prepareForLoad();
					navBar.setLoading();
				}
			}
		}

		if (position + 1 < list.getCount()) {
			if(position>0){
				Intent intent = new Intent();
				if (follow == 0) {
					// Subtracting 1 maps list position 1 to data index 0.
					intent.putExtra("id", data1.get(position - 1).get("Uid").toString());
				} else {
					
					intent.putExtra("id", data2.get(position - 1).get("Uid").toString());
				}
				intent.setClass(this, FriendDetail.class);
				startActivity(intent);
			}
			
		}

	}

	/**
	 * The tabs and list stay hidden until the info reply has filled the counts and calls
	 * showScreen.
	 */
	private void hideScreen() {
		tag1.setVisibility(View.INVISIBLE);
		list.setVisibility(View.INVISIBLE);
	}

	private void showScreen() {
		tag1.setVisibility(View.VISIBLE);
		list.setVisibility(View.VISIBLE);
	}

}
