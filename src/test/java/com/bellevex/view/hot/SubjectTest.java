/*
 * Tests SubjectActivity, the list of dishes tagged with one subject. The tests open it from a hot
 * list cell, page it with the footer, refresh it while pictures are held, and rate through a
 * recycled row view. open() starts the screen with an intent carrying "id" and "title" and waits
 * until the list shows. dishesOf works out the expected dishes from the stub Store, so counts and
 * names are checked against the data. Item counts are two more than the dish count, because the
 * list holds two items besides the dishes.
 */
package com.bellevex.view.hot;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bellevex.R;
import com.bellevex.stub.Store;
import com.bellevex.view.friend.FriendDetail;

import java.util.List;

import org.junit.Test;

public class SubjectTest extends HotTestBase {

	/**
	 * Waiting for the list to turn visible is how the test knows the first page has arrived.
	 */
	private static SubjectActivity open(Intent intent) {
		SubjectActivity subject = start(SubjectActivity.class, intent);
		waitFor("the subject's dishes", () -> list(subject).getVisibility() == View.VISIBLE);
		return subject;
	}

	/**
	 * Keeps the dishes whose subjects list holds this id, in the order the store's map gives them;
	 * the tests read that as the list's order.
	 */
	private List<Store.Dish> dishesOf(int subjectId) {
		return Store.filter(server.store().dishes.values(), (Store.Dish d) -> d.subjects.contains(subjectId));
	}

	@Test
	public void opensASubjectFromTheHotList() {
		ListActivity hot = hotList();
		hot.findViewById(R.id.small1).performClick();
		Intent intent = started(hot, SubjectActivity.class);
		Store.Subject chosen = server.store().subjects.get(Integer.parseInt(intent.getStringExtra("id")));
		assertEquals(chosen.title, intent.getStringExtra("title"));
		SubjectActivity subject = open(intent);
		assertEquals(chosen.title, upTitle(subject, R.id.navBar_subject));
		List<Store.Dish> dishes = dishesOf(chosen.id);
		// Two items beyond the dishes: 13 dishes give 15 items, the same +2 used below.
		assertEquals(dishes.size() + 2, list(subject).getCount());
		assertEquals(dishes.get(0).name, text(subject, R.id.text_name));
	}

	@Test
	public void loadsMoreAtTheFooterUntilTheLastPage() {
		SubjectActivity subject = open(new Intent().putExtra("id", "1").putExtra("title", "家常菜"));
		ListView list = list(subject);
		List<Store.Dish> dishes = dishesOf(1);
		// Subject 1 has 13 dishes, so the first page holds 10 and the second the remaining 3,
		// after which the footer reports that all are loaded.
		assertEquals(13, dishes.size());
		assertEquals(10 + 2, list.getCount());
		assertEquals("点击加载更多", footer(list));
		tapFooter(list);
		waitFor("the last page", () -> list.getCount() == 13 + 2);
		assertEquals("已全部加载", footer(list));
		// A footer tap after the last page leaves the count at 15, checked without a wait.
		tapFooter(list);
		assertEquals(13 + 2, list.getCount());

		// Row 12 is the last data row, the 13th dish; its id must go into the detail intent and
		// its uid into the profile intent.
		tapRow(list, 12);
		assertEquals(String.valueOf(dishes.get(12).id),
				started(subject, DetialFoodActivity.class).getStringExtra("id"));
		row(list, 12).findViewById(R.id.image_photo).performClick();
		Intent profile = started(subject, FriendDetail.class);
		assertEquals(String.valueOf(dishes.get(12).uid), profile.getStringExtra("id"));
	}

	@Test
	public void aRefreshAfterTwoPagesWhilePicturesAreSlowShowsPageOneWithItsPictures() {
		// Pictures are held so that page 2's requests are still pending when the pull brings page
		// 1 back.
		server.holdPictures();
		SubjectActivity subject = open(new Intent().putExtra("id", "1").putExtra("title", "家常菜"));
		ListView list = list(subject);
		more(list, 13);
		pull(list);
		// rowCount counts data rows, so 10 means page 1 has replaced the 13 rows.
		waitFor("page 1 again", () -> rowCount(list) == 10);
		server.releasePictures();
		// Row 9 is the last row of page 1; its progressBar2 gone means its picture was applied.
		waitFor("its pictures", () -> row(list, 9).findViewById(R.id.progressBar2).getVisibility() == View.GONE);
		// The pictures asked for the second page come back too, and change nothing.
		long end = System.currentTimeMillis() + 1000;
		waitFor("the late pictures", () -> System.currentTimeMillis() > end);
		assertEquals(10, rowCount(list));
	}

	@Test
	public void aRecycledRowOfAnUnratedDishCanBeRated() {
		login("wang@example.com", "123456");
		SubjectActivity subject = open(new Intent().putExtra("id", "1").putExtra("title", "家常菜"));
		ListView list = list(subject);
		// Dish 1 (row 0) is rated by 小王, dish 4 (row 1) is not.
		View rated = row(list, 0);
		// On a dish this user already rated, the choices do not stay open, so hide ends INVISIBLE.
		rate(rated.findViewById(R.id.smile), R.id.img_favo);
		assertEquals(View.INVISIBLE, rated.findViewById(R.id.hide).getVisibility());
		// The rated row is passed as convertView for adapter position 2, which is data row 1 (dish
		// 4), one past its row index because of the leading item.
		View recycled = list.getAdapter().getView(2, rated, list);
		assertEquals("西红柿炒鸡蛋", text(recycled, R.id.text_name));
		// The reused view must drop its old dish's rated state: show opens hide, and img_favo
		// stores face 1 for user 2 on dish 4.
		recycled.findViewById(R.id.show).performClick();
		assertEquals(View.VISIBLE, recycled.findViewById(R.id.hide).getVisibility());
		recycled.findViewById(R.id.img_favo).performClick();
		waitForToast();
		assertEquals(1, server.store().love(2, 4).face);
	}
}
