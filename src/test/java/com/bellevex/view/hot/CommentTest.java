package com.bellevex.view.hot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
		DetialFoodActivity detail = start(DetialFoodActivity.class, new Intent().putExtra("id", dishId));
		waitFor("the dish", () -> detail.findViewById(R.id.scroll).getVisibility() == View.VISIBLE);
		click(detail, R.id.pl);
		CommentList list = start(CommentList.class, started(detail));
		waitFor("the first page", () -> rows(list).getCount() > 2);
		return list;
	}

	private static ListView rows(CommentList list) {
		return (ListView) list.findViewById(R.id.upDownToRefreshListView1);
	}

	/** The row at data index i, as the list's adapter shows it. */
	private static View row(CommentList list, int i) {
		return rows(list).getAdapter().getView(i + 1, null, rows(list));
	}

	private static boolean avatarIn(CommentList list, int i) {
		return ((ImageView) row(list, i).findViewById(R.id.imageView1)).getDrawable() instanceof BitmapDrawable;
	}

	private static String footer(CommentList list) {
		return text(list, R.id.collection_list_footer);
	}

	@Test
	public void readsCommentsPageByPage() {
		CommentList list = comments("1");
		List<Store.Comment> all = Store.newestFirst(
				Store.filter(server.store().comments, (Store.Comment c) -> c.dishId == 1));
		assertEquals(13, all.size());
		assertEquals("评论数    (13)", text(list, R.id.tv_comment));
		assertEquals(10 + 2, rows(list).getCount());
		assertEquals("点击加载更多", footer(list));
		ImageView badge = (ImageView) list.findViewById(R.id.SmileImg1).findViewById(R.id.imageView2);
		assertEquals(R.drawable.smile_small, resId(badge.getDrawable()));

		tapRow(rows(list), rows(list).getCount() - 1);
		waitFor("the last page", () -> rows(list).getCount() == 13 + 2);
		assertEquals("已全部加载", footer(list));
		for (int i = 0; i < 13; i++) {
			assertEquals(all.get(i).text, ((TextView) row(list, i).findViewById(R.id.textView2)).getText().toString());
		}
		waitFor("the last page's avatars", () -> avatarIn(list, 10) && avatarIn(list, 12));
		tapRow(rows(list), rows(list).getCount() - 1);
		assertEquals(13 + 2, rows(list).getCount());

		row(list, 12).findViewById(R.id.imageView1).performClick();
		Intent profile = started(list);
		assertEquals(FriendDetail.class.getName(), profile.getComponent().getClassName());
		assertEquals(String.valueOf(all.get(12).uid), profile.getStringExtra("id"));
	}

	@Test
	public void postsACommentThatShowsAfterARefresh() {
		CommentList list = comments("3");
		click(list, R.id.btn_comment);
		CommentActivity post = start(CommentActivity.class, started(list));
		click(post, R.id.image_fabiao);
		assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) post.findViewById(R.id.edit_comment)).setText("照着做了，很下饭");
		click(post, R.id.image_fabiao);
		assertEquals("发表成功", waitForToast());
		assertTrue(post.isFinishing());
		Store.Comment stored = server.store().comments.get(server.store().comments.size() - 1);
		assertEquals(2, stored.uid);
		assertEquals(3, stored.dishId);
		assertEquals("照着做了，很下饭", stored.text);

		pull(rows(list));
		waitFor("the refresh to end", () -> !refreshing(list));
		assertEquals(3 + 2, rows(list).getCount());
		assertEquals("照着做了，很下饭", ((TextView) row(list, 0).findViewById(R.id.textView2)).getText().toString());
		assertEquals("小王", ((TextView) row(list, 0).findViewById(R.id.textView1)).getText().toString());
		waitFor("the avatars after the refresh", () -> avatarIn(list, 0) && avatarIn(list, 2));
	}
}
