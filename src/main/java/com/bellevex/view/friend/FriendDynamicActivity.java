/*
 * Shows one user's recipe posts and weibo posts as two tabs that share a single pull-to-refresh
 * list, with the user and the starting tab taken from the launching intent. Requests go through a
 * FriendManager built on the activity's handler. Its replies arrive in handlerMessage, which sends
 * page results to addData and rating results to dealCommentResult. Each tab keeps its own rows,
 * adapter, image loader, next-page counter and flags, so switching tabs swaps the adapter and
 * keeps what was already fetched. addData turns each page into row maps that hold placeholder
 * drawables, replaces or appends them, and then requestPic fills in the images asynchronously by
 * row index.
 */
package com.bellevex.view.friend;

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
import com.bellevex.manage.FriendManager;
import com.bellevex.net.MessageType;
import com.bellevex.util.AsyncImageLoader;
import com.bellevex.view.BaseActivity;
import com.bellevex.view.dynamic.CaiDynamicListAdapter;
import com.bellevex.view.dynamic.WeiBoDynamicDetail;
import com.bellevex.view.dynamic.WeiBoDynamicListAdapter;
import com.bellevex.view.hot.DetialFoodActivity;
import com.bellevex.widget.NavBar;
import com.bellevex.widget.UpDownToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * The activity is itself the listener for tab clicks, pull-to-refresh, list item clicks and the
 * adapters' picture and rating callbacks.
 */
public class FriendDynamicActivity extends BaseActivity implements View.OnClickListener,
		UpDownToRefreshListView.OnRefreshListener, AdapterView.OnItemClickListener, CaiDynamicListAdapter.OnSmileClickListener, CaiDynamicListAdapter.OnUserPicClickListener, CaiDynamicListAdapter.OnCaiPicClickListener, WeiBoDynamicListAdapter.OnUserPicClickListener {
	/**
	 * Tab identifiers kept in dataType and passed to the per-tab methods, which test for these two
	 * values only.
	 */
	private class DataType{
		public static final byte CAI_PU = 0;
		public static final byte WEI_BO = 1;
	}

	private static final String TAG = "DynamicActivity";
	
	private ImageView cp;
	private LinearLayout cpBg;
	private ArrayList<HashMap<String,Object>> cpData;
	private CaiDynamicListAdapter cpAdapter;
	/**
	 * True while the next recipe result should replace the list instead of being appended.
	 * onRefresh sets it; an applied result or a load-more click clears it.
	 */
	private boolean cpIsRefresh;
	/**
	 * Next recipe page to request, counting from 1. addData sets it to the returned NowPage plus
	 * one, and refreshData resets it to 1.
	 */
	private int cpCurrentPage = 1;
	private int cpTotalPage;
	/**
	 * Page size sent with every recipe request.
	 */
	private int cpNum = 5;
	/**
	 * Set once the last page has arrived. It stops moreData and is passed to list.onLoadComplete
	 * for the footer.
	 */
	private boolean cpIsAll = false;
	/**
	 * The Down image marks the selected tab and the Up image the other one, as onCreate and
	 * onClick set them.
	 */
	private Drawable cpDown;
	private Drawable cpUp;
	
	/**
	 * Weibo tab state, following the same rules as the recipe fields above.
	 */
	private ImageView wb;
	private LinearLayout wbBg;
	private ArrayList<HashMap<String,Object>> wbData;
	private WeiBoDynamicListAdapter wbAdapter;
	private boolean wbIsRefresh;
	private int wbCurrentPage = 1;
	private int wbTotalPage;
	private int wbNum = 5;
	private boolean wbIsAll = false;
	private Drawable wbDown;
	private Drawable wbUp;
	
	private UpDownToRefreshListView list;
	private NavBar nav;
	private boolean isFirstLoading = false;
	
	/**
	 * Row index of the recipe whose rating request is pending, read by dealCommentResult when the
	 * reply arrives.
	 */
	private int commentSmilePosition;
	private int commentSmileType;
	
	/**
	 * Recipe image loader. A recipe refresh cancels it and replaces it.
	 */
	private AsyncImageLoader loader;
	// The weibo tab's own loader, so that a refresh of one tab cancels only that tab's loads.
	private AsyncImageLoader wbLoader;
	private FriendManager manager;
	private Drawable defaultPic;
	
	/**
	 * The tab currently shown. Its default of 0 is CAI_PU.
	 */
	private byte dataType;
	
	private String userID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_dynamic_main_layout);
		Intent in = getIntent();
		// Tag 1 opens the recipe tab and tag 2 the weibo tab. Any other value leaves dataType at
		// CAI_PU with both refresh flags false and the title as the bare name, and onRefresh below
		// still loads recipes.
		int tag = in.getIntExtra("tag", 0);
		userID = in.getStringExtra("id");
		String user = in.getStringExtra("name");
		
		if (tag == 1) {
			user += "的菜谱";
			dataType = DataType.CAI_PU;
			cpIsRefresh = true;
			wbIsRefresh = false;
		}else if (tag == 2) {
			user += "的微博";
			dataType = DataType.WEI_BO;
			cpIsRefresh = false;
			wbIsRefresh = true;
		}
		
		cpDown = getResources().getDrawable(R.drawable.caipu_down);
		cpUp = getResources().getDrawable(R.drawable.caipu_up);
		wbDown = getResources().getDrawable(R.drawable.weibo_down);
		wbUp = getResources().getDrawable(R.drawable.weibo_up);
		nav = (NavBar)findViewById(R.id.nav);
		cp = (ImageView)findViewById(R.id.caipu);
		cp.setImageDrawable(dataType == DataType.WEI_BO ? cpUp : cpDown);
		wb = (ImageView)findViewById(R.id.weibo);
		wb.setImageDrawable(dataType == DataType.WEI_BO ? wbDown : wbUp);
		cpBg = (LinearLayout)findViewById(R.id.caipu_bg);
		wbBg = (LinearLayout)findViewById(R.id.weibo_bg);
		defaultPic = getResources().getDrawable(R.drawable.gray_bg);
		nav.getUpTextView().setText(user);
		nav.setNavListener(new NavBar.OnShiClickListener() {
			@Override
			public void ShiClick() {
				FriendDynamicActivity.this.finish();
			}
		});
		
		cp.setOnClickListener(this);
		wb.setOnClickListener(this);
		
		list = (UpDownToRefreshListView)findViewById(R.id.list);
		list.setOnRefreshListener(this);
		list.setOnItemClickListener(this);
		
		cpData = new ArrayList<HashMap<String,Object>>();
		wbData = new ArrayList<HashMap<String,Object>>();
		cpAdapter = new CaiDynamicListAdapter(this, cpData);
		wbAdapter = new WeiBoDynamicListAdapter(this, wbData);
		wbAdapter.setOnUserPicClickListener(this);
		cpAdapter.setOnSmileClickListener(this);
		cpAdapter.setOnUserPicClickListener(this);
		cpAdapter.setOnCaiClickListener(this);
		// isFirstLoading still holds its default false here, so attaching the weibo adapter does
		// not start a request before manager is created below.
		addAdapter(dataType);
		// The tab not opened first loads the first time it is shown: the weibo tab through this
		// flag, the recipe tab while its list is empty and not being fetched.
		isFirstLoading = dataType == DataType.CAI_PU;
		
		loader = new AsyncImageLoader();
		wbLoader = new AsyncImageLoader();
		manager = new FriendManager(handler);
		
		// Loads page 1 of the starting tab; manager has to exist before this call.
		onRefresh();
	}
	
	/**
	 * Points the shared list at the given tab's adapter. For weibo it also starts the deferred
	 * first load while isFirstLoading is set.
	 */
	private void addAdapter(byte type){
		if (type == DataType.CAI_PU) {
			list.setAdapter(cpAdapter);
			cpAdapter.notifyDataSetChanged();
		}else if (type == DataType.WEI_BO) {
			list.setAdapter(wbAdapter);
			wbAdapter.notifyDataSetChanged();
			if (isFirstLoading) {
				onRefresh();
			}
		}		
	}

	/**
	 * Shows the nav loading state and requests the tab's current page with its fixed page size.
	 * The reply comes back through handlerMessage.
	 */
	private void requestData(byte type){
		nav.setLoading();
		if (type == DataType.CAI_PU) {
			manager.friendCaiPu(userID,String.valueOf(cpNum),String.valueOf(cpCurrentPage));
		}else if (type == DataType.WEI_BO) {
			manager.friendWeiBo(userID, String.valueOf(wbNum),String.valueOf(wbCurrentPage));
		}
	}
	/**
	 * Load-more: requests a page only while the tab is not exhausted. The page counter already
	 * points at the next page after the previous result.
	 */
	private void moreData(byte type){
		if (type == DataType.CAI_PU) {
			if (!cpIsAll) {
				list.prepareForLoad();
				requestData(type);
			}
		}else if (type == DataType.WEI_BO) {
			if (!wbIsAll) {
				list.prepareForLoad();
				requestData(type);
			}
		}
	}
	/**
	 * Restarts the tab at page 1. The caller sets the refresh flag so that addData replaces the
	 * rows.
	 */
	private void refreshData(byte type){
		if (type == DataType.CAI_PU) {
			cpCurrentPage = 1;
			requestData(type);
		}else if (type == DataType.WEI_BO) {
			wbCurrentPage = 1;
			requestData(type);
		}
	}
	
	/**
	 * Applies one page reply for the given tab. For example, NowPage 2 and TotalPages 3 give a
	 * next page of 3 with cpIsAll false, while NowPage 3 and TotalPages 3 give 4 with cpIsAll
	 * true.
	 */
	private void addData(byte type,HashMap<String,Object> returnData){
		if (type == DataType.CAI_PU) {
			cpCurrentPage = Integer.valueOf(returnData.get("NowPage").toString()) + 1;
			cpTotalPage = Integer.valueOf(returnData.get("TotalPages").toString());
			if (cpCurrentPage - 1 == cpTotalPage) {
				cpIsAll = true;
			}else{
				cpIsAll = false;
			}
			// TotalPages 0 means there is nothing to show. Existing rows are left untouched and
			// only the refresh and loading UI is closed.
			if (cpTotalPage != 0) {
				ArrayList<HashMap<String,Object>> tempCaiPu = new ArrayList<HashMap<String,Object>>();
				// The records of this page are Data0 up to Data(DataCount-1), in the server's order.
				for(int i = 0; returnData.get("DataCount") != null
						&& i < Integer.parseInt(returnData.get("DataCount").toString()); i++){
					tempCaiPu.add(parseCaiPu((HashMap<String, Object>) returnData.get("Data" + i),defaultPic));
				}
				
				// A refresh replaces the whole list and restarts image loading from row 0. Loads
				// still pending for the old rows are cancelled, because their callbacks carry the old
				// row indices.
				if (cpIsRefresh) {
					loader.cancelLoading(true);
					loader = new AsyncImageLoader();
					cpData.clear();
					for (int i = 0; i < tempCaiPu.size(); i++) {
						cpData.add(tempCaiPu.get(i));
					}
					cpAdapter.notifyDataSetChanged();

					Date currentDate = new Date();
					SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
					String str = sdf.format(currentDate);
					list.setLastUpdated("更新于  " + str);
					list.onRefreshComplete();
					list.onLoadComplete(cpIsAll);
					nav.setFinish();
					cpIsRefresh = false;
					
					// Every row is new after a replace, so images are requested for indices 0 to
					// size-1.
					requestPic(type,0,cpData.size());
				} else {
					// Appended rows start at the old size, so only their images are fetched. For
					// example, 5 rows plus a page of 5 loads images for indices 5 to 9.
					int startPos = cpData.size();
					
					for (int i = 0; i < tempCaiPu.size(); i++) {
						cpData.add(tempCaiPu.get(i));
					}
					cpAdapter.notifyDataSetChanged();
					
					Date currentDate = new Date();
					SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
					String str = sdf.format(currentDate);
					list.setLastUpdated("更新于  " + str);
					list.onLoadComplete(cpIsAll);
					nav.setFinish();
					requestPic(type,startPos,cpData.size());
				}
				
			}else{
				cpIsAll = true;
				cpIsRefresh = false;
				Date currentDate = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
				String str = sdf.format(currentDate);
				list.setLastUpdated("更新于  " + str);
				list.onRefreshComplete();
				list.onLoadComplete(cpIsAll);
				nav.setFinish();
			}
		}else if (type == DataType.WEI_BO) {
			// Same paging rules as the recipe branch.
			wbCurrentPage = Integer.valueOf(returnData.get("NowPage").toString()) + 1;
			Log.e(TAG, "counts: " + returnData.get("Count").toString());
			wbTotalPage = Integer.valueOf(returnData.get("TotalPages").toString());
			if (wbCurrentPage - 1 == wbTotalPage) {
				wbIsAll = true;
			}else{
				wbIsAll = false;
			}
			if (wbTotalPage != 0) {
				ArrayList<HashMap<String,Object>> tempWeiBo = new ArrayList<HashMap<String,Object>>();
				for(int i = 0; returnData.get("DataCount") != null
						&& i < Integer.parseInt(returnData.get("DataCount").toString()); i++){
					tempWeiBo.add(parseWeiBo((HashMap<String, Object>) returnData.get("Data" + i),defaultPic));
				}
				
				if (wbIsRefresh) {
					wbLoader.cancelLoading(true);
					wbLoader = new AsyncImageLoader();
					wbData.clear();
					for (int i = 0; i < tempWeiBo.size(); i++) {
						wbData.add(tempWeiBo.get(i));
					}
					wbAdapter.notifyDataSetChanged();
					
					Date currentDate = new Date();
					SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
					String str = sdf.format(currentDate);
					list.setLastUpdated("更新于  " + str);
					list.onRefreshComplete();
					list.onLoadComplete(wbIsAll);
					// Only a weibo refresh that returns rows clears the flag. A TotalPages of 0
					// leaves it set, so the next switch to this tab requests again.
					isFirstLoading = false;
					nav.setFinish();
					
					wbIsRefresh = false;
					requestPic(type,0,wbData.size());
				} else {
					int startPos = wbData.size();
					
					for (int i = 0; i < tempWeiBo.size(); i++) {
						wbData.add(tempWeiBo.get(i));
					}
					wbAdapter.notifyDataSetChanged();
					
					Date currentDate = new Date();
					SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
					String str = sdf.format(currentDate);
					list.setLastUpdated("更新于  " + str);
					list.onLoadComplete(wbIsAll);
					nav.setFinish();
					requestPic(type,startPos,wbData.size());
				}
				
			}else{
				wbIsAll = true;
				wbIsRefresh = false;
				Date currentDate = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
				String str = sdf.format(currentDate);
				list.setLastUpdated("更新于  " + str);
				list.onRefreshComplete();
				list.onLoadComplete(wbIsAll);
				nav.setFinish();
			}
		}
	}
	
	/**
	 * Maps one server weibo record to the keys read by the adapter, requestPic and onItemClick.
	 * Each image slot starts as defaultPic with its show flag "1", and requestPic sets the flag to
	 * "0" once the real image arrives.
	 */
	private HashMap<String,Object> parseWeiBo(HashMap<String,Object> param,Drawable bg){
		HashMap<String,Object> temp = new HashMap<String, Object>();
		temp.put("userid", param.get("Uid"));
		temp.put("showuserbar", "1");
		temp.put("showcontentbar", "1");
		temp.put("time", (String)param.get("CTime"));
		temp.put("content", (String)param.get("Content"));
		temp.put("from", "来自 " + (String)param.get("From"));
		temp.put("comment", (String)param.get("CommentsNum"));
		temp.put("forward", (String)param.get("ForwardingNum"));
		temp.put("contentpic", defaultPic);
		temp.put("userpic", defaultPic);
		temp.put("name", (String)param.get("Uname"));
		temp.put("userurl", (String)param.get("Upic"));
		temp.put("contenturl", (String)param.get("Pic"));
		temp.put("isshoucang",(String) param.get("Is_favorite"));
		temp.put("id", (String)param.get("Id"));
		// Forward keys exist only when Transpond_id is present. This is why requestPic checks
		// hastranspond before it reads transpondurl.
		if(param.get("Transpond_id") != null){
			//转发类型
			temp.put("hastranspond", true);
			temp.put("transpondcontent", (String)param.get("Transpond_content"));
			temp.put("transpondpic", defaultPic);
			temp.put("showtranspondbar", "1");
			temp.put("transpondurl", (String)param.get("Transpond_pic"));
			temp.put("transpondname", (String)param.get("Transpond_uname"));
		}else{
			//非转发类型
			temp.put("hastranspond", false);
		}
		return temp;
	}
	/**
	 * Maps one recipe record to the row keys. caiid is the key used for rating and for opening the
	 * recipe detail, and author gets a "BY" prefix.
	 */
	private HashMap<String, Object> parseCaiPu(HashMap<String, Object> param,Drawable bg) {
		HashMap<String, Object> temp = new HashMap<String, Object>();
		temp.put("userid", (String)param.get("Uid"));
		temp.put("caiid", (String)param.get("Id"));
		temp.put("showuserpic", "1");
		temp.put("showcaipic", "1");
		temp.put("author", "BY  "+(String)param.get("Uname"));
		temp.put("name", (String)param.get("Name"));
		temp.put("date", (String)param.get("CTime"));
		temp.put("info", (String)param.get("Comment_content"));
		temp.put("userpic",defaultPic);
		temp.put("caipic",defaultPic);
		temp.put("number", (String)param.get("Love_num"));
		temp.put("smiletype", (String)param.get("Love_icon"));
		temp.put("islove", (String)param.get("IsLove"));
		temp.put("userurl", (String)param.get("Uavatar"));
		temp.put("caiurl", (String)param.get("Pic"));
		return temp;
	}
	/**
	 * Starts async loads for rows startPos through endPos-1 and passes each row's index. Each
	 * callback uses that index to store the drawable in the right row map and redraw the list.
	 */
	private void requestPic(byte type,int startPos,int endPos){
		if (type == DataType.CAI_PU) {
			for (int j = startPos; j < endPos; j++) {
				loader.loadDrawable(cpData.get(j).get("caiurl").toString(), j, new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable, int pos) {
						cpData.get(pos).put("caipic", imageDrawable);
						cpData.get(pos).put("showcaipic", "0");
						cpAdapter.notifyDataSetChanged();
					}
				});
				loader.loadDrawable(cpData.get(j).get("userurl").toString(), j, new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable, int pos) {
						cpData.get(pos).put("userpic", imageDrawable);
						cpData.get(pos).put("showuserpic", "0");
						cpAdapter.notifyDataSetChanged();
					}
				});
			}
		}else if (type == DataType.WEI_BO) {
			for (int j = startPos; j < endPos; j++) {
				// A weibo post with an empty contenturl keeps its placeholder. The avatar is
				// requested for every row.
				if (!wbData.get(j).get("contenturl").toString().equals("")){
					wbLoader.loadDrawable(wbData.get(j).get("contenturl").toString(), j, new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable, int pos) {
							wbData.get(pos).put("contentpic", imageDrawable);
							wbData.get(pos).put("showcontentbar", "0");
							wbAdapter.notifyDataSetChanged();
						}
					});
				}
				wbLoader.loadDrawable(wbData.get(j).get("userurl").toString(), j, new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable, int pos) {
						wbData.get(pos).put("userpic", imageDrawable);
						wbData.get(pos).put("showuserbar", "0");
						wbAdapter.notifyDataSetChanged();
					}
				});
				// A forwarded post's picture is loaded only when the post is a forward and its
				// forwarded picture URL is not empty.
				if ((Boolean)wbData.get(j).get("hastranspond")){
					if (!wbData.get(j).get("transpondurl").toString().equals("")){
						wbLoader.loadDrawable(wbData.get(j).get("transpondurl").toString(), j, new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable,int pos) {
								wbData.get(pos).put("transpondpic", imageDrawable);
								wbData.get(pos).put("showtranspondbar", "0");
								wbAdapter.notifyDataSetChanged();
							}
						});
					}
				}
			}
		}
	}
	
	/**
	 * Sends the rating for one recipe. The reply arrives as PROCESS_SUCCEED_THREE.
	 */
	private void postComment(String caiID ,String type){
		manager.love(caiID,type);
	}
	/**
	 * Status "2" means the recipe was already rated and "1" means success; other values change
	 * nothing. On success the count is raised locally (for example "7" becomes "8"), and the row
	 * takes the returned icon and islove "1", so onSmileClick refuses a second tap.
	 */
	private void dealCommentResult(HashMap<String,Object> result){
		if (result.get("Status").toString().equals("2")) {
			Toast.makeText(this, "已经评价过了", Toast.LENGTH_SHORT).show();
		}else if(result.get("Status").toString().equals("1")){
			Toast.makeText(this, "评价成功", Toast.LENGTH_SHORT).show();
			String number = cpData.get(commentSmilePosition).get("number").toString();
			int nowNum = Integer.valueOf(number) +1 ;
			cpData.get(commentSmilePosition).put("number", String.valueOf(nowNum));
			cpData.get(commentSmilePosition).put("smiletype", (String)result.get("Icon"));
			cpData.get(commentSmilePosition).put("islove", "1");
			cpAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Calls super first, then routes by what: ONE is a recipe page, TWO a weibo page, THREE a
	 * rating result.
	 */
	@Override
	public void handlerMessage(Message msg) {
		super.handlerMessage(msg);
		switch (msg.what) {
		case MessageType.PROCESS_SUCCEED_ONE:
			addData(DataType.CAI_PU, (HashMap<String, Object>)msg.obj);
			break;
		case MessageType.PROCESS_SUCCEED_TWO:
			addData(DataType.WEI_BO, (HashMap<String, Object>)msg.obj);
			break;
		case MessageType.PROCESS_SUCCEED_THREE:
			dealCommentResult((HashMap<String, Object>)msg.obj);
			break;	
		default:
			break;
		}
	}
	
	/**
	 * Closes the nav and list loading states and restores the footer for the visible tab from that
	 * tab's isAll flag.
	 */
	@Override
	protected void reLoading() {
		super.reLoading();
		nav.setFinish();
		list.onRefreshComplete();
		if (dataType == DataType.CAI_PU) {
			list.onLoadComplete(cpIsAll);
		}else{
			list.onLoadComplete(wbIsAll);
		}
	}

	@Override
	public void onClick(View v) {
		// Switching tabs swaps the adapter and tab images and puts a generic title in place of the
		// user's name. Rows already fetched are kept.
		if (v.getId() == R.id.caipu) {
			nav.getUpTextView().setText("菜谱动态");
			cp.setImageDrawable(cpDown);
			wb.setImageDrawable(wbUp);
			dataType = DataType.CAI_PU;
			addAdapter(DataType.CAI_PU);
			// The recipe tab fetches on showing only when it has no rows and no recipe refresh is
			// in flight, as when the activity opened on weibo.
			if (cpData.isEmpty() && !cpIsRefresh) {
				onRefresh();
			}
			// The list is shared, so the footer is reset to this tab's isAll state instead of
			// keeping the previous tab's.
			list.onLoadComplete(cpIsAll);
		}else if (v.getId() == R.id.weibo) {
			nav.getUpTextView().setText("微博动态");
			wb.setImageDrawable(wbDown);
			cp.setImageDrawable(cpUp);
			dataType = DataType.WEI_BO;
			addAdapter(DataType.WEI_BO);
			list.onLoadComplete(wbIsAll);
		}
	}
	/**
	 * Used for pull-to-refresh and the initial load. It marks the visible tab's next result as a
	 * replacement and requests page 1.
	 */
	@Override
	public void onRefresh() {
		if (dataType == DataType.CAI_PU) {
			cpIsRefresh = true;
			refreshData(DataType.CAI_PU);
		}else if (dataType == DataType.WEI_BO) {
			wbIsRefresh = true;
			refreshData(DataType.WEI_BO);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Position 0 does nothing, and a data row at position p is entry p-1 of the tab's rows.
		// The last position requests the next page.
		if (position != 0) {
			if (position == (list.getCount()-1)) {
				if (dataType == DataType.CAI_PU) {
					cpIsRefresh = false;
					moreData(DataType.CAI_PU);
				}else if (dataType == DataType.WEI_BO) {
					wbIsRefresh = false;
					moreData(DataType.WEI_BO);
				}
			}else{
				// Only weibo rows open a detail screen on click. Recipe rows act through their
				// picture and rating callbacks.
				if (dataType == DataType.WEI_BO) {
					// The values travel as one list, so they are identified only by their order:
					// name, userid, time, content, from with its prefix, userurl, contenturl,
					// isshoucang, id.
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
					Intent in = new Intent();
					in.putStringArrayListExtra("data", data);
					in.setClass(this, WeiBoDynamicDetail.class);
					startActivity(in);
				}
			}
		}
	}
	/**
	 * Refuses locally when the row already has islove "1". Otherwise it forwards witch as the
	 * rating type and remembers the row for dealCommentResult.
	 */
	@Override
	public void onSmileClick(int position, int witch) {
		if (cpData.get(position).get("islove").toString().equals("1")) {
			Toast.makeText(this, "已经评价过了", Toast.LENGTH_SHORT).show();
		}else{
			postComment(cpData.get(position).get("caiid").toString(), String.valueOf(witch));
			commentSmilePosition = position;
			commentSmileType = witch;
		}
	}
	/**
	 * Shared by both adapters. dataType decides which tab's rows postion indexes into.
	 */
	@Override
	public void onUserPicClick(int postion) {
		Intent in = new Intent();
		if (dataType == DataType.CAI_PU) {
			in.putExtra("id", cpData.get(postion).get("userid").toString());
		}else{
			in.putExtra("id", wbData.get(postion).get("userid").toString());
		}
		in.setClass(this, FriendDetail.class);
		startActivity(in);
	}
	/**
	 * Opens the recipe detail screen with the row's caiid.
	 */
	@Override
	public void onCaiPicClick(int position) {
		Intent in = new Intent();
		in.putExtra("id", cpData.get(position).get("caiid").toString());
		in.setClass(this, DetialFoodActivity.class);
		startActivity(in);
	}
}
