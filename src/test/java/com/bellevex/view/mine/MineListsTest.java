/*
 * Tests the list screens under the mine tab: collections, rated dishes, the activity calendar, and
 * MyWeiBoActivity's recipes and posts tabs. Most tests log in and seed the stub server with
 * NetRequestUtil calls made as that user. They then open the screen through open(), which enters
 * the mine tab by l04 then l11 and clicks an entry. Paging is checked by the page 1 row count,
 * more() up to the total, and the footer text; pullWhilePicturesWait with waitPictures covers a
 * refresh racing page 2's held pictures. moreAfterAFailedFirstLoad resets the server so the first
 * load fails, then checks that the list still loads.
 */
package com.bellevex.view.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellevex.AppTestBase;
import com.bellevex.R;
import com.bellevex.net.NetRequestUtil;
import com.bellevex.view.dynamic.WeiBoDynamicDetail;
import com.bellevex.view.friend.FriendDetail;
import com.bellevex.view.hot.DetialFoodActivity;
import com.bellevex.widget.PopBox;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MineListsTest extends AppTestBase {

	/** Logs in and opens one of the mine tab's entries. */
	private static <T extends Activity> T open(String email, int entry, Class<T> screen) {
		// Logging in before startMain lets the mine tab open without a login prompt.
		login(email, "123456");
		Activity mine = tab(startMain(), R.id.l04, R.id.l11);
		click(mine, entry);
		return next(mine, screen);
	}

	@Test
	public void myCollectionsPageToTheEndAndRateARow() {
		login("wang@example.com", "123456");
		// Together with the two the stub already gives wang, these ten make 12 collections: 10 on
		// page 1 and 2 on page 2.
		for (int id : new int[] { 2, 3, 4, 6, 8, 9, 10, 11, 12, 14 }) {
			new NetRequestUtil().collection(String.valueOf(id));
		}
		MyCollectionActivity screen = open("wang@example.com", R.id.text_mycollection, MyCollectionActivity.class);
		ListView list = list(screen);
		waitFor("page 1", () -> rowCount(list) == 10);
		assertEquals("地三鲜", text(row(list, 0), R.id.text_name));
		assertEquals("点击加载更多", footer(list));
		more(list, 12);
		assertEquals("已全部加载", footer(list));
		View steamed = row(list, 10);
		assertEquals("清蒸鲈鱼", text(steamed, R.id.text_name));
		assertEquals("by 大厨老李", text(steamed, R.id.text_author));
		assertEquals("红烧肉", text(row(list, 11), R.id.text_name));

		// 清蒸鲈鱼 has one rating and none from wang.
		assertEquals("1", text(steamed, R.id.text_numb));
		// The like is stored as face 3 for user 2 on dish 7, the 清蒸鲈鱼 row.
		rate(steamed.findViewById(R.id.smile), R.id.img_like);
		assertEquals("评论成功", waitForToast());
		assertEquals(3, server.store().love(2, 7).face);
		// Row 10 is read again after the rating, and its count has gone from 1 to 2.
		View rated = row(list, 10);
		assertEquals("2", text(rated, R.id.text_numb));
		// Once the dish is rated, show no longer opens the choices, so hide stays INVISIBLE.
		rated.findViewById(R.id.show).performClick();
		assertEquals(View.INVISIBLE, rated.findViewById(R.id.hide).getVisibility());

		// A rated row's view, recycled for an unrated one, lets it be rated again.
		View unrated = list.getAdapter().getView(1, rated, list);
		unrated.findViewById(R.id.show).performClick();
		assertEquals(View.VISIBLE, unrated.findViewById(R.id.hide).getVisibility());
	}

	@Test
	public void dishesIRatedPageToTheEnd() {
		login("wang@example.com", "123456");
		// Eight ratings with face "4", plus the three the stub already holds, give 11 rows: 10 on
		// page 1 and 1 on page 2.
		for (int id : new int[] { 2, 3, 4, 6, 7, 8, 9, 10 }) {
			new NetRequestUtil().love(String.valueOf(id), "4");
		}
		MyFavorite screen = open("wang@example.com", R.id.text_mylove, MyFavorite.class);
		// This screen's list has its own id, so it is looked up directly.
		ListView list = screen.findViewById(R.id.upDownToRefreshListView1);
		waitFor("page 1", () -> rowCount(list) == 10);
		assertEquals("点击加载更多", footer(list));
		more(list, 11);
		assertEquals("已全部加载", footer(list));
		View pork = row(list, 10);
		assertEquals("红烧肉", text(pork, R.id.textView1));
		// The time is shown as year-month-day hour:minute.
		assertEquals("2012-05-01 12:00", text(pork, R.id.textView3));
		assertEquals("3", text(pork, R.id.text_numb));
		// A face is shown as smile_small beside a count of 3.
		assertEquals(R.drawable.smile_small, resId(((ImageView) pork.findViewById(R.id.image_small)).getDrawable()));
		assertEquals("蒜蓉西兰花", text(row(list, 8), R.id.textView1));
	}

	/** The calendar cell of a day of the shown month (not a neighbour month's). */
	private static TextView day(Activity screen, int day) {
		ViewGroup body = screen.findViewById(R.id.calendar_body);
		// Row 0 of calendar_body is skipped, so the scan starts at the first week row. Gray cells
		// belong to neighbouring months and can repeat numbers such as 1 or 30, so the first
		// non-gray match is taken. If no cell matches, an AssertionError fails the test.
		for (int r = 1; r < body.getChildCount(); r++) {
			ViewGroup week = (ViewGroup) body.getChildAt(r);
			for (int c = 0; c < week.getChildCount(); c++) {
				TextView cell = (TextView) week.getChildAt(c);
				if (Integer.parseInt(cell.getText().toString()) == day
						&& cell.getCurrentTextColor() != Color.GRAY) {
					return cell;
				}
			}
		}
		throw new AssertionError("no day " + day);
	}

	private static int mark(Activity screen, int day) {
		// The mark is the resource id of the day cell's background.
		return resId(day(screen, day).getBackground());
	}

	@Test
	public void myCalendarMarksTheDaysIDidSomething() {
		login("chef@example.com", "123456");
		// Chef rates dish 4 today, so today's cell is expected to carry s3.
		new NetRequestUtil().love("4", "1");
		MyCalendar screen = open("chef@example.com", R.id.text_mycalendar, MyCalendar.class);
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		waitFor("today's mark", () -> mark(screen, today) == R.drawable.s3);

		// April 2012, picked through the month title: chef posted dishes on the 1st and 2nd.
		click(screen, R.id.tv_year_month);
		DatePickerDialog pick = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate counts months from zero, so 3 selects April, which the title shows as
		// 2012年4月.
		pick.updateDate(2012, 3, 1);
		pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs what the positive click posted, so the title and marks are
		// updated before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2012年4月", text(screen, R.id.tv_year_month));
		assertEquals(R.drawable.s2, mark(screen, 1));
		assertEquals(R.drawable.s2, mark(screen, 2));
		// The 3rd, a day with no post, carries s1 instead of s2.
		assertEquals(R.drawable.s1, mark(screen, 3));
	}

	@Test
	public void myRecipesNewestFirstToTheLastPage() {
		MyWeiBoActivity screen = open("chef@example.com", R.id.text_mycaipu, MyWeiBoActivity.class);
		ListView list = list(screen);
		// Page 1 holds 5 recipes, newest first; more() then takes the list to 7.
		waitFor("page 1", () -> rowCount(list) == 5);
		assertEquals(List.of("西红柿炒鸡蛋", "凉拌黄瓜", "京酱肉丝", "清蒸鲈鱼", "鱼香肉丝"), texts(list, R.id.name));
		more(list, 7);
		assertEquals("已全部加载", footer(list));
		assertEquals(List.of("宫保鸡丁", "红烧肉"), texts(list, R.id.name).subList(5, 7));

		// Rating a row answers as a rating, not as a page of posts.
		rate(row(list, 1).findViewById(R.id.smile), R.id.img_favo);
		assertEquals("评价成功", waitForToast());
		assertEquals(1, server.store().love(1, 20).face);
		assertEquals("1", text(row(list, 1), R.id.text_numb));
		// The second rating is refused without a wait, with the toast read at once.
		rate(row(list, 1).findViewById(R.id.smile), R.id.img_hate);
		assertEquals("已经评价过了", ShadowToast.getTextOfLatestToast());

		// The picture opens the dish, the avatar its author.
		row(list, 1).findViewById(R.id.caipic).performClick();
		assertEquals("20", started(screen, DetialFoodActivity.class).getStringExtra("id"));
		row(list, 1).findViewById(R.id.userpic).performClick();
		assertEquals("1", started(screen, FriendDetail.class).getStringExtra("id"));
	}

	@Test
	public void myPostsNewestFirstOpenTheirDetail() {
		MyWeiBoActivity screen = open("chef@example.com", R.id.text_myweibo, MyWeiBoActivity.class);
		ListView list = list(screen);
		waitFor("my posts", () -> rowCount(list) == 4);
		assertEquals("我的微博", upTitle(screen, R.id.nav));
		// Opened on the posts entry, the weibo icon is in its down state and caipu in its up
		// state.
		assertEquals(R.drawable.weibo_down, resId(((ImageView) screen.findViewById(R.id.weibo)).getDrawable()));
		assertEquals(R.drawable.caipu_up, resId(((ImageView) screen.findViewById(R.id.caipu)).getDrawable()));
		assertEquals(List.of("明天早上直播做早餐", "清蒸鲈鱼的火候，八分钟刚好"), texts(list, R.id.content).subList(0, 2));
		assertEquals("已全部加载", footer(list));

		tapRow(list, 0);
		WeiBoDynamicDetail detail = next(screen, WeiBoDynamicDetail.class);
		// Index 8 of the "data" string list passed to the detail holds "11" for the first post.
		assertEquals("11", detail.getIntent().getStringArrayListExtra("data").get(8));
		assertEquals("大厨老李", text(detail, R.id.name));
	}

	/**
	 * Loads page 2 of the list with its pictures held, pulls it back to page 1 of rows and lets
	 * the pictures come.
	 */
	private ListView pullWhilePicturesWait(ListView list, int rows, int all) {
		waitFor("page 1", () -> rowCount(list) == rows);
		// Page 2's pictures stay held, so their requests are still pending when the pull returns
		// page 1.
		more(list, all);
		pull(list);
		waitFor("page 1 again", () -> rowCount(list) == rows);
		// Released only after the list is back to page 1, so the pictures asked for page 2's rows
		// arrive after those rows are gone.
		server.releasePictures();
		return list;
	}

	@Test
	public void pullingMyCollectionsWhilePage2sPicturesWaitKeepsTheRows() {
		login("wang@example.com", "123456");
		for (int id : new int[] { 2, 3, 4, 6, 8, 9, 10, 11, 12, 14 }) {
			new NetRequestUtil().collection(String.valueOf(id));
		}
		server.holdPictures();
		ListView list = pullWhilePicturesWait(
				list(open("wang@example.com", R.id.text_mycollection, MyCollectionActivity.class)), 10, 12);
		// Each screen shows a loaded picture differently, so waitPictures takes a test per row: a
		// gone progress bar here, a BitmapDrawable icon on the rated list.
		waitPictures(list, r -> r.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
	}

	@Test
	public void pullingDishesIRatedWhilePage2sPicturesWaitKeepsTheRows() {
		login("wang@example.com", "123456");
		for (int id : new int[] { 2, 3, 4, 6, 7, 8, 9, 10 }) {
			new NetRequestUtil().love(String.valueOf(id), "4");
		}
		server.holdPictures();
		MyFavorite screen = open("wang@example.com", R.id.text_mylove, MyFavorite.class);
		ListView list = pullWhilePicturesWait(screen.findViewById(R.id.upDownToRefreshListView1), 10, 11);
		waitPictures(list, r -> ((ImageView) r.findViewById(R.id.icon)).getDrawable() instanceof BitmapDrawable);
	}

	/** MyWeiBoActivity as the mine tab opens it: tag 1 for my recipes, 2 for my posts. */
	private static MyWeiBoActivity mine(int tag) {
		// Starts the screen directly with the extras the mine tab would pass, skipping the tab
		// navigation; the tag picks which list loads first.
		return start(MyWeiBoActivity.class, new Intent().putExtra("name", "我").putExtra("tag", tag));
	}

	@Test
	public void pullingMyRecipesWhilePage2sPicturesWaitKeepsTheRows() {
		login("chef@example.com", "123456");
		server.holdPictures();
		ListView list = pullWhilePicturesWait(list(mine(1)), 5, 7);
		waitPictures(list, r -> r.findViewById(R.id.caiBar).getVisibility() == View.GONE);
	}

	@Test
	public void myRecipesAndPostsEachLoadWhenTheirTabIsFirstShown() {
		login("chef@example.com", "123456");
		MyWeiBoActivity recipes = mine(1);
		waitFor("my recipes", () -> rowCount(list(recipes)) == 5);
		// A tab loads its list the first time it is shown, so 5 recipes and 4 posts must both
		// arrive whichever tab the screen started on.
		click(recipes, R.id.weibo);
		waitFor("my posts", () -> rowCount(list(recipes)) == 4);

		MyWeiBoActivity posts = mine(2);
		waitFor("my posts", () -> rowCount(list(posts)) == 4);
		click(posts, R.id.caipu);
		waitFor("my recipes", () -> rowCount(list(posts)) == 5);
	}

	/** Opens my recipes or posts (tag) after the session ended, logs in again, closes the message and loads more. */
	private ListView moreAfterAFailedFirstLoad(int tag, int rows) {
		login("chef@example.com", "123456");
		// Resetting the server ends the session, so the screen's first load fails and shows a
		// PopBox message.
		server.reset();
		MyWeiBoActivity screen = mine(tag);
		waitFor("the message", () -> ShadowDialog.getLatestDialog() instanceof PopBox);
		// The login comes before the message is closed; more() then expects the whole first page,
		// 5 recipes or 4 posts, to arrive through the footer.
		login("chef@example.com", "123456");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		more(list(screen), rows);
		return list(screen);
	}

	@Test
	public void myRecipesLoadMoreAfterAFailedFirstLoad() {
		assertEquals(List.of("西红柿炒鸡蛋", "凉拌黄瓜", "京酱肉丝", "清蒸鲈鱼", "鱼香肉丝"),
				texts(moreAfterAFailedFirstLoad(1, 5), R.id.name));
	}

	@Test
	public void myPostsLoadMoreAfterAFailedFirstLoad() {
		assertEquals(List.of("明天早上直播做早餐", "清蒸鲈鱼的火候，八分钟刚好"),
				texts(moreAfterAFailedFirstLoad(2, 4), R.id.content).subList(0, 2));
	}
}
