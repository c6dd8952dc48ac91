/*
 * Shows the user's collected recipes in pages of 10, fetched with
 * MineManager.myCollection(pageSize, page). The PROCESS_SUCCEED_ONE reply is read against nowPage.
 * Page 1 replaces the list, adapter and image loader and reads the totals; later pages append to
 * the list. Tapping the last row requests the next page, and other rows open DetialFoodActivity.
 * The adapter's smile button sends a love request, and its PROCESS_SUCCEED_THREE reply updates the
 * saved row.
 */
package com.bellevex.view.mine;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.bellevex.R;
import com.bellevex.manage.MineManager;
import com.bellevex.net.MessageType;
import com.bellevex.util.AsyncImageLoader;
import com.bellevex.view.BaseActivity;
import com.bellevex.view.hot.DetialFoodActivity;
import com.bellevex.widget.NavBar;
import com.bellevex.widget.UpDownToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 
 * 我的收藏
 * 
 */
public class MyCollectionActivity extends BaseActivity implements
		LoadCollectionAdapter.OnSmileButtonClickListener {

	private NavBar navBar;

	private UpDownToRefreshListView list;

	private LoadCollectionAdapter adapter;

	private ArrayList<HashMap<String, Object>> data;

	private MineManager manager;

	private AsyncImageLoader loader;
	
	private static final int TOTALNUM_PERPAGE = 10;

	/**
	 * Set true once every item in Count is loaded; while true, tapping the last row sends no
	 * request.
	 */
	private boolean isAll;
	/**
	 * Page most recently requested. The reply handler reads it to choose between reset and append,
	 * so it must not change between a request and its reply.
	 */
	int nowPage;
	int count;
	int getNowPage;
	int pageCount;
	/**
	 * Becomes true on the first successful reply; reLoading retries only before that.
	 */
	boolean isOnceLoadOk;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycollection);

		isOnceLoadOk = false;
		nowPage = 1;
		isAll = false;
		manager = new MineManager(handler);

		loader = new AsyncImageLoader();

		navBar = (NavBar) findViewById(R.id.navBar_my);

		navBar.setBottomLineEnabled(true);

		navBar.setNavListener(new NavBar.OnShiClickListener() {

			@Override
			public void ShiClick() {
				loader.cancelLoading(true);
				finish();
			}

		});

		list = (UpDownToRefreshListView) findViewById(R.id.list);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Position 0 is skipped and data rows are offset by one, so row p maps to
				// data.get(p - 1). The last position acts as the load-more row.
				if (position != 0) {
					
					if (position == list.getCount() - 1) {
						if (!isAll) {
							// Incremented before the request so the reply handler sees the page it
							// answers.
							nowPage++;
							navBar.setLoading();
							list.prepareForLoad();
							manager.myCollection(
									String.valueOf(TOTALNUM_PERPAGE),
									String.valueOf(nowPage));
							System.out.println(nowPage);
						}

					} else {
						
						String caiId = data.get(position - 1).get("id")
						.toString();

						Intent it = new Intent();
						it.setClass(MyCollectionActivity.this,
								DetialFoodActivity.class);
						it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						it.putExtra("id", caiId);
						startActivity(it);
						
					}

				}

			}

		});

		list.setOnRefreshListener(new UpDownToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {

				// Resetting to 1 makes the reply take the reset branch in handlerMessage.
				nowPage = 1;
				navBar.setLoading();
				manager.myCollection(String.valueOf(TOTALNUM_PERPAGE),
						String.valueOf(nowPage));

			}

		});

		manager.myCollection(String.valueOf(TOTALNUM_PERPAGE),
				String.valueOf(nowPage));

		navBar.setLoading();

	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		loader.cancelLoading(true);
	}

	/**
	 * Copies entries "Data0" to "Data{count-1}" into fresh row maps. Zhuliao and Tiaoliao are
	 * joined with "", so a missing value becomes the text "null". The other fields use toString
	 * and must be present.
	 */
	private void addData(int count, HashMap<String, Object> map) {

		for (int i = 0; i < count; i++) {
			HashMap<String, Object> temp = new HashMap<String, Object>();

			HashMap<String, Object> map2 = (HashMap<String, Object>) map
					.get("Data" + i);

			temp.put("name", map2.get("Name").toString());
			// Stays false until the image callback sets it and stores the drawable under "pic".
			temp.put("isOk", false);
			temp.put("main", map2.get("Zhuliao") + "");
			temp.put("subject", map2.get("Tiaoliao") + "");
			temp.put("author", map2.get("Uname").toString());
			temp.put("url", map2.get("Pic").toString());
			temp.put("smiletype", map2.get("Love_icon").toString());
			temp.put("islove", map2.get("IsLove").toString());
			temp.put("number", map2.get("Love_num").toString());
			temp.put("id", map2.get("Id").toString());
			data.add(temp);

		}

	}

	@Override
	protected void reLoading() {
		super.reLoading();
		if (!isOnceLoadOk) {
			manager.myCollection(String.valueOf(TOTALNUM_PERPAGE),
					String.valueOf(nowPage));
		}
	};

	@Override
	public void handlerMessage(final Message msg) {

		super.handlerMessage(msg);

		switch (msg.what) {
		// 成功
		case MessageType.PROCESS_SUCCEED_ONE: {
			isOnceLoadOk = true;
			navBar.setFinish();

			@SuppressWarnings("unchecked")
			HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;

			if (nowPage == 1) {
				// Loads still pending for the old rows are cancelled, because their callbacks
				// carry the old row indices.
				loader.cancelLoading(true);
				loader = new AsyncImageLoader();
				data = new ArrayList<HashMap<String, Object>>();
				// Count, NowPage and TotalPages are read only from the page-1 reply, and later
				// pages are sized from them.
				count = Integer.parseInt(map.get("Count").toString());
				getNowPage = Integer.parseInt(map.get("NowPage").toString());
				pageCount = Integer.parseInt(map.get("TotalPages").toString());

				// With Count at most 10, the whole set fits on page 1. Count 0 gives an empty list
				// with isAll true.
				if (count <= TOTALNUM_PERPAGE) {
					isAll = true; 
					addData(count, map);
				} else {

					isAll = false;
					addData(TOTALNUM_PERPAGE, map);
				}

			} else {
				// Example with Count 23 and TotalPages 3: page 1 adds 10, page 2 adds 10 (2 < 3),
				// and page 3 adds 23 - 2*10 = 3 and sets isAll. A page number beyond pageCount
				// adds nothing.
				if (nowPage < pageCount) {
					isAll = false;
					addData(TOTALNUM_PERPAGE, map);
				} else if (nowPage == pageCount) {
					isAll = true;
					addData(count - (nowPage - 1) * TOTALNUM_PERPAGE, map);
				}
			}

			// Page 1 built a new list object, so the adapter must be rebuilt around it. Later
			// pages append to the same list and only need a notify.
			if (nowPage == 1) {
				adapter = new LoadCollectionAdapter(this, data);
				adapter.addSmileClickListener(this);
				list.setAdapter(adapter);

			} else {
				adapter.notifyDataSetChanged();
			}

			// 显示图片
			for (int i = (nowPage - 1) * TOTALNUM_PERPAGE; i < data.size(); i++) {
				loader.loadDrawable(data.get(i).get("url").toString(), i,
						new AsyncImageLoader.ImageCallback() {

							@Override
							public void imageLoaded(Drawable imageDrawable,
									int position) {

								data.get(position).put("isOk", true);
								data.get(position).put("pic", imageDrawable);

								adapter.notifyDataSetChanged();
							}

						});
			}

			// 如果刚开始刷新的时候才需要
			if (nowPage == 1) {
				// Only a page-1 reply closes the pull-to-refresh state; every reply updates the
				// footer with isAll.
				list.onRefreshComplete();
				list.onLoadComplete(isAll);
			} else {
				list.onLoadComplete(isAll);
			}

			// 设置刷新页的时间
			Date mDate = new Date();

			SimpleDateFormat myFormatter = new SimpleDateFormat(
					"MM-dd HH:mm:ss");
			String ss = myFormatter.format(mDate);

			list.setLastUpdated("更新于  " + ss);

			break;
		}

		case MessageType.PROCESS_SUCCEED_THREE:

			// 爱心结果
			HashMap<String, Object> map1 = (HashMap<String, Object>) msg.obj;

			// Status "2" only shows a toast, and any status other than "1" or "2" does nothing. On
			// "1" the saved row's count goes up by one, islove becomes "1" and its icon is
			// replaced by the returned Icon.
			if (map1.get("Status").toString().equals("2")) {

				Toast.makeText(MyCollectionActivity.this, "已经评价过",
						Toast.LENGTH_SHORT).show();

			} else if (map1.get("Status").toString().equals("1")) {

				Toast.makeText(MyCollectionActivity.this, "评论成功",
						Toast.LENGTH_SHORT).show();

				// toString before parseInt accepts the count whether it is still the original
				// String or an Integer stored by an earlier increment.
				data.get(position).put(
						"number",
						Integer.parseInt(data.get(position).get("number")
								.toString()) + 1);
				data.get(position).put("islove", "1");

				data.get(position).put("smiletype",
						map1.get("Icon").toString());

				adapter.notifyDataSetChanged();
			}

			break;

		}
	}

	/**
	 * Row of the most recent love request, read when the case 5 reply arrives.
	 */
	private  int position ;

	@Override
	public void smileButtonClick(int position, int witch) {

		System.out.println("position:" + position);
		if (data.get(position).get("islove").toString().equals("1")) {

			Toast.makeText(MyCollectionActivity.this, "这个评价过了",
					Toast.LENGTH_SHORT).show();
			return;

		} else if (data.get(position).get("islove").toString().equals("0")) {

			manager.love(data.get(position).get("id").toString(),
					String.valueOf(witch));
			this.position = position;
		}
	}
}
