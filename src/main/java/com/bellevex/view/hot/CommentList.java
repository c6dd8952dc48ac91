/*
 * Shows the comment list for one item page by page, with summary counts from the launching intent
 * at the top and a button that opens CommentActivity for the same id. Each page is requested from
 * HotManager with the page size and page number. The reply arrives in handlerMessage, which fills
 * list (the adapter reads the same list object) and then starts avatar downloads for the new rows.
 * Tapping the last row asks for the next page, pull-to-refresh goes back to page 1, and tapping an
 * avatar opens FriendDetail.
 */
package com.bellevex.view.hot;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.bellevex.R;
import com.bellevex.manage.HotManager;
import com.bellevex.net.MessageType;
import com.bellevex.net.NetRequestUtil;
import com.bellevex.util.AsyncImageLoader;
import com.bellevex.view.BaseActivity;
import com.bellevex.view.friend.FriendDetail;
import com.bellevex.widget.NavBar;
import com.bellevex.widget.PicWall;
import com.bellevex.widget.UpDownToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class CommentList extends BaseActivity implements CommentListAdapter.OnPicClickListener
{
	private static final int TOTALNUM_PERPAGE = 10;
	NavBar navBar;
	Button btnComment;
	UpDownToRefreshListView utlv;
	CommentListAdapter adapter;
	HotManager manager;
	ArrayList<HashMap<String, Object>> list;
	int getNowPage = 0;
	int pageCount = 0;
	int count = 0;
	/**
	 * nowPage is the page last requested. handlerMessage reads it to choose between replacing and
	 * appending rows, so it must be set before each request.
	 */
	int nowPage = 1;
	/**
	 * isAll blocks further page requests once the last page is in. Isloaded lets only the first
	 * reply fill the picture wall.
	 */
	boolean isAll = false, Isloaded = false;
	AsyncImageLoader loader;
	PicWall pw;
	private String id;
	private String loveper;
	private String sharenum;
	private String comnum;
	TextView tvPer, tvShare, tvComment;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_list);
		Intent i = this.getIntent();
		id = i.getStringExtra("id");
		loveper = i.getStringExtra("loveper");
		sharenum = i.getStringExtra("sharenum");
		comnum = i.getStringExtra("comnum");
		manager = new HotManager(handler);
		navBar = (NavBar) findViewById(R.id.navBar1);
		navBar.setNavListener(new NavBar.OnShiClickListener()
		{
			public void ShiClick()
			{
				CommentList.this.finish();
			}
		});
		navBar.getDownTextView().setText("By "+NetRequestUtil.UNAME);
		btnComment = (Button) findViewById(R.id.btn_comment);
		btnComment.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent i = new Intent();
				i.putExtra("id", id);
				i.setClass(CommentList.this, CommentActivity.class);
				CommentList.this.startActivity(i);	
			}
		});
		
		tvPer = (TextView) findViewById(R.id.tv_per);
		tvPer.setText(loveper+"%");
		tvShare = (TextView) findViewById(R.id.tv_share);
		tvShare.setText("分享数    ("+sharenum+")");
		tvComment = (TextView) findViewById(R.id.tv_comment);
		tvComment.setText("评论数    ("+comnum+")");
		
		list = new ArrayList<HashMap<String, Object>>();
		pw = (PicWall) findViewById(R.id.picWall1);
		utlv = (UpDownToRefreshListView) findViewById(R.id.upDownToRefreshListView1);
		utlv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId)
			{
				// Only the last row, and only when it is not row 0, starts a next-page load, and
				// only while isAll is false.
				if (position != 0 && position == utlv.getCount() - 1)
				{
					if (!isAll)
					{
						nowPage = nowPage + 1;
						utlv.prepareForLoad();
						manager.caipuComment(String.valueOf(TOTALNUM_PERPAGE), String.valueOf(nowPage), id);
						System.out.println(nowPage);
					}
				}
			}
		});
		utlv.setOnRefreshListener(new UpDownToRefreshListView.OnRefreshListener()
		{
			public void onRefresh()
			{
				nowPage = 1;
				// The image loader is cancelled and replaced before page 1 is requested again,
				// because list is cleared when that page arrives.
				loader.cancelLoading(true);
				loader = new AsyncImageLoader();
				manager.caipuComment(String.valueOf(TOTALNUM_PERPAGE), String.valueOf(nowPage), id);
			}
		});
		loader = new AsyncImageLoader();
		manager.caipuComment(String.valueOf(TOTALNUM_PERPAGE), "1", id);
	}

	/**
	 * Reads entries "Data0" to "Data{num-1}" and appends each, so rows keep the response order. A
	 * missing key throws on put.
	 */
	private void addData(int num, HashMap<String, Object> map)
	{
		for (int i = 0; i < num; i++)
		{
			HashMap<String, Object> hm = (HashMap<String, Object>) map.get("Data" + i);
			hm.put("pic", getResources().getDrawable(R.color.tabimg));
			hm.put("isloaded", "0");
			list.add(hm);
		}
	}

	public void handlerMessage(Message msg)
	{
		super.handlerMessage(msg);
		switch (msg.what)
		{
		case MessageType.PROCESS_SUCCEED_ONE:
			HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;

			if (!Isloaded)
			{
				pw.setResouces(map);
				Isloaded = true;
			}
			if (nowPage == 1)
			{
				list.clear();
				count = Integer.parseInt(map.get("Count").toString());
				getNowPage = Integer.parseInt(map.get("NowPage").toString());
				pageCount = Integer.parseInt(map.get("TotalPages").toString());
				// Count 23 gives 10 rows here with isAll false, while Count 7 gives all 7 rows
				// with isAll true.
				if (count <= TOTALNUM_PERPAGE)
				{
					isAll = true;
					addData(count, map);
				}
				else
				{
					isAll = false;
					addData(TOTALNUM_PERPAGE, map);
				}
			}
			else
			{
				// A page before the last is full. The last page holds what remains, so Count 23 on
				// page 3 gives 23 - 2 * 10 = 3 rows. A page past TotalPages adds nothing.
				if (nowPage < pageCount)
				{
					isAll = false;
					addData(TOTALNUM_PERPAGE, map);
				}
				else if (nowPage == pageCount)
				{
					isAll = true;
					addData(count - (nowPage - 1) * TOTALNUM_PERPAGE, map);
				}
			}
			if (nowPage == 1)
			{
				// Page 1 builds a new adapter over list. Later pages only notify, because the
				// adapter reads the same list.
				adapter = new CommentListAdapter(this, list);
				adapter.setPicClickListener(this);
				utlv.setAdapter(adapter);
			}
			else
			{
				adapter.notifyDataSetChanged();
			}
			// Only the current page's rows are scanned. Setting "isloaded" to "1" before loading
			// keeps a row from being downloaded twice. The index passed as pos lets the callback
			// put the image in the right row.
			for (int i = (nowPage - 1) * TOTALNUM_PERPAGE; i < list.size(); i++)
			{
				if (list.get(i).get("isloaded").toString().equals("0"))
				{
					list.get(i).put("isloaded", "1");
					loader.loadDrawable(list.get(i).get("Uavatar").toString(), i, new AsyncImageLoader.ImageCallback()
					{
						public void imageLoaded(Drawable imageDrawable, int pos)
						{
							list.get(pos).put("pic", imageDrawable);
							adapter.notifyDataSetChanged();
						}
					});
				}
			}

			// Only page 1 also ends the pull-to-refresh state. Every reply tells the list whether
			// more pages remain.
			if (nowPage == 1)
			{
				utlv.onRefreshComplete();
				utlv.onLoadComplete(isAll);
			}
			else
			{
				utlv.onLoadComplete(isAll);
			}
			Date mDate = new Date();// 此处为获得时间，也可以通过服务器获得时间，保持时间一致性
			SimpleDateFormat myFormatter = new SimpleDateFormat("MM-dd HH:mm:ss");
			String ss = myFormatter.format(mDate);
			utlv.setLastUpdated("更新于  " + ss);
			break;
		}
	}

	@Override
	public void PicClick(int uid)
	{
		Intent i = new Intent();
		i.putExtra("id", String.valueOf(uid));
		i.setClass(CommentList.this, FriendDetail.class);
		CommentList.this.startActivity(i);
	}
}
