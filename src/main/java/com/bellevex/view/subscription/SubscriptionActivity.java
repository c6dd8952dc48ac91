/*
 * Shows a paged, pull-to-refresh list of subscribed items fetched through RecipeManager ten at a
 * time, appending each page to one shared list of maps that the adapter displays. Requests go out
 * from onCreate, the refresh listener, the last-row click and reLoading, and every reply comes
 * back to handlerMessage. It replaces the list on page 1 or appends otherwise, then starts one
 * image load per new row. Each image callback writes its Drawable into the row map by index and
 * refreshes the adapter, so the loader is cancelled and replaced whenever the list is rebuilt or
 * the screen is left.
 */
package com.bellevex.view.subscription;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.bellevex.MainGroup;
import com.bellevex.R;
import com.bellevex.manage.RecipeManager;
import com.bellevex.net.MessageType;
import com.bellevex.util.AsyncImageLoader;
import com.bellevex.view.BaseActivity;
import com.bellevex.view.hot.ListActivity;
import com.bellevex.view.recipe.DetailRecipeActivity;
import com.bellevex.widget.NavBar;
import com.bellevex.widget.UpDownToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class SubscriptionActivity extends BaseActivity {

	private NavBar navBar; // 导航栏对象

	private UpDownToRefreshListView list;

	private LoadSubscriptionAdapter adapter;

	private ArrayList<HashMap<String, Object>> data;

	/**
	 * Page size sent with every request and used to compute row offsets.
	 */
	private static final int TOTALNUM_PERPAGE = 10;

	/**
	 * True once the last page is in; it stops the load-more row from sending another request.
	 */
	private boolean isAll;

	private AsyncImageLoader loader;

	/**
	 * Page figures taken from a page 1 reply; later pages rely on its count and pageCount.
	 */
	int getNowPage;
	int pageCount;

	int count;
	/**
	 * Page being requested. It is advanced before the request is sent, so each reply is handled as
	 * the page asked for last.
	 */
	int nowPage;

	RecipeManager manager;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mysubscription);
		nowPage = 1;
		isAll = false;
		manager = new RecipeManager(handler);
		loader = new AsyncImageLoader();
		navBar = ((NavBar) findViewById(R.id.navBar));
		navBar.setBottomLineEnabled(true);
		// 回到菜首活动
		navBar.setNavListener(new NavBar.OnShiClickListener() {

			public void ShiClick() {
				loader.cancelLoading(true);
				loader = new AsyncImageLoader();
				((MainGroup) getParent()).setActivity(getParent(),
						ListActivity.class, "hot");
				((MainGroup) getParent()).setTag(0);

			}
		});

		list = (UpDownToRefreshListView) findViewById(R.id.list);

		// 点击列表事件
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Position 0 is the list header and data rows start at 1, so the map index is
				// position - 1; the final position is the load-more row.
				if (position != 0) {
					if (position == list.getCount() - 1) {
						if (!isAll) {
							nowPage++;
							navBar.setLoading();
							list.prepareForLoad();
							manager.subscribe(TOTALNUM_PERPAGE + "",
									nowPage + "");
							System.out.println(nowPage);
						}

					} else {

						// Copies eight fields in a fixed order (id, uid, uname, summary, url,
						// isSubscribe, topNum, Text). CLEAR_TOP with SINGLE_TOP reuses an instance
						// already in the task instead of stacking a new one.
						String dataString[] = new String[8];
						dataString[0] = data.get(position - 1).get("id").toString();
						dataString[1] = data.get(position - 1).get("uid")
								.toString();
						dataString[2] = data.get(position - 1).get("uname")
								.toString();
						dataString[3] = data.get(position - 1).get("summary")
								.toString();
						dataString[4] = data.get(position - 1).get("url")
								.toString();
						dataString[5] = data.get(position - 1).get("isSubscribe")
								.toString();
						dataString[6] = data.get(position - 1).get("topNum")
								.toString();
						dataString[7] = data.get(position - 1).get("Text")
								.toString();
						Intent it = new Intent();
						it.setClass(SubscriptionActivity.this,
								DetailRecipeActivity.class);
						it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						it.putExtra("data", dataString);
						startActivity(it);

					}
				}
			}
		});

		// 刷新事件
		list.setOnRefreshListener(new UpDownToRefreshListView.OnRefreshListener() {

			public void onRefresh() {
				// Resetting to page 1 makes the reply rebuild the list and the adapter from
				// scratch.
				nowPage = 1;
				navBar.setLoading();
				manager.subscribe(TOTALNUM_PERPAGE + "", nowPage + "");

			}
		});

		navBar.setLoading();
		manager.subscribe(TOTALNUM_PERPAGE + "", nowPage + "");

	}

	// 重新加载
	protected void reLoading() {
		super.reLoading();
		// Retries the current nowPage, so a failed load-more asks again for the same page.
		manager.subscribe(TOTALNUM_PERPAGE + "", nowPage + "");
	}

	// 按键事件
	public void onBackPressed() {
		super.onBackPressed();
		// Stops pending image loads so their callbacks do not touch the list after leaving.
		loader.cancelLoading(true);
	}

	// 加载数据
	private void addData(int num, HashMap<String, Object> map) {
		for (int i = 0; i < num; i++) {
			HashMap<String, Object> temp = new HashMap<String, Object>();
			// Reply rows are keyed "Data0" up to "Data" + (num - 1). Each value is stored as a
			// String and a missing key throws; "isOk" starts false until the row's picture loads.
			HashMap<String, Object> map2 = (HashMap<String, Object>) map
					.get("Data" + i);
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

	// 处理消息回调
	public void handlerMessage(Message msg) {
		super.handlerMessage(msg);
		switch (msg.what) {
		case MessageType.PROCESS_SUCCEED_ONE:
			navBar.setFinish();
			HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
			if (nowPage == 1) {
				// Loads still pending for the list being replaced are cancelled, so their callbacks
				// cannot index the new one; a new loader fetches its pictures.
				loader.cancelLoading(true);
				loader = new AsyncImageLoader();
				data = new ArrayList<HashMap<String, Object>>();

				count = Integer.parseInt(map.get("Count").toString());
				getNowPage = Integer.parseInt(map.get("NowPage").toString());
				pageCount = Integer.parseInt(map.get("TotalPages").toString());

				// 如果总数不超过一页
				if (count <= TOTALNUM_PERPAGE) {
					isAll = true;
					addData(count, map);
				} else {
					isAll = false;
					addData(TOTALNUM_PERPAGE, map);
				}
			} else {
				// 如果还未到最后一页
				if (nowPage < pageCount) {
					isAll = false;

					addData(TOTALNUM_PERPAGE, map);
				} else if (nowPage == pageCount) {
					// 如果本次加载的是最后一页
					isAll = true;
					// With count 25 and 3 pages, page 2 takes 10 rows and page 3 takes 25 - 2 * 10
					// = 5. A nowPage beyond pageCount adds nothing.
					addData(count - (nowPage - 1) * TOTALNUM_PERPAGE, map);
				}

			}

			// 设置或更新adapter
			if (nowPage == 1) {
				adapter = new LoadSubscriptionAdapter(this, data);
				list.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}

			// Starts at the first row of this page, for example index 20 for page 3, so earlier
			// rows are not fetched again; this relies on every earlier page having added exactly
			// ten rows.
			for (int i = (nowPage - 1) * TOTALNUM_PERPAGE; i < data.size(); i++) {
				loader.loadDrawable(data.get(i).get("url").toString(), i,
						new AsyncImageLoader.ImageCallback() {

							public void imageLoaded(Drawable imageDrawable,
									int position) {

								// position is the row index passed to loadDrawable, so the picture
								// lands in the row it was requested for.
								data.get(position).put("isOk", true);
								data.get(position).put("pic", imageDrawable);
								adapter.notifyDataSetChanged();
							}
						});
			}

			// Page 1 replies also close the pull-to-refresh header, and every reply tells the list
			// whether more pages remain.
			if (nowPage == 1) {

				list.onRefreshComplete();
				list.onLoadComplete(isAll);
			} else {
				list.onLoadComplete(isAll);
			}
			// 更新刷新区
			Date mDate = new Date();
			SimpleDateFormat myFormatter = new SimpleDateFormat(
					"MM-dd HH:mm:ss");

			// The stamp shows the month, day and time of this reply in the refresh header.
			String ss = myFormatter.format(mDate);
			list.setLastUpdated("更新于  " + ss);
		}
	}

}
