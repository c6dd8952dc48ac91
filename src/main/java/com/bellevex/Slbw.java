/*
 * Shows a pull-to-refresh list of sample rows. Each row is a map of text fields plus a drawable
 * that starts as a placeholder colour and is replaced when AsyncImageLoader delivers the image for
 * its url. Pulling the list puts the nav bar into its loading state and runs GetDataTask. After a
 * two-second pause that task inserts one more sample row at the top, loads its image, ends the
 * refresh and stamps the update time. Row taps open DetialFoodActivity, and smile-button taps
 * reported by the adapter show a toast.
 */
package com.bellevex;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.bellevex.util.AsyncImageLoader;
import com.bellevex.view.hot.DetialFoodActivity;
import com.bellevex.view.hot.LoadHotListAdapter;
import com.bellevex.widget.NavBar;
import com.bellevex.widget.PopBox;
import com.bellevex.widget.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class Slbw extends ListActivity implements LoadHotListAdapter.OnSmileButtonClickListener
{
	/**
	 * names and ImageURL are read in parallel by index. ImageURL must have at least as many
	 * entries as names, or the row loop in onCreate throws ArrayIndexOutOfBoundsException.
	 */
	private String[] names = { "堂堂唐家大小姐", "景天", "胡歌", "长卿大侠", "龙葵", "又见长卿",
			"雪见" }; 
	
	private String[] ImageURL={"http://hiphotos.baidu.com/%25d7%25cf%25d4%25c2%25d2%25c0%25cb%25ae/pic/item/8e3fe9c0baf36d400ff47792.jpg?v=tbs",
			"http://imgsrc.baidu.com/forum/pic/item/0ad38e826b9d698ff703a6e4.jpg",
			"http://imgsrc.baidu.com/forum/pic/item/b2229a58b959e88d9d820474.jpg",
			"http://imgsrc.baidu.com/forum/pic/item/46a24443153ea03c9213c6f0.jpg",
			"http://imgsrc.baidu.com/forum/pic/item/ef36b611a7659361cb80c43d.jpg",
			"http://imgsrc.baidu.com/forum/pic/item/c3cddb13d38a622c5baf534b.jpg",
			"http://imgsrc.baidu.com/forum/pic/item/ff769d137ca6cbc5f6039e55.jpg"};
	
	NavBar navBar;
	LoadHotListAdapter adapter;
	/**
	 * Backing list shared with the adapter. Rows are changed or inserted in place and then
	 * announced with notifyDataSetChanged.
	 */
	ArrayList<HashMap<String, Object>> data;
	
	AsyncImageLoader loader;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.pull_to_refresh);
        
        navBar=(NavBar)findViewById(R.id.navBar1);
        // Tapping the nav bar shows a confirm dialog: OK shows a toast, closes the dialog and
        // calls navBar.setFinish, while cancel only closes it.
        navBar.setNavListener(new NavBar.OnShiClickListener()
		{
			@Override
			public void ShiClick()
			{
				final PopBox messageBox = new PopBox(Slbw.this);
				messageBox.showTitle("吃好提示");
				messageBox.showContent("正在载入中，请稍候");
				messageBox.showBtnOk("确定");
				messageBox.setOKClickListener(new View.OnClickListener()
				{
					public void onClick(View v) 
					{
						Toast.makeText(Slbw.this, "hello", Toast.LENGTH_SHORT).show();
						messageBox.dismiss();
						navBar.setFinish();
					}
				});
				
				messageBox.setCancelClickListener(new View.OnClickListener()
				{
					public void onClick(View v) 
					{
						messageBox.dismiss();
						
					}
				});
				messageBox.showBtnCancel("取消");
				messageBox.showDialog();
			}
		});
        
        loader=new AsyncImageLoader();

        // The cast requires the list in pull_to_refresh to be a PullToRefreshListView.
        PullToRefreshListView listView = (PullToRefreshListView) getListView();
        
        // 下拉刷新时在后台任务中获取数据并显示
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() 
        {
			@Override
			public void onRefresh() 
			{
				navBar.setLoading();
				new GetDataTask().execute();
			}
		});

        // Each sample row stores smiletype, islove and number as strings, plus a placeholder
        // drawable under pic until its image arrives.
        data = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < names.length; i++) 
        {
			HashMap<String, Object> temp = new HashMap<String, Object>();
			temp.put("smiletype", "1");
			temp.put("islove", "0");
			temp.put("number", "5");
			temp.put("name", names[i]);
			temp.put("url", ImageURL[i]);
			temp.put("pic", getResources().getDrawable(R.color.tabimg));
			data.add(temp);
		}
        
        adapter=new LoadHotListAdapter(Slbw.this, data);
        adapter.addSmileClickListener(this);
        
        setListAdapter(adapter);
        
        // Images are requested only after the adapter field is assigned, because each callback
        // calls notifyDataSetChanged on it.
        for(int i=0;i<data.size();i++)
        {
        	// The callback fills the row it was loaded for, which a refresh may have moved down.
        	final HashMap<String, Object> row = data.get(i);
        	loader.loadDrawable(data.get(i).get("url").toString(), i,new AsyncImageLoader.ImageCallback() 
        	{
				@Override
				public void imageLoaded(Drawable imageDrawable,int position) 
				{
					row.put("pic", imageDrawable);
					adapter.notifyDataSetChanged();
				}
			});
        	
        }
    }
    
    /**
     * position is ignored, so every row opens the same detail screen with an intent carrying no
     * extras.
     */
    @Override
	protected void onListItemClick(ListView l,View v,int position,long id)
	{
    	Intent intent=new Intent();
        intent.setClass(this, DetialFoodActivity.class);
        startActivity(intent);
	}

	/**
	 * Runs on each refresh. Its result is the shared data list itself and is not read in
	 * onPostExecute, which builds the new row on the UI thread.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, ArrayList<HashMap<String, Object>>> 
    {
    	
        protected ArrayList<HashMap<String, Object>> doInBackground(Void... params)
        {
            // Simulates a background job.
            try {Thread.sleep(2000);} catch (InterruptedException e) {}
            return data;
        }
        
        @Override
        protected void onPostExecute(ArrayList<HashMap<String, Object>> result)
        {
        	HashMap<String, Object> temp=new HashMap<String, Object>();
        	temp.put("name", "霍建华");
        	temp.put("smiletype", "3");
			temp.put("islove", "1");
			temp.put("number", "15");
			temp.put("url", "http://imgsrc.baidu.com/forum/pic/item/0ea2c65c2910a421faf2c077.jpg");
			temp.put("pic", getResources().getDrawable(R.color.tabimg));
        	// Index 0 puts the new row at the top, and each refresh adds another. After two
        	// refreshes, for example, the first sample row sits at index 2.
        	data.add(0,temp);
        	
        	loader.loadDrawable(data.get(0).get("url").toString(), 0,new AsyncImageLoader.ImageCallback() 
        	{
				@Override
				public void imageLoaded(Drawable imageDrawable,int position) 
				{
					// Fills the row just inserted, wherever later refreshes have moved it.
					temp.put("pic", imageDrawable);
					adapter.notifyDataSetChanged();
				}
			});
        	
        	((PullToRefreshListView) getListView()).onRefreshComplete();
        	super.onPostExecute(result);
        	
	    	// Ends the loading state started in onRefresh, then labels the list with the current
	    	// local time as month-day plus 24-hour hours, minutes and seconds.
	    	navBar.setFinish();
        	Date mDate= new Date();
	        SimpleDateFormat myFormatter = new SimpleDateFormat("MM-dd HH:mm:ss");
	        String updateTime=myFormatter.format(mDate);
	    	((PullToRefreshListView) getListView()).setLastUpdated("最近更新 "+updateTime);
        	
        }
    }

	@Override
	public void smileButtonClick(int position,int witch,int bgposition)
	{
		// position is zero-based, so the toast shows it plus one (0 reads as item 1); witch is
		// shown as received.
		Toast.makeText(Slbw.this, "你点击了第"+(position+1)+"项，第"+witch+"笑脸", Toast.LENGTH_SHORT).show();
	}
	
}
