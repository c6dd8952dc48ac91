/*
 * Robolectric tests of the hot list as MainGroup shows it: browsing its cells, pulling to refresh,
 * the nav bar's icon after a fast reply, and rating dishes with the smile widget. Each test starts
 * from hotList(), which returns once the rows and their pictures are in. The tests then drive
 * views by click and read the stub server's Store to check what the screen showed or sent. dishOf
 * ties a cell to its Store.Dish through the id extra of the detail intent the click starts, so
 * assertions compare screen text with stored data rather than with fixed names.
 */
package com.bellevex.view.hot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bellevex.R;
import com.bellevex.stub.Store;
import com.bellevex.view.register.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HotListTest extends HotTestBase {

	/**
	 * Clicking a cell must start DetialFoodActivity; the intent's "id" string is parsed and looked
	 * up in the store's dishes map, so a click that starts nothing, or an id that is not a number,
	 * fails the test here.
	 */
	private Store.Dish dishOf(ListActivity hot, int cell) {
		hot.findViewById(cell).performClick();
		return server.store().dishes.get(Integer.parseInt(started(hot, DetialFoodActivity.class).getStringExtra("id")));
	}

	/**
	 * Keeps the count as a string, so callers compare it with String.valueOf of a parsed number.
	 */
	private static String count(View smile) {
		return text(smile, R.id.text_numb);
	}

	@Test
	public void browsesTheHotListAndPullsToRefresh() {
		ListActivity hot = hotList();
		ListView list = list(hot);
		assertEquals(1 + 3, list.getAdapter().getCount());
		// Checks the first and last of the big and small cells; a background that is not a
		// BitmapDrawable means that cell's picture never arrived.
		for (int id : new int[] { R.id.bg1, R.id.bg5, R.id.small1, R.id.small4 }) {
			assertTrue(hot.findViewById(id).getBackground() instanceof BitmapDrawable);
		}
		Store.Dish dish = dishOf(hot, R.id.bg1);
		assertEquals(dish.name, text(hot, R.id.name1));
		assertEquals("By " + server.store().users.get(dish.uid).name, text(hot, R.id.author1));

		// Renames the dish only in the store, so the new name can reach name1 only through the
		// refresh's new request.
		dish.name = "改过名的菜";
		pull(list);
		// Progress must show right after the pull; waiting only for it to end would also pass if
		// no refresh had started.
		assertTrue(refreshing(hot));
		waitFor("the refresh to end", () -> !refreshing(hot));
		assertEquals("改过名的菜", text(hot, R.id.name1));
	}

	@Test
	public void theNavBarEndsOnItsIconAfterAQuickReply() {
		// No frame is drawn before the list comes, so its reply arrives before the loading turn's
		// first half ends.
		ListActivity hot = hotList();
		// Drawing 1000 frames runs the nav bar's loading animation to its end, so the checks below
		// see its final state rather than a frame mid-turn.
		drawFrames(hot.getWindow().getDecorView(), 1000);
		View nav = hot.findViewById(R.id.nav);
		assertEquals(View.VISIBLE, nav.findViewById(R.id.img2).getVisibility());
		assertEquals(View.GONE, nav.findViewById(R.id.img1).getVisibility());
	}

	@Test
	public void picturesStillLoadAfterATapOnTheNavBar() {
		ListActivity hot = hotList();
		// The nav bar tap comes before the pull; bg1 must still get a bitmap once the refresh
		// ends.
		hot.findViewById(R.id.nav).performClick();
		pull(list(hot));
		// The header closes only once all 27 pictures of the new rows have come in.
		waitFor("the refresh to end", () -> !refreshing(hot));
		assertTrue(hot.findViewById(R.id.bg1).getBackground() instanceof BitmapDrawable);
	}

	@Test
	public void ratesADishWithASmileOnce() {
		ListActivity hot = hotList();
		View smile1 = hot.findViewById(R.id.smile1);
		// Logged out, the rating does not count; started() asserts that LoginActivity was opened
		// instead.
		rate(smile1, R.id.img_smile);
		started(hot, LoginActivity.class);

		login("chef@example.com", "123456");
		Store.Dish first = dishOf(hot, R.id.bg1);
		// The expected count is relative to the one read now: if before is "5", the wait ends when
		// the text reads "6".
		String before = count(smile1);
		rate(smile1, R.id.img_smile);
		assertEquals("评价成功", waitForToast());
		waitFor("the new count", () -> count(smile1).equals(String.valueOf(Integer.parseInt(before) + 1)));
		assertEquals(R.drawable.smile_small,
				resId(((ImageView) smile1.findViewById(R.id.image_small)).getDrawable()));
		// User 1 is the chef logged in above; the smile is stored as face 2.
		assertEquals(2, server.store().love(1, first.id).face);
		// A second rating of the same dish is refused at once: the latest toast is read without a
		// wait and has replaced the earlier success text.
		rate(smile1, R.id.img_hate);
		assertEquals("已经评价过了", ShadowToast.getTextOfLatestToast());

		// Rated meanwhile on its detail screen, the second cell's dish gets the server's Status 2.
		hot.findViewById(R.id.bg2).performClick();
		DetialFoodActivity detail = dish(started(hot, DetialFoodActivity.class));
		View smile = detail.findViewById(R.id.smileScore1);
		String detailBefore = count(smile);
		rate(smile, R.id.img_like);
		assertEquals("评价成功", waitForToast());
		assertEquals(String.valueOf(Integer.parseInt(detailBefore) + 1), count(smile));
		View smile2 = hot.findViewById(R.id.smile2);
		String listBefore = count(smile2);
		// This list row still holds its dish as unrated, so the request goes out, and the server's
		// reply must become the already-rated toast while the shown count stays the same.
		rate(smile2, R.id.img_hate);
		assertEquals("已经评价过了", waitForToast());
		assertEquals(listBefore, count(smile2));
		Store.Dish second = server.store().dishes.get(Integer.parseInt(detail.getIntent().getStringExtra("id")));
		// The like from the detail screen stays stored as face 3; the list's hate did not
		// overwrite it.
		assertEquals(3, server.store().love(1, second.id).face);
	}
}
