/*
 * Tests a dish's CommentList: paging through stored comments newest first, opening a commenter's
 * profile, and posting through CommentActivity followed by a refresh. comments() logs in as wang,
 * opens the dish detail, taps pl and waits for the first page. Row counts include two non-comment
 * views, so a page of 10 comments counts 12.
 */
package com.bellevex.view.hot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.bellevex.R;
import com.bellevex.stub.Store;
import com.bellevex.view.friend.FriendDetail;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CommentTest extends HotTestBase {

	/** A dish's comments as its detail screen opens them for a logged-in user. */
	private CommentList comments(String dishId) {
		login("wang@example.com", "123456");
		DetialFoodActivity detail = dish(new Intent().putExtra("id", dishId));
		click(detail, R.id.pl);
		CommentList list = next(detail, CommentList.class);
		// More than 2 items means at least one comment beyond the list's two extra views.
		waitFor("the first page", () -> rows(list).getCount() > 2);
		return list;
	}

	private static ListView rows(CommentList list) {
		return (ListView) list.findViewById(R.id.upDownToRefreshListView1);
	}

	private static boolean avatarIn(CommentList list, int i) {
		// A BitmapDrawable means the row's avatar picture has arrived.
		return ((ImageView) row(rows(list), i).findViewById(R.id.imageView1)).getDrawable() instanceof BitmapDrawable;
	}

	@Test
	public void readsCommentsPageByPage() {
		CommentList list = comments("1");
		List<Store.Comment> all = Store.newestFirst(
				Store.filter(server.store().comments, (Store.Comment c) -> c.dishId == 1));
		// Dish 1 has 13 comments: a first page of 10, then 3.
		assertEquals(13, all.size());
		assertEquals("评论数    (13)", text(list, R.id.tv_comment));
		assertEquals(10 + 2, rows(list).getCount());
		assertEquals("点击加载更多", footer(rows(list)));
		// The badge inside SmileImg1 must show smile_small.
		ImageView badge = (ImageView) list.findViewById(R.id.SmileImg1).findViewById(R.id.imageView2);
		assertEquals(R.drawable.smile_small, resId(badge.getDrawable()));

		tapFooter(rows(list));
		waitFor("the last page", () -> rows(list).getCount() == 13 + 2);
		assertEquals("已全部加载", footer(rows(list)));
		for (int i = 0; i < 13; i++) {
			assertEquals(all.get(i).text, text(row(rows(list), i), R.id.textView2));
		}
		// Rows 10 and 12 come from the second page, so their avatars show that the later page's
		// pictures arrived.
		waitFor("the last page's avatars", () -> avatarIn(list, 10) && avatarIn(list, 12));
		tapFooter(rows(list));
		assertEquals(13 + 2, rows(list).getCount());

		// The last comment's avatar opens its author's profile.
		row(rows(list), 12).findViewById(R.id.imageView1).performClick();
		Intent profile = started(list, FriendDetail.class);
		assertEquals(String.valueOf(all.get(12).uid), profile.getStringExtra("id"));
	}

	@Test
	public void postsACommentThatShowsAfterARefresh() {
		CommentList list = comments("3");
		click(list, R.id.btn_comment);
		CommentActivity post = next(list, CommentActivity.class);
		click(post, R.id.image_fabiao);
		// Empty text is refused before sending.
		assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
		type(post, R.id.edit_comment, "照着做了，很下饭");
		click(post, R.id.image_fabiao);
		assertEquals("发表成功", waitForToast());
		// On success the screen finishes itself.
		assertTrue(post.isFinishing());
		Store.Comment stored = server.store().comments.get(server.store().comments.size() - 1);
		assertEquals(2, stored.uid);
		assertEquals(3, stored.dishId);
		assertEquals("照着做了，很下饭", stored.text);

		pull(rows(list));
		waitFor("the refresh to end", () -> !refreshing(list));
		// 3 comments plus the two extra views, with the new comment first because the list is
		// newest first.
		assertEquals(3 + 2, rows(list).getCount());
		assertEquals("照着做了，很下饭", text(row(rows(list), 0), R.id.textView2));
		assertEquals("小王", text(row(rows(list), 0), R.id.textView1));
		waitFor("the avatars after the refresh", () -> avatarIn(list, 0) && avatarIn(list, 2));
	}
}
