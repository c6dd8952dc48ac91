/*
 * Shows one user's recipes and posts as two tabs that share a single pull-to-refresh list,
 * swapping between a recipe adapter and a post adapter that each have their own row list. Requests
 * go out through MineManager, and the replies come back as handler messages. handlerMessage routes
 * each reply by type into addData, which either replaces a tab's rows (refresh) or appends to them
 * (load more), depending on that tab's flags. After the rows change, image loads start for the new
 * rows, and each image callback writes its drawable into the row whose index was given when the
 * load started. Paging counters, refresh and completion flags, and the current tab are fields that
 * every callback here reads and updates. Rating a recipe sends a request, and the reply updates
 * the row that was remembered when the request went out.
 */
package com.bellevex.view.mine;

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
import com.bellevex.manage.MineManager;
import com.bellevex.net.MessageType;
import com.bellevex.util.AsyncImageLoader;
import com.bellevex.view.BaseActivity;
import com.bellevex.view.dynamic.CaiDynamicListAdapter;
import com.bellevex.view.dynamic.WeiBoDynamicDetail;
import com.bellevex.view.dynamic.WeiBoDynamicListAdapter;
import com.bellevex.view.friend.FriendDetail;
import com.bellevex.view.hot.DetialFoodActivity;
import com.bellevex.widget.NavBar;
import com.bellevex.widget.UpDownToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Implements the tab, list, refresh and adapter-click listener interfaces itself, so every
 * callback lands on this one instance and decides which tab it acts on by reading dataType.
 */
public class MyWeiBoActivity extends BaseActivity implements View.OnClickListener, UpDownToRefreshListView.OnRefreshListener, AdapterView.OnItemClickListener, CaiDynamicListAdapter.OnSmileClickListener, CaiDynamicListAdapter.OnUserPicClickListener, CaiDynamicListAdapter.OnCaiPicClickListener, WeiBoDynamicListAdapter.OnUserPicClickListener {
    private static final String TAG = "MyWeiBoActivity";

    /**
     * Tab selectors stored in dataType. CAI_PU is 0, the field's default value, so an unrecognised
     * "tag" extra leaves the screen on the recipe tab.
     */
    private class DataType {
        public final static byte CAI_PU = 0;
        public final static byte WEI_BO = 1;
    }
    
    /**
     * The tab images switch between their up and down drawables; the selected tab shows its down
     * drawable.
     */
    private NavBar nav;
    private ImageView cp, wb;
    private LinearLayout cpBg, wbBg;
    private Drawable cpUp, cpDown, wbUp, wbDown;


    /**
     * Placeholder put into every image slot of a newly parsed row until the real image arrives.
     */
    private Drawable defaultPic;

    /**
     * One list view serves both tabs; addAdapter decides which adapter it shows.
     */
    private UpDownToRefreshListView list;
    //菜谱弹性列表的内容
    private ArrayList<HashMap<String, Object>> cpData;
    private CaiDynamicListAdapter cpAdapter;
    //微薄弹性列表的内容
    private ArrayList<HashMap<String, Object>> wbData;
    private WeiBoDynamicListAdapter wbAdapter;

    /**
     * Sends the paging and rating requests; replies return through handler to handlerMessage.
     */
    private MineManager manager;
    /**
     * Image loader for recipe rows; each recipe refresh cancels it and replaces it with a new
     * instance.
     */
    private AsyncImageLoader loader;
    // The post tab's own loader, so that a refresh of one tab cancels only that tab's loads.
    private AsyncImageLoader wbLoader;

    private String userID;

    //菜谱数据的后台请求参数
    private int cpCurrentPage = 1;
    /**
     * Rows requested per page, sent as a string with each request.
     */
    private int cpNum = 5;
    private int cpTotalPage;
    /**
     * True while the next recipe reply should replace the rows instead of appending. onRefresh
     * sets it; load-more clicks and an applied reply clear it.
     */
    private boolean cpIsRefresh;
    /**
     * Set once the last page has arrived; moreData then sends nothing for this tab.
     */
    private boolean cpIsAll = false;
    //微薄数据的后台请求参数
    private int wbCurrentPage = 1;
    /**
     * Same paging values as the recipe fields above, kept separately for the post tab.
     */
    private int wbNum = 5;
    private int wbTotalPage;
    private boolean wbIsRefresh;
    private boolean wbIsAll = false;
    /**
     * When true, showing the post tab starts its first fetch. A post refresh that returns rows
     * clears it.
     */
    private boolean isFirstLoading = false;

    //数据种类标识符
    private byte dataType;
    //当前评论的位置
    private int commentSmilePosition;
    //当前评论的类型
    private int commentSmileType;

    /**
     * Reads the opening tab from the "tag" extra. A value of 1 opens recipes and 2 opens posts;
     * each adds a suffix to the "name" extra for the title and marks only that tab as refreshing.
     * Any other value leaves dataType at CAI_PU, both refresh flags false and the title unchanged.
     * The manager is created before the last call, because requestData sends through it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_dynamic_main_layout);

        Intent intent = getIntent();
        int tag = intent.getIntExtra("tag", 0);
        String userName = intent.getStringExtra("name");

        if (tag == 1) {
            userName += "的菜谱";
            dataType = DataType.CAI_PU;
            cpIsRefresh = true;
            wbIsRefresh = false;
        } else if (tag == 2) {
            userName += "的微博";
            dataType = DataType.WEI_BO;
            cpIsRefresh = false;
            wbIsRefresh = true;
        }

        cpDown = getResources().getDrawable(R.drawable.caipu_down);
        cpUp = getResources().getDrawable(R.drawable.caipu_up);
        wbDown = getResources().getDrawable(R.drawable.weibo_down);
        wbUp = getResources().getDrawable(R.drawable.weibo_up);

        nav = (NavBar) findViewById(R.id.nav);
        cp = (ImageView) findViewById(R.id.caipu);
        // Example: tag 2 gives cp the cpUp drawable and wb the wbDown drawable, marking the post
        // tab as selected.
        cp.setImageDrawable(dataType == DataType.WEI_BO ? cpUp : cpDown);
        wb = (ImageView) findViewById(R.id.weibo);
        wb.setImageDrawable(dataType == DataType.WEI_BO ? wbDown : wbUp);
        cpBg = (LinearLayout) findViewById(R.id.caipu_bg);
        wbBg = (LinearLayout) findViewById(R.id.weibo_bg);

        defaultPic = getResources().getDrawable(R.drawable.gray_bg);

        nav.getUpTextView().setText(userName);
        // The navigation bar's back action closes the screen.
        nav.setNavListener(new NavBar.OnShiClickListener() {
            @Override
            public void ShiClick() {
                finish();
            }
        });

        cp.setOnClickListener(this);
        wb.setOnClickListener(this);

        list = (UpDownToRefreshListView) findViewById(R.id.list);
        list.setOnRefreshListener(this);
        list.setOnItemClickListener(this);

        // Both row lists are created once and passed to their adapters; later code only clears and
        // adds to them.
        cpData = new ArrayList<HashMap<String, Object>>();
        wbData = new ArrayList<HashMap<String, Object>>();
        cpAdapter = new CaiDynamicListAdapter(this, cpData);
        wbAdapter = new WeiBoDynamicListAdapter(this, wbData);
        // Only user-picture clicks are wired on the post adapter; the recipe adapter also forwards
        // rating clicks and recipe-picture clicks.
        wbAdapter.setOnUserPicClickListener(this);
        cpAdapter.setOnSmileClickListener(this);
        cpAdapter.setOnUserPicClickListener(this);
        cpAdapter.setOnCaiClickListener(this);
        // isFirstLoading is still false at this point, so this call only attaches the starting
        // adapter and starts no fetch.
        addAdapter(dataType);
        // The tab not opened first loads the first time it is shown: the post tab through this
        // flag, the recipe tab while its list is empty and not being fetched.
        isFirstLoading = dataType == DataType.CAI_PU;

        loader = new AsyncImageLoader();
        wbLoader = new AsyncImageLoader();
        manager = new MineManager(handler);

        // First fetch for the opening tab: onRefresh marks it as refreshing and requests page 1.
        onRefresh();
    }

    /**
     * 当切换数据的时候，对应更新适配器
     *
     * @param type
     */
    private void addAdapter(byte type) {
        // Switching to the post tab while isFirstLoading is set also starts its first fetch.
        // dataType must already be WEI_BO, because onRefresh chooses the tab from dataType.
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
     * 发送数据：加载
     *
     * @param type
     */
    private void requestData(byte type) {
        // Every request shows the navigation bar's loading state; setFinish in addData or
        // reLoading ends it.
        nav.setLoading();

        // The page sent is 1 after refreshData, or NowPage + 1 from the last reply when loading
        // more. The third recipe argument is always empty here.
        if (type == DataType.CAI_PU) {
            manager.myCaiPu(String.valueOf(cpNum), String.valueOf(cpCurrentPage), "");
        } else if (type == DataType.WEI_BO) {
            manager.myWeiBo(String.valueOf(wbNum), String.valueOf(wbCurrentPage));
        }
    }

    /**
     * 发送数据：操作-加载更多
     *
     * @param type
     */
    private void moreData(byte type) {
        // Load-more does nothing once the tab's isAll flag is set. Example: a reply with NowPage 3
        // and TotalPages 3 sets cpIsAll, so tapping the last row afterwards sends no request.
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
     * 发送数据：操作-刷新
     *
     * @param type
     */
    private void refreshData(byte type) {
        // Only the page number is reset. The old rows stay until addData applies the reply,
        // because the refresh flag, not this method, triggers the clearing.
        if (type == DataType.CAI_PU) {
            cpCurrentPage = 1;
            requestData(type);
        } else if (type == DataType.WEI_BO) {
            wbCurrentPage = 1;
            requestData(type);
        }
    }

    /**
     * 处理根据正常请求结果，对应数据集合，处理具体图片资源
     *
     * @param type
     * @param returnData
     */
    private void addData(byte type, HashMap<String, Object> returnData) {
        if (type == DataType.CAI_PU) {
            // The next page is the reply's NowPage plus one. NowPage 2 of TotalPages 4 gives page
            // 3 with cpIsAll false; NowPage 4 of 4 gives page 5 with cpIsAll true.
            cpCurrentPage = Integer.valueOf(returnData.get("NowPage").toString()) + 1;
            cpTotalPage = Integer.valueOf(returnData.get("TotalPages").toString());

            if (cpCurrentPage - 1 == cpTotalPage) {
                cpIsAll = true;
            } else {
                cpIsAll = false;
            }
            //总页数为0，则说明无数据
            if (cpTotalPage != 0) {
                ArrayList<HashMap<String, Object>> tempCaiPu = new ArrayList();
                // Data0 up to Data(DataCount-1) each hold one recipe map, taken in the server's order.
                for (int i = 0; returnData.get("DataCount") != null
                        && i < Integer.parseInt(returnData.get("DataCount").toString()); i++) {
                    String key = "Data" + i;
                    Log.e(TAG, key + ":" + returnData.get(key) + "--------------------------------------------------------------");
                    // Each server map becomes a row map with the keys the adapter reads, with
                    // placeholders in both image slots.
                    tempCaiPu.add(parseCaiPu((HashMap<String, Object>) returnData.get(key), defaultPic));
                }
                //若为刷新操作，则移除原有元素
                //若为加载更多操作，则添加到尾部
                if (cpIsRefresh) {
                    // Loads still pending for the old rows are cancelled, because their callbacks
                    // carry the old row indices.
                    loader.cancelLoading(true);
                    // requestPic reads the loader field at the moment it runs, so loads for the
                    // new rows go to this fresh instance.
                    loader = new AsyncImageLoader();
                    cpData.clear();
                    for (int i = 0; i < tempCaiPu.size(); i++) {
                        cpData.add(tempCaiPu.get(i));
                    }
                    cpAdapter.notifyDataSetChanged();
                    
                    Date currentDate = new Date();
    				// The stamp shows the month, day and time at which the reply was applied on
    				// the device, not a time sent by the server.
    				SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
    				String currentDateStr = format.format(currentDate);
                    list.setLastUpdated("更新于  " + currentDateStr);
                    // A refresh closes both the pull-down header and the load-more footer; the
                    // append branch below only updates the footer.
                    list.onRefreshComplete();
                    list.onLoadComplete(cpIsAll);
                    nav.setFinish();

                    // Cleared so that the next reply for this tab appends, unless onRefresh sets
                    // the flag again first.
                    cpIsRefresh = false;
                    // Every row was replaced, so images are requested for the whole list.
                    requestPic(type, 0, cpData.size());
                } else {
                    // Pictures are requested from the first appended row. With 5 rows and 5 new
                    // ones, startPos is 5, so rows 5 to 9 are requested.
                    int startPos = cpData.size();
                    for (int i = 0; i < tempCaiPu.size(); i++) {
                        cpData.add(tempCaiPu.get(i));
                    }
                    cpAdapter.notifyDataSetChanged();
                    
                    Date currentDate = new Date();
    				SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
    				String currentDateStr = format.format(currentDate);
                    list.setLastUpdated("更新于  " + currentDateStr);
                    list.onLoadComplete(cpIsAll);
                    nav.setFinish();

                    requestPic(type, startPos, cpData.size());
                }
            } else {
                // Zero total pages: nothing is parsed, the existing rows are left unchanged, and
                // the tab is marked complete so load-more stops.
                cpIsAll = true;
                cpIsRefresh = false;
                
                Date currentDate = new Date();
				SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
				String currentDateStr = format.format(currentDate);
                list.setLastUpdated("更新于  " + currentDateStr);
                list.onRefreshComplete();
                list.onLoadComplete(cpIsAll);
                nav.setFinish();
            }
        } else if (type == DataType.WEI_BO) {
            // Same paging rule as the recipe branch; the Count value is only logged.
            wbCurrentPage = Integer.valueOf(returnData.get("NowPage").toString()) + 1;
            Log.e(TAG, "counts: " + returnData.get("Count").toString());
            wbTotalPage = Integer.valueOf(returnData.get("TotalPages").toString());

            if (wbCurrentPage - 1 == wbTotalPage) {
                wbIsAll = true;
            } else {
                wbIsAll = false;
            }
            ArrayList<HashMap<String, Object>> tempWeiBo = new ArrayList();
            // Unlike the recipe branch, rows are parsed before the empty check, but when there are
            // zero pages they are never added to wbData.
            for (int i = 0; returnData.get("DataCount") != null
                    && i < Integer.parseInt(returnData.get("DataCount").toString()); i++) {
                String key = "Data" + i;
                Log.e(TAG, key + ":" + returnData.get(key) + "--------------------------------------------------------------");
                tempWeiBo.add(parseWeiBo((HashMap<String, Object>) returnData.get(key), defaultPic));
            }
            //若无数据
            if (wbTotalPage == 0) {
                wbIsAll = true;
                wbIsRefresh = false;
                
                Date currentDate = new Date();
				SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
				String currentDateStr = format.format(currentDate);
                list.setLastUpdated("更新于  " + currentDateStr);
                list.onRefreshComplete();
                list.onLoadComplete(wbIsAll);
                nav.setFinish();
                // This early return skips the isFirstLoading reset below. After an empty post
                // reply the flag stays set, so every later switch to the post tab fetches again.
                return;
            }
            //若有数据
            //若为刷新操作，则移除原有元素
            //若为加载更多操作，则添加到尾部
            if (wbIsRefresh) {
                // Cancelled and replaced just like the recipe loader, because pending callbacks
                // still hold indices into the old rows.
                wbLoader.cancelLoading(true);
                wbLoader = new AsyncImageLoader();
                wbData.clear();
                for (int i = 0; i < tempWeiBo.size(); i++) {
                    wbData.add(tempWeiBo.get(i));
                }
                wbAdapter.notifyDataSetChanged();
                
                Date currentDate = new Date();
				SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
				String currentDateStr = format.format(currentDate);
                list.setLastUpdated("更新于  " + currentDateStr);
                list.onRefreshComplete();
                list.onLoadComplete(wbIsAll);
                // The post tab now has rows, so later switches to it no longer trigger an
                // automatic refresh.
                isFirstLoading = false;
                nav.setFinish();

                wbIsRefresh = false;
                requestPic(type, 0, wbData.size());

            } else {
                // Same offset as the recipe branch. With 5 rows and 5 new ones, pictures for rows
                // 5 to 9 are requested.
                int startPos = wbData.size();
                for (int i = 0; i < tempWeiBo.size(); i++) {
                    wbData.add(tempWeiBo.get(i));
                }
                wbAdapter.notifyDataSetChanged();
                
                Date currentDate = new Date();
				SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
				String currentDateStr = format.format(currentDate);
                list.setLastUpdated("更新于  " + currentDateStr);
                list.onLoadComplete(wbIsAll);
                nav.setFinish();

                requestPic(type, startPos, wbData.size());
            }
        }
    }

    /**
     * 解析微博
     *
     * @param param
     * @param bg
     * @return
     */
    private HashMap<String, Object> parseWeiBo(HashMap<String, Object> param, Drawable bg) {
        // Copies server fields into the keys read by the post adapter and by onItemClick. The
        // content and user image slots start with the placeholder and a show flag of "1".
        HashMap<String, Object> temp = new HashMap();
        temp.put("userid", param.get("Uid"));
        temp.put("showuserbar", "1");
        temp.put("showcontentbar", "1");
        temp.put("time", (String) param.get("CTime"));
        temp.put("content", (String) param.get("Content"));
        // "From" gets the prefix "来自 ", so the detail screen receives the prefixed text.
        temp.put("from", "来自 " + (String) param.get("From"));
        temp.put("comment", (String) param.get("CommentsNum"));
        temp.put("forward", (String) param.get("ForwardingNum"));
        temp.put("contentpic", defaultPic);
        temp.put("userpic", defaultPic);

        temp.put("name", (String) param.get("Uname"));
        temp.put("userurl", (String) param.get("Upic"));
        temp.put("contenturl", (String) param.get("Pic"));
        temp.put("isshoucang", (String) param.get("Is_favorite"));
        temp.put("id", (String) param.get("Id"));

        // A non-null Transpond_id marks a forwarded post. hastranspond is stored as a Boolean
        // because requestPic casts it, and the forwarded fields exist only when it is true.
        if (param.get("Transpond_id") != null) {
            temp.put("hastranspond", true);
            temp.put("transpondcontent", (String) param.get("Transpond_content"));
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
     * 解析菜谱
     *
     * @param param
     * @param bg
     * @return
     */
    private HashMap<String, Object> parseCaiPu(HashMap<String, Object> param, Drawable bg) {
        // Builds a recipe row. Id becomes caiid, which is used for rating and for opening the
        // recipe detail; an islove value of "1" marks a recipe the user has already rated.
        HashMap<String, Object> temp = new HashMap();
        temp.put("userid", (String) param.get("Uid"));
        temp.put("caiid", (String) param.get("Id"));
        temp.put("showuserpic", "1");
        temp.put("showcaipic", "1");
        // The uploader name gets the prefix "BY  " for display.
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
     * 请求多张图片
     */
    private void requestPic(byte type, int startPos, int endPos) {
        // Starts loads for rows startPos to endPos - 1 and passes each row index j along, so the
        // callback writes into that same row. Each image that arrives replaces its placeholder,
        // sets the matching show flag to "0" and redraws the whole list.
        if (type == DataType.CAI_PU) {
            for (int j = startPos; j < endPos; j++) {
                // Every recipe row gets two loads: the recipe picture and the uploader's picture.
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
        } else if (type == DataType.WEI_BO) {
            for (int j = startPos; j < endPos; j++) {
                // A content picture is requested only when its URL is non-empty; a post without
                // one keeps the placeholder and a show flag of "1".
                if (!wbData.get(j).get("contenturl").toString().equals("")) {
                    wbLoader.loadDrawable(wbData.get(j).get("contenturl").toString(), j, new AsyncImageLoader.ImageCallback() {
                        @Override
                        public void imageLoaded(Drawable imageDrawable, int pos) {
                            wbData.get(pos).put("contentpic", imageDrawable);
                            wbData.get(pos).put("showcontentbar", "0");
                            wbAdapter.notifyDataSetChanged();
                        }
                    });
                }
                // The author picture is requested for every post, so each post row starts one to
                // three loads.
                wbLoader.loadDrawable(wbData.get(j).get("userurl").toString(), j, new AsyncImageLoader.ImageCallback() {
                    @Override
                    public void imageLoaded(Drawable imageDrawable, int pos) {
                        wbData.get(pos).put("userpic", imageDrawable);
                        wbData.get(pos).put("showuserbar", "0");
                        wbAdapter.notifyDataSetChanged();
                    }
                });

                // A forwarded picture is loaded only for a forwarded post whose forwarded URL is
                // non-empty.
                if ((Boolean) wbData.get(j).get("hastranspond")) {
                    if (!wbData.get(j).get("transpondurl").toString().equals("")) {
                        wbLoader.loadDrawable(wbData.get(j).get("transpondurl").toString(), j, new AsyncImageLoader.ImageCallback() {
                            @Override
                            public void imageLoaded(Drawable imageDrawable, int pos) {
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
     * 菜谱评论
     */
    private void postComment(String caiID, String type) {
        // Sends the rating. The reply arrives as PROCESS_SUCCEED_THREE and is handled by
        // dealCommentResult.
        manager.love(caiID, type);
    }

    /**
     * 菜谱评论-处理后台请求结果
     *
     * @param result
     */
    private void dealCommentResult(HashMap<String, Object> result) {
        // Status "2" means the recipe was already rated and "1" means success; any other status
        // changes nothing. On success, the row at commentSmilePosition has its count raised by one
        // (for example "7" becomes "8"), takes the reply's Icon as its rating type and gets islove
        // "1", so onSmileClick then refuses a second rating.
        if (result.get("Status").toString().equals("2")) {
            Toast.makeText(this, "已经评价过了", Toast.LENGTH_SHORT).show();
        } else if (result.get("Status").toString().equals("1")) {
            Toast.makeText(this, "评价成功", Toast.LENGTH_SHORT).show();

            String number = cpData.get(commentSmilePosition).get("number").toString();
            int nowNum = Integer.valueOf(number) + 1;
            cpData.get(commentSmilePosition).put("number", String.valueOf(nowNum));
            cpData.get(commentSmilePosition).put("smiletype", (String) result.get("Icon"));
            cpData.get(commentSmilePosition).put("islove", "1");
            cpAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Routes replies by message type: ONE to the recipe rows, TWO to the post rows, THREE to the
     * rating result. The base class receives every message first, and any other type stops there.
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
     * Ends the loading state on the navigation bar and the list, and resets the footer from the
     * current tab's isAll flag. Refresh flags and page numbers are left as they were, so the next
     * reply still replaces or appends according to them.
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

    @Override
    public void onClick(View v) {

        // The title becomes a fixed tab label instead of the name from the intent. The recipe tab
        // refreshes only when it has no rows and no refresh is pending; for example, on a screen
        // opened on posts, cpData starts empty and cpIsRefresh false, so the first switch fetches.
        if (v.getId() == R.id.caipu) {
            nav.getUpTextView().setText("菜谱动态");
            cp.setImageDrawable(cpDown);
            wb.setImageDrawable(wbUp);
            dataType = DataType.CAI_PU;
            addAdapter(dataType);
            if (cpData.isEmpty() && !cpIsRefresh) {
                onRefresh();
            }
            // After either switch, the footer is reset from the chosen tab's own completion flag.
            list.onLoadComplete(cpIsAll);
        } else if (v.getId() == R.id.weibo) {
            nav.getUpTextView().setText("微博动态");
            wb.setImageDrawable(wbDown);
            cp.setImageDrawable(cpUp);
            dataType = DataType.WEI_BO;
            // The post tab's first fetch, if one is due, starts inside addAdapter through
            // isFirstLoading.
            addAdapter(dataType);
            list.onLoadComplete(wbIsAll);
        }
    }

    @Override
    public void onRefresh() {
        // As the list's refresh listener, and when called from onCreate and tab switches, this
        // marks the current tab as refreshing so that addData replaces its rows, then requests
        // page 1.
        if (dataType == DataType.CAI_PU) {
            cpIsRefresh = true;
            refreshData(DataType.CAI_PU);
        } else if (dataType == DataType.WEI_BO) {
            wbIsRefresh = true;
            refreshData(DataType.WEI_BO);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int
            position, long id) {
        // Position 0 is ignored and rows are read at position - 1; the last position acts as the
        // load-more row. Example: if getCount() returns 7, position 6 loads more and position 3
        // opens wbData row 2.
        if (position != 0) {
            if (position == list.getCount() - 1) {
                if (dataType == DataType.CAI_PU) {
                    // The refresh flag is cleared so that the reply is appended to the existing
                    // rows.
                    cpIsRefresh = false;
                    moreData(DataType.CAI_PU);
                } else if (dataType == DataType.WEI_BO) {
                    wbIsRefresh = false;
                    moreData(DataType.WEI_BO);
                }
            } else {
                //微博详情单独转入微博详情界面
                if (dataType == DataType.WEI_BO) {
                    // The detail screen receives the post as a list of strings in a fixed order:
                    // name, user id, time, content, from, user picture URL, content picture URL,
                    // favourite flag, id.
                    ArrayList<String> data = new ArrayList();
                    data.add(wbData.get(position - 1).get("name").toString());
                    data.add(wbData.get(position - 1).get("userid").toString());
                    data.add(wbData.get(position - 1).get("time").toString());
                    data.add(wbData.get(position - 1).get("content").toString());
                    data.add(wbData.get(position - 1).get("from").toString());
                    data.add(wbData.get(position - 1).get("userurl").toString());
                    data.add(wbData.get(position - 1).get("contenturl").toString());
                    data.add(wbData.get(position - 1).get("isshoucang").toString());
                    data.add(wbData.get(position - 1).get("id").toString());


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
        if (cpData.get(position).get("islove").toString().equals("1")) {
            Toast.makeText(this, "已经评价过了", Toast.LENGTH_SHORT).show();
        } else {
            postComment(cpData.get(position).get("caiid").toString(), String.valueOf(witch));
            commentSmilePosition = position;
            commentSmileType = witch;
        }
    }

    /**
     * Both adapters' user-picture callbacks land here. The index is used directly, without
     * onItemClick's minus-one offset, and the current tab decides which row list it indexes.
     */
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
