/*
 * Tests the subscription tab inside MainGroup. One test logs in through the tab's login request,
 * lists the user's plans, cancels one from its detail screen and sees the change after a pull
 * refresh on the same screen instance. The other adds plans to the store so the list spans more
 * than one page, holds pictures on the server, and checks that a refresh shows the first page's
 * rows with their pictures.
 */
package com.bellevex.view.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bellevex.MainGroup;
import com.bellevex.R;
import com.bellevex.stub.Store;
import com.bellevex.view.recipe.DetailRecipeActivity;
import com.bellevex.view.recipe.RecipeScreens;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class SubscriptionTest extends RecipeScreens {

	@Test
	public void theBookTabListsMyPlansAfterLoginAndFollowsACancel() {
		MainGroup group = startMain();
		group.findViewById(R.id.l04).performClick();
		group.findViewById(R.id.l13).performClick();
		// While logged out, the l13 tab asks for a login with request code 6.
		IntentForResult asked = askedLogin(group, 6);
		// Logging in outside the app and then handing back RESULT_OK makes the group show the tab.
		login("wang@example.com", "123456");
		shadowOf(group).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());

		SubscriptionActivity book = (SubscriptionActivity) child(group);
		ListView list = list(book);
		waitFor("my plans", () -> list.getAdapter() != null);
		List<String> authors = texts(list, R.id.text);
		// Only which authors appear is asserted, not their order, so both sides are compared as
		// sets.
		assertEquals(new HashSet<>(Arrays.asList("by 赵营养师", "by 大厨老李")), new HashSet<>(authors));

		// The row is chosen by its author text, because the order is not fixed.
		tapRow(list, authors.indexOf("by 大厨老李"));
		DetailRecipeActivity plan = loaded(next(book, DetailRecipeActivity.class));
		View header = header(list(plan));
		assertEquals("取消订阅", text(header, R.id.text_subscription));
		header.findViewById(R.id.layout_subscription).performClick();
		assertEquals("取消订阅成功", waitForToast());

		// Back from the hot tab the same screen shows the change, with its pictures, on a refresh.
		book.findViewById(R.id.img2).performClick();
		// Coming back to l13 must reuse the same screen, asserted by assertSame, so the list read
		// earlier is the one refreshed.
		group.findViewById(R.id.l13).performClick();
		assertSame(book, group.getLocalActivityManager().getCurrentActivity());
		pull(list);
		waitFor("the one plan left, with its picture", () -> list.getAdapter().getCount() == 3
				&& pictures(list, R.id.progressBar));
		assertEquals(Arrays.asList("by 赵营养师"), texts(list, R.id.text));
	}

	@Test
	public void aRefreshAfterTwoPagesWhilePicturesAreSlowShowsPageOneWithItsPictures() {
		login("wang@example.com", "123456");
		// Ten extra plans, 4 to 13, are subscribed for user 2, the account logged in above, so the
		// list needs more than one page.
		for (int plan = 4; plan <= 13; plan++) {
			Store.Sub sub = new Store.Sub();
			sub.uid = 2;
			sub.planId = plan;
			sub.time = LocalDateTime.now();
			server.store().subscriptions.add(sub);
		}
		server.holdPictures();
		SubscriptionActivity book = (SubscriptionActivity) tab(startMain(), R.id.l04, R.id.l13);
		ListView list = list(book);
		waitFor("my plans", () -> list.getAdapter() != null);
		more(list, 12);

		pull(list);
		// After the refresh, the pictures are released and expected for the first 10 rows.
		releasePicturesAt(list, 10, R.id.progressBar);
	}
}
