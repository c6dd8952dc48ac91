/*
 * Shows a seven-day recipe list. onCreate reads an eight-string array from the launching intent,
 * hides the list and asks RecipeManager for the details, and the manager answers through
 * handlerMessage. The first success case fills the header with the intro, subscribe label, ding
 * count and a large image. It then builds seven day rows for LoadDetailRecipeAdapter and fetches
 * three images per row through one shared AsyncImageLoader. The subscribe and ding buttons appear
 * in both header and footer; their replies update the isSubscribe field and both labels, and a tap
 * on a row's first picture opens DetialFoodActivity with that row's Caipu_id.
 */
package com.bellevex.view.recipe;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bellevex.R;
import com.bellevex.manage.RecipeManager;
import com.bellevex.net.MessageType;
import com.bellevex.net.NetRequestUtil;
import com.bellevex.util.AsyncImageLoader;
import com.bellevex.view.BaseActivity;
import com.bellevex.view.hot.DetialFoodActivity;
import com.bellevex.view.register.LoginActivity;
import com.bellevex.widget.NavBar;

import java.util.ArrayList;
import java.util.HashMap;

public class DetailRecipeActivity extends BaseActivity implements LoadDetailRecipeAdapter.OnPhotoClickListener {
	
	/**
	 * Day labels, Monday first. Index i labels the row built from the server's Data i entry, so
	 * seven rows use all seven labels.
	 */
	private final static String[] dayString = {"星期一","星期二","星期三","星期四","星期五","星期六","星期日"};
	ListView list;
	ImageView image_more;
	private NavBar navBar;
	private LinearLayout header,footer;
	private LayoutInflater mInflater;
	ProgressBar bar;
	LinearLayout layout_bigPic;
	LinearLayout layout_subscription,layout_subscription2,layout_ding,layout_ding2;
	private AsyncImageLoader loader;
	TextView text_subscription,text_ding,
			 text_subscription2,text_ding2,
			 text_introduce;
	String[] dataString;
	RecipeManager manager;
	private LoadDetailRecipeAdapter adapter;
	private ArrayList<HashMap<String, Object>> data;
	/**
	 * True while the intro shows up to 100 lines, false while it is folded to three; the
	 * image_more listener flips it.
	 */
	boolean introIsAll;
	/**
	 * Set by ShowScreen. reLoading checks it, so a retry after a successful load does not request
	 * the details again.
	 */
	boolean isOnceLoadOk;//是否加载成功一次过
	//来自上个界面的数据
	String id,uid,uname,summary,url,isSubscribe,topNum,intro;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recipe_detail);
		isOnceLoadOk=false;
		// The intent must carry a String array under "data" with at least eight entries in this
		// order: id, uid, uname, summary, url, isSubscribe, topNum, intro. A missing or shorter
		// array throws here.
		dataString=this.getIntent().getStringArrayExtra("data");
		for(int i=0;i<dataString.length;i++){
			System.out.println(dataString[i]);
		}
		id=dataString[0];
		uid=dataString[1];
		uname=dataString[2];
		summary=dataString[3];
		url=dataString[4];
		isSubscribe=dataString[5];
		topNum=dataString[6];
		intro=dataString[7];
		// The manager posts its results to this activity's handler, which passes them to
		// handlerMessage.
		manager=new RecipeManager(handler);
		loader = new AsyncImageLoader();
		
		navBar=(NavBar) findViewById(R.id.navBar);
		navBar.setBottomLineEnabled(true);
		navBar.setNavListener(new NavBar.OnShiClickListener() {
			public void ShiClick() {
				// Cancels pending image loads before the screen closes; onBackPressed does the
				// same.
				loader.cancelLoading(true);
				DetailRecipeActivity.this.finish();
			}
		});
		list=(ListView) findViewById(R.id.list);
		mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Header and footer are inflated against the list but not attached. addHeaderView and
		// addFooterView below attach them, so list position 0 and position getCount()-1 are these
		// views, not day rows.
		header= (LinearLayout) mInflater.inflate(R.layout.recipe_list_header, list, false);
		footer= (LinearLayout) mInflater.inflate(R.layout.recipe_list_footer, list, false);
		bar=(ProgressBar) header.findViewById(R.id.progressBar);
		layout_bigPic=(LinearLayout) header.findViewById(R.id.bigpic);
		layout_subscription=(LinearLayout) header.findViewById(R.id.layout_subscription);
		layout_subscription2=(LinearLayout) footer.findViewById(R.id.layout_subscription2);
		layout_ding=(LinearLayout) header.findViewById(R.id.layout_ding);
		layout_ding2=(LinearLayout) footer.findViewById(R.id.layout_ding2);
		image_more=(ImageView) header.findViewById(R.id.image_more);
		text_subscription=(TextView) header.findViewById(R.id.text_subscription);
		text_subscription2=(TextView) footer.findViewById(R.id.text_subscription2);
		text_ding=(TextView) header.findViewById(R.id.text_ding);
		text_ding2=(TextView) footer.findViewById(R.id.text_ding2);
		text_introduce=(TextView) header.findViewById(R.id.text_introduce);
        // Both are added here, before handlerMessage sets the adapter, which older Android
        // versions require for header and footer views.
        list.addHeaderView(header);
        list.addFooterView(footer);
        introIsAll=false;
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header and the last position is the footer. Neither branch
				// acts; day rows respond only through taps on their first picture.
				if(position==0){
					
				}
				else if(position==list.getCount()-1){
				}
			}
		});
       image_more.setOnClickListener(new View.OnClickListener() {
    	   public void onClick(View v) {
    		   // Three lines is the folded height, and 100 lines serves as the unfolded limit.
    		   if(introIsAll){
    			   text_introduce.setMaxLines(3);
    			   introIsAll=false;
    		   }
    		   else{
    			   text_introduce.setMaxLines(100);
    			   introIsAll=true;
    		   }
    	   }
       });
       navBar.getUpTextView().setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			Toast.makeText(DetailRecipeActivity.this, "进入id为"+uid+"的用户", Toast.LENGTH_SHORT).show();
		}
       });
       // The header and footer subscribe buttons behave the same. With no UID they open login.
       // Otherwise they send the id with the action the tap asks for (1 subscribe while not
       // subscribed, 0 cancel while subscribed), and the label only changes when case 4 reports
       // success.
       layout_subscription.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			if(NetRequestUtil.UID==null){
    			Intent intent=new Intent();
    			intent.setClass(DetailRecipeActivity.this, LoginActivity.class);
    			startActivity(intent);
    		}
			else{
				manager.recipes_subscribe(id, isSubscribe.equals("1")?"0":"1");
			}
		}
    	   });
       layout_subscription2.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			if(NetRequestUtil.UID==null){
    			Intent intent=new Intent();
    			intent.setClass(DetailRecipeActivity.this, LoginActivity.class);
    			startActivity(intent);
    		}
			else{
				manager.recipes_subscribe(id, isSubscribe.equals("1")?"0":"1");
			}
		}
       });
       // Ding taps need a UID, as subscribing does. The reply comes back as the third success case
       // in handlerMessage, where status 2 is shown as already done today.
       layout_ding.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			if(NetRequestUtil.UID==null){
    			Intent intent=new Intent();
    			intent.setClass(DetailRecipeActivity.this, LoginActivity.class);
    			startActivity(intent);
    		}
			else{
				manager.recipes_ding(id);
			}
		}
       });
       layout_ding2.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			if(NetRequestUtil.UID==null){
    			Intent intent=new Intent();
    			intent.setClass(DetailRecipeActivity.this, LoginActivity.class);
    			startActivity(intent);
    		}
			else{
				manager.recipes_ding(id);
			}
		}
       });
       // The list stays hidden and the nav bar shows loading until the details request succeeds.
       HideScreen();
       navBar.setLoading();
       manager.recipes_info(id);
	}
	/**
	 * Retry hook from BaseActivity. It requests the details again only while no load has
	 * succeeded, so later retries do not rebuild the list.
	 */
	protected void reLoading() {
		super.reLoading();
		if(!isOnceLoadOk){
		     manager.recipes_info(id);
		}
	}
	public void onBackPressed() {
		super.onBackPressed();
		loader.cancelLoading(true);
	}
	/**
	 * Blanks the nav texts and hides the list, so nothing shows before the details arrive.
	 */
	private void HideScreen(){
		 navBar.getUpTextView().setText("");
    	 navBar.getDownTextView().setText("");
		 navBar.setBottomLineEnabled(false);
		 list.setVisibility(View.GONE);
	}
	/**
	 * Fills the nav bar and header from the intent values, not from the server reply. It then
	 * starts the large image load; the progress bar and gray background stay until the loader's
	 * callback replaces them.
	 */
	private void ShowScreen(){
		isOnceLoadOk=true;
		navBar.setBottomLineEnabled(true);
	    navBar.getUpTextView().setText(uname);
   	    navBar.getUpTextView().setEllipsize(TextUtils.TruncateAt.END);
   	    navBar.getDownTextView().setText(summary);
   	    navBar.getDownTextView().setEllipsize(TextUtils.TruncateAt.END);
		list.setVisibility(View.VISIBLE);
		//初始化header
		setSubscriptionText(isSubscribe);
		setDingText(topNum);
		text_introduce.setText(intro);
		//文字是否显示more
		new myAsyncTask().execute();
		//加载大图
		bar.setVisibility(View.VISIBLE);
		layout_bigPic.setBackgroundResource(R.drawable.gray_bg);
		loader.loadDrawable(url, 0, new AsyncImageLoader.ImageCallback() {
            public void imageLoaded(Drawable imageDrawable, int pos) {
           	     bar.setVisibility(View.GONE);
                 layout_bigPic.setBackgroundDrawable(imageDrawable);
            }
        });
		
	}
	/**
	 * Header and footer labels follow the same flag: "1" gives the cancel label and any other
	 * value gives the subscribe label.
	 */
	private void setSubscriptionText(String isSubscribe){
		if(isSubscribe.equals("1")){
			text_subscription.setText("取消订阅");
   		    text_subscription2.setText("取消订阅");
		}
		 else{
			text_subscription.setText("订阅");
	   		text_subscription2.setText("订阅");
	     }
	}
	/**
	 * Both ding labels show the prefix and the count, so "12" gives "顶 12".
	 */
	private void setDingText(String topNum){
		text_ding.setText("顶 "+topNum);
		text_ding2.setText("顶 "+topNum);
	}
	/**
	 * Handles RecipeManager results by msg.what: ONE carries the details map, TWO the subscribe
	 * reply and THREE the ding reply. Any other code is handled only by BaseActivity.
	 */
	public void handlerMessage(Message msg) {
		super.handlerMessage(msg);
		switch (msg.what) {
		case MessageType.PROCESS_SUCCEED_ONE://获取配菜详情
            navBar.setFinish();
            ShowScreen();
            // The map must hold Data0 to Data6, and each entry needs Caipu_id, Name, Pic and
            // Intro, or toString on a missing value throws. The two food entries default to empty
            // strings when absent.
            HashMap<String, Object> map=(HashMap<String, Object>) msg.obj;
            data=new ArrayList<HashMap<String,Object>>();
            for(int i=0;i<7;i++){
            	HashMap<String, Object> temp=new HashMap<String, Object>();
            	HashMap<String, Object> map2=(HashMap<String, Object>) map.get("Data"+i);
            	temp.put("day", dayString[i]);
            	temp.put("Caipu_id", map2.get("Caipu_id").toString());
            	temp.put("Name", map2.get("Name").toString());
            	temp.put("Pic",map2.get("Pic").toString());
            	temp.put("Intro", map2.get("Intro").toString());
            	temp.put("FoodOnePic", map2.containsKey("FoodOnePic")?map2.get("FoodOnePic").toString():"");
            	temp.put("FoodOneName", map2.containsKey("FoodOneName")?map2.get("FoodOneName").toString():"");
            	temp.put("FoodTwoPic",map2.containsKey("FoodTwoPic")?map2.get("FoodTwoPic").toString():"");
            	temp.put("FoodTwoName", map2.containsKey("FoodTwoName")?map2.get("FoodTwoName").toString():"");
            	// False flags make the adapter show progress bars and gray backgrounds until each
            	// image arrives.
            	temp.put("isOk1", false);
            	temp.put("isOk2", false);
            	temp.put("isOk3", false);
            	data.add(temp);
            }
            // The adapter keeps this same list, so the image callbacks below can change entries
            // and then just call notifyDataSetChanged.
            adapter=new LoadDetailRecipeAdapter(DetailRecipeActivity.this, data);
            adapter.setOnPhotoListener(DetailRecipeActivity.this);
            list.setAdapter(adapter);
            for(int i=0;i<7;i++){
            	// Each row starts three loads tagged with its index i. The callback's pos names
            	// the row to update: it stores the drawable under pic, pic2 or pic3 and sets the
            	// matching isOk flag.
            	loader.loadDrawable(data.get(i).get("Pic").toString(),i, new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable, int pos) {
						data.get(pos).put("isOk1", true);
						data.get(pos).put("pic", imageDrawable);
						adapter.notifyDataSetChanged();
					}
				});
            	loader.loadDrawable(data.get(i).get("FoodOnePic").toString(),i, new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable, int pos) {
						data.get(pos).put("isOk2", true);
						data.get(pos).put("pic2", imageDrawable);
						adapter.notifyDataSetChanged();
					}
				});
            	loader.loadDrawable(data.get(i).get("FoodTwoPic").toString(),i, new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable, int pos) {
						data.get(pos).put("isOk3", true);
						data.get(pos).put("pic3", imageDrawable);
						adapter.notifyDataSetChanged();
					}
				});
            }
            break;
		case MessageType.PROCESS_SUCCEED_TWO:
			// Only Status "1" counts as success. The local flag then flips, for example "0"
			// becomes "1" and both labels show the cancel text. Any other status changes nothing
			// and shows no toast.
			if( ((HashMap<String, Object>) msg.obj).get("Status").toString().equals("1")){
			   if(isSubscribe.equals("1")){
				   isSubscribe="0";
				   setSubscriptionText(isSubscribe);
				   Toast.makeText(this, "取消订阅成功", Toast.LENGTH_SHORT).show();
			   }
			   else{
				   isSubscribe="1";
				   setSubscriptionText(isSubscribe);
				   Toast.makeText(this, "订阅成功", Toast.LENGTH_SHORT).show();
			   }
		    }
			break;
		case MessageType.PROCESS_SUCCEED_THREE:
			HashMap<String, Object> map2=(HashMap<String, Object>) msg.obj;
			if(map2.get("Status").toString().equals("1")){
				// The server's Num replaces the shown count; nothing is added locally.
				setDingText( map2.get("Num").toString()  );
				Toast.makeText(this, "顶成功", Toast.LENGTH_SHORT).show();
			}
			else if ( map2.get("Status").toString().equals("2") ) {
			   Toast.makeText(this, "今天已经顶过了", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	/**
	 * Used only to defer the intro line-count check; doInBackground does no work.
	 */
	private class myAsyncTask extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			System.out.println(text_introduce.getLineCount());
			if(text_introduce.getLineCount()<=3){
				image_more.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * position is the adapter index, which equals the data index because the header and footer are
	 * not part of the adapter. CLEAR_TOP with SINGLE_TOP reuses a DetialFoodActivity already in
	 * the task and removes the activities above it, instead of stacking a new one.
	 */
	public void photoClick(int position) {
		String CaiId=data.get(position).get("Caipu_id").toString();
		Intent it=new Intent();
		it.setClass(this, DetialFoodActivity.class);
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		it.putExtra("id", CaiId);
		startActivity(it);
	}
}
