package com.bellevex.view.hot;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bellevex.R;
import com.bellevex.stub.Store;
import com.bellevex.view.friend.FriendDetail;
import com.bellevex.widget.NavBar;

import java.util.List;

import org.junit.Test;

public class SubjectTest extends HotTestBase {

	private static SubjectActivity open(Intent intent) {
		SubjectActivity subject = start(SubjectActivity.class, intent);
		waitFor("the subject's dishes", () -> rows(subject).getVisibility() == View.VISIBLE);
		return subject;
	}

	private static ListView rows(SubjectActivity subject) {
		return (ListView) subject.findViewById(R.id.list);
	}

	private List<Store.Dish> dishesOf(int subjectId) {
		return Store.filter(server.store().dishes.values(), (Store.Dish d) -> d.subjects.contains(subjectId));
	}

	@Test
	public void opensASubjectFromTheHotList() {
		ListActivity hot = hotList();
		hot.findViewById(R.id.small1).performClick();
		Intent intent = started(hot);
		Store.Subject chosen = server.store().subjects.get(Integer.parseInt(intent.getStringExtra("id")));
		assertEquals(chosen.title, intent.getStringExtra("title"));
		SubjectActivity subject = open(intent);
		assertEquals(chosen.title, ((NavBar) subject.findViewById(R.id.navBar_subject)).getUpTextView().getText().toString());
		List<Store.Dish> dishes = dishesOf(chosen.id);
		assertEquals(dishes.size() + 2, rows(subject).getCount());
		assertEquals(dishes.get(0).name, text(subject, R.id.text_name));
	}

	@Test
	public void loadsMoreAtTheFooterUntilTheLastPage() {
		SubjectActivity subject = open(new Intent().putExtra("id", "1").putExtra("title", "家常菜"));
		List<Store.Dish> dishes = dishesOf(1);
		assertEquals(13, dishes.size());
		assertEquals(10 + 2, rows(subject).getCount());
		assertEquals("点击加载更多", text(subject, R.id.collection_list_footer));
		tapRow(rows(subject), rows(subject).getCount() - 1);
		waitFor("the last page", () -> rows(subject).getCount() == 13 + 2);
		assertEquals("已全部加载", text(subject, R.id.collection_list_footer));
		tapRow(rows(subject), rows(subject).getCount() - 1);
		assertEquals(13 + 2, rows(subject).getCount());

		tapRow(rows(subject), 13);
		assertEquals(String.valueOf(dishes.get(12).id), started(subject).getStringExtra("id"));
		rows(subject).getAdapter().getView(13, null, rows(subject)).findViewById(R.id.image_photo).performClick();
		Intent profile = started(subject);
		assertEquals(FriendDetail.class.getName(), profile.getComponent().getClassName());
		assertEquals(String.valueOf(dishes.get(12).uid), profile.getStringExtra("id"));
	}

	@Test
	public void aRecycledRowOfAnUnratedDishCanBeRated() {
		login("wang@example.com", "123456");
		SubjectActivity subject = open(new Intent().putExtra("id", "1").putExtra("title", "家常菜"));
		ListView list = rows(subject);
		// Dish 1 (row 0) is rated by 小王, dish 4 (row 1) is not.
		View rated = list.getAdapter().getView(1, null, list);
		rate(rated.findViewById(R.id.smile), R.id.img_favo);
		assertEquals(View.INVISIBLE, rated.findViewById(R.id.hide).getVisibility());
		View recycled = list.getAdapter().getView(2, rated, list);
		assertEquals("西红柿炒鸡蛋", ((TextView) recycled.findViewById(R.id.text_name)).getText().toString());
		recycled.findViewById(R.id.show).performClick();
		assertEquals(View.VISIBLE, recycled.findViewById(R.id.hide).getVisibility());
		recycled.findViewById(R.id.img_favo).performClick();
		waitForToast();
		assertEquals(1, server.store().love(2, 4).face);
	}
}
