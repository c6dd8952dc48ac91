/*
 * Lists the recipes the user loved, 10 per request through MineManager.myLoveCaipu(size, page,
 * ""). isRefresh tells handlerMessage whether a reply replaces the list (pull-to-refresh) or
 * appends to it, and page holds the next page to ask for. Rows are the reply's own maps, given a
 * placeholder drawable and an "isloaded" flag. Images load only for unflagged rows. Tapping the
 * last row fetches more while data.size() < Count; other rows open DetialFoodActivity.
 */
package com.bellevex.view.mine;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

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

public class MyFavorite extends BaseActivity implements AdapterView.OnItemClickListener {

	NavBar navBar;
	UpDownToRefreshListView list;
	FavoriteListAdapter adapter;
	ArrayList<HashMap<String, Object>> data;
	MineManager manager;
	AsyncImageLoader loader;
	HashMap<String, Object> map;
	/**
	 * Total reported by the latest reply, compared with data.size() to decide whether more pages
	 * remain.
	 */
	int Count = 0;
	/**
	 * Next page to request. The first load asks for page 1 and its reply moves this to 2.
	 */
	int page = 1;
	boolean isRefresh = true;
	Date date;
	SimpleDateFormat format;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_favorite);
		navBar = (NavBar) findViewById(R.id.navBar1);
		navBar.setNavListener(new NavBar.OnShiClickListener() {

			@Override
			public void ShiClick() {

				finish();
			}
		});
		date = new Date();
		manager = new MineManager(handler);
		list = (UpDownToRefreshListView) findViewById(R.id.upDownToRefreshListView1);
		list.setOnItemClickListener(this);
		list.setOnRefreshListener(new UpDownToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				manager.myLoveCaipu("10", "1", "");
				isRefresh = true;
				navBar.setLoading();
			}
		});

		loader = new AsyncImageLoader();
		data = new ArrayList<HashMap<String, Object>>();
		adapter = new FavoriteListAdapter(this, data);
		list.setAdapter(adapter);
		format = new SimpleDateFormat("yyyy-MM-dd");
		System.out.println(format.format(date));
		manager.myLoveCaipu("10", "1", "");
		// The first load is marked as not a refresh, so its reply takes the page++ branch and goes
		// from 1 to 2.
		isRefresh = false;
		navBar.setLoading();
	};

	@Override
	public void handlerMessage(Message msg) {
		super.handlerMessage(msg);
		// Runs for every message, whatever its what value, so the loading state always ends.
		navBar.setFinish();
		switch (msg.what) {
		case MessageType.PROCESS_SUCCEED_ONE:
			list.onRefreshComplete();
			if (isRefresh) {
				// A refresh requests page 1 again, so the next page to load is 2. Loads still pending
				// for the old rows are cancelled, because their callbacks carry the old row indices.
				loader.cancelLoading(true);
				loader = new AsyncImageLoader();
				data.clear();
				// 刷新后下一次加载第2页
				page = 2;
			} else {
				page++;
			}
			map = (HashMap<String, Object>) msg.obj;
			Count = Integer.parseInt(map.get("Count").toString());

			if (map.get("DataCount") != null) {

				for (int i = 0; i < Integer.parseInt(map.get("DataCount")
						.toString()); i++) {
					HashMap<String, Object> map2 = (HashMap<String, Object>) map
							.get("Data" + i);
					// The color drawable stands in until the image arrives; "0" marks rows whose
					// load has not started.
					map2.put("pics", getResources()
							.getDrawable(R.color.load_color));
					map2.put("isloaded", "0");
					data.add(map2);
				}
			}
			adapter.notifyDataSetChanged();
			// Example with Count 25: after two pages 20 < 25 keeps the footer loadable, and after
			// the third 25 reaches Count and marks it complete.
			if (data.size() < Count) {
				list.onLoadComplete(false);
			} else {
				list.onLoadComplete(true);
			}

			// 设置刷新页的时间
			Date mDate = new Date();

			list.setLastUpdated("更新于  " + myFormatter.format(mDate));

			// Scans every row but loads only those flagged "0". Setting the flag before the load
			// keeps a row from being queued again by later replies.
			for (int i = 0; i < data.size(); i++) {
				if (data.get(i).get("isloaded").toString().equals("0")) {
					data.get(i).put("isloaded", "1");
					loader.loadDrawable(data.get(i).get("Pic").toString(), i,
							new AsyncImageLoader.ImageCallback() {

								@Override
								public void imageLoaded(Drawable imageDrawable,
										int position) {
									data.get(position).put("pics", imageDrawable);
									adapter.notifyDataSetChanged();
								}
							});
				}

			}
			break;

		default:
			break;
		}
	}

	/**
	 * Initialized when the instance is constructed, before onCreate, and reused for every reply.
	 */
	SimpleDateFormat myFormatter = new SimpleDateFormat("MM-dd HH:mm:ss");

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// A tap on the last position requests only while rows are missing. The second check skips
		// position 0 and the last position and maps other rows to data index arg2 - 1.
		if ((arg2 + 1) == list.getCount() && data.size() < Count) {
			manager.myLoveCaipu("10", page + "", "");
			isRefresh = false;
			list.prepareForLoad();
			navBar.setLoading();
		}
		if (arg2 + 1 < list.getCount() && arg2 > 0) {
			Intent intent = new Intent();
			intent.putExtra("id", data.get(arg2 - 1).get("Id").toString());
			intent.setClass(this, DetialFoodActivity.class);
			startActivity(intent);
		}

	};
}
