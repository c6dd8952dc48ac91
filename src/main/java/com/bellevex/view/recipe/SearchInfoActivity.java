/*
 * Shows paged recipe search results in a pull-to-refresh list, either for a typed keyword (type 0)
 * or for a category child id whose filter slot is chosen by type_id. onCreate reads the search
 * mode from the intent extras, wires the back, search, row and refresh handlers, and then sends
 * the first request. doSearch sends each request through RecipeManager using nowPage and a page
 * size of 10. Replies arrive in handlerMessage: a first page rebuilds the data list, adapter and
 * image loader, a later page appends rows, and then avatar and picture images are requested for
 * the new rows. A smile click sends a rating request, and its reply updates the row saved in
 * position.
 */
package com.bellevex.view.recipe;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.bellevex.R;
import com.bellevex.manage.RecipeManager;
import com.bellevex.net.MessageType;
import com.bellevex.net.NetRequestUtil;
import com.bellevex.util.AsyncImageLoader;
import com.bellevex.view.BaseActivity;
import com.bellevex.view.friend.FriendDetail;
import com.bellevex.view.hot.DetialFoodActivity;
import com.bellevex.view.hot.LoadSubjectAdapter;
import com.bellevex.view.register.LoginActivity;
import com.bellevex.widget.NavBar;
import com.bellevex.widget.UpDownToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class SearchInfoActivity extends BaseActivity implements LoadSubjectAdapter.OnSmileButtonClickListener,
		LoadSubjectAdapter.OnPhotoClickListener {
	private UpDownToRefreshListView list;
	private NavBar navBar;
	/**
	 * True once the last page has been added; the load-more row fetches another page only while
	 * this is false.
	 */
	private boolean isAll;
	String key;
	int type;
	/**
	 * One map per result row, replaced on every first page; image callbacks later add "photo" and
	 * "pic" drawables and set isOk1 and isOk2.
	 */
	private ArrayList<HashMap<String, Object>> data;
	private LoadSubjectAdapter adapter;
	/**
	 * Page being requested, starting at 1; handlerMessage reads it to decide whether to replace
	 * the rows or append to them.
	 */
	int nowPage;
	int pageCount;
	int count;
	int getNowPage;
	/**
	 * Set by doSearch and cleared by smileButtonClick, so reLoading repeats the search only when
	 * the last request sent was a search.
	 */
	boolean isSearch=true;
	private AsyncImageLoader loader;
	RecipeManager manager;
	private static final int TOTALNUM_PERPAGE = 10;
	String child_id;
	int type_id;
	/** 点击哪个 笑脸 **/
	private int position;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_info);
		// getExtras must not be null here; type 0 reads only "key", and any other type reads only
		// child_id and type_id, so the other fields stay null.
		type = getIntent().getExtras().getInt("type");
		if(type==0)
		{
			key = getIntent().getExtras().getString("key");
		}
		else
		{
			child_id = getIntent().getExtras().getString("child_id");
			type_id = getIntent().getExtras().getInt("type_id");
		}
		System.out.println("key:"+key+"child:"+child_id+"type:"+type_id+"_____"+type);
		nowPage = 1;
		isAll = false;
		manager = new RecipeManager(handler);
		loader = new AsyncImageLoader();
		navBar = (NavBar) findViewById(R.id.navBar);
		list = (UpDownToRefreshListView) findViewById(R.id.list);
		navBar.setBottomLineEnabled(true);
		navBar.setNavListener(new NavBar.OnShiClickListener() {
			public void ShiClick() {
				loader.cancelLoading(true);
				finish();
			}

		});
		navBar.image_search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Empty text only shows a toast; otherwise the screen switches to keyword mode,
				// restarts at page 1 and hides the list until the reply arrives.
				if (navBar.getSearchText().equals("")) {
					Toast.makeText(SearchInfoActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
				} else {
					key = navBar.getSearchText();
					type = 0;
					nowPage = 1;
					doSearch();
					navBar.setLoading();
					HideScreen();
				}
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is skipped and position n maps to data index n-1, so the list holds
				// one extra row ahead of the data; its last position acts as a load-more row. With
				// 10 rows loaded, tapping position 11 requests page 2.
				if (position != 0) {
					if (position == list.getCount() - 1) {
						if (!isAll) {
							nowPage++;
							list.prepareForLoad();// 使下拉组件加载
							navBar.setLoading();
							doSearch();
							System.out.println(nowPage);
						}
					} else {
						String caiId = data.get(position - 1).get("id").toString();
						Intent it = new Intent();
						it.setClass(SearchInfoActivity.this, DetialFoodActivity.class);
						it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						it.putExtra("id", caiId);
						startActivity(it);
					}
				}
			}
		});
		list.setOnRefreshListener(new UpDownToRefreshListView.OnRefreshListener() {
			public void onRefresh() {//重载数据
				nowPage = 1;
				// Pending image loads are cancelled because page 1 will replace the data list, and a
				// new loader fetches page 1's pictures.
				loader.cancelLoading(true);
				loader = new AsyncImageLoader();
				navBar.setLoading();
				doSearch();
			}
		});
		doSearch();
		navBar.setLoading();
		HideScreen();
	}

	/**
	 * Hides the result count, ct1 and the list while a request is pending; ShowScreen undoes this
	 * when a page arrives.
	 */
	private void HideScreen() {
		navBar.getDownTextView().setVisibility(View.GONE);
		navBar.ct1.setVisibility(View.GONE);
		navBar.setBottomLineEnabled(false);
		list.setVisibility(View.GONE);
	}

	private void ShowScreen() {
		navBar.getDownTextView().setVisibility(View.VISIBLE);
		navBar.ct1.setVisibility(View.VISIBLE);
		navBar.setBottomLineEnabled(true);
		list.setVisibility(View.VISIBLE);
	}

	/**
	 * The eleven string arguments are page size, page number and then filter slots, and one slot
	 * is filled: the keyword in the fourth, or child_id in slots five to ten, picked by type_id 0
	 * to 5. Any other type_id sends no request.
	 */
	private void doSearch() {
		isSearch = true;
		if(type==0)
		{
			manager.doSearch(TOTALNUM_PERPAGE + "", nowPage + "", "", key, "", "", "", "", "", "",
			        "");
		}
		else
		{
			switch (type_id) {
				case 0:
					manager.doSearch(TOTALNUM_PERPAGE + "", nowPage + "", "", "", child_id, "", "", "", "", "",
					        "");
					break;
				case 1:
					//菜系
					manager.doSearch(TOTALNUM_PERPAGE + "", nowPage + "", "", "", "", child_id, "", "", "", "",
					        "");
					break;
				case 2:
					//功效
					manager.doSearch(TOTALNUM_PERPAGE + "", nowPage + "", "", "", "", "", child_id, "", "", "",
					        "");
					break;
				case 3:
					//时令
					manager.doSearch(TOTALNUM_PERPAGE + "", nowPage + "", "", "", "", "", "", child_id, "", "",
					        "");
					break;
				case 4:
					//工艺
					manager.doSearch(TOTALNUM_PERPAGE + "", nowPage + "", "", "", "", "", "", "", child_id, "",
					        "");
					break;
				case 5:
					//口味
					manager.doSearch(TOTALNUM_PERPAGE + "", nowPage + "", "", "", "", "", "", "", "", child_id,
					        "");
					break;
				default:
					break;
			}
		}
	}

	@Override
	protected void reLoading() {
		super.reLoading();
		if (isSearch) {
			doSearch();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Copies entries "Data0" to "Data(num-1)" from the reply; a missing entry or field throws a
	 * NullPointerException on toString. Both image flags start false until their callbacks run.
	 */
	private void addData(int num, HashMap<String, Object> map) {
		for (int i = 0; i < num; i++) {
			HashMap<String, Object> temp = new HashMap<String, Object>();
			HashMap<String, Object> map2 = (HashMap<String, Object>) map.get("Data" + i);
			temp.put("name", map2.get("Name").toString());
			temp.put("author", map2.get("Uname").toString());
			temp.put("phourl", map2.get("Uavatar").toString());
			temp.put("picurl", map2.get("Pic").toString());
			temp.put("smiletype", map2.get("Love_icon").toString());
			temp.put("islove", map2.get("IsLove").toString());
			temp.put("number", map2.get("Love_num").toString());
			temp.put("id", map2.get("Id").toString());
			// 谁写的帖子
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
			case MessageType.PROCESS_SUCCEED_ONE:// 刷新
				navBar.setFinish();
				ShowScreen();
				HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
				if (nowPage == 1) {
					// A first page starts a new list. This is why a new adapter is built below
					// instead of notifying the old one. Loads still pending for the old list are
					// cancelled, so a new search's rows get only their own pictures.
					loader.cancelLoading(true);
					loader = new AsyncImageLoader();
					data = new ArrayList<HashMap<String, Object>>();
					// Total number of matches over all pages, not the size of this page.
					count = Integer.parseInt(map.get("Count").toString());
					navBar.getDownTextView().setText("相关搜索共" + count + "条");
					if (count == 0) {
						Toast.makeText(this, "结果为空", Toast.LENGTH_SHORT).show();
						list.setVisibility(View.GONE);
					}
					getNowPage = Integer.parseInt(map.get("NowPage").toString());
					pageCount = Integer.parseInt(map.get("TotalPages").toString());

					// When the total fits in one page, every row is added at once and the list is
					// marked complete.
					if (count <= TOTALNUM_PERPAGE) {
						isAll = true;
						addData(count, map);
					}
					else {
						isAll = false;
						addData(TOTALNUM_PERPAGE, map);
					}
				} else {
					// A page before the last adds a full 10 rows; the last page adds the
					// remainder. With count 23 and pageCount 3, page 3 adds 23 - 2*10 = 3 rows. A
					// page beyond pageCount adds nothing.
					if (nowPage < pageCount) {
						isAll = false;
						addData(TOTALNUM_PERPAGE, map);
					} else if (nowPage == pageCount) {
						isAll = true;
						addData(count - (nowPage - 1) * TOTALNUM_PERPAGE, map);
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
				// Only rows added by this page get their images requested. Earlier rows keep the
				// images they already loaded.
				for (int i = (nowPage - 1) * TOTALNUM_PERPAGE; i < data.size(); i++) {
					// Each row requests its avatar and its picture, passing the row index as pos
					// so each callback fills the right map; every arrival refreshes the adapter.
					// Page 2 starts at index 10.
					loader.loadDrawable(data.get(i).get("phourl").toString(), i,
					        new AsyncImageLoader.ImageCallback() {
						        public void imageLoaded(Drawable imageDrawable, int pos) {
							        data.get(pos).put("isOk1", true);
							        data.get(pos).put("photo", imageDrawable);
							        adapter.notifyDataSetChanged();
						        }
					        });
					loader.loadDrawable(data.get(i).get("picurl").toString(), i,
					        new AsyncImageLoader.ImageCallback() {
						        public void imageLoaded(Drawable imageDrawable, int pos) {
							        data.get(pos).put("isOk2", true);
							        data.get(pos).put("pic", imageDrawable);
							        adapter.notifyDataSetChanged();
						        }
					        });
				}
				// Only a first page ends the pull-down refresh; both paths tell the list whether
				// more pages remain.
				if (nowPage == 1) {
					list.onRefreshComplete();
					list.onLoadComplete(isAll);//是否全部加载完毕
				} else {
					list.onLoadComplete(isAll);
				}
				Date mDate = new Date();
				// Month, day and time only; the year is left out of the "updated" label.
				SimpleDateFormat myFormatter = new SimpleDateFormat("MM-dd HH:mm:ss");
				String ss = myFormatter.format(mDate);
				list.setLastUpdated("更新于  " + ss);
				break;
			case MessageType.PROCESS_SUCCEED_TWO:
				HashMap<String, Object> map1= (HashMap<String, Object>) msg.obj;
				// Status "2" means the recipe was already rated. Status "1" adds one to the row's
				// count, marks it loved and stores the returned icon. Any other status is ignored.
				if(map1.get("Status").toString().equals("2"))
				{
					Toast.makeText(this, "已经评价过", Toast.LENGTH_SHORT).show();
				}
				else
				{
					if (map1.get("Status").toString().equals("1")) {
						Toast.makeText(this, "评论成功", Toast.LENGTH_SHORT).show();
						data.get(position).put("number",
						        Integer.parseInt(data.get(position).get("number").toString()) + 1);
						data.get(position).put("islove", "1");
						data.get(position).put("smiletype", map1.get("Icon").toString());
						adapter.notifyDataSetChanged();
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void smileButtonClick(int position, int witch) {
		// A null UID means no one is signed in, so the login screen opens and no request is sent.
		if (NetRequestUtil.UID == null) {
			Intent intent = new Intent();
			intent.setClass(SearchInfoActivity.this, LoginActivity.class);
			startActivity(intent);
		} else {
			// Only a row whose islove is "0" sends a rating with witch as the choice; position is
			// saved so the reply updates that row.
			if (data.get(position).get("islove").toString().equals("1")) {
				Toast.makeText(this, "这个评价过了", Toast.LENGTH_SHORT).show();
			} else if (data.get(position).get("islove").toString().equals("0")) {
				isSearch = false;
				manager.love(data.get(position).get("id").toString(), witch + "");
				this.position = position;
			}
		}
	}

	@Override
	public void photoClick(int position) {
		// Opens the profile of the row's poster, taken from the "uid" that addData stores.
		String id = data.get(position).get("uid").toString();
		Intent it = new Intent();
		it.setClass(SearchInfoActivity.this, FriendDetail.class);
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		it.putExtra("id", id);
		startActivity(it);
	}
}
