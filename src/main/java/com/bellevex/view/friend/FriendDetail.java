/*
 * Shows another user's profile and lets the viewer follow or unfollow them, or open their lists,
 * posts and a private-message screen. onCreate asks FriendManager for the profile by the id in the
 * Intent and hides the content until the reply arrives. handlerMessage handles two replies: the
 * profile reply fills the screen and sets the starting follow state, and the follow reply toggles
 * that state. isGuanZhu links the two paths. It is seeded from the profile, read by onClick to
 * choose the follow code, and flipped only after a successful follow reply. id and name are passed
 * on to every screen opened from here.
 */
package com.bellevex.view.friend;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellevex.R;
import com.bellevex.manage.FriendManager;
import com.bellevex.net.MessageType;
import com.bellevex.util.AsyncImageLoader;
import com.bellevex.view.BaseActivity;
import com.bellevex.widget.NavBar;

import java.util.HashMap;

public class FriendDetail extends BaseActivity implements View.OnClickListener{
	NavBar navBar;
	ImageView Img;
	TextView tvGuanZhu,tvFans,tvAddress,tvV,tvTag,tvTag2,tvShow,tvWeiBo;
	Button btnGuanZhu,btnAt;
	LinearLayout l1,l2;
	AsyncImageLoader loader;
	FriendManager manager;
	HashMap<String, Object> map;
	/**
	 * Both defaults are replaced: id from the Intent in onCreate, and name once the profile reply
	 * arrives. Until then, screens opened with name get this initial value.
	 */
	String id="3";
	String name="小猪";
	/**
	 * Starts false and becomes true only through the profile's Is_attention or a successful follow
	 * reply, so the button text and the code sent stay in step.
	 */
	private boolean isGuanZhu=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_detail);
		id = getIntent().getStringExtra("id");
		navBar = ((NavBar) findViewById(R.id.navBar1));
		navBar.setNavListener(new NavBar.OnShiClickListener() {
			
			@Override
			public void ShiClick() {
				finish();
			}
		});
		l1=(LinearLayout)findViewById(R.id.l1);
		l2=(LinearLayout)findViewById(R.id.l2);
		tvGuanZhu=(TextView)findViewById(R.id.tv_guanzhu);
		tvGuanZhu.setOnClickListener(this);
		tvFans=(TextView)findViewById(R.id.tv_fans);
		tvFans.setOnClickListener(this);
		tvAddress=(TextView)findViewById(R.id.tv_add);
		tvTag=(TextView)findViewById(R.id.tv_tag);
		tvTag.setText("签名：  ");
		tvTag2=(TextView)findViewById(R.id.tv_tag2);
		tvV=(TextView)findViewById(R.id.tv_renzheng);
		tvShow=(TextView)findViewById(R.id.tv_show);
		tvShow.setOnClickListener(this);
		tvWeiBo=(TextView)findViewById(R.id.tv_weibo);
		tvWeiBo.setOnClickListener(this);
		btnGuanZhu=(Button)findViewById(R.id.btn_guanzhu);
		btnGuanZhu.setOnClickListener(this);
		btnAt=(Button)findViewById(R.id.btn_sixin);
		btnAt.setOnClickListener(this);
		Img=(ImageView)findViewById(R.id.icon);
		loader = new AsyncImageLoader();
		manager = new FriendManager(handler);
		// The request is sent before the content is hidden and loading starts, but the reply is
		// handled on the handler later, so the screen is hidden when the profile arrives.
		manager.friend_info(id);
		hideScreen();
		navBar.setLoading();
	}
	@Override
	public void handlerMessage(Message msg) {
		super.handlerMessage(msg);
		navBar.setFinish();
		// btnGuanZhu is disabled while a follow request is pending, and every reply re-enables it,
		// whether it succeeded or not.
		btnGuanZhu.setEnabled(true);
		switch(msg.what){
			case MessageType.PROCESS_SUCCEED_ONE:{
				// The follow reply's own Status; map still holds the profile.
				if(((HashMap<String, Object>) msg.obj).get("Status").toString().equals("1")){
					isGuanZhu=!isGuanZhu;
					if(isGuanZhu){
						btnGuanZhu.setText("取消关注");
					}else{
						btnGuanZhu.setText("＋关注");
					}
					Toast.makeText(this, "操作成功", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case MessageType.PROCESS_SUCCEED_THREE:{
				showScreen();
				// The profile map stays in the field. Every key read below must be present, since
				// toString on a missing value throws.
				map = (HashMap<String, Object>) msg.obj;
				navBar.getUpTextView().setText(map.get("Name").toString());
				name=map.get("Name").toString();
				tvGuanZhu.setText(Html.fromHtml("<font color=\"#aaaaaa\">关注    </font><font color=\"#222222\">"+map.get("AttentionCount")+"</font>"));
				tvFans.setText(Html.fromHtml("<font color=\"#aaaaaa\">粉丝    </font><font color=\"#222222\">"+map.get("FansCount")+"</font>"));
				tvShow.setText(Html.fromHtml("<font color=\"#aaaaaa\">秀菜    </font><font color=\"#222222\">"+map.get("CaipuCount")+"</font>"));
				tvWeiBo.setText(Html.fromHtml("<font color=\"#aaaaaa\">微博    </font><font color=\"#222222\">"+map.get("WeiboCount")+"</font>"));
				tvAddress.setText(Html.fromHtml("<font color=\"#aaaaaa\">所在地：   </font><font color=\"#222222\">"+map.get("Location")+"</font>"));
				tvTag2.setText(map.get("Summary").toString());
				tvV.setText(Html.fromHtml("<font color=\"#aaaaaa\">认证资料：   </font><font color=\"#222222\">"+getType(map.get("Type").toString())+"</font>"));
				loader.loadDrawable(map.get("Pic").toString(), 0, new AsyncImageLoader.ImageCallback() {
					
					@Override
					public void imageLoaded(Drawable imageDrawable, int pos) {
						Img.setImageDrawable(imageDrawable);
					}
				});
				// Only "1" changes the state; any other value leaves isGuanZhu false and the
				// button's default text.
				if(map.get("Is_attention").toString().equals("1")) {
					isGuanZhu = true;
					btnGuanZhu.setText("取消关注");
				}
				break;
			}
		}
	}
	private void showScreen(){
		navBar.setBottomLineEnabled(true);
		l1.setVisibility(View.VISIBLE);
		l2.setVisibility(View.VISIBLE);
	}
	private void hideScreen(){
		navBar.setBottomLineEnabled(false);
		l1.setVisibility(View.INVISIBLE);
		l2.setVisibility(View.INVISIBLE);
	}
	/**
	 * Maps "0" and "1" to two labels; any other code, such as "2", gives an empty string, so the
	 * label part of the line is left blank.
	 */
	private String getType(String type){
		String typesString="";
		if(type.equals("0"))
			typesString="普通用户";
		else if(type.equals("1"))
			typesString="营养师";
		return typesString;
	}
	@Override
	public void onClick(View v) {
		if(v == btnGuanZhu){
			// Sends "2" while following and "1" otherwise. For example, after a profile with
			// Is_attention "1" the first tap sends "2", and a Status "1" reply turns isGuanZhu
			// false.
			if(isGuanZhu){
				manager.follow(id ,"2");
			}else{
				manager.follow(id,"1");
			}
			Toast.makeText(this, "正在处理", Toast.LENGTH_SHORT).show();
			btnGuanZhu.setEnabled(false);
		}
		if(v == btnAt){
			Intent intent=new Intent();
			intent.putExtra("id", id);
			intent.putExtra("name", name);
			intent.setClass(this, FriendPrivate.class);
			startActivity(intent);
		}
		// tvGuanZhu and tvFans open the same list screen; only tag differs, 0 versus 1, while a
		// and type stay 1.
		if(v == tvGuanZhu){
			Intent intent=new Intent();
			intent.putExtra("id", id);
			intent.putExtra("a",1);
			intent.putExtra("tag", 0);
			intent.putExtra("type",1);
			intent.setClass(this, MyFriendList.class);
			startActivity(intent);
		}
		if(v == tvFans){
			Intent intent=new Intent();
			intent.putExtra("id", id);
			intent.putExtra("a",1);
			intent.putExtra("tag", 1);
			intent.putExtra("type",1);
			intent.setClass(this, MyFriendList.class);
			startActivity(intent);
		}
		// tvShow and tvWeiBo open the same activity with tag 1 and 2, passing name so that screen
		// can label it.
		if(v==tvShow){
			Intent intent=new Intent();
			intent.putExtra("id", id);
			intent.putExtra("name", name);
			intent.putExtra("tag", 1);
			intent.setClass(this,FriendDynamicActivity.class);
			startActivity(intent);
		}
		if(v==tvWeiBo){
			Intent intent=new Intent();
			intent.putExtra("id", id);
			intent.putExtra("name", name);
			intent.putExtra("tag", 2);
			intent.setClass(this,FriendDynamicActivity.class);
			startActivity(intent);
		}
	}
}
