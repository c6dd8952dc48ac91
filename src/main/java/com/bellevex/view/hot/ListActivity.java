/*
 * Shows a pull-to-refresh list of three rows, each built from five recipe entries and four subject
 * entries taken from one index reply, and opens detail, subject or login screens from taps.
 * onCreate copies the saved login into NetRequestUtil's static fields, connects the adapter's
 * click callbacks to this activity and asks HotManager for data; HotManager's replies arrive in
 * handlerMessage. The isRefresh flag switches onRefresh between two jobs: after data arrives it
 * fills each row's nine image slots through AsyncImageLoader, and once the callback count reaches
 * 27 the next pull fetches the index again. A love request stores its row and slot in position and
 * which so that the reply can update that cell.
 */
package com.bellevex.view.hot;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.bellevex.R;
import com.bellevex.manage.HotManager;
import com.bellevex.net.MessageType;
import com.bellevex.net.NetRequestUtil;
import com.bellevex.util.AsyncImageLoader;
import com.bellevex.view.BaseActivity;
import com.bellevex.view.register.LoginActivity;
import com.bellevex.widget.NavBar;
import com.bellevex.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each row in data is one flat map whose keys end in a slot number, such as name1 to name5 for
 * recipes and smalltitle1 to smalltitle4 for subjects, so every accessor below switches on which
 * to build the key.
 */
public class ListActivity extends BaseActivity implements PullToRefreshListView.OnRefreshListener,
		AdapterView.OnItemClickListener, LoadHotListAdapter.OnBigBgClickListener,
		LoadHotListAdapter.OnSmallBgClickListener,
		LoadHotListAdapter.OnSmileButtonClickListener {

	private final static String TAG = "ListActivity";
	private AsyncImageLoader loader;
	/**
	 * Set to the running instance in onCreate so other classes can reach it statically; it holds
	 * the most recently created instance.
	 */
	public static ListActivity listActivity;
	private PullToRefreshListView list;
	/**
	 * Gray drawables put into each entry before its real picture is loaded.
	 */
	private Drawable bg, smallBg;
	/**
	 * Backs the adapter; combine refills it with exactly three row maps.
	 */
	private ArrayList<HashMap<String, Object>> data;
	private LoadHotListAdapter adapter;
	private NavBar nav;
	/**
	 * Counts image callbacks in the current onRefresh pass and is reset to zero when a pass
	 * starts.
	 */
	private int refreshCurrentNum = 0;
	/**
	 * Callbacks expected per pass: 3 rows × (5 big + 4 small images) = 27.
	 */
	private static final int REFRESH_TAG = 27;
	/**
	 * True means the next onRefresh loads images for the current rows, and false means it requests
	 * the index again. requestData clears it, a successful index reply sets it, and the 27th image
	 * callback clears it.
	 */
	private boolean isRefresh = true;
	private HotManager manager;
	private SharedPreferences preferences;
	/**
	 * Row and slot of the last love request sent, read when its reply arrives; a second request
	 * sent before the reply overwrites them.
	 */
	private int position = 0;
	private int which = 1;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_list_layout);
		listActivity = this;
		preferences = getSharedPreferences("login", MODE_PRIVATE);
		// The login values must be copied before SetNavText below, which reads UID and the profile
		// fields; when isLogin is false the static fields keep whatever they already held.
		if (preferences.getBoolean("isLogin", false)) {
			NetRequestUtil.UID = preferences.getString("UID", null);
			NetRequestUtil.OAUTH_TOKEN = preferences.getString("OAUTH_TOKEN",
					null);
			NetRequestUtil.OAUTH_TOKEN_SECRET = preferences.getString(
					"OAUTH_TOKEN_SECRET", null);
			NetRequestUtil.UNAME = preferences.getString("UNAME", null);
			NetRequestUtil.Email = preferences.getString("Email", null);
			NetRequestUtil.Password = preferences.getString("Password", null);
			NetRequestUtil.Birthday = preferences.getString("Birthday", null);
			NetRequestUtil.Summary = preferences.getString("Summary", null);
			NetRequestUtil.Sex = preferences.getString("Sex", null);
			NetRequestUtil.Avatar = preferences.getString("Avatar", null);
		}
		loader = new AsyncImageLoader();
		bg = this.getResources().getDrawable(R.drawable.gray_bg);
		smallBg = this.getResources().getDrawable(R.drawable.small_gray_bg);

		list = (PullToRefreshListView) findViewById(R.id.list);
		list.setOnItemClickListener(this);

		nav = (NavBar) findViewById(R.id.nav);
		SetNavText();
		// The bar shows loading until handlerMessage calls setFinish on the index reply.
		nav.setLoading();
		nav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the bar stops pending image loads and takes a fresh loader for later
				// ones. The refresh count then may never reach 27.
				loader.cancelLoading(true);
				loader = new AsyncImageLoader();
			}

		});

		data = new ArrayList<HashMap<String, Object>>();
		// The adapter holds this same list, so later changes to data appear after
		// notifyDataSetChanged.
		adapter = new LoadHotListAdapter(this, data);
		adapter.addBigBgClickListener(this);
		adapter.addSmallBgClickListener(this);
		adapter.addSmileClickListener(this);
		list.setAdapter(adapter);
		list.setOnRefreshListener(this);
		list.prepareForRefresh();

		// The manager must exist before requestData, and its replies are handled in
		// handlerMessage.
		manager = new HotManager(handler);

		requestData();

	}

	/**
	 * A null UID means no login was restored, so the upper text shows a fixed prompt. Otherwise it
	 * shows the user's summary, cut with an ellipsis at the end, and the lower line shows the name
	 * in gray.
	 */
	public void SetNavText() {

		if (NetRequestUtil.UID == null) {
			nav.getUpTextView().setText("记录吃好生活......");
		} else {
			nav.getUpTextView().setText(NetRequestUtil.Summary);
			nav.getUpTextView().setEllipsize(TextUtils.TruncateAt.END);
			nav.getDownTextView().setTextColor(0xff999999);
			nav.getDownTextView().setText("By " + NetRequestUtil.UNAME);
		}

	}

	@Override
	public void onRefresh() {
		// A pull made during a pass restarts it: the counter resets, but any callbacks still
		// arriving from the earlier pass also increment the shared counter.
		if (isRefresh) {
			refreshCurrentNum = 0;
			for (int i = 0; i < data.size(); i++) {
				// Each row queues nine loads, all tagged with the row index i. The index comes
				// back as pos, so each callback writes into the right row map; three rows give 27
				// callbacks.
				loader.loadDrawable(data.get(i).get("bgurl1").toString(), i,
						new AsyncImageLoader.ImageCallback() {

							@Override
							public void imageLoaded(Drawable imageDrawable,
									int pos) {
								refreshCurrentNum++;
								data.get(pos).put("bg1", imageDrawable);
								// isshow1 starts as "1" from parseCaiPu and becomes "0" once this
								// picture has been stored.
								data.get(pos).put("isshow1", "0");
								adapter.notifyDataSetChanged();
								// Only the callback that brings the count to exactly 27 ends the
								// pull animation and turns the next pull into a data request; a
								// count that stops short or passes 27 leaves the animation
								// running.
								if (refreshCurrentNum == REFRESH_TAG) {
									list.onRefreshComplete();
									isRefresh = false;
								}
							}
						});
				loader.loadDrawable(data.get(i).get("bgurl2").toString(), i,
						new AsyncImageLoader.ImageCallback() {

							@Override
							public void imageLoaded(Drawable imageDrawable,
									int pos) {
								refreshCurrentNum++;
								data.get(pos).put("bg2", imageDrawable);
								data.get(pos).put("isshow2", "0");
								adapter.notifyDataSetChanged();
								if (refreshCurrentNum == REFRESH_TAG) {
									list.onRefreshComplete();
									isRefresh = false;
								}
							}
						});
				loader.loadDrawable(data.get(i).get("bgurl3").toString(), i,
						new AsyncImageLoader.ImageCallback() {

							@Override
							public void imageLoaded(Drawable imageDrawable,
									int pos) {
								refreshCurrentNum++;
								data.get(pos).put("bg3", imageDrawable);
								data.get(pos).put("isshow3", "0");
								adapter.notifyDataSetChanged();
								if (refreshCurrentNum == REFRESH_TAG) {
									list.onRefreshComplete();
									isRefresh = false;
								}
							}
						});
				loader.loadDrawable(data.get(i).get("bgurl4").toString(), i,
						new AsyncImageLoader.ImageCallback() {

							@Override
							public void imageLoaded(Drawable imageDrawable,
									int pos) {
								refreshCurrentNum++;
								data.get(pos).put("bg4", imageDrawable);
								data.get(pos).put("isshow4", "0");
								adapter.notifyDataSetChanged();
								if (refreshCurrentNum == REFRESH_TAG) {
									list.onRefreshComplete();
									isRefresh = false;
								}
							}
						});
				loader.loadDrawable(data.get(i).get("bgurl5").toString(), i,
						new AsyncImageLoader.ImageCallback() {

							@Override
							public void imageLoaded(Drawable imageDrawable,
									int pos) {
								refreshCurrentNum++;
								data.get(pos).put("bg5", imageDrawable);
								data.get(pos).put("isshow5", "0");
								adapter.notifyDataSetChanged();
								if (refreshCurrentNum == REFRESH_TAG) {
									list.onRefreshComplete();
									isRefresh = false;
								}
							}
						});
				// Subject pictures only replace the drawable and have no isshow flag.
				loader.loadDrawable(data.get(i).get("smallurl1").toString(), i,
						new AsyncImageLoader.ImageCallback() {

							@Override
							public void imageLoaded(Drawable imageDrawable,
									int pos) {
								refreshCurrentNum++;
								data.get(pos).put("smallpic1", imageDrawable);
								adapter.notifyDataSetChanged();
								if (refreshCurrentNum == REFRESH_TAG) {
									list.onRefreshComplete();
									isRefresh = false;
								}
							}
						});
				loader.loadDrawable(data.get(i).get("smallurl2").toString(), i,
						new AsyncImageLoader.ImageCallback() {

							@Override
							public void imageLoaded(Drawable imageDrawable,
									int pos) {
								refreshCurrentNum++;
								data.get(pos).put("smallpic2", imageDrawable);
								adapter.notifyDataSetChanged();
								if (refreshCurrentNum == REFRESH_TAG) {
									list.onRefreshComplete();
									isRefresh = false;
								}
							}
						});
				loader.loadDrawable(data.get(i).get("smallurl3").toString(), i,
						new AsyncImageLoader.ImageCallback() {

							@Override
							public void imageLoaded(Drawable imageDrawable,
									int pos) {
								refreshCurrentNum++;
								data.get(pos).put("smallpic3", imageDrawable);
								adapter.notifyDataSetChanged();
								if (refreshCurrentNum == REFRESH_TAG) {
									list.onRefreshComplete();
									isRefresh = false;
								}
							}
						});
				loader.loadDrawable(data.get(i).get("smallurl4").toString(), i,
						new AsyncImageLoader.ImageCallback() {

							@Override
							public void imageLoaded(Drawable imageDrawable,
									int pos) {
								refreshCurrentNum++;
								data.get(pos).put("smallpic4", imageDrawable);
								adapter.notifyDataSetChanged();
								if (refreshCurrentNum == REFRESH_TAG) {
									list.onRefreshComplete();
									isRefresh = false;
								}
							}
						});
			}

		} else {
			// With isRefresh false, a pull fetches fresh data; the images follow when the reply
			// sets isRefresh again.
			nav.setLoading();
			requestData();
		}
	}

	/**
	 * Opens the detail screen without an id extra, unlike OnBigBgClick, which passes the tapped
	 * recipe's id.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(this, DetialFoodActivity.class);
		this.startActivity(intent);
	}

	@Override
	public void handlerMessage(Message msg) {
		super.handlerMessage(msg);
		switch (msg.what) {
		// Index reply: rebuild the rows, then set isRefresh and call onRefresh directly so the
		// images start loading without a pull.
		case MessageType.PROCESS_SUCCEED_ONE: {
			addAdapterData((HashMap<String, Object>) msg.obj);
			adapter.notifyDataSetChanged();
			nav.setFinish();
			isRefresh = true;
			onRefresh();
			break;
		}
		// Love reply: Status "2" only shows a notice, while "1" adds one to the count, marks the
		// cell as loved and stores the returned icon, using the row and slot saved in
		// smileButtonClick. Any other status changes nothing.
		case MessageType.PROCESS_SUCCEED_TWO: {
			HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
			if (map.get("Status").toString().equals("2")) {
				Toast.makeText(this, "已经评价过了", Toast.LENGTH_SHORT).show();
			} else if (map.get("Status").toString().equals("1")) {
				Toast.makeText(this, "评价成功", Toast.LENGTH_SHORT).show();
				setSmileNumber(position, which);
				setSmileLove(position, which, "1");
				setSmileType(position, which, map.get("Icon").toString());
				adapter.notifyDataSetChanged();
			}
		}

		}
	}

	/**
	 * Clearing isRefresh first means a pull made while waiting sends the request again instead of
	 * loading images for the old rows.
	 */
	private void requestData() {
		isRefresh = false;
		manager.index("15", "8");
	}

	/**
	 * Cancels the loader's pending work once the back press has been handled.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		loader.cancelLoading(true);
	}

	/**
	 * BaseActivity hook; after the base work it repeats the index request.
	 */
	protected void reLoading() {
		super.reLoading();
		requestData();
	}

	/**
	 * Sorts the reply by key name. Keys containing "Cai" become recipe entries and keys containing
	 * "Subject" become subject entries, with the two count keys skipped. A HashMap has no defined
	 * key order, so which recipe lands in which slot follows iteration order, not any number in
	 * the key.
	 */
	private void addAdapterData(HashMap<String, Object> map) {
		ArrayList<HashMap<String, Object>> tempCaiPu = new ArrayList<HashMap<String, Object>>();
		ArrayList<HashMap<String, Object>> tempSubject = new ArrayList<HashMap<String, Object>>();
		for (String key : map.keySet()) {
			if (key.contains("Cai") && !key.equals("CaiCount")) {
				tempCaiPu.add(parseCaiPu((HashMap<String, Object>) map.get(key),
						bg));
			}
			if (key.contains("Subject") && !key.equals("SubjectCount")) {
				tempSubject.add(parseSubject((HashMap<String, Object>) map
						.get(key), smallBg));
			}
		}

		combine(tempCaiPu, tempSubject);
	}

	/**
	 * Flattens one recipe into the short keys that combine copies. The gray drawable shows until
	 * onRefresh loads bgurl, and a missing Uname gives the text "By null".
	 */
	private HashMap<String, Object> parseCaiPu(
			HashMap<String, Object> param,
			Drawable bg) {
		HashMap<String, Object> temp = new HashMap<String, Object>();
		temp.put("id", param.get("Id"));
		temp.put("name", param.get("Name"));
		temp.put("author", "By " + param.get("Uname"));
		temp.put("isshow", "1");
		temp.put("number", param.get("Love_num"));
		temp.put("smiletype", param.get("Love_icon"));
		temp.put("islove", param.get("IsLove"));
		temp.put("bg", bg);
		temp.put("bgurl", param.get("Pic"));
		return temp;
	}

	/**
	 * Flattens one subject the same way: id, title, picture URL and the small gray drawable.
	 */
	private HashMap<String, Object> parseSubject(
			HashMap<String, Object> param, Drawable smallBg) {
		HashMap<String, Object> temp = new HashMap<String, Object>();
		temp.put("smallid", param.get("Id"));
		temp.put("smalltitle", param.get("Title"));
		temp.put("smallpic", smallBg);
		temp.put("smallurl", param.get("Pic"));
		return temp;
	}

	/**
	 * Clears the rows and notifies first, so the list is empty while it is rebuilt. Row i copies
	 * recipes i*5 to i*5+4 into slots 1 to 5, so row 1 gets recipes 5 to 9. Fewer than 15 recipes
	 * or 8 subjects throws IndexOutOfBoundsException after data has already been cleared.
	 */
	private void combine(ArrayList<HashMap<String, Object>> cai,
			ArrayList<HashMap<String, Object>> subject) {
		data.clear();
		adapter.notifyDataSetChanged();
		for (int i = 0; i < 3; i++) {
			HashMap<String, Object> temp = new HashMap<String, Object>();
			int j = i * 5;
			for (int k = 1; k < 6; k++) {
				String suff = String.valueOf(k);
				// Each cast needs the stored value to be a String, or a Drawable for bg; any other
				// type from the reply throws ClassCastException.
				temp.put("id" + suff, (String) cai.get(j).get("id"));
				temp.put("name" + suff, (String) cai.get(j).get("name"));
				temp.put("author" + suff, (String) cai.get(j).get("author"));
				temp.put("smiletype" + suff, (String) cai.get(j).get("smiletype"));
				temp.put("islove" + suff, (String) cai.get(j).get("islove"));
				temp.put("isshow" + suff, (String) cai.get(j).get("isshow"));
				temp.put("number" + suff, (String) cai.get(j).get("number"));
				temp.put("bg" + suff, (Drawable) cai.get(j).get("bg"));
				temp.put("bgurl" + suff, (String) cai.get(j).get("bgurl"));
				j++;
			}
			// Rows 0 and 1 take subjects 0-3 and 4-7, and row 2 takes subjects 0-3 again.
			if (i == 2) {
				for (int m = 0; m < 4; m++) {
					String suff = String.valueOf(m + 1);
					temp.put("smallid" + suff, (String) subject.get(m).get("smallid"));
					temp.put("smalltitle" + suff, (String) subject.get(m).get(
							"smalltitle"));
					temp.put("smallpic" + suff, (Drawable) subject.get(m).get("smallpic"));
					temp.put("smallurl" + suff, (String) subject.get(m).get("smallurl"));
				}
			} else {
				int n = i * 4;
				for (int l = 1; l < 5; l++) {
					String suff = String.valueOf(l);
					temp.put("smallid" + suff, (String) subject.get(n).get("smallid"));
					temp.put("smalltitle" + suff, (String) subject.get(n).get(
							"smalltitle"));
					temp.put("smallpic" + suff, (Drawable) subject.get(n).get("smallpic"));
					temp.put("smallurl" + suff, (String) subject.get(n).get("smallurl"));
					n++;
				}
			}
			data.add(temp);
		}
	}

	/**
	 * Opens the detail screen for the recipe in the tapped row and slot; a slot outside 1-5 sends
	 * a null id.
	 */
	@Override
	public void OnBigBgClick(int position, int which) {
		Intent intent = new Intent();
		intent.putExtra("id", getBigID(position, which));
		intent.setClass(this, DetialFoodActivity.class);
		this.startActivity(intent);
	}

	/**
	 * Maps slot 1-5 to key id1-id5 of the row; any other slot returns null.
	 */
	private String getBigID(int position, int which) {
		String id = null;
		switch (which) {
		case 1:
			id = (String) data.get(position).get("id1");
			break;
		case 2:
			id = (String) data.get(position).get("id2");
			break;
		case 3:
			id = (String) data.get(position).get("id3");
			break;
		case 4:
			id = (String) data.get(position).get("id4");
			break;
		case 5:
			id = (String) data.get(position).get("id5");
			break;
		}
		return id;
	}

	/**
	 * Opens the subject screen with the id and title of slot 1-4 in the tapped row.
	 */
	@Override
	public void OnSmallBgClick(int position, int which) {
		Intent intent = new Intent();
		intent.putExtra("id", getSmallID(position, which));
		intent.putExtra("title", getSmallTitle(position, which));
		intent.setClass(this, SubjectActivity.class);
		this.startActivity(intent);
	}

	/**
	 * Only slots 1-4 exist for subjects; any other slot returns null.
	 */
	private String getSmallID(int position, int which) {
		String id = null;
		switch (which) {
		case 1:
			id = (String) data.get(position).get("smallid1");
			break;
		case 2:
			id = (String) data.get(position).get("smallid2");
			break;
		case 3:
			id = (String) data.get(position).get("smallid3");
			break;
		case 4:
			id = (String) data.get(position).get("smallid4");
			break;
		}
		return id;
	}

	/**
	 * Reads smalltitle1-smalltitle4 in the same way, with null outside 1-4.
	 */
	private String getSmallTitle(int position, int which) {
		String title = null;
		switch (which) {
		case 1:
			title = (String) data.get(position).get("smalltitle1");
			break;
		case 2:
			title = (String) data.get(position).get("smalltitle2");
			break;
		case 3:
			title = (String) data.get(position).get("smalltitle3");
			break;
		case 4:
			title = (String) data.get(position).get("smalltitle4");
			break;
		}
		return title;
	}

	/**
	 * Without a UID the login screen opens. Otherwise islove "1" only shows a notice, and "0"
	 * sends the love request for the tapped recipe with bgPosition as text. Other islove values do
	 * nothing, and a null one, as from a slot outside 1-5, throws NullPointerException.
	 */
	@Override
	public void smileButtonClick(int position, int which, int bgPosition) {
		if (NetRequestUtil.UID == null) {
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			this.startActivity(intent);
		} else {
			if (getSmileLove(position, which).equals("1")) {
				Toast.makeText(this, "已经评价过了", Toast.LENGTH_SHORT).show();
			} else if (getSmileLove(position, which).equals("0")) {
				manager.love(getBigID(position, which), String
						.valueOf(bgPosition));
				// These are saved after sending, and the reply is matched to the last saved cell,
				// not to its own request.
				this.position = position;
				this.which = which;
			}
		}
	}

	/**
	 * Reads islove1-islove5 for the slot, returning null outside 1-5.
	 */
	private String getSmileLove(int position, int which) {
		String love = null;
		switch (which) {
		case 1:
			love = (String) data.get(position).get("islove1");
			break;
		case 2:
			love = (String) data.get(position).get("islove2");
			break;
		case 3:
			love = (String) data.get(position).get("islove3");
			break;
		case 4:
			love = (String) data.get(position).get("islove4");
			break;
		case 5:
			love = (String) data.get(position).get("islove5");
			break;
		}
		return love;
	}

	/**
	 * Adds one to the slot's count text, so "12" becomes "13". A null or non-numeric count throws
	 * NumberFormatException.
	 */
	private String setSmileNumber(int position, int which) {
		String love = null;
		switch (which) {
		case 1:
			data
					.get(position)
					.put(
							"number1",
							String
									.valueOf(Integer
											.parseInt(getSmileNumber(position,
													which)) + 1));
			break;
		case 2:
			data
					.get(position)
					.put(
							"number2",
							String
									.valueOf(Integer
											.parseInt(getSmileNumber(position,
													which)) + 1));
			break;
		case 3:
			data
					.get(position)
					.put(
							"number3",
							String
									.valueOf(Integer
											.parseInt(getSmileNumber(position,
													which)) + 1));
			break;
		case 4:
			data
					.get(position)
					.put(
							"number4",
							String
									.valueOf(Integer
											.parseInt(getSmileNumber(position,
													which)) + 1));
			break;
		case 5:
			data
					.get(position)
					.put(
							"number5",
							String
									.valueOf(Integer
											.parseInt(getSmileNumber(position,
													which)) + 1));
			break;
		}
		return love;
	}

	/**
	 * Reads number1-number5 for the slot, returning null outside 1-5.
	 */
	private String getSmileNumber(int position, int which) {
		String number = null;
		switch (which) {
		case 1:
			number = (String) data.get(position).get("number1");
			break;
		case 2:
			number = (String) data.get(position).get("number2");
			break;
		case 3:
			number = (String) data.get(position).get("number3");
			break;
		case 4:
			number = (String) data.get(position).get("number4");
			break;
		case 5:
			number = (String) data.get(position).get("number5");
			break;
		}
		return number;
	}

	/**
	 * Writes the flag to islove1-islove5; a slot outside 1-5 writes nothing.
	 */
	private void setSmileLove(int position, int which, String isLove) {
		switch (which) {
		case 1:
			data.get(position).put("islove1", isLove);
			break;
		case 2:
			data.get(position).put("islove2", isLove);
			break;
		case 3:
			data.get(position).put("islove3", isLove);
			break;
		case 4:
			data.get(position).put("islove4", isLove);
			break;
		case 5:
			data.get(position).put("islove5", isLove);
			break;
		}
	}

	/**
	 * Stores the icon value from the love reply in smiletype1-smiletype5 of the row.
	 */
	private void setSmileType(int position, int which, String type) {
		switch (which) {
		case 1:
			data.get(position).put("smiletype1", type);
			break;
		case 2:
			data.get(position).put("smiletype2", type);
			break;
		case 3:
			data.get(position).put("smiletype3", type);
			break;
		case 4:
			data.get(position).put("smiletype4", type);
			break;
		case 5:
			data.get(position).put("smiletype5", type);
			break;
		}
	}

}
