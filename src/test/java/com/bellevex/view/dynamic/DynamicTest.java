package com.bellevex.view.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bellevex.AppTestBase;
import com.bellevex.MainGroup;
import com.bellevex.R;
import com.bellevex.manage.FriendManager;
import com.bellevex.view.MyHandler;
import com.bellevex.view.friend.FriendDetail;
import com.bellevex.view.hot.DetialFoodActivity;
import com.bellevex.widget.NavBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DynamicTest extends AppTestBase {

	private static ListView list(Activity act) {
		return (ListView) act.findViewById(R.id.list);
	}

	/** Rows are the list's adapter positions 1..count-2 (0 is the header, the last the footer). */
	private static List<View> rows(Activity act) {
		ListAdapter a = list(act).getAdapter();
		List<View> rows = new ArrayList<>();
		for (int i = 1; i < a.getCount() - 1; i++) {
			rows.add(a.getView(i, null, list(act)));
		}
		return rows;
	}

	private static List<String> texts(Activity act, int id) {
		List<String> out = new ArrayList<>();
		for (View row : rows(act)) {
			out.add(((TextView) row.findViewById(id)).getText().toString());
		}
		return out;
	}

	private static String footer(Activity act) {
		return ((TextView) act.findViewById(R.id.collection_list_footer)).getText().toString();
	}

	private static ListAdapter feedAdapter(Activity act) {
		return ((HeaderViewListAdapter) list(act).getAdapter()).getWrappedAdapter();
	}

	/** Waits until the feed shown holds n rows. */
	private static void waitRows(Activity act, int n) {
		waitFor(n + " rows", () -> feedAdapter(act).getCount() == n);
	}

	private static void clickFooter(Activity act) {
		list(act).performItemClick(null, list(act).getAdapter().getCount() - 1, 0);
	}

	private static DynamicActivity feed(String email) {
		login(email, "123456");
		DynamicActivity act = start(DynamicActivity.class, new Intent());
		waitFor("the dish feed", () -> feedAdapter(act).getCount() > 0 || footer(act).equals("已全部加载"));
		return act;
	}

	/** Switches to the post feed and waits for its first rows. */
	private static void showPosts(DynamicActivity act, int rows) {
		click(act, R.id.weibo);
		waitFor("the post feed", () -> feedAdapter(act) instanceof WeiBoDynamicListAdapter
				&& feedAdapter(act).getCount() == rows);
	}

	private static DynamicActivity weiboFeed(String email, int rows) {
		DynamicActivity act = feed(email);
		showPosts(act, rows);
		return act;
	}

	/** The detail of the feed's row i, started as the row asks. */
	private static WeiBoDynamicDetail openPost(DynamicActivity act, int i) {
		list(act).performItemClick(null, i + 1, 0);
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(WeiBoDynamicDetail.class.getName(), intent.getComponent().getClassName());
		return start(WeiBoDynamicDetail.class, intent);
	}

	// chef follows 2, 3 and 4: their 17 dishes, newest first.
	private static final List<String> CHEF_DISHES = Arrays.asList("皮蛋瘦肉粥", "葱油拌面", "番茄牛腩",
			"小鸡炖蘑菇", "红烧肉", "蛋炒饭", "干煸四季豆", "地三鲜", "红烧肉", "蒜蓉西兰花", "水煮鱼", "回锅肉",
			"可乐鸡翅", "酸辣土豆丝", "糖醋排骨", "西红柿炒鸡蛋", "麻婆豆腐");

	@Test
	public void dishFeedFromTheDongtaiTabPagesRefreshesOpensAndRates() {
		login("chef@example.com", "123456");
		MainGroup group = startMain();
		group.findViewById(R.id.l14).performClick();
		Activity act = group.getLocalActivityManager().getCurrentActivity();
		assertTrue(act instanceof DynamicActivity);
		waitRows(act, 5);
		assertEquals(CHEF_DISHES.subList(0, 5), texts(act, R.id.name));
		assertEquals("BY  美美", texts(act, R.id.author).get(0));

		// Load more to the last page: every dish once, in order; the footer then stops.
		for (int n : new int[] { 10, 15, 17 }) {
			clickFooter(act);
			waitRows(act, n);
		}
		assertEquals(CHEF_DISHES, texts(act, R.id.name));
		assertEquals("已全部加载", footer(act));
		clickFooter(act);
		assertEquals("已全部加载", footer(act));

		// Pull the list down past its top: page 1 again, the footer offers more.
		ListView list = list(act);
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 110; y <= 1510; y += 100) {
			list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 1510, 0));
		waitRows(act, 5);
		assertEquals(CHEF_DISHES.subList(0, 5), texts(act, R.id.name));
		assertEquals("点击加载更多", footer(act));

		// The picture opens the dish, the avatar its author.
		rows(act).get(0).findViewById(R.id.caipic).performClick();
		Intent dish = shadowOf(act).getNextStartedActivity();
		assertEquals(DetialFoodActivity.class.getName(), dish.getComponent().getClassName());
		assertEquals("24", dish.getStringExtra("id"));
		rows(act).get(0).findViewById(R.id.userpic).performClick();
		Intent user = shadowOf(act).getNextStartedActivity();
		assertEquals(FriendDetail.class.getName(), user.getComponent().getClassName());
		assertEquals("3", user.getStringExtra("id"));

		// Rate dish 24 with the third face: the server records it, the row counts it.
		rows(act).get(0).findViewById(R.id.img_like).performClick();
		assertEquals("评价成功", waitForToast());
		assertTrue(server.store().loves.stream().anyMatch(l -> l.uid == 1 && l.dishId == 24 && l.face == 3));
		assertEquals("1", ((TextView) rows(act).get(0).findViewById(R.id.text_numb)).getText().toString());
		int loves = server.store().loves.size();
		rows(act).get(0).findViewById(R.id.img_hate).performClick();
		assertEquals("已经评价过了", ShadowToast.getTextOfLatestToast());
		assertEquals(loves, server.store().loves.size());
	}

	@Test
	public void postFeedShowsRepostsWithTheirOriginalAndPagesToTheEnd() {
		DynamicActivity act = weiboFeed("chef@example.com", 5);
		// chef's followed posts newest first: 10, 8, 7, 5 (小王 reposting chef's 1), 4 | 3, 2.
		assertEquals(Arrays.asList("美美", "赵营养师", "美美", "小王", "赵营养师"), texts(act, R.id.name));
		View repost = rows(act).get(3);
		assertEquals("看着就好吃！", ((TextView) repost.findViewById(R.id.content)).getText().toString());
		assertEquals(View.VISIBLE, repost.findViewById(R.id.transpond).getVisibility());
		assertTrue(((TextView) repost.findViewById(R.id.transpondcontent)).getText().toString()
				.contains("红烧肉"));
		assertEquals(View.GONE, rows(act).get(0).findViewById(R.id.transpond).getVisibility());
		clickFooter(act);
		waitRows(act, 7);
		assertEquals(Arrays.asList("美美", "赵营养师", "美美", "小王", "赵营养师", "美美", "小王"),
				texts(act, R.id.name));
		assertEquals("已全部加载", footer(act));
	}

	@Test
	public void postRowOpensItsDetail() {
		WeiBoDynamicDetail post = openPost(weiboFeed("chef@example.com", 5), 3);
		assertEquals("小王", text(post, R.id.name));
		assertEquals("看着就好吃！", text(post, R.id.content1));
		assertEquals("来自 Android", text(post, R.id.from));
		assertEquals("BY 小王", ((NavBar) post.findViewById(R.id.nav))
				.getDownTextView().getText().toString());
	}

	@Test
	public void favouriteThenUnfavouriteFollowsTheServer() {
		// wang's feed: chef's 11 first; wang has favourited chef's post 1 in the seed.
		WeiBoDynamicDetail post = openPost(weiboFeed("wang@example.com", 5), 0);
		click(post, R.id.sc);
		assertFalse(post.findViewById(R.id.sc).isEnabled());
		waitFor("the favourite", () -> post.findViewById(R.id.sc).isEnabled());
		assertTrue(server.store().favorites.stream().anyMatch(f -> f.uid == 2 && f.weiboId == 11));
		assertEquals(R.drawable.quxiaoshoucang_selector,
				shadowOf(post.findViewById(R.id.sc).getBackground()).getCreatedFromResId());

		// Opened again, the post shows as favourited; a second tap removes it.
		WeiBoDynamicDetail again = openPost(weiboFeed("wang@example.com", 5), 0);
		assertEquals(R.drawable.quxiaoshoucang_selector,
				shadowOf(again.findViewById(R.id.sc).getBackground()).getCreatedFromResId());
		click(again, R.id.sc);
		waitFor("the unfavourite", () -> again.findViewById(R.id.sc).isEnabled());
		assertFalse(server.store().favorites.stream().anyMatch(f -> f.uid == 2 && f.weiboId == 11));
		assertEquals(R.drawable.shoucang_selector,
				shadowOf(again.findViewById(R.id.sc).getBackground()).getCreatedFromResId());
	}

	private static CommentRepost compose(WeiBoDynamicDetail post, int button, int tag) {
		click(post, button);
		Intent intent = shadowOf(post).getNextStartedActivity();
		assertEquals(tag, intent.getIntExtra("tag", -1));
		return start(CommentRepost.class, intent);
	}

	private static void send(CommentRepost box, String text) {
		((TextView) box.findViewById(R.id.edit_comment)).setText(text);
		click(box, R.id.image_fabiao);
		waitFor("the reply", box::isFinishing);
	}

	@Test
	public void commentRefusesEmptyTextAndRepostsWhenTicked() {
		WeiBoDynamicDetail post = openPost(weiboFeed("chef@example.com", 5), 0);
		int posts = server.store().weibos.size();
		int comments = server.store().weiboComments.size();

		CommentRepost box = compose(post, R.id.pl, 0);
		click(box, R.id.image_fabiao);
		assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
		send(box, "看起来不错");
		assertEquals(comments + 1, server.store().weiboComments.size());
		assertEquals("看起来不错", server.store().weiboComments.get(comments).text);
		assertEquals(10, server.store().weiboComments.get(comments).weiboId);
		assertEquals(posts, server.store().weibos.size());

		CommentRepost both = compose(post, R.id.pl, 0);
		click(both, R.id.checkBox1);
		send(both, "转给大家看看");
		assertEquals(comments + 2, server.store().weiboComments.size());
		assertEquals(posts + 1, server.store().weibos.size());
	}

	@Test
	public void repostAppearsInTheFollowersFeedWithItsOriginal() {
		// chef reposts 美美's post 10; 小王 follows chef and sees the repost on top of the feed.
		DynamicActivity chef = weiboFeed("chef@example.com", 5);
		WeiBoDynamicDetail post = openPost(chef, 0);
		CommentRepost box = compose(post, R.id.zf, 1);
		send(box, "好主意");

		DynamicActivity wang = weiboFeed("wang@example.com", 5);
		View top = rows(wang).get(0);
		assertEquals("大厨老李", ((TextView) top.findViewById(R.id.name)).getText().toString());
		assertEquals("好主意", ((TextView) top.findViewById(R.id.content)).getText().toString());
		assertEquals(View.VISIBLE, top.findViewById(R.id.transpond).getVisibility());
		assertTrue(((TextView) top.findViewById(R.id.transpondcontent)).getText().toString()
				.contains("蒜蓉西兰花"));
	}

	@Test
	public void reportShowsItsBoxAndTheServerRecordsIt() {
		WeiBoDynamicDetail post = openPost(weiboFeed("chef@example.com", 5), 1);
		click(post, R.id.gd);
		ReportBox box = (ReportBox) ShadowDialog.getLatestDialog();
		for (int id : new int[] { R.id.title, R.id.content, R.id.btn_ok, R.id.btn_cancel }) {
			assertEquals(View.VISIBLE, box.findViewById(id).getVisibility());
		}
		box.findViewById(R.id.btn_cancel).performClick();
		assertFalse(box.isShowing());
		assertTrue(server.store().reports.isEmpty());

		click(post, R.id.gd);
		ReportBox ok = (ReportBox) ShadowDialog.getLatestDialog();
		ok.findViewById(R.id.btn_ok).performClick();
		assertEquals("举报成功", waitForToast());
		assertEquals(1, server.store().reports.size());
		assertEquals(8, server.store().reports.get(0).weiboId);
		assertEquals("测试举报", server.store().reports.get(0).reason);
	}

	@Test
	public void followingSomeoneFillsAnEmptyFeedWithTheirDishesAndPosts() {
		DynamicActivity act = feed("newbie@example.com");
		assertEquals("已全部加载", footer(act));
		assertTrue(rows(act).isEmpty());
		new FriendManager(new MyHandler()).follow("2", "1");
		waitFor("the follow", () -> server.store().follows.stream().anyMatch(f -> f.uid == 5 && f.target == 2));
		act.onRefresh();
		waitRows(act, 5);
		assertEquals(Arrays.asList("葱油拌面", "干煸四季豆", "红烧肉", "回锅肉", "酸辣土豆丝"), texts(act, R.id.name));
		showPosts(act, 2);
		assertEquals(Arrays.asList("看着就好吃！", "中午吃麻婆豆腐，太下饭了"), texts(act, R.id.content));
	}
}
