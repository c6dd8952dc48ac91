/*
 * Shows two paged feeds, CAI_PU and WEI_BO, in one pull-to-refresh list and swaps the list's
 * adapter when the user picks a feed. Each feed keeps its own rows, next-page counter, all-loaded
 * flag and replace-or-append flag. Requests go out through DynamicManager, and the replies reach
 * handlerMessage, which sends feed pages to addData and smile results to dealCommentResult.
 * addData turns each server map into a row map with placeholder drawables, replaces or appends
 * rows, then calls requestPic, whose callbacks write images back into rows by index. Clicking the
 * last position loads the next page, and other clicks open detail, friend or food screens.
 */
package com.bellevex.view.dynamic;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bellevex.R;
import com.bellevex.manage.DynamicManager;
import com.bellevex.net.MessageType;
import com.bellevex.util.AsyncImageLoader;
import com.bellevex.view.BaseActivity;
import com.bellevex.view.friend.FriendDetail;
import com.bellevex.view.hot.DetialFoodActivity;
import com.bellevex.widget.NavBar;
import com.bellevex.widget.UpDownToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class DynamicActivity extends BaseActivity implements View.OnClickListener,
		UpDownToRefreshListView.OnRefreshListener, AdapterView.OnItemClickListener,
		CaiDynamicListAdapter.OnSmileClickListener, CaiDynamicListAdapter.OnUserPicClickListener,
		CaiDynamicListAdapter.OnCaiPicClickListener,
		WeiBoDynamicListAdapter.OnUserPicClickListener {
	private static final String TAG = "DynamicActivity";

	/**
	 * Byte codes for the feed a method acts on; every type branch tests for one of these two, so
	 * any other value does nothing.
	 */
	private class DataType {
		public static final byte CAI_PU = 0;
		public static final byte WEI_BO = 1;
	}

	/**
	 * Feed now shown; onClick changes it, and onRefresh, reLoading, onItemClick and onUserPicClick
	 * all read it.
	 */
	private byte dataType;

	private CaiDynamicListAdapter cpAdapter;
	private ArrayList<HashMap<String, Object>> cpData;
	/**
	 * Next page to request: refreshData resets it to 1, and addData sets it to the server's
	 * NowPage plus one.
	 */
	private int cpCurrentPage = 1;
	/**
	 * Page size sent with every CAI_PU request.
	 */
	private int cpNum = 5;
	private int cpTotalPage;
	/**
	 * Set once the last page has arrived; moreData then sends no request.
	 */
	private boolean cpIsAll = false;
	/**
	 * Chooses what the next CAI_PU reply does: true replaces all rows, false appends them.
	 */
	private boolean cpIsRefresh;

	/**
	 * The WEI_BO fields below mirror the CAI_PU ones above.
	 */
	private WeiBoDynamicListAdapter wbAdapter;
	private ArrayList<HashMap<String, Object>> wbData;
	private int wbCurrentPage = 1;
	private int wbNum = 5;
	private int wbTotalPage;
	private boolean wbIsAll = false;
	private boolean wbIsRefresh;

	/**
	 * While true, switching to WEI_BO refreshes that feed; it is cleared only by a WEI_BO refresh
	 * reply whose TotalPages is not zero, so an empty reply leaves the next switch refreshing
	 * again.
	 */
	private boolean isFirstLoading = true;

	private NavBar nav;
	private UpDownToRefreshListView list;
	private LinearLayout cpBg, wbBg;
	private ImageView cp, wb;

	// 数据管理器
	private DynamicManager manager;

	/**
	 * Image loader for CAI_PU rows; a CAI_PU refresh cancels it and replaces it with a new one.
	 */
	private AsyncImageLoader loader;
	// The weibo feed's own loader, so that a refresh of one feed cancels only that feed's loads.
	private AsyncImageLoader wbLoader;
	/**
	 * Placeholder put into every image slot of a new row until its load finishes.
	 */
	private Drawable defaultPic;
	private Drawable cpUp, cpDown, wbUp, wbDown;

	// 用于记录评论的类型以及评论的是哪个条目
	private int commentSmilePosition;
	/**
	 * Only one pending smile is tracked, so a second smile before the first reply moves the
	 * position, and that reply then updates the later row.
	 */
	private int commentSmileType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_main_layout);
		dataType = DataType.CAI_PU;
		// The first reply must replace rows rather than append them.
		cpIsRefresh = true;
		wbIsRefresh = false;

		cpDown = getResources().getDrawable(R.drawable.caipu_down);
		cpUp = getResources().getDrawable(R.drawable.caipu_up);
		wbDown = getResources().getDrawable(R.drawable.weibo_down);
		wbUp = getResources().getDrawable(R.drawable.weibo_up);

		nav = (NavBar) findViewById(R.id.nav);
		nav.setBottomLineEnabled(false);
		cp = (ImageView) findViewById(R.id.caipu);
		cp.setImageDrawable(cpDown);
		wb = (ImageView) findViewById(R.id.weibo);
		cpBg = (LinearLayout) findViewById(R.id.caipu_bg);
		wbBg = (LinearLayout) findViewById(R.id.weibo_bg);
		defaultPic = getResources().getDrawable(R.drawable.gray_bg);
		cp.setOnClickListener(this);
		wb.setOnClickListener(this);

		list = (UpDownToRefreshListView) findViewById(R.id.list);
		list.setOnRefreshListener(this);
		list.setOnItemClickListener(this);

		cpData = new ArrayList<HashMap<String, Object>>();
		wbData = new ArrayList<HashMap<String, Object>>();

		cpAdapter = new CaiDynamicListAdapter(this, cpData);
		wbAdapter = new WeiBoDynamicListAdapter(this, wbData);
		wbAdapter.setOnUserPicClickListener(this);
		cpAdapter.setOnSmileClickListener(this);
		cpAdapter.setOnUserPicClickListener(this);
		cpAdapter.setOnCaiClickListener(this);

		// Only the WEI_BO branch of addAdapter sends a request, so this CAI_PU call runs before
		// manager exists.
		addAdapter(dataType);
		loader = new AsyncImageLoader();
		wbLoader = new AsyncImageLoader();
		// Must exist before the onRefresh below, which sends the first CAI_PU request through it.
		manager = new DynamicManager(handler);
		
		onRefresh();
	}

	/**
	 * Points the list at one feed's adapter. The WEI_BO branch calls onRefresh, which reads
	 * dataType, so callers must set dataType to WEI_BO first, as onClick does.
	 */
	private void addAdapter(byte type) {
		if (type == DataType.CAI_PU) {
			list.setAdapter(cpAdapter);
			cpAdapter.notifyDataSetChanged();
		} else if (type == DataType.WEI_BO) {
			list.setAdapter(wbAdapter);
			wbAdapter.notifyDataSetChanged();
			if (isFirstLoading) {
				onRefresh();
			}
		}
	}

	/**
	 * Asks for the feed's current page, with page number and size as strings; the nav bar stays
	 * loading until addData or reLoading calls setFinish.
	 */
	private void requestData(byte type) {
		nav.setLoading();
		if (type == DataType.CAI_PU) {
			manager.getCaiPuDynamicList(String.valueOf(cpCurrentPage),
					String.valueOf(cpNum));
		} else if (type == DataType.WEI_BO) {
			manager.getWeiBoDynamicList(String.valueOf(wbCurrentPage),
					String.valueOf(wbNum));
		}
	}

	/**
	 * Loads the next page unless every page has arrived, in which case nothing is requested.
	 */
	private void moreData(byte type) {
		if (type == DataType.CAI_PU) {
			if (!cpIsAll) {
				list.prepareForLoad();
				requestData(type);
			}
		} else if (type == DataType.WEI_BO) {
			if (!wbIsAll) {
				list.prepareForLoad();
				requestData(type);
			}
		}
	}

	/**
	 * Restarts the feed at page 1; callers set the refresh flag first so the reply replaces rows.
	 */
	private void refreshData(byte type) {
		if (type == DataType.CAI_PU) {
			cpCurrentPage = 1;
			requestData(type);
		} else if (type == DataType.WEI_BO) {
			wbCurrentPage = 1;
			requestData(type);
		}
	}

	/**
	 * Handles one page reply. NowPage, TotalPages and, for WEI_BO, Count must be present, since
	 * each is read with toString(). Example: NowPage 2 and TotalPages 3 give next page 3 and 3 - 1
	 * != 3, so not all loaded; NowPage 3 gives next page 4 and 4 - 1 == 3, so all loaded.
	 */
	private void addData(byte type, HashMap<String, Object> returnData) {
		if (type == DataType.CAI_PU) {
			cpCurrentPage = Integer.valueOf(returnData.get("NowPage")
					.toString()) + 1;

			cpTotalPage = Integer.valueOf(returnData.get("TotalPages")
					.toString());

			if (cpCurrentPage - 1 == cpTotalPage) {
				cpIsAll = true;
			} else {
				cpIsAll = false;
			}

			// A TotalPages of zero skips the rows entirely and falls through to the end-of-feed
			// handling below.
			if (cpTotalPage != 0) {
				int temp;
				Date currentDate;
				SimpleDateFormat format;
				ArrayList<HashMap<String, Object>> tempCaiPu = new ArrayList<HashMap<String, Object>>();
				// Rows are "Data0" to "Data(n-1)" in the server's order, with n taken from DataCount.
				for (int i = 0; returnData.get("DataCount") != null
						&& i < Integer.parseInt(returnData.get("DataCount").toString()); i++) {
					String key = "Data" + i;
					Log.e(TAG, key + ":" + returnData.get(key)
							+ "--------------------------------------------------------------");
					// Each DataN value must be a map; parseCaiPu copies its fields into a new row.
					tempCaiPu.add(parseCaiPu(
							(HashMap<String, Object>) returnData.get(key),
							defaultPic));
				}
				// A refresh replaces all rows and ends the pull-down header, then loads pictures
				// for every row. Loads still pending for the old rows are cancelled, because their
				// callbacks carry the old row indices.
				if (cpIsRefresh) {
					loader.cancelLoading(true);
					loader = new AsyncImageLoader();
					cpData.clear();
					for (int i = 0; i < tempCaiPu.size(); i++) {
						cpData.add(tempCaiPu.get(i));
					}
					cpAdapter.notifyDataSetChanged();
					currentDate = new Date();
					format = new SimpleDateFormat("MM-dd HH:mm:ss");
					String currentDateStr = format.format(currentDate);
					// Shows a fixed label followed by the month, day and time of this reply.
					list.setLastUpdated("\u66f4\u65b0\u4e8e  " + currentDateStr);
					list.onRefreshComplete();
					// Tells the footer whether more pages remain, so it can stop offering to load.
					list.onLoadComplete(cpIsAll);
					nav.setFinish();
					cpIsRefresh = false;
					// 进行异步的数据请求
					requestPic(type, 0, cpData.size());
					return;
				}
				// Old size, so requestPic loads only the appended rows: with 5 rows and 5 more, it
				// loads indices 5 to 9.
				temp = cpData.size();
				for (int i = 0; i < tempCaiPu.size(); i++) {
					cpData.add(tempCaiPu.get(i));
				}
				cpAdapter.notifyDataSetChanged();
				currentDate = new Date();
				format = new SimpleDateFormat("MM-dd HH:mm:ss");
				String currentDateStr = format.format(currentDate);
				list.setLastUpdated("\u66f4\u65b0\u4e8e  " + currentDateStr);
				// The append path leaves onRefreshComplete out, since no pull-down refresh is in
				// progress.
				list.onLoadComplete(cpIsAll);
				nav.setFinish();
				// 进行异步的数据请求
				requestPic(type, temp, cpData.size());
				return;
			}
			// With zero pages, no rows are read and cpData stays as it was, even on a refresh;
			// only the header, footer and nav bar are finished.
			cpIsAll = true;
			cpIsRefresh = false;
			Date currentDate = new Date();
			SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
			String currentDateStr = format.format(currentDate);
			list.setLastUpdated("\u66f4\u65b0\u4e8e  " + currentDateStr);
			list.onRefreshComplete();
			list.onLoadComplete(cpIsAll);
			nav.setFinish();
		} else if (type == DataType.WEI_BO) {
			// Same flow as the CAI_PU branch, but with the WEI_BO fields and wbLoader.
			wbCurrentPage = Integer.valueOf(returnData.get("NowPage")
					.toString()) + 1;
			Log.e(TAG, "counts: " + returnData.get("Count").toString());
			wbTotalPage = Integer.valueOf(returnData.get("TotalPages")
					.toString());
			if (wbCurrentPage - 1 == wbTotalPage) {
				wbIsAll = true;
			} else {
				wbIsAll = false;
			}

			if (wbTotalPage != 0) {
				int temp;
				Date currentDate;
				SimpleDateFormat format;
				ArrayList<HashMap<String, Object>> tempWeiBo = new ArrayList<HashMap<String, Object>>();
				for (int i = 0; returnData.get("DataCount") != null
						&& i < Integer.parseInt(returnData.get("DataCount").toString()); i++) {
					String key = "Data" + i;
					Log.e(TAG, key + ":" + returnData.get(key)
							+ "--------------------------------------------------------------");
					tempWeiBo.add(parseWeiBo(
							(HashMap<String, Object>) returnData.get(key),
							defaultPic));
				}
				if (wbIsRefresh) {
					wbLoader.cancelLoading(true);
					wbLoader = new AsyncImageLoader();
					wbData.clear();
					for (int i = 0; i < tempWeiBo.size(); i++) {
						wbData.add(tempWeiBo.get(i));
					}
					wbAdapter.notifyDataSetChanged();
					currentDate = new Date();
					format = new SimpleDateFormat("MM-dd HH:mm:ss");
					String currentDateStr = format.format(currentDate);
					list.setLastUpdated("\u66f4\u65b0\u4e8e  " + currentDateStr);
					list.onRefreshComplete();
					list.onLoadComplete(wbIsAll);
					// From now on, switching to WEI_BO no longer triggers a refresh in addAdapter.
					isFirstLoading = false;
					nav.setFinish();
					wbIsRefresh = false;
					// 进行异步的数据请求
					requestPic(type, 0, wbData.size());
					return;
				}
				temp = wbData.size();
				for (int i = 0; i < tempWeiBo.size(); i++) {
					wbData.add(tempWeiBo.get(i));
				}
				wbAdapter.notifyDataSetChanged();
				currentDate = new Date();
				format = new SimpleDateFormat("MM-dd HH:mm:ss");
				String currentDateStr = format.format(currentDate);
				list.setLastUpdated("\u66f4\u65b0\u4e8e  " + currentDateStr);
				list.onLoadComplete(wbIsAll);
				nav.setFinish();
				// 进行异步的数据请求
				requestPic(type, temp, wbData.size());
				return;
			}
			wbIsAll = true;
			wbIsRefresh = false;
			Date currentDate = new Date();
			SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
			String currentDateStr = format.format(currentDate);
			list.setLastUpdated("\u66f4\u65b0\u4e8e  " + currentDateStr);
			list.onRefreshComplete();
			list.onLoadComplete(wbIsAll);
			nav.setFinish();
		}
	}

	/**
	 * Builds a WEI_BO row. The show*bar flags start at "1" and image callbacks set them to "0".
	 * hastranspond comes only from whether Transpond_id is present, and the transpond keys exist
	 * only when it is true.
	 */
	private HashMap<String, Object> parseWeiBo(
			HashMap<String, Object> param, Drawable bg) {
		HashMap<String, Object> temp = new HashMap<String, Object>();
		temp.put("userid", param.get("Uid"));
		temp.put("showuserbar", "1");
		temp.put("showcontentbar", "1");
		temp.put("time", (String) param.get("CTime"));
		temp.put("content", (String) param.get("Content"));
		temp.put("from", "\u6765\u81ea " + (String) param.get("From"));
		temp.put("comment", (String) param.get("CommentsNum"));
		temp.put("forward", (String) param.get("ForwardingNum"));
		temp.put("contentpic", defaultPic);
		temp.put("userpic", defaultPic);
		temp.put("name", (String) param.get("Uname"));
		temp.put("userurl", (String) param.get("Upic"));
		temp.put("contenturl", (String) param.get("Pic"));
		temp.put("isshoucang", (String) param.get("Is_favorite"));
		temp.put("id", (String) param.get("Id"));
		if (param.get("Transpond_id") != null) {
			temp.put("hastranspond", true);
			temp.put("transpondcontent",
					(String) param.get("Transpond_content"));
			temp.put("transpondpic", defaultPic);
			temp.put("showtranspondbar", "1");
			temp.put("transpondurl", (String) param.get("Transpond_pic"));
			temp.put("transpondname", (String) param.get("Transpond_uname"));
		} else {
			temp.put("hastranspond", false);
		}
		return temp;
	}

	/**
	 * Builds a CAI_PU row with both picture flags at "1" and placeholder images; the author text
	 * gets a fixed "BY  " prefix.
	 */
	private HashMap<String, Object> parseCaiPu(
			HashMap<String, Object> param, Drawable bg) {
		HashMap<String, Object> temp = new HashMap<String, Object>();
		temp.put("userid", (String) param.get("Uid"));
		temp.put("caiid", (String) param.get("Id"));
		temp.put("showuserpic", "1");
		temp.put("showcaipic", "1");
		temp.put("author", "BY  " + (String) param.get("Uname"));
		temp.put("name", (String) param.get("Name"));
		temp.put("date", (String) param.get("CTime"));
		temp.put("info", (String) param.get("Comment_content"));
		temp.put("userpic", defaultPic);
		temp.put("caipic", defaultPic);
		temp.put("number", (String) param.get("Love_num"));
		temp.put("smiletype", (String) param.get("Love_icon"));
		temp.put("islove", (String) param.get("IsLove"));
		temp.put("userurl", (String) param.get("Uavatar"));
		temp.put("caiurl", (String) param.get("Pic"));
		return temp;
	}

	/**
	 * Starts image loads for rows startPos up to endPos, exclusive. Each load passes the row index
	 * j, which comes back as pos, so the callback stores the drawable in that row, flips its flag
	 * to "0" and redraws.
	 */
	private void requestPic(byte type, int startPos, int endPos) {
		if (type == DataType.CAI_PU) {
			int j;
			// Every CAI_PU row starts two loads, so caiurl and userurl must not be null.
			for (j = startPos; j < endPos; j++) {
				loader.loadDrawable(cpData.get(j).get("caiurl").toString(), j,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable,
									int pos) {
								cpData.get(pos).put("caipic", imageDrawable);
								cpData.get(pos).put("showcaipic", "0");
								cpAdapter.notifyDataSetChanged();
							}
						});
				loader.loadDrawable(cpData.get(j).get("userurl").toString(), j,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable,
									int pos) {
								cpData.get(pos).put("userpic", imageDrawable);
								cpData.get(pos).put("showuserpic", "0");
								cpAdapter.notifyDataSetChanged();
							}
						});
			}
		} else if (type == DataType.WEI_BO) {
			int j;
			for (j = startPos; j < endPos; j++) {
				// An empty content URL starts no load, so that row keeps the placeholder and its
				// flag stays "1".
				if (!wbData.get(j).get("contenturl").toString().equals("")) {
					wbLoader.loadDrawable(
							wbData.get(j).get("contenturl").toString(), j,
							new AsyncImageLoader.ImageCallback() {
								@Override
								public void imageLoaded(Drawable imageDrawable,
										int pos) {
									wbData.get(pos)
											.put("contentpic", imageDrawable);
									wbData.get(pos).put("showcontentbar", "0");
									wbAdapter.notifyDataSetChanged();
								}
							});
				}

				wbLoader.loadDrawable(
						wbData.get(j).get("userurl").toString(), j,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable,
									int pos) {
								wbData.get(pos).put("userpic", imageDrawable);
								wbData.get(pos).put("showuserbar", "0");
								wbAdapter.notifyDataSetChanged();
							}
						});
				// hastranspond is checked first because transpondurl exists only on forwarded
				// rows. Example: a row with an empty Pic and no forward starts just the
				// user-picture load.
				if ((Boolean)wbData.get(j).get("hastranspond")&&
						!wbData.get(j).get("transpondurl").toString().equals("")){
					wbLoader.loadDrawable(
							wbData.get(j).get("transpondurl").toString(), j,
							new AsyncImageLoader.ImageCallback() {
								@Override
								public void imageLoaded(Drawable imageDrawable,
										int pos) {
									wbData.get(pos).put("transpondpic", imageDrawable);
									wbData.get(pos).put("showtranspondbar", "0");
									wbAdapter.notifyDataSetChanged();
								}
							});
				}
			}
		}
	}

	/**
	 * The reply comes back as PROCESS_SUCCEED_THREE and goes to dealCommentResult.
	 */
	private void postComment(String caiID, String type) {
		manager.love(caiID, type);
	}

	/**
	 * Status "2" only shows a toast, status "1" updates the tracked row, and any other status does
	 * nothing. On success, number goes up by one ("7" becomes "8"), smiletype takes the returned
	 * Icon, and islove becomes "1" so later smiles on that row send nothing.
	 */
	private void dealCommentResult(HashMap<String, Object> result) {
		if (result.get("Status").toString().equals("2")) {
			// 用户评价过了
			Toast.makeText(this, "\u5df2\u7ecf\u8bc4\u4ef7\u8fc7\u4e86", Toast.LENGTH_SHORT).show();
		} else if (result.get("Status").toString().equals("1")) {
			// 评价成功
			Toast.makeText(this, "\u8bc4\u4ef7\u6210\u529f", Toast.LENGTH_SHORT).show();
			String number = cpData.get(commentSmilePosition).get("number")
					.toString();
			int nowNum = Integer.valueOf(number).intValue() + 1;
			cpData.get(commentSmilePosition).put("number", String.valueOf(nowNum));
			cpData.get(commentSmilePosition).put("smiletype", (String)result.get("Icon"));
			cpData.get(commentSmilePosition).put("islove", "1");
			cpAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Sends each reply to its handler by msg.what; every msg.obj is cast to a HashMap, so replies
	 * must carry one.
	 */
	@Override
	public void handlerMessage(Message msg) {
		super.handlerMessage(msg);
		switch (msg.what) {
		case MessageType.PROCESS_SUCCEED_ONE:
			addData(DataType.CAI_PU, (HashMap<String, Object>) msg.obj);
			break;
		case MessageType.PROCESS_SUCCEED_TWO:
			addData(DataType.WEI_BO, (HashMap<String, Object>) msg.obj);
			break;
		case MessageType.PROCESS_SUCCEED_THREE:
			dealCommentResult((HashMap<String, Object>) msg.obj);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Ends the nav loading state and the list's pull-down header, then sets the footer from the
	 * shown feed's all-loaded flag.
	 */
	@Override
	protected void reLoading() {
		super.reLoading();
		nav.setFinish();
		list.onRefreshComplete();
		if (dataType == DataType.CAI_PU) {
			list.onLoadComplete(cpIsAll);
		} else {
			list.onLoadComplete(wbIsAll);
		}
	}

	/**
	 * dataType is set before addAdapter because its first-time WEI_BO refresh reads dataType;
	 * onLoadComplete then sets the footer for the newly shown feed.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.caipu) {
			nav.getUpTextView().setText("\u83dc\u8c31\u52a8\u6001");
			cp.setImageDrawable(cpDown);
			wb.setImageDrawable(wbUp);
			dataType = DataType.CAI_PU;
			addAdapter(dataType);
			list.onLoadComplete(cpIsAll);
		} else if (v.getId() == R.id.weibo) {
			nav.getUpTextView().setText("\u5fae\u535a\u52a8\u6001");
			wb.setImageDrawable(wbDown);
			cp.setImageDrawable(cpUp);
			dataType = DataType.WEI_BO;
			addAdapter(dataType);
			list.onLoadComplete(wbIsAll);
		}
	}

	/**
	 * Refreshes only the feed that is shown, and marks it so the reply replaces its rows.
	 */
	@Override
	public void onRefresh() {
		if (dataType == DataType.CAI_PU) {
			cpIsRefresh = true;
			refreshData(DataType.CAI_PU);
		} else if (dataType == DataType.WEI_BO) {
			wbIsRefresh = true;
			refreshData(DataType.WEI_BO);
		}
	}

	/**
	 * Row i of the data sits at position i + 1, position 0 does nothing, and the last position
	 * loads the next page. Other clicks act only on WEI_BO rows; CAI_PU rows react through their
	 * picture and smile listeners instead.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position != 0) {
			if (position == list.getCount() - 1) {
				if (dataType == DataType.CAI_PU) {
					cpIsRefresh = false;
					moreData(DataType.CAI_PU);
				} else if (dataType == DataType.WEI_BO) {
					wbIsRefresh = false;
					moreData(DataType.WEI_BO);
				}
			} else {
				if(dataType == DataType.WEI_BO){
					// Nine strings in a fixed order: name, userid, time, content, from, userurl,
					// contenturl, isshoucang, id. WeiBoDynamicDetail has to read them in that same
					// order.
					ArrayList<String> data = new ArrayList<String>();
					data.add(wbData.get(position-1).get("name").toString());
					data.add(wbData.get(position-1).get("userid").toString());
					data.add(wbData.get(position-1).get("time").toString());
					data.add(wbData.get(position-1).get("content").toString());
					data.add(wbData.get(position-1).get("from").toString());
					data.add(wbData.get(position-1).get("userurl").toString());
					data.add(wbData.get(position-1).get("contenturl").toString());
					data.add(wbData.get(position-1).get("isshoucang").toString());
					data.add(wbData.get(position-1).get("id").toString());
					
					Intent intent = new Intent();
					intent.putStringArrayListExtra("data", data);
					intent.setClass(this, WeiBoDynamicDetail.class);
					startActivity(intent);
				}
			}
		}
	}

	@Override
	public void onSmileClick(int position, int witch) {
		if(cpData.get(position).get("islove").toString().equals("1")){
			// 用户评价过了
			Toast.makeText(this, "\u5df2\u7ecf\u8bc4\u4ef7\u8fc7\u4e86", Toast.LENGTH_SHORT).show();
		} else{
			postComment(cpData.get(position).get("caiid").toString(), String.valueOf(witch));
			commentSmilePosition = position;
			commentSmileType = witch;
		}
	}

	@Override
	public void onUserPicClick(int postion) {
		Intent intent = new Intent();
		if (dataType == DataType.CAI_PU) {
			intent.putExtra("id", cpData.get(postion).get("userid").toString());
		} else {
			intent.putExtra("id", wbData.get(postion).get("userid").toString());
		}
		intent.setClass(this, FriendDetail.class);
		startActivity(intent);
	}

	@Override
	public void onCaiPicClick(int position) {
		Intent intent = new Intent();
		intent.putExtra("id", cpData.get(position).get("caiid").toString());
		intent.setClass(this, DetialFoodActivity.class);
		startActivity(intent);
	}

}
