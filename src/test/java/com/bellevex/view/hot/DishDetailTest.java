/*
 * Tests DetialFoodActivity against the stub store. It covers opening a dish from the hot list and
 * moving between its detail, picture, tips and author screens. It also covers flipping among
 * dishes that share a name, and collecting, uncollecting and sharing. scBackground() reads which
 * selector the sc button shows, so the tests can see the collected state. flip() presses left or
 * right, waits for the new dish and checks its author and the same-name count.
 */
package com.bellevex.view.hot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bellevex.R;
import com.bellevex.stub.Store;
import com.bellevex.view.friend.FriendDetail;
import com.bellevex.view.register.LoginActivity;

import org.junit.Test;

public class DishDetailTest extends HotTestBase {

	private static DetialFoodActivity open(String id) {
		return dish(new Intent().putExtra("id", id));
	}

	private static int pages(Activity screen) {
		return ((ViewPager) screen.findViewById(R.id.vp1)).getAdapter().getCount();
	}

	private static int scBackground(DetialFoodActivity detail) {
		return resId(detail.findViewById(R.id.sc).getBackground());
	}

	@Test
	public void opensADishFromTheHotList() {
		ListActivity hot = hotList();
		hot.findViewById(R.id.bg1).performClick();
		DetialFoodActivity detail = dish(started(hot, DetialFoodActivity.class));
		// The dish opened by bg1 is looked up from the intent's id, so the assertions hold for
		// whichever dish that is.
		Store.Dish dish = server.store().dishes.get(Integer.parseInt(detail.getIntent().getStringExtra("id")));
		Store.User author = server.store().users.get(dish.uid);
		assertEquals(dish.name, upTitle(detail, R.id.navBar1));
		assertEquals("By " + author.name, downTitle(detail, R.id.navBar1));
		assertTrue(text(detail, R.id.tv_liao).startsWith("主料：" + dish.zhuliao + "\n\n辅料：" + dish.fuliao));
		assertTrue(text(detail, R.id.tv_step).startsWith("第一步\n" + dish.steps.get(0)[1]));
		// The pager holds one page per step plus one more; 3 steps give 4 pages.
		assertEquals(dish.steps.size() + 1, pages(detail));
		waitFor("the relevant dishes", () -> detail.findViewById(R.id.iv1).getVisibility() == View.VISIBLE);

		click(detail, R.id.play);
		DetialPicActivity pictures = next(detail, DetialPicActivity.class);
		assertEquals(dish.steps.size() + 1, pages(pictures));
		// button1 closes the picture screen.
		click(pictures, R.id.button1);
		assertTrue(pictures.isFinishing());

		click(detail, R.id.xts);
		TipsActivity tips = next(detail, TipsActivity.class);
		assertEquals(dish.notes, text(tips, R.id.textView2));
		waitFor("the dishes that suit you", () -> tips.findViewById(R.id.iv1).getVisibility() == View.VISIBLE);
		// Tapping a suggested dish starts another detail.
		click(tips, R.id.iv1);
		started(tips, DetialFoodActivity.class);

		click(detail, R.id.img_user);
		Intent profile = started(detail, FriendDetail.class);
		assertEquals(String.valueOf(author.id), profile.getStringExtra("id"));
		FriendDetail friend = start(FriendDetail.class, profile);
		waitFor("the author's profile", () -> upTitle(friend, R.id.navBar1).equals(author.name));
	}

	@Test
	public void flipsThroughDishesOfTheSameName() {
		// Dish 1 is one of three dishes named 红烧肉.
		DetialFoodActivity detail = open("1");
		// 下一个 visits the other two 红烧肉 in turn and comes back to the one opened.
		for (String author : new String[] { "小王", "美美", "大厨老李" }) {
			flip(detail, R.id.right, author);
		}
		// Pressing left from dish 1 wraps back to the last one, 美美's.
		flip(detail, R.id.left, "美美");
		assertEquals(4, pages(detail));
	}

	private static void flip(DetialFoodActivity detail, int button, String author) {
		click(detail, button);
		// The scroll view becomes visible once the new dish has loaded.
		waitFor("another 红烧肉", () -> detail.findViewById(R.id.scroll).getVisibility() == View.VISIBLE);
		assertEquals("By " + author, downTitle(detail, R.id.navBar1));
		assertEquals("3", text(detail, R.id.tv_samename));
	}

	@Test
	public void collectsThenUncollects() {
		DetialFoodActivity detail = open("2");
		click(detail, R.id.sc);
		// Without a login, collecting starts LoginActivity instead.
		started(detail, LoginActivity.class);

		login("wang@example.com", "123456");
		click(detail, R.id.sc);
		assertEquals("收藏成功", waitForToast());
		assertEquals(R.drawable.quxiaoshoucang_selector, scBackground(detail));
		assertTrue(server.store().collected(2, 2));
		click(detail, R.id.sc);
		assertEquals("已取消收藏", waitForToast());
		assertEquals(R.drawable.shoucang_selector, scBackground(detail));
		assertFalse(server.store().collected(2, 2));
	}

	@Test
	public void flippingFromACollectedDishToAnotherLetsThatOneBeCollected() {
		login("wang@example.com", "123456");
		DetialFoodActivity detail = open("1");
		// wang has already collected dish 1 in the seed data.
		assertEquals(R.drawable.quxiaoshoucang_selector, scBackground(detail));
		flip(detail, R.id.right, "小王");
		// 小王's dish, 13, is not collected, so the button must switch back rather than keep dish
		// 1's state.
		assertEquals(R.drawable.shoucang_selector, scBackground(detail));
		click(detail, R.id.sc);
		assertEquals("收藏成功", waitForToast());
		assertTrue(server.store().collected(2, 13));
		// Dish 1 stays collected alongside dish 13.
		assertTrue(server.store().collected(2, 1));
	}

	@Test
	public void sharesADishKeepingItCollected() {
		login("wang@example.com", "123456");
		DetialFoodActivity detail = open("1");
		assertEquals(R.drawable.quxiaoshoucang_selector, scBackground(detail));
		click(detail, R.id.share2);
		assertEquals("分享成功", waitForToast());
		Store.Share share = server.store().shares.get(server.store().shares.size() - 1);
		assertEquals(2, share.uid);
		assertEquals(1, share.dishId);
		assertEquals("分享菜谱", share.content);
		assertEquals("sina", share.syncType);
		// Sharing leaves the collected state unchanged, so the next tap on sc uncollects.
		assertEquals(R.drawable.quxiaoshoucang_selector, scBackground(detail));
		click(detail, R.id.sc);
		assertEquals("已取消收藏", waitForToast());
	}
}
