/*
 * Hosts child activities inside one window. Each tab button starts its activity through the
 * LocalActivityManager and swaps that activity's decor view into the content container. Five tabs
 * first check NetRequestUtil.UID. When it is null they open LoginActivity for a result, using a
 * request code equal to the tab's highlight index, and onActivityResult either shows the requested
 * tab or falls back to the hot tab. The more button slides the bottom bar between bottom margins
 * of -50 dp and 0 dp, and the back key is intercepted to confirm before closing.
 */
package com.bellevex;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bellevex.net.NetRequestUtil;
import com.bellevex.util.DensityUtil;
import com.bellevex.view.dynamic.DynamicActivity;
import com.bellevex.view.friend.MyFriendList;
import com.bellevex.view.hot.ListActivity;
import com.bellevex.view.mine.MineActivity;
import com.bellevex.view.recipe.RecipeActivity;
import com.bellevex.view.register.LoginActivity;
import com.bellevex.view.show.ShowActivity;
import com.bellevex.view.subscription.SubscriptionActivity;
import com.bellevex.widget.PopBox;

public class MainGroup extends ActivityGroup implements View.OnClickListener {
	/**
	 * Tab buttons, all wired to this class's onClick, which tells them apart by comparing the
	 * clicked view by reference.
	 */
	LinearLayout hot, show, shipu, more, mine, friend, book, dongtai;
	Animation translate_up, translate_down;
	/**
	 * Shared reference to the bottom bar's layout params; every use in this class re-reads it from
	 * bottomBar before calling setMargins, so it points at the bar's current params object.
	 */
	RelativeLayout.LayoutParams lp;
	LinearLayout fatherView;// 父视图
	LinearLayout content;// 内容视图
	LinearLayout firstTabLayout;// 第一组底部按钮
	LinearLayout secondTabLayout;// 第二组底部按钮
	LinearLayout bottomBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_group);
		fatherView = (LinearLayout) findViewById(R.id.content);// 容器图层

		/******************** 底部按钮 ***********************/
		bottomBar = (LinearLayout) findViewById(R.id.ssss);

		// The cast requires the bar's parent in main_group to be a RelativeLayout. The bar starts
		// with a bottom margin of -50 dp, so its lower 50 dp sit past the bottom edge; onClick
		// treats the value DensityUtil gives for 0 dp as the raised state and anything else as
		// lowered.
		lp = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
		lp.setMargins(0, 0, 0, DensityUtil.dip2px(MainGroup.this, -50));
		bottomBar.setLayoutParams(lp);

		hot = (LinearLayout) findViewById(R.id.l01);
		show = (LinearLayout) findViewById(R.id.l02);
		shipu = (LinearLayout) findViewById(R.id.l03);
		more = (LinearLayout) findViewById(R.id.l04);

		mine = (LinearLayout) findViewById(R.id.l11);
		friend = (LinearLayout) findViewById(R.id.l12);
		book = (LinearLayout) findViewById(R.id.l13);
		dongtai = (LinearLayout) findViewById(R.id.l14);

		hot.setOnClickListener(this);
		show.setOnClickListener(this);
		shipu.setOnClickListener(this);
		more.setOnClickListener(this);

		mine.setOnClickListener(this);
		friend.setOnClickListener(this);
		book.setOnClickListener(this);
		dongtai.setOnClickListener(this);

		// The animations only play the slide; the bar's real position changes through the margin
		// set right after each startAnimation call.
		translate_up = AnimationUtils.loadAnimation(this,
				R.anim.menu_animation_up);
		translate_down = AnimationUtils.loadAnimation(this,
				R.anim.menu_animation_down);

		// On launch the hot tab is highlighted and shown with no login check.
		setTag(0);
		
		setActivity(this, ListActivity.class, "hot");
	}

	@Override
	public void onClick(View v) {

		// Switching to a main tab also lowers the bar if more had raised it (margin at 0 dp),
		// playing translate_down and then moving the margin back to -50 dp.
		if (v == hot) {
			setTag(0);
			setActivity(this, ListActivity.class, "hot");
			if (((RelativeLayout.LayoutParams) bottomBar.getLayoutParams()).bottomMargin == DensityUtil
					.dip2px(MainGroup.this, 0)) {
				bottomBar.startAnimation(translate_down);
				lp = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
				lp.setMargins(0, 0, 0, DensityUtil.dip2px(MainGroup.this, -50));
				bottomBar.setLayoutParams(lp);
			}
		}
		if (v == show) {
			
			// Without a UID the login screen opens with request code 1. The tab is still
			// highlighted below, and onActivityResult later either shows ShowActivity or reverts
			// to hot.
			if(NetRequestUtil.UID==null){
				Intent intent=new Intent();
		        intent.setClass(this, LoginActivity.class);
		        startActivityForResult(intent, 1);
			}else{
				setActivity(this, ShowActivity.class, "show");
			}
			setTag(1);
			if (((RelativeLayout.LayoutParams) bottomBar.getLayoutParams()).bottomMargin == DensityUtil
					.dip2px(MainGroup.this, 0)) {
				bottomBar.startAnimation(translate_down);
				lp = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
				lp.setMargins(0, 0, 0, DensityUtil.dip2px(MainGroup.this, -50));
				bottomBar.setLayoutParams(lp);
			}
		}
		if (v == shipu) {
			setTag(2);
			setActivity(this, RecipeActivity.class, "shipu");
			if (((RelativeLayout.LayoutParams) bottomBar.getLayoutParams()).bottomMargin == DensityUtil
					.dip2px(MainGroup.this, 0)) {
				bottomBar.startAnimation(translate_down);
				lp = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
				lp.setMargins(0, 0, 0, DensityUtil.dip2px(MainGroup.this, -50));
				bottomBar.setLayoutParams(lp);
			}
		}
		// The more button never calls setTag, so the highlight stays as it was. It only toggles
		// the bar: at 0 dp it drops to -50 dp, otherwise it rises to 0 dp.
		if (v == more) {
			if (((RelativeLayout.LayoutParams) bottomBar.getLayoutParams()).bottomMargin == DensityUtil
					.dip2px(MainGroup.this, 0)) {
				bottomBar.startAnimation(translate_down);
				lp = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
				lp.setMargins(0, 0, 0, DensityUtil.dip2px(MainGroup.this, -50));
				bottomBar.setLayoutParams(lp);

			} else {
				bottomBar.startAnimation(translate_up);
				lp = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
				lp.setMargins(0, 0, 0, DensityUtil.dip2px(MainGroup.this, 0));
				bottomBar.setLayoutParams(lp);

			}

		}
		// Request codes 4 to 7 equal the setTag indices of these tabs, and onActivityResult
		// handles them case by case.
		if (v == mine) {
			if(NetRequestUtil.UID==null){
				Intent intent=new Intent();
		        intent.setClass(this, LoginActivity.class);
		        startActivityForResult(intent, 4);
			}else{
				// The four-argument overload is used so that the mine activity is started with
				// FLAG_ACTIVITY_CLEAR_TOP.
				setActivity(this, MineActivity.class, "mine",true);
			}
			

			setTag(4);

		}
		if (v == friend) {

			if(NetRequestUtil.UID==null){
				Intent intent=new Intent();
		        intent.setClass(this, LoginActivity.class);
		        startActivityForResult(intent, 5);
			}else{
				setActivity(this,MyFriendList.class,"friend");
			}

			setTag(5);

		}

		if (v == book) {

			if(NetRequestUtil.UID==null){
				Intent intent=new Intent();
		        intent.setClass(this, LoginActivity.class);
		        startActivityForResult(intent, 6);
			}else{
				setActivity(this, SubscriptionActivity.class, "subscription");
			}
			
			setTag(6);
		}
		
		if (v == dongtai) {
            if(NetRequestUtil.UID==null){
				Intent intent=new Intent();
		        intent.setClass(this, LoginActivity.class);
		        startActivityForResult(intent, 7);
			}else{
				setActivity(this, DynamicActivity.class, "dongtai");
			}
			setTag(7);
		}

	}

	/**
	 * Resets every button to its normal background, then gives the selected one its pressed
	 * drawable. Index 3 (more) and any value outside 0-2 and 4-7 leave all buttons normal.
	 */
	public void setTag(int i) {

		cleanTag();
		switch (i) {
		case 0:
			hot.setBackgroundResource(R.drawable.hot_down);
			break;
		case 1:
			show.setBackgroundResource(R.drawable.show_down);
			break;
		case 2:
			shipu.setBackgroundResource(R.drawable.shipu_down);
			break;
		case 4:
			mine.setBackgroundResource(R.drawable.mine_down);
			break;
		case 5:
			friend.setBackgroundResource(R.drawable.friend_down);
			break;
		case 6:
			book.setBackgroundResource(R.drawable.book_down);
			break;
		case 7:
			dongtai.setBackgroundResource(R.drawable.dongtai_down);
			break;
		}
	}

	private void cleanTag() {
		hot.setBackgroundResource(R.drawable.hot);
		show.setBackgroundResource(R.drawable.show);
		shipu.setBackgroundResource(R.drawable.shipu);
		more.setBackgroundResource(R.drawable.more);

		mine.setBackgroundResource(R.drawable.mine);
		friend.setBackgroundResource(R.drawable.friend);
		book.setBackgroundResource(R.drawable.book);
		dongtai.setBackgroundResource(R.drawable.dongtai);
	}

	/**
	 * 在群组里面加入activity
	 * 
	 * @param context
	 *            创建环境
	 * @param mLocalTabViewClass
	 *            类对象
	 * @param activityID
	 *            活动唯一标示
	 */
	public void setActivity(Context context,
			Class<?> mLocalTabViewClass, String activityID) {
		// Removing the previous child's view first keeps a single hosted decor view in the
		// container. LocalActivityManager keys children by activityID, so a repeat call with the
		// same id and an equal intent returns the running activity's window instead of a new
		// instance.
		fatherView.removeAllViews();
		Intent mIntent = new Intent(context, mLocalTabViewClass);
		fatherView.addView(((getLocalActivityManager().startActivity(
				activityID, mIntent)).getDecorView()),
				new android.widget.RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
	}
	
	public void setActivity(Context context,
			Class<?> mLocalTabViewClass, String activityID,boolean flags) {
		fatherView.removeAllViews();
		Intent mIntent = new Intent(context, mLocalTabViewClass);
		// With FLAG_ACTIVITY_CLEAR_TOP, LocalActivityManager destroys a running child with the
		// same id and starts it again, so that screen is rebuilt on each call.
		if(flags){
			mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		
		fatherView.addView(((getLocalActivityManager().startActivity(
				activityID, mIntent)).getDecorView()),
				new android.widget.RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Codes match those sent from onClick. Any result other than RESULT_OK, including a
		// cancelled login, resets the highlight to tab 0 and shows the hot list; unlisted codes
		// are ignored.
		switch (requestCode)
		{
		case 1:
			if(resultCode==RESULT_OK){
				setActivity(this, ShowActivity.class, "show");
			}else{
				setTag(0);
				setActivity(this, ListActivity.class, "hot");
			}
			break;
			
			
		case 4:
			if(resultCode==RESULT_OK){
				setActivity(this, MineActivity.class, "mine",true);
			}else{
				setTag(0);
				setActivity(this, ListActivity.class, "hot");
			}
			break;
			
		case 5:
			if(resultCode==RESULT_OK){
				setActivity(this, MyFriendList.class, "friend");
			}else{
				setTag(0);
				setActivity(this, ListActivity.class, "hot");
			}
			break;
			
		case 6:
			if(resultCode==RESULT_OK){
				setActivity(this, SubscriptionActivity.class, "subscription");
			}else{
				setTag(0);
				setActivity(this, ListActivity.class, "hot");
			}
			break;
			
		case 7:
			if(resultCode==RESULT_OK){
				setActivity(this, DynamicActivity.class, "dongtai");
			}else{
				setTag(0);
				setActivity(this, ListActivity.class, "hot");
			}
			break;
			
		}
	}
	 
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) 
	{
		// Returning true consumes the back key, so hosted child activities never
		// see back. Only the press, not the release, opens the dialog.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)) { // 防止按下两次
			// OK dismisses the dialog before finishing this group; cancel only dismisses it and
			// leaves everything as it was.
			final PopBox popBox = new PopBox(this);
			popBox.showTitle("温馨提示");
			popBox.showContent("确定退出美食计？");
			popBox.showBtnOk("退出");
			popBox.setOKClickListener(new View.OnClickListener()
			{
				public void onClick(View v) 
				{
					popBox.dismiss();
					MainGroup.this.finish();
				}
			});
			popBox.showBtnCancel("取消");
			popBox.setCancelClickListener(new View.OnClickListener() 
			{
				public void onClick(View view)
				{
					popBox.dismiss();
				}
			});
			popBox.showDialog();

			return true;

		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	
}
