/*
 * Tests the shipu tab: the plan list with paging and refresh, a plan's seven days, subscribing,
 * and the once-a-day ding. Helpers from RecipeScreens reach each screen and wait for its data.
 * subscribed and dingCount read the stub Store to confirm that the server changed, not only the
 * labels.
 */
package com.bellevex.view.recipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bellevex.MainGroup;
import com.bellevex.R;
import com.bellevex.view.hot.DetialFoodActivity;
import com.bellevex.view.register.LoginActivity;

import java.util.Arrays;

import org.junit.Test;

public class RecipeTest extends RecipeScreens {

	@Test
	public void plansPageOnAndRefreshWithPicturesAfterAVisitToTheHotTab() {
		MainGroup group = startMain();
		RecipeActivity plans = shipu(group);
		ListView list = list(plans);
		// Page 1 shows 10 plans; more() takes the list to 13, after which the footer reads all
		// loaded.
		assertEquals(10, texts(list, R.id.text).size());
		assertEquals("by 赵营养师", texts(list, R.id.text).get(0));
		assertEquals("点击加载更多", footer(list));
		more(list, 13);
		assertEquals(Arrays.asList("by 赵营养师", "by 小王", "by 美美"),
				texts(list, R.id.text).subList(10, 13));
		assertEquals("已全部加载", footer(list));

		// img2 goes to the hot tab; clicking l03 must bring back the same RecipeActivity, so the
		// pull runs on the existing instance.
		plans.findViewById(R.id.img2).performClick();
		group.findViewById(R.id.l03).performClick();
		assertSame(plans, group.getLocalActivityManager().getCurrentActivity());
		pull(list);
		// 12 adapter items is 10 rows plus the two other items, and every row's progress bar must
		// be gone.
		waitFor("page 1 again, with its pictures", () -> list.getAdapter().getCount() == 12
				&& pictures(list, R.id.progressBar));
	}

	@Test
	public void aRefreshAfterTwoPagesWhilePicturesAreSlowShowsPageOneWithItsPictures() {
		server.holdPictures();
		ListView list = list(shipu(startMain()));
		// The pull comes after page 2 with pictures held; releasePicturesAt then checks that page
		// 1's 10 rows get their pictures and that late page 2 pictures add no rows.
		more(list, 13);
		pull(list);
		releasePicturesAt(list, 10, R.id.progressBar);
	}

	@Test
	public void aPlanShowsItsSevenDaysAndADayPictureOpensThatDish() {
		DetailRecipeActivity plan = openPlan(0);
		ListView days = list(plan);
		assertEquals("赵营养师", text(plan, R.id.tv_up));
		assertEquals("低油低盐，健康瘦身", text(plan, R.id.tv_down));
		assertEquals("订阅", text(header(days), R.id.text_subscription));
		// The ding count of 3 is shown in the footer row.
		assertEquals("顶 3", text(footerRow(days), R.id.text_ding2));
		assertEquals(Arrays.asList("星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"),
				texts(days, R.id.text_day));
		View monday = row(days, 0);
		assertEquals("蒜蓉西兰花", text(monday, R.id.text_name));
		assertEquals("凉拌黄瓜", text(monday, R.id.text_name2));
		assertEquals("皮蛋瘦肉粥", text(monday, R.id.text_name3));
		// plan.bar and all three spinners of each day must be gone before the tap, so the day
		// picture is loaded.
		waitFor("the pictures", () -> plan.bar.getVisibility() == View.GONE
				&& pictures(days, R.id.progressBar1, R.id.progressBar2, R.id.progressBar3));

		monday.findViewById(R.id.layout_pic).performClick();
		Intent dish = started(plan, DetialFoodActivity.class);
		// Monday's picture opens dish 12.
		assertEquals("12", dish.getStringExtra("id"));
	}

	private boolean subscribed(int uid, int planId) {
		return server.store().subscribed(uid, planId);
	}

	@Test
	public void subscribeThenCancelOnceLoggedIn() {
		DetailRecipeActivity plan = openPlan(0);
		// Logged out, subscribing only starts LoginActivity.
		plan.layout_subscription.performClick();
		started(plan, LoginActivity.class);

		login("chef@example.com", "123456");
		plan.layout_subscription.performClick();
		assertEquals("订阅成功", waitForToast());
		assertEquals("取消订阅", plan.text_subscription2.getText().toString());
		// User 1 is the chef logged in above, and plan 1 is the plan in row 0.
		assertTrue(subscribed(1, 1));

		// Once subscribed, the cancel action is on the second subscription layout.
		plan.layout_subscription2.performClick();
		assertEquals("取消订阅成功", waitForToast());
		assertEquals("订阅", plan.text_subscription.getText().toString());
		assertFalse(subscribed(1, 1));
	}

	@Test
	public void dingCountsOnceADay() {
		login("wang@example.com", "123456");
		DetailRecipeActivity plan = openPlan(0);
		plan.layout_ding.performClick();
		assertEquals("顶成功", waitForToast());
		// The ding raises the shown count from 3 to 4.
		assertEquals("顶 4", plan.text_ding2.getText().toString());

		plan.layout_ding2.performClick();
		// A second ding on the same day is refused, and the count stays 4 both on screen and in
		// the store.
		assertEquals("今天已经顶过了", waitForToast());
		assertEquals("顶 4", plan.text_ding.getText().toString());
		assertEquals(4, server.store().dingCount(1));
	}
}
