/*
 * Tests the friend screens against the stub server and its Store: FriendDetail profiles, follow
 * and unfollow, private messages, MyFriendList following and fans lists, and FriendDynamicActivity
 * dish and post lists. profile() starts a FriendDetail for a uid and waits until the profile is
 * shown. names() turns uids from store queries into expected names. feedAuthors() calls
 * NetRequestUtil directly, page by page, and does not use the screen. addFans() seeds twelve extra
 * followers of user 1 so that his fans span two pages. Counts from list.getAdapter() include two
 * non-row views, for example 12 for a page of 10, while rowCount() gives rows alone.
 */
package com.bellevex.view.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bellevex.AppTestBase;
import com.bellevex.MainGroup;
import com.bellevex.R;
import com.bellevex.net.NetRequestUtil;
import com.bellevex.stub.Store;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class FriendTest extends AppTestBase {

	/** FriendDetail of the user with this id, once its profile has loaded. */
	private FriendDetail profile(int uid) {
		FriendDetail detail = start(FriendDetail.class,
				new Intent().putExtra("id", String.valueOf(uid)));
		// l1 becomes visible once the profile has loaded.
		waitFor("the profile", () -> detail.findViewById(R.id.l1).getVisibility() == View.VISIBLE);
		return detail;
	}

	private List<String> names(List<Integer> uids) {
		List<String> out = new ArrayList<>();
		for (int uid : uids) {
			// Users are looked up by id, so an id missing from the store throws a
			// NullPointerException here.
			out.add(server.store().users.get(uid).name);
		}
		return out;
	}

	@Test
	public void profileShowsTheUserAndWhetherIFollow() {
		login("wang@example.com", "123456");
		// User 1 is chef, whom wang follows, so the button offers to unfollow.
		FriendDetail chef = profile(1);
		assertEquals("大厨老李", chef.navBar.getUpTextView().getText().toString());
		assertEquals("关注 3", text(chef, R.id.tv_guanzhu));
		assertEquals("粉丝 3", text(chef, R.id.tv_fans));
		assertEquals("秀菜 7", text(chef, R.id.tv_show));
		assertEquals("微博 4", text(chef, R.id.tv_weibo));
		assertEquals("所在地： 北京", text(chef, R.id.tv_add));
		assertEquals("二十年掌勺，爱做家常菜", text(chef, R.id.tv_tag2));
		assertEquals("认证资料： 普通用户", text(chef, R.id.tv_renzheng));
		assertEquals("取消关注", text(chef, R.id.btn_guanzhu));
		ImageView avatar = (ImageView) chef.findViewById(R.id.icon);
		// The avatar loads after the text, so it needs its own wait.
		waitFor("the avatar", () -> avatar.getDrawable() != null);

		FriendDetail zhao = profile(4);
		assertEquals("认证资料： 营养师", text(zhao, R.id.tv_renzheng));
		// wang does not follow user 4, so the button offers to follow.
		assertEquals("＋关注", text(zhao, R.id.btn_guanzhu));
	}

	/** Uids of the posts in the user's followed-posts feed (user/allWeibo), all pages. */
	private static List<String> feedAuthors() {
		List<String> out = new ArrayList<>();
		// The loop has no bound; only a page without DataCount ends it.
		for (int p = 1;; p++) {
			HashMap<String, Object> page = new NetRequestUtil().allWeibo("5", String.valueOf(p));
			if (page.get("DataCount") == null) {
				return out;
			}
			for (int i = 0; i < (Integer) page.get("DataCount"); i++) {
				// Entries are keyed Data0, Data1 and so on, up to DataCount minus one.
				out.add(((HashMap<?, ?>) page.get("Data" + i)).get("Uid").toString());
			}
		}
	}

	@Test
	public void followAndUnfollowChangeCountsAndFeed() {
		login("wang@example.com", "123456");
		// Before the follow, no post by user 4 appears in the feed.
		assertFalse(feedAuthors().contains("4"));
		FriendDetail zhao = profile(4);
		assertEquals("粉丝 2", text(zhao, R.id.tv_fans));

		click(zhao, R.id.btn_guanzhu);
		// The button is disabled during the request and enabled again on the reply, which the wait
		// below relies on.
		assertFalse(zhao.findViewById(R.id.btn_guanzhu).isEnabled());
		waitFor("the follow", () -> zhao.findViewById(R.id.btn_guanzhu).isEnabled());
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		assertEquals("取消关注", text(zhao, R.id.btn_guanzhu));
		assertTrue(server.store().follows(2, 4));
		// A newly opened profile must show the fans count the server now reports.
		assertEquals("粉丝 3", text(profile(4), R.id.tv_fans));
		assertTrue(feedAuthors().contains("4"));

		click(zhao, R.id.btn_guanzhu);
		waitFor("the unfollow", () -> zhao.findViewById(R.id.btn_guanzhu).isEnabled());
		assertEquals("＋关注", text(zhao, R.id.btn_guanzhu));
		assertFalse(server.store().follows(2, 4));
		assertEquals("粉丝 2", text(profile(4), R.id.tv_fans));
		assertFalse(feedAuthors().contains("4"));
	}

	@Test
	public void privateMessageIsStoredForTheReceiverAndEmptyTextRefused() {
		login("wang@example.com", "123456");
		FriendDetail chef = profile(1);
		click(chef, R.id.btn_sixin);
		// The private message screen opens from the profile and names the receiver in its title.
		FriendPrivate sixin = next(chef, FriendPrivate.class);
		assertEquals("TO：大厨老李", sixin.navBar.getUpTextView().getText().toString());
		int before = server.store().messages.size();

		click(sixin, R.id.image_fabiao);
		// Empty text is refused before anything is sent.
		assertEquals("输入不能为空！", ShadowToast.getTextOfLatestToast());
		type(sixin, R.id.edit_comment, "周末一起做饭");
		click(sixin, R.id.image_fabiao);
		waitFor("the send", sixin::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, server.store().messages.size());
		Store.Message sent = server.store().messages.get(before);
		// The message goes from wang (2) to chef (1).
		assertEquals(2, sent.uid);
		assertEquals(1, sent.to);
		assertEquals("周末一起做饭", sent.content);
	}

	@Test
	public void friendTabLogsInFirstThenListsMineAndARowOpensTheProfile() {
		MainGroup group = startMain();
		// Without a login, opening the friend tab asks for one; askedLogin returns the intent that
		// was sent for a result.
		click(group, R.id.l04);
		click(group, R.id.l12);
		IntentForResult asked = askedLogin(group, 5);
		login("chef@example.com", "123456");
		// Returning RESULT_OK with that intent, after logging in, lets the tab go on and load.
		shadowOf(group).receiveResult(asked.intent, Activity.RESULT_OK, null);

		MyFriendList mine = (MyFriendList) child(group);
		// A count of 5 is chef's 3 followed users plus the list's two extra views.
		waitFor("my following", () -> mine.list.getAdapter().getCount() == 5);
		// The order must match the store's following order.
		assertEquals(names(server.store().following(1)), texts(mine.list, R.id.tv_name));
		assertEquals("已全部加载", footer(mine.list));

		click(mine, R.id.l2);
		// Fans also total 3, so the count is again 5.
		waitFor("my fans", () -> mine.list.getAdapter().getCount() == 5);
		assertEquals(names(server.store().followers(1)), texts(mine.list, R.id.tv_name));
		tapRow(mine.list, 0);
		FriendDetail first = next(mine, FriendDetail.class);
		// The profile opens for the uid of the first fan in store order.
		assertEquals(String.valueOf(server.store().followers(1).get(0)),
				first.getIntent().getStringExtra("id"));
	}

	/** Twelve more users follow chef (1), so his fans fill two pages of 10. */
	private static Store addFans(Store store) {
		for (int i = 0; i < 12; i++) {
			Store.User fan = new Store.User();
			// Ids 100 to 111 do not overlap the seeded users.
			fan.id = 100 + i;
			fan.name = "粉丝" + i;
			fan.avatar = "a5.png";
			fan.summary = "";
			store.users.put(fan.id, fan);
			Store.Follow f = new Store.Follow();
			f.uid = fan.id;
			f.target = 1;
			// Each fan's follow comes i minutes after the first, so every follow has a distinct
			// time and the fans list has a fixed order.
			f.time = LocalDateTime.of(2013, 1, 1, 9, i);
			store.follows.add(f);
		}
		return store;
	}

	@Test
	public void aUsersFansPageToTheEndWithoutRepeatsOrGapsAlsoAfterARefresh() {
		Store store = addFans(server.store());
		login("wang@example.com", "123456");
		FriendDetail chef = profile(1);
		click(chef, R.id.tv_guanzhu);
		MyFriendList lists = next(chef, MyFriendList.class);
		// tv_guanzhu opens MyFriendList on the following tab: 3 rows plus two extra views.
		waitFor("the following tab", () -> lists.list.getAdapter().getCount() == 5);

		click(lists, R.id.l2);
		// 12 is the first page of 10 fans plus the two extra views.
		waitFor("page 1 of the fans", () -> lists.list.getAdapter().getCount() == 12);
		assertEquals("点击加载更多", footer(lists.list));
		// 15 fans in all: chef's 3 seeded fans plus the 12 added.
		more(lists.list, 15);
		List<String> fans = names(store.followers(1));
		// The complete list in store order proves there are no repeats or gaps across pages.
		assertEquals(fans, texts(lists.list, R.id.tv_name));
		assertEquals("已全部加载", footer(lists.list));

		// After a pull, paging from page 1 to the end must give the same list again.
		pull(lists.list);
		waitFor("the refresh", () -> lists.list.getAdapter().getCount() == 12);
		more(lists.list, 15);
		assertEquals(fans, texts(lists.list, R.id.tv_name));
	}

	@Test
	public void aUsersDishesPageInOrderAndCanBeRated() {
		login("wang@example.com", "123456");
		FriendDetail chef = profile(1);
		click(chef, R.id.tv_show);
		FriendDynamicActivity dishes = next(chef, FriendDynamicActivity.class);
		ListView list = list(dishes);
		// 7 is page 1's 5 dishes plus the two extra views.
		waitFor("page 1", () -> list.getAdapter().getCount() == 7);
		assertEquals("点击加载更多", footer(list));
		more(list, 7);
		List<String> expected = new ArrayList<>();
		for (Store.Dish d : Store.newestFirst(Store.filter(server.store().dishes.values(),
				(Store.Dish d) -> d.uid == 1))) {
			expected.add(d.name);
		}
		assertEquals(expected, texts(list, R.id.name));
		assertEquals("已全部加载", footer(list));

		View first = row(list, 0);
		// Dish 22 is row 0, chef's newest dish.
		int loves = server.store().loveNum(22);
		first.findViewById(R.id.img_like).performClick();
		assertEquals("评价成功", waitForToast());
		assertEquals(loves + 1, server.store().loveNum(22));
		// The rating is stored under wang (2) for dish 22.
		assertNotNull(server.store().love(2, 22));
	}

	@Test
	public void aUsersPostsComeNewestFirst() {
		login("wang@example.com", "123456");
		FriendDetail chef = profile(1);
		click(chef, R.id.tv_weibo);
		FriendDynamicActivity posts = next(chef, FriendDynamicActivity.class);
		assertEquals("大厨老李的微博", upTitle(posts, R.id.nav));
		// The posts tab shows its down image and the dishes tab its up image.
		assertEquals(R.drawable.weibo_down, resId(((ImageView) posts.findViewById(R.id.weibo)).getDrawable()));
		assertEquals(R.drawable.caipu_up, resId(((ImageView) posts.findViewById(R.id.caipu)).getDrawable()));
		ListView list = list(posts);
		// 6 is chef's 4 posts plus the two extra views.
		waitFor("the posts", () -> list.getAdapter().getCount() == 6);
		List<String> expected = new ArrayList<>();
		for (Store.Weibo w : Store.newestFirst(Store.filter(server.store().weibos.values(),
				(Store.Weibo w) -> w.uid == 1))) {
			// Rows show the post time in Store.SHORT format, so the times check both content and
			// order.
			expected.add(w.time.format(Store.SHORT));
		}
		assertEquals(expected, texts(list, R.id.time));
		assertEquals("已全部加载", footer(list));
	}

	/** chef's dishes (tv_show) or posts (tv_weibo), opened from his profile as wang sees it. */
	private FriendDynamicActivity chefs(int counter) {
		login("wang@example.com", "123456");
		FriendDetail chef = profile(1);
		click(chef, counter);
		return next(chef, FriendDynamicActivity.class);
	}

	@Test
	public void pullingAUsersDishesWhilePage2sPicturesWaitKeepsTheRows() {
		// Holding starts before the screen opens, so page 2's pictures stay pending through the
		// refresh.
		server.holdPictures();
		ListView list = list(chefs(R.id.tv_show));
		waitFor("page 1", () -> rowCount(list) == 5);
		more(list, 7);
		pull(list);
		waitFor("page 1 again", () -> rowCount(list) == 5);
		server.releasePictures();
		// Each row's caiBar being hidden is the condition waited on once the pictures are
		// released.
		waitPictures(list, r -> r.findViewById(R.id.caiBar).getVisibility() == View.GONE);
	}

	@Test
	public void pullingTheFansWhilePage2sPicturesWaitKeepsTheRows() {
		addFans(server.store());
		server.holdPictures();
		login("wang@example.com", "123456");
		FriendDetail chef = profile(1);
		click(chef, R.id.tv_fans);
		MyFriendList lists = next(chef, MyFriendList.class);
		// rowCount counts fans only: 10 on the first page.
		waitFor("page 1 of the fans", () -> rowCount(lists.list) == 10);
		more(lists.list, 15);
		pull(lists.list);
		waitFor("the refresh", () -> rowCount(lists.list) == 10);
		server.releasePictures();
		// A BitmapDrawable in a row's icon marks a loaded avatar.
		waitPictures(lists.list, r -> ((ImageView) r.findViewById(R.id.icon)).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void aUsersDishesAndPostsEachLoadWhenTheirTabIsFirstShown() {
		FriendDynamicActivity dishes = chefs(R.id.tv_show);
		waitFor("the dishes", () -> rowCount(list(dishes)) == 5);
		click(dishes, R.id.weibo);
		// The posts tab loads its 4 rows the first time it is shown, even when the screen opened
		// on dishes.
		waitFor("the posts", () -> rowCount(list(dishes)) == 4);

		FriendDynamicActivity posts = chefs(R.id.tv_weibo);
		waitFor("the posts", () -> rowCount(list(posts)) == 4);
		click(posts, R.id.caipu);
		// The reverse also holds: a screen opened on posts loads the dishes when that tab is first
		// shown.
		waitFor("the dishes", () -> rowCount(list(posts)) == 5);
	}
}
