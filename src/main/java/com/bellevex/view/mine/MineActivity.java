/*
 * Shows the signed-in user's profile from the static fields on NetRequestUtil and sends taps on
 * each entry to another screen. onCreate binds the views, fills them through setContentText, then
 * wires the listeners, and stores this instance in the static mineActivity field as its last step.
 * The log-off row clears the "login" preferences and nulls the NetRequestUtil session fields. It
 * and the NavBar action then ask the parent MainGroup to show ListActivity under "hot" with tag 0.
 */
package com.bellevex.view.mine;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bellevex.MainGroup;
import com.bellevex.R;
import com.bellevex.net.NetRequestUtil;
import com.bellevex.util.AsyncImageLoader;
import com.bellevex.view.hot.ListActivity;
import com.bellevex.widget.NavBar;

/**
 * 我的
 * 
 */
public class MineActivity extends Activity {

	private NavBar navBar;

	/**
	 * Holds the most recently created instance, assigned at the end of onCreate; nothing in this
	 * file clears it.
	 */
	public static MineActivity mineActivity;
	
	private TextView myCollection;

	private TextView myCaipu;

	private TextView myWeibo;

	private TextView myLove;

	private TextView myCalendar;

	/**
	 * 个人信息
	 */
	private LinearLayout info;

	private LinearLayout info2;

	private TextView name;

	private TextView account;

	private TextView sex;
	private TextView birthday;
	private TextView summary;

	private LinearLayout photo;

	private ProgressBar bar;

	private LinearLayout logoff;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mine);

		navBar = (NavBar) findViewById(R.id.navBar_mine);

		myCollection = (TextView) findViewById(R.id.text_mycollection);

		myCaipu = (TextView) findViewById(R.id.text_mycaipu);

		myWeibo = (TextView) findViewById(R.id.text_myweibo);

		myLove = (TextView) findViewById(R.id.text_mylove);

		myCalendar = (TextView) findViewById(R.id.text_mycalendar);

		info = (LinearLayout) findViewById(R.id.layout_info);

		info2 = (LinearLayout) findViewById(R.id.layout_info2);

		name = (TextView) findViewById(R.id.text_name);

		account = (TextView) findViewById(R.id.text_account);

		sex = (TextView) findViewById(R.id.text_sex);

		birthday = (TextView) findViewById(R.id.text_birthday);

		summary = (TextView) findViewById(R.id.text_sign);

		photo = (LinearLayout) findViewById(R.id.image_photo);

		bar = (ProgressBar) findViewById(R.id.progressBar);

		logoff = (LinearLayout) findViewById(R.id.layout_logoff);

		// Runs before any listener is set, and calls equals on NetRequestUtil.Sex and Birthday, so
		// both must be non-null when this screen is created.
		this.setContentText();

		navBar.setBottomLineEnabled(false);

		// getParent() must be a MainGroup, or the cast here and in the log-off listener throws
		// ClassCastException.
		navBar.setNavListener(new NavBar.OnShiClickListener() {

			@Override
			public void ShiClick() {

				((MainGroup) getParent()).setActivity(getParent(),
						ListActivity.class, "hot");
				((MainGroup) getParent()).setTag(0);
			}

		});

		// Both info rows open SetInfoActivity. CLEAR_TOP with SINGLE_TOP reuses an instance
		// already on the task instead of stacking a new one.
		info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent it = new Intent();
				it.setClass(MineActivity.this, SetInfoActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(it);

			}
		});

		info2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent it = new Intent();
				it.setClass(MineActivity.this, SetInfoActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(it);

			}
		});

		myCollection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent it = new Intent();
				it.setClass(MineActivity.this, MyCollectionActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(it);

			}
		});

		// Started with no flags, so repeated taps can stack several MyFavorite instances;
		// MyCalendar below behaves the same.
		myLove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.setClass(MineActivity.this, MyFavorite.class);

				startActivity(it);

			}
		});

		myCalendar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent it = new Intent();
				it.setClass(MineActivity.this, MyCalendar.class);
				startActivity(it);

			}
		});

		// myWeibo and myCaipu open the same MyWeiBoActivity with the same "name" extra. Only "tag"
		// differs: 2 here and 1 for myCaipu.
		myWeibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent it = new Intent();
				it.putExtra("name", "我");
				it.putExtra("tag", 2);
				it.setClass(MineActivity.this, MyWeiBoActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(it);
			}
		});

		myCaipu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent it = new Intent();
				it.putExtra("name", "我");
				it.putExtra("tag", 1);
				it.setClass(MineActivity.this, MyWeiBoActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(it);

			}
		});

		logoff.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SharedPreferences loginSP = getSharedPreferences("login",
						MODE_PRIVATE);

				// commit writes synchronously, so the stored login is gone before the in-memory
				// fields are nulled and the toast shows.
				loginSP.edit().clear().commit();

				// Nulls all ten static session fields so the in-memory session matches the cleared
				// preferences.
				NetRequestUtil.UID = null;
				NetRequestUtil.OAUTH_TOKEN = null;
				NetRequestUtil.OAUTH_TOKEN_SECRET = null;
				NetRequestUtil.UNAME = null;
				NetRequestUtil.Email = null;
				NetRequestUtil.Password = null;
				NetRequestUtil.Birthday = null;
				NetRequestUtil.Summary = null;
				NetRequestUtil.Sex = null;
				NetRequestUtil.Avatar = null;

				Toast.makeText(MineActivity.this, "注销成功!", Toast.LENGTH_SHORT)
						.show();
				
				((MainGroup) getParent()).setActivity(getParent(),
						ListActivity.class, "hot");
				((MainGroup) getParent()).setTag(0);
			}
		});

		mineActivity = this;
	}

	/**
	 * Public so the shown profile can be redrawn from the current NetRequestUtil values. Each call
	 * resets the photo to the gray placeholder, shows the spinner and starts a new avatar load.
	 */
	public void setContentText() {

		summary.setText(NetRequestUtil.Summary);
		account.setText(NetRequestUtil.Email);
		name.setText(NetRequestUtil.UNAME);

		// Only the exact value "1" selects the first label; any other value, including "", shows
		// the second.
		sex.setText(NetRequestUtil.Sex.equals("1") ? "男" : "女");

		// An empty birthday shows the fixed text "2011-11-11" instead of a blank field.
		if (NetRequestUtil.Birthday.equals("")) {
			birthday.setText("2011-11-11");
		} else {
			birthday.setText(NetRequestUtil.Birthday);
		}

		photo.setBackgroundResource(R.drawable.gray_bg);

		bar.setVisibility(View.VISIBLE);

		AsyncImageLoader loader = new AsyncImageLoader();

		// Position 0 is passed only because the loader's API needs one. The callback hides the
		// spinner and replaces the placeholder background with the loaded drawable.
		loader.loadDrawable(NetRequestUtil.Avatar, 0,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable, int position) {
						
						bar.setVisibility(View.GONE);
						photo.setBackgroundDrawable(imageDrawable);
					}
				});

	}

}
