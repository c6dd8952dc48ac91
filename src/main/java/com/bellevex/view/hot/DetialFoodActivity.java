/*
 * Shows one recipe that a HotManager bound to this activity's handler fetches by id. onCreate
 * hides the content and calls caipu, and handlerMessage fills the views when the recipe map
 * arrives. Love, collect, uncollect and share requests go through the same manager, and their
 * replies reach handlerMessage as other message types that update the smile score, the collect
 * button and toasts. Left and right walk the same-name ids and reload the page in place, while a
 * related-recipe click opens a new instance. Actions that need a login open LoginActivity for a
 * result while NetRequestUtil.UID is null.
 */
package com.bellevex.view.hot;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellevex.R;
import com.bellevex.manage.HotManager;
import com.bellevex.net.MessageType;
import com.bellevex.net.NetRequestUtil;
import com.bellevex.util.AsyncImageLoader;
import com.bellevex.view.BaseActivity;
import com.bellevex.view.friend.FriendDetail;
import com.bellevex.view.register.LoginActivity;
import com.bellevex.view.show.ShowActivity;
import com.bellevex.widget.ImagePager;
import com.bellevex.widget.LoveMore;
import com.bellevex.widget.NavBar;
import com.bellevex.widget.SmileScore;

import java.util.ArrayList;
import java.util.HashMap;

public class DetialFoodActivity extends BaseActivity implements
		LoveMore.OnMoreClickListener, View.OnClickListener {

	LinearLayout Btn_Left, btn_Right;
	RelativeLayout content;
	NavBar navBar;
	ImagePager ip;

	SmileScore smileScore;
	Button btnPlay;
	TextView tv_Percent, tv_Liao, tv_Step, tv_SameName;
	ImageView img_User;
	ScrollView scroll;
	LinearLayout bars, sn;

	LoveMore lv;
	/**
	 * ss holds the step picture URLs for the pager and for DetialPicActivity; ids holds the
	 * same-name recipe ids, with the opened recipe at index 0.
	 */
	ArrayList<String> ss, ids;
	AsyncImageLoader loader;
	/**
	 * Related-recipe rows taken from the Relevant entries, shown in lv and passed to TipsActivity.
	 */
	ArrayList<HashMap<String, Object>> lovemoreList;
	HotManager manager;// 获取后台数据
	/**
	 * map keeps the last recipe reply, and the love reply reads Love_num from it, so that reply
	 * relies on a recipe having loaded first.
	 */
	HashMap<String, Object> map, map2, map3, map4;

	/**
	 * Current recipe id, replaced by the intent extra and again by each Left/Right step.
	 */
	String id = "1000";
	String lovePer = "0", shareNum = "0", comNum = "0";
	int sameName = 0;
	/**
	 * True while the current recipe is collected; it picks collection or uncollection on click and
	 * selects the button background.
	 */
	boolean isSC = false;
	/**
	 * Index into ids of the recipe on screen; 0 matches ids.get(0), the recipe opened first.
	 */
	int slbw = 0;
	/**
	 * "1" when the user has already loved this recipe; a smile click sends love only while this is
	 * "0".
	 */
	private String IsLove = "0";
	/**
	 * Author id from the reply, passed to FriendDetail; it stays "" until the first reply.
	 */
	private String uid = "";
	/**
	 * Null until the first recipe reply sets the notes or the placeholder.
	 */
	private String tips;
	/**
	 * Step labels, indexed by step number. They cover indexes 0 through 20 only; later steps show
	 * their number.
	 */
	String[] s = { "零", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十",
			"十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十" };
	private LinearLayout SC;
	private LinearLayout PL;
	private LinearLayout XTS;
	private LinearLayout FBXC;

	private LinearLayout share1;
	private Button share2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food_detial);
		id = getIntent().getStringExtra("id");
		// A missing or empty extra falls back to a fixed id, so a load is always requested.
		if (id == null || id.equals("")) {
			id = "1500";
		}
		navBar = (NavBar) findViewById(R.id.navBar1);
		navBar.setNavListener(new NavBar.OnShiClickListener() {

			@Override
			public void ShiClick() {
				finish();
			}
		});
		content = (RelativeLayout) findViewById(R.id.content);
		sn = (LinearLayout) findViewById(R.id.sn);
		share1 = (LinearLayout) findViewById(R.id.share1);
		share1.setOnClickListener(this);
		share2 = (Button) findViewById(R.id.share2);
		share2.setOnClickListener(this);
		scroll = (ScrollView) findViewById(R.id.scroll);
		bars = (LinearLayout) findViewById(R.id.bars);
		tv_Percent = (TextView) findViewById(R.id.tv_percent);
		tv_Liao = (TextView) findViewById(R.id.tv_liao);
		tv_Step = (TextView) findViewById(R.id.tv_step);
		// 点击头像
		img_User = (ImageView) findViewById(R.id.img_user);
		img_User.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("id", uid);
				intent.setClass(DetialFoodActivity.this, FriendDetail.class);

				startActivity(intent);
			}
		});

		smileScore = (SmileScore) findViewById(R.id.smileScore1);
		smileScore.setOnSmileClickListener(new SmileScore.OnSmileClickListener() {
			@Override
			public void SmileClick(int witch) {
				// Request code 101 has no branch in onActivityResult, so after a login the user
				// has to tap again.
				if (NetRequestUtil.UID == null) {
					Intent intent = new Intent();
					intent.setClass(DetialFoodActivity.this,
							LoginActivity.class);
					startActivityForResult(intent, 101);
				} else {
					if (IsLove.equals("0")) {
						Toast.makeText(DetialFoodActivity.this, "正在加载", Toast.LENGTH_SHORT).show();
						// Disabling blocks a second love request until a reply; a recipe reply
						// enables it again only when IsLove is not "1".
						smileScore.setEnabled(false);
						manager.love(id, String.valueOf(witch));
					}
				}

			}
		});

		ip = (ImagePager) findViewById(R.id.imagePager1);
		lv = (LoveMore) findViewById(R.id.loveMore1);
		lv.setOnMoreClickListener(this);

		// 收藏
		SC = (LinearLayout) findViewById(R.id.sc);
		SC.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// SC is disabled until the next message of any type, because handlerMessage
				// enables it again first thing.
				if (NetRequestUtil.UID == null) {
					Intent intent = new Intent();
					intent.setClass(DetialFoodActivity.this,
							LoginActivity.class);
					startActivityForResult(intent, 100);
				} else {
					Toast.makeText(DetialFoodActivity.this, "正在加载", Toast.LENGTH_SHORT).show();
					if (isSC) {
						manager.uncollection(id);
						SC.setEnabled(false);
					} else {
						manager.collection(id);
						SC.setEnabled(false);
					}
				}
			}
		});
		// 评论
		PL = (LinearLayout) findViewById(R.id.pl);
		PL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetRequestUtil.UID == null) {
					Intent intent = new Intent();
					intent.setClass(DetialFoodActivity.this,
							LoginActivity.class);
					// After a successful login, onActivityResult opens CommentList for code 105
					// with the same extras.
					startActivityForResult(intent, 105);
				} else {
					Intent intent = new Intent();
					intent.putExtra("id", id);
					intent.putExtra("sharenum", shareNum);
					intent.putExtra("comnum", comNum);
					intent.putExtra("loveper", lovePer);
					intent.setClass(DetialFoodActivity.this,
							CommentList.class);
					startActivity(intent);
				}
			}
		});

		// 小贴士
		XTS = (LinearLayout) findViewById(R.id.xts);
		XTS.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Before the first reply, tips is null and lovemoreList is empty.
				intent.putExtra("tips", tips);
				intent.putExtra("lovelist", lovemoreList);
				intent.setClass(DetialFoodActivity.this, TipsActivity.class);
				startActivity(intent);
			}
		});

		// 发布晒图
		FBXC = (LinearLayout) findViewById(R.id.fbxc);
		FBXC.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (NetRequestUtil.UID == null) {
					Intent intent = new Intent();
					intent.setClass(DetialFoodActivity.this,
							LoginActivity.class);
					// After a successful login, onActivityResult opens ShowActivity for code 110
					// with the same type extra.
					startActivityForResult(intent, 110);
				} else {
					Intent intent = new Intent();
					intent.putExtra("type", 1);
					intent.setClass(DetialFoodActivity.this, ShowActivity.class);
					startActivity(intent);
				}
			}
		});

		// 同名
		tv_SameName = (TextView) findViewById(R.id.tv_samename);

		btnPlay = (Button) findViewById(R.id.play);
		btnPlay.setOnClickListener(this);

		Btn_Left = (LinearLayout) findViewById(R.id.left);
		Btn_Left.setOnClickListener(this);

		btn_Right = (LinearLayout) findViewById(R.id.right);
		btn_Right.setOnClickListener(this);

		loader = new AsyncImageLoader();
		ss = new ArrayList<String>();
		ids = new ArrayList<String>();
		lovemoreList = new ArrayList<HashMap<String, Object>>();

		// The manager reports back through the handler inherited from BaseActivity, so
		// handlerMessage gets each result on this activity.
		manager = new HotManager(handler);
		manager.caipu(id);

		// The content stays hidden, with the nav bar loading, until the recipe reply calls
		// ShowScreen.
		HideScreen();
		navBar.setLoading();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void HideScreen() {
		navBar.setBottomLineEnabled(false);
		sn.setVisibility(View.GONE);
		bars.setVisibility(View.GONE);
		scroll.setVisibility(View.GONE);
		content.setBackgroundColor(Color.WHITE);
	}

	private void ShowScreen() {
		navBar.setBottomLineEnabled(true);
		sn.setVisibility(View.VISIBLE);
		bars.setVisibility(View.VISIBLE);
		scroll.setVisibility(View.VISIBLE);
		content.setBackgroundColor(Color.LTGRAY);
	}

	@Override
	public void handlerMessage(Message msg) {
		super.handlerMessage(msg);
		navBar.setFinish();
		SC.setEnabled(true);
		switch (msg.what) {
		case MessageType.PROCESS_SUCCEED_ONE:
			// Case 3 also runs after Left/Right reloads, so these lists are refilled from scratch;
			// the same-name ids stay as the first reply built them.
			ss.clear();// 滚动图
			lovemoreList.clear();// 适合你的
			smileScore.setEnabled(true);
			tv_Step.setText("");
			ShowScreen();
			map = (HashMap<String, Object>) msg.obj;
			// Each key read with toString here has to be present in the reply, or the call throws
			// NullPointerException.
			lovePer = map.get("Percent").toString();
			shareNum = map.get("Forward_num").toString();
			comNum = map.get("CommentCount").toString();
			uid = map.get("Uid").toString();
				
			navBar.getUpTextView().setText(map.get("Name").toString());
			navBar.getDownTextView().setText(
					"By " + map.get("Uname").toString());
			tv_Percent.setText(map.get("Percent").toString() + "%");
			tv_Liao.setText("主料：" + praseNull(map.get("Zhuliao")) + "\n\n辅料："
					+ praseNull(map.get("Fuliao")) + "\n\n调料："
					+ praseNull(map.get("Tiaoliao")));
			// Step 0 adds only its picture, and each later step also appends labelled text: with
			// StepsCount 3, ss gets three pictures and tv_Step shows steps 一 and 二.
			if (map.get("StepsCount") != null) {
				for (int i = 0; i < Integer.parseInt(map.get("StepsCount")
						.toString()); i++) {
					HashMap<String, Object> map2 = (HashMap<String, Object>) map
							.get("Steps" + i);
					if (i > 0) {
						tv_Step.setText(tv_Step.getText() + "第"
								+ (i < s.length ? s[i] : String.valueOf(i)) + "步\n"
								+ map2.get("Content").toString() + "\n\n");
					}
					ss.add(map2.get("Pic").toString());
				}
			}
			// A new loader per reply; Left/Right cancel this loader's pending loads before the
			// next request, so an old avatar does not land on the new recipe.
			loader = new AsyncImageLoader();
			loader.loadDrawable(map.get("Uavatar").toString(), 0,
					new AsyncImageLoader.ImageCallback() {

						@Override
						public void imageLoaded(Drawable imageDrawable, int pos) {
							img_User.setImageDrawable(imageDrawable);
						}
					});

			smileScore.setNumber(map.get("Love_num").toString());
			smileScore.setSmile(map.get("Love_icon").toString(), map.get(
					"IsLove").toString());
			IsLove = map.get("IsLove").toString();
			if (IsLove.equals("1")) {
				smileScore.setEnabled(false);
			} else {
				smileScore.setEnabled(true);
			}

			ip.setList(ss);

			if (map.get("RelevantCount") != null) {
				for (int i = 0; i < Integer.parseInt(map.get("RelevantCount")
						.toString()); i++) {
					lovemoreList.add((HashMap<String, Object>) map
							.get("Relevant" + i));
				}
			}

			lv.setResouces(lovemoreList);

			// With SamenameCount 2 and ids A and B, ids becomes the current id, A, B, and the
			// label shows 3.
			if (map.get("SamenameCount") != null && ids.isEmpty()) {
				sameName = Integer.parseInt(map.get("SamenameCount").toString());
				for (int i = 0; i < Integer.parseInt(map.get("SamenameCount")
						.toString()); i++) {
					HashMap<String, Object> mapchild = (HashMap<String, Object>) map
							.get("Samename" + i);
					ids.add(mapchild.get("Id").toString());
					Log.d("ids", mapchild.get("Id").toString());
				}
				// 同名个数，含当前食谱: the opened recipe leads the list that Left/Right walk.
				ids.add(0, id);
				tv_SameName.setText(String.valueOf(ids.size()));
			}
			// "1" means the recipe is already collected, so the button switches to its uncollect
			// look; any other value gives the collect look, as a Left/Right reload may follow a
			// collected recipe.
			if (map.get("IsForward").equals("1")) {
				SC.setBackgroundResource(R.drawable.quxiaoshoucang_selector);
				isSC = true;
			} else {
				SC.setBackgroundResource(R.drawable.shoucang_selector);
				isSC = false;
			}

			// Empty or absent notes show a placeholder line in TipsActivity.
			if (map.get("Notes") != null
					&& !map.get("Notes").toString().equals("")) {
				tips = map.get("Notes").toString();
			} else {
				tips = "这个家伙很懒，什么都没有留下...";
			}
			break;
		// Status "2" changes only the toast; any other status shows the Icon face as loved and the
		// recipe's Love_num plus one, e.g. 7 becomes 8.
		case MessageType.PROCESS_SUCCEED_TWO:
			map2 = (HashMap<String, Object>) msg.obj;
			Toast.makeText(DetialFoodActivity.this, map2.get("Message")
					.toString(), Toast.LENGTH_SHORT).show();
			if (!map2.get("Status").equals("2")) {
				// IsLove is not updated here, and smileScore stays disabled from the click.
				smileScore
						.setSmile(map2.get("Icon").toString(), "1");
				smileScore.setNumber(String.valueOf(Integer.parseInt(map.get("Love_num")
												.toString()) + 1));
			}
			break;
		case MessageType.PROCESS_SUCCEED_THREE:
			map3 = (HashMap<String, Object>) msg.obj;
			if (map3.get("Status").toString().equals("1")) {
				isSC = true;
			}
			Toast.makeText(DetialFoodActivity.this, map3.get("Message")
					.toString(), Toast.LENGTH_SHORT).show();
			// isSC changes only on Status "1", and the background follows it.
			SC.setBackgroundResource(isSC ? R.drawable.quxiaoshoucang_selector
					: R.drawable.shoucang_selector);
			break;
		// Unlike the previous case, a Status of "1" here clears isSC, so the button returns to its
		// collect look.
		case MessageType.PROCESS_SUCCEED_FOUR:
			map3 = (HashMap<String, Object>) msg.obj;
			if (map3.get("Status").toString().equals("1")) {
				isSC = false;
			}
			Toast.makeText(DetialFoodActivity.this, map3.get("Message")
					.toString(), Toast.LENGTH_SHORT).show();
			SC.setBackgroundResource(isSC ? R.drawable.quxiaoshoucang_selector
					: R.drawable.shoucang_selector);
			break;
		// Only the Message text is shown; no state changes.
		case MessageType.PROCESS_SUCCEED_FIVE:
			map4 = (HashMap<String, Object>) msg.obj;
			Toast.makeText(DetialFoodActivity.this, map4.get("Message")
					.toString(), Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public void showDialog(String message) {
		super.showDialog(message);
	}

	@Override
	public void OnMoreClick(int pos, String Id) {
		// Starts a new instance on top of this one rather than reloading this page the way
		// Left/Right do.
		Intent intent = new Intent();
		intent.putExtra("id", Id);
		intent.setClass(DetialFoodActivity.this, DetialFoodActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View arg0) {
		if (arg0 == btnPlay) {
			// Play does nothing until a recipe reply has filled ss.
			if (ss != null && ss.size() > 0) {
				Intent intent = new Intent();
				intent.putExtra("list", ss);
				intent.setClass(DetialFoodActivity.this, DetialPicActivity.class);
				startActivity(intent);
			}
		}

		// Left wraps to the last id: with three ids, index 0 goes to 2, then 1, then 0.
		if (arg0 == Btn_Left) {
			loader.cancelLoading(true);
			// ids stays empty when the first reply has no SamenameCount, so Left and Right then do
			// nothing.
			if (ids.size() > 0) {
				HideScreen();
				navBar.setLoading();
				if (slbw > 0) {
					slbw--;
				} else {
					slbw = ids.size() - 1;
				}
				// The requested id becomes the current id at once, so collect, comment and share
				// act on it even before its reply arrives.
				manager.caipu(ids.get(slbw));
				id = ids.get(slbw);
			}
		}
		if (arg0 == btn_Right) {
			loader.cancelLoading(true);
			if (ids.size() > 0) {
				HideScreen();
				navBar.setLoading();
				// Right wraps to the first id: with three ids, index 2 goes back to 0.
				if (slbw < ids.size() - 1) {
					slbw++;
				} else {
					slbw = 0;
				}
				manager.caipu(ids.get(slbw));
				id = ids.get(slbw);
			}
		}
		if (arg0 == share1 || arg0 == share2) {
			// Shares the current id, which after Left/Right is the recipe being loaded or shown.
			manager.share(id, "分享菜谱", "sina");
		}
	}

	@Override
	protected void reLoading() {
		super.reLoading();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled login or any other non-OK result ends here, so no action is replayed.
		if (resultCode != RESULT_OK) {
			Log.e("Slbw", "ActivityResult resultCode error");
			return;
		}
		if (requestCode == 110) {
			Intent i = new Intent();
			i.putExtra("type", 1);
			i.setClass(DetialFoodActivity.this, ShowActivity.class);
			startActivity(i);
		}
		if (requestCode == 105) {
			Intent intent1 = new Intent();
			intent1.putExtra("id", id);
			intent1.putExtra("sharenum", shareNum);
			intent1.putExtra("comnum", comNum);
			intent1.putExtra("loveper", lovePer);
			intent1.setClass(DetialFoodActivity.this, CommentList.class);
			startActivity(intent1);
		}
	}
	/**
	 * Absent ingredient groups show the "无" placeholder instead of the text "null".
	 */
	private String praseNull(Object obj){
		if(obj == null){
			return "无";
		}else{
			return obj.toString();
		}
	}
}
