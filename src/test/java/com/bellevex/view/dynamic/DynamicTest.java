/*
 * Drives DynamicActivity's followed-dishes and followed-posts feeds against a stub server whose
 * store the tests both read and change. feed() logs in, starts the activity and waits for rows or
 * the end footer. showPosts() switches that same activity to the post list, and openPost() turns a
 * row tap into a started WeiBoDynamicDetail. The tests then page with the footer, pull to refresh,
 * open details, rate, favourite, comment, repost and report. They check the visible rows and also
 * server.store(). The last two tests bracket loading with server.holdPictures() and
 * releasePictures(), so a refresh happens while later pages' pictures are still pending.
 */
package com.bellevex.view.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.bellevex.AppTestBase;
import com.bellevex.MainGroup;
import com.bellevex.R;
import com.bellevex.manage.FriendManager;
import com.bellevex.view.MyHandler;
import com.bellevex.view.friend.FriendDetail;
import com.bellevex.view.hot.DetialFoodActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DynamicTest extends AppTestBase {

	/**
	 * The list carries header and footer views, so its HeaderViewListAdapter's count would include
	 * them. Unwrapping gives a count of feed rows only, which is why waitRows can compare with 5,
	 * 10 or 17 directly.
	 */
	private static ListAdapter feedAdapter(Activity act) {
		return ((HeaderViewListAdapter) list(act).getAdapter()).getWrappedAdapter();
	}

	/** Waits until the feed shown holds n rows. */
	private static void waitRows(Activity act, int n) {
		// The count must equal n exactly, so a page that repeats or skips rows never satisfies the
		// wait.
		waitFor(n + " rows", () -> feedAdapter(act).getCount() == n);
	}

	private static DynamicActivity feed(String email) {
		login(email, "123456");
		DynamicActivity act = start(DynamicActivity.class, new Intent());
		// An account that follows nobody gets no rows at all. The end-of-list footer text
		// therefore also ends the wait; the newbie test relies on this.
		waitFor("the dish feed", () -> feedAdapter(act).getCount() > 0 || footer(list(act)).equals("已全部加载"));
		return act;
	}

	/** Switches to the post feed and waits for its first rows. */
	private static void showPosts(DynamicActivity act, int rows) {
		click(act, R.id.weibo);
		// The adapter type is checked as well as the count because the dish adapter can already
		// hold the same number of rows, for example 5 dishes before 5 posts arrive.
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
		tapRow(list(act), i);
		// The detail is started from the intent that the row tap produced, so it opens with
		// whatever extras the row put there.
		return next(act, WeiBoDynamicDetail.class);
	}

	// chef follows 2, 3 and 4: their 17 dishes, newest first.
	private static final List<String> CHEF_DISHES = Arrays.asList("皮蛋瘦肉粥", "葱油拌面", "番茄牛腩",
			"小鸡炖蘑菇", "红烧肉", "蛋炒饭", "干煸四季豆", "地三鲜", "红烧肉", "蒜蓉西兰花", "水煮鱼", "回锅肉",
			"可乐鸡翅", "酸辣土豆丝", "糖醋排骨", "西红柿炒鸡蛋", "麻婆豆腐");

	@Test
	public void dishFeedFromTheDongtaiTabPagesRefreshesOpensAndRates() {
		login("chef@example.com", "123456");
		MainGroup group = startMain();
		// Tab l14 hosts the dish feed; the first page shows 5 of chef's 17 dishes.
		Activity act = tab(group, R.id.l14);
		assertTrue(act instanceof DynamicActivity);
		waitRows(act, 5);
		assertEquals(CHEF_DISHES.subList(0, 5), texts(list(act), R.id.name));
		assertEquals("BY  美美", texts(list(act), R.id.author).get(0));

		// Load more to the last page: every dish once, in order; the footer then stops.
		for (int n : new int[] { 10, 15, 17 }) {
			tapFooter(list(act));
			waitRows(act, n);
		}
		// 红烧肉 appears twice in the expected list as two separate dishes, so full-list equality
		// catches both repeats and gaps.
		assertEquals(CHEF_DISHES, texts(list(act), R.id.name));
		assertEquals("已全部加载", footer(list(act)));
		// A tap on the end footer must leave the footer text unchanged.
		tapFooter(list(act));
		assertEquals("已全部加载", footer(list(act)));

		// Pull the list down past its top: page 1 again, the footer offers more.
		pull(list(act));
		waitRows(act, 5);
		assertEquals(CHEF_DISHES.subList(0, 5), texts(list(act), R.id.name));
		assertEquals("点击加载更多", footer(list(act)));

		// The picture opens the dish, the avatar its author.
		row(list(act), 0).findViewById(R.id.caipic).performClick();
		// In the seed data, row 0 is dish 24, written by user 3.
		assertEquals("24", started(act, DetialFoodActivity.class).getStringExtra("id"));
		row(list(act), 0).findViewById(R.id.userpic).performClick();
		assertEquals("3", started(act, FriendDetail.class).getStringExtra("id"));

		// Rate dish 24 with the third face: the server records it, the row counts it.
		row(list(act), 0).findViewById(R.id.img_like).performClick();
		assertEquals("评价成功", waitForToast());
		// uid 1 is chef, the logged-in user; face 3 is the value stored for img_like.
		assertTrue(server.store().loves.stream().anyMatch(l -> l.uid == 1 && l.dishId == 24 && l.face == 3));
		assertEquals("1", text(row(list(act), 0), R.id.text_numb));
		// A second face on the same dish is refused with a toast, and the loves count must not
		// grow: one rating per user per dish.
		int loves = server.store().loves.size();
		row(list(act), 0).findViewById(R.id.img_hate).performClick();
		assertEquals("已经评价过了", ShadowToast.getTextOfLatestToast());
		assertEquals(loves, server.store().loves.size());
	}

	@Test
	public void postFeedShowsRepostsWithTheirOriginalAndPagesToTheEnd() {
		DynamicActivity act = weiboFeed("chef@example.com", 5);
		// chef's followed posts newest first: 10, 8, 7, 5 (小王 reposting chef's 1), 4 | 3, 2.
		assertEquals(Arrays.asList("美美", "赵营养师", "美美", "小王", "赵营养师"), texts(list(act), R.id.name));
		// Row 3 is 小王's repost. Its own text goes in content, and the reposted post's text goes in
		// transpondcontent.
		View repost = row(list(act), 3);
		assertEquals("看着就好吃！", text(repost, R.id.content));
		assertEquals(View.VISIBLE, repost.findViewById(R.id.transpond).getVisibility());
		assertEquals("今天做了红烧肉，肥而不腻！", text(repost, R.id.transpondcontent));
		// Row 0 is an ordinary post, so its transpond block stays hidden.
		assertEquals(View.GONE, row(list(act), 0).findViewById(R.id.transpond).getVisibility());
		// The second page adds posts 3 and 2, for 7 rows, and ends the feed.
		tapFooter(list(act));
		waitRows(act, 7);
		assertEquals(Arrays.asList("美美", "赵营养师", "美美", "小王", "赵营养师", "美美", "小王"),
				texts(list(act), R.id.name));
		assertEquals("已全部加载", footer(list(act)));
	}

	@Test
	public void postRowOpensItsDetail() {
		// Row 3 is the repost, so its detail shows 小王's own text rather than the original's.
		WeiBoDynamicDetail post = openPost(weiboFeed("chef@example.com", 5), 3);
		assertEquals("小王", text(post, R.id.name));
		assertEquals("看着就好吃！", text(post, R.id.content1));
		assertEquals("来自 Android", text(post, R.id.from));
		assertEquals("BY 小王", downTitle(post, R.id.nav));
	}

	@Test
	public void favouriteThenUnfavouriteFollowsTheServer() {
		// wang's feed: chef's 11 first; wang has favourited chef's post 1 in the seed.
		WeiBoDynamicDetail post = openPost(weiboFeed("wang@example.com", 5), 0);
		click(post, R.id.sc);
		// The button stays disabled while the request is in flight; it is enabled again only after
		// the reply, which the next wait relies on.
		assertFalse(post.findViewById(R.id.sc).isEnabled());
		waitFor("the favourite", () -> post.findViewById(R.id.sc).isEnabled());
		// uid 2 is wang, and post 11 is row 0 of his feed.
		assertTrue(server.store().favorites.stream().anyMatch(f -> f.uid == 2 && f.weiboId == 11));
		assertEquals(R.drawable.quxiaoshoucang_selector, resId(post.findViewById(R.id.sc).getBackground()));

		// Opened again, the post shows as favourited; a second tap removes it.
		WeiBoDynamicDetail again = openPost(weiboFeed("wang@example.com", 5), 0);
		// A freshly opened detail must read the favourite state back from the server.
		assertEquals(R.drawable.quxiaoshoucang_selector, resId(again.findViewById(R.id.sc).getBackground()));
		click(again, R.id.sc);
		waitFor("the unfavourite", () -> again.findViewById(R.id.sc).isEnabled());
		assertFalse(server.store().favorites.stream().anyMatch(f -> f.uid == 2 && f.weiboId == 11));
		assertEquals(R.drawable.shoucang_selector, resId(again.findViewById(R.id.sc).getBackground()));
	}

	/**
	 * The tap only yields an intent, so its tag is checked (0 for pl, 1 for zf in the tests below)
	 * and the box is then started from that same intent.
	 */
	private static CommentRepost compose(WeiBoDynamicDetail post, int button, int tag) {
		click(post, button);
		Intent intent = started(post, CommentRepost.class);
		assertEquals(tag, intent.getIntExtra("tag", -1));
		return start(CommentRepost.class, intent);
	}

	private static void send(CommentRepost box, String text) {
		type(box, R.id.edit_comment, text);
		click(box, R.id.image_fabiao);
		// The box finishing is the signal used here that the server has answered.
		waitFor("the reply", box::isFinishing);
	}

	@Test
	public void commentRefusesEmptyTextAndRepostsWhenTicked() {
		WeiBoDynamicDetail post = openPost(weiboFeed("chef@example.com", 5), 0);
		// Sizes are taken before sending so the new entries can be found by index afterwards.
		int posts = server.store().weibos.size();
		int comments = server.store().weiboComments.size();

		CommentRepost box = compose(post, R.id.pl, 0);
		click(box, R.id.image_fabiao);
		// Empty text is refused with a toast before any request is made.
		assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
		send(box, "看起来不错");
		assertEquals(comments + 1, server.store().weiboComments.size());
		assertEquals("看起来不错", server.store().weiboComments.get(comments).text);
		// The comment attaches to post 10, the post in row 0.
		assertEquals(10, server.store().weiboComments.get(comments).weiboId);
		// With the checkbox left clear, a comment adds no post.
		assertEquals(posts, server.store().weibos.size());

		CommentRepost both = compose(post, R.id.pl, 0);
		// Ticking checkBox1 makes the comment a repost as well, so both the comments and the posts
		// grow by one.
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

		// wang follows chef, so chef's new repost, being newest, tops wang's feed.
		DynamicActivity wang = weiboFeed("wang@example.com", 5);
		View top = row(list(wang), 0);
		assertEquals("大厨老李", text(top, R.id.name));
		assertEquals("好主意", text(top, R.id.content));
		assertEquals(View.VISIBLE, top.findViewById(R.id.transpond).getVisibility());
		assertTrue(text(top, R.id.transpondcontent).contains("蒜蓉西兰花"));
	}

	@Test
	public void reportShowsItsBoxAndTheServerRecordsIt() {
		// Row 1 is post 8.
		WeiBoDynamicDetail post = openPost(weiboFeed("chef@example.com", 5), 1);
		click(post, R.id.gd);
		ReportBox box = (ReportBox) ShadowDialog.getLatestDialog();
		for (int id : new int[] { R.id.title, R.id.content, R.id.btn_ok, R.id.btn_cancel }) {
			assertEquals(View.VISIBLE, box.findViewById(id).getVisibility());
		}
		// Cancel closes the box without sending a report.
		box.findViewById(R.id.btn_cancel).performClick();
		assertFalse(box.isShowing());
		assertTrue(server.store().reports.isEmpty());

		click(post, R.id.gd);
		ReportBox ok = (ReportBox) ShadowDialog.getLatestDialog();
		// OK sends a report with the fixed reason text checked below.
		ok.findViewById(R.id.btn_ok).performClick();
		assertEquals("举报成功", waitForToast());
		assertEquals(1, server.store().reports.size());
		assertEquals(8, server.store().reports.get(0).weiboId);
		assertEquals("测试举报", server.store().reports.get(0).reason);
	}

	@Test
	public void followingSomeoneFillsAnEmptyFeedWithTheirDishesAndPosts() {
		// newbie follows nobody, so the feed opens empty and already shows the end footer.
		DynamicActivity act = feed("newbie@example.com");
		assertEquals("已全部加载", footer(list(act)));
		assertEquals(0, rowCount(list(act)));
		// The store check below shows the follow it makes is user 5, newbie, following user 2.
		new FriendManager(new MyHandler()).follow("2", "1");
		waitFor("the follow", () -> server.store().follows.stream().anyMatch(f -> f.uid == 5 && f.target == 2));
		// onRefresh is called directly so the feed reloads after the follow.
		act.onRefresh();
		waitRows(act, 5);
		// These are user 2's dishes, newest first, because user 2 is the only one newbie follows.
		assertEquals(Arrays.asList("葱油拌面", "干煸四季豆", "红烧肉", "回锅肉", "酸辣土豆丝"), texts(list(act), R.id.name));
		// User 2 has only two posts, so the post feed fills with 2 rows.
		showPosts(act, 2);
		assertEquals(Arrays.asList("看着就好吃！", "中午吃麻婆豆腐，太下饭了"), texts(list(act), R.id.content));
	}

	@Test
	public void pullingTheDishFeedWhileLaterPagesPicturesWaitKeepsItsRows() {
		// Pictures are held before anything loads, so the pictures of both pages stay pending
		// through the refresh.
		server.holdPictures();
		DynamicActivity act = feed("chef@example.com");
		more(list(act), 10);
		pull(list(act));
		waitRows(act, 5);
		// Releasing after the pull means any pictures for the discarded page 2 arrive after the
		// rows have been reset.
		server.releasePictures();
		waitPictures(list(act), r -> r.findViewById(R.id.userbar).getVisibility() == View.GONE);
		// The rows must still be page 1 in order, with no late page-2 data mixed in.
		assertEquals(CHEF_DISHES.subList(0, 5), texts(list(act), R.id.name));
	}

	@Test
	public void pullingThePostFeedWhileLaterPagesPicturesWaitKeepsItsRows() {
		DynamicActivity act = feed("chef@example.com");
		// Holding starts after the dish feed has loaded, so only the post feed's pictures are
		// delayed.
		server.holdPictures();
		showPosts(act, 5);
		more(list(act), 7);
		pull(list(act));
		waitRows(act, 5);
		server.releasePictures();
		waitPictures(list(act), r -> r.findViewById(R.id.userbar).getVisibility() == View.GONE);
		assertEquals(Arrays.asList("美美", "赵营养师", "美美", "小王", "赵营养师"), texts(list(act), R.id.name));
	}
}
