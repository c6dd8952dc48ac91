/*
 * Drives the recipe search screens through Robolectric against the stub server: a keyword search
 * from SearchActivity into SearchInfoActivity, a category pick, the composite search hand-over and
 * the nutrient lookup. Each test starts a screen with helpers inherited from RecipeScreens. It
 * then waits for the results, which arrive asynchronously, and checks the visible rows, toasts
 * and, where a row is rated, the stub server's store. The results helper is used after every start
 * of SearchInfoActivity, so assertions never run before the list has an adapter.
 */
package com.bellevex.view.recipe;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bellevex.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends RecipeScreens {

	/**
	 * Waits until the given screen's list has an adapter, then returns that same screen so the
	 * call can wrap a start; asserting on rows straight after the start would find no adapter yet.
	 */
	private static SearchInfoActivity results(SearchInfoActivity found) {
		waitFor("the results", () -> list(found).getAdapter() != null);
		return found;
	}

	@Test
	public void keywordSearchRatesARowRefreshesWithPicturesAndSaysWhenNothingMatches() {
		login("wang@example.com", "123456");
		SearchActivity search = openSearch();
		// Searching with an empty box must only toast and open nothing, so this is checked before
		// anything is typed.
		search.findViewById(R.id.img).performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

		type(search, R.id.editText1, "鸡");
		search.findViewById(R.id.img).performClick();
		SearchInfoActivity found = results(next(search, SearchInfoActivity.class));
		ListView list = list(found);
		// The same dish name appears at positions 1 and 5, so the rows are compared as an ordered
		// list; a set would hide a missing duplicate.
		assertEquals("相关搜索共6条", text(found, R.id.tv_down));
		assertEquals(Arrays.asList("宫保鸡丁", "西红柿炒鸡蛋", "可乐鸡翅", "蛋炒饭", "小鸡炖蘑菇", "西红柿炒鸡蛋"),
				texts(list, R.id.text_name));

		// Rating the first row goes to the server; the proof is the store record read with love(2,
		// 2), whose face is then 3.
		row(list, 0).findViewById(R.id.img_like).performClick();
		assertEquals("评论成功", waitForToast());
		assertEquals(3, server.store().love(2, 2).face);

		// The old adapter is kept so the wait below passes only once the refresh has installed a
		// new one and the picture condition also holds.
		ListAdapter before = list.getAdapter();
		pull(list);
		waitFor("the results again, with their pictures", () -> list.getAdapter() != before
				&& pictures(list, R.id.progressBar1, R.id.progressBar2));

		// The second search runs from the results screen itself; a keyword with no match toasts,
		// sets the count line to 0 and hides the list with GONE.
		type(found, R.id.editText1, "榴莲");
		found.findViewById(R.id.img).performClick();
		assertEquals("结果为空", waitForToast());
		assertEquals("相关搜索共0条", text(found, R.id.tv_down));
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void aNewSearchWhilePicturesAreSlowShowsItsOwnRowsWithTheirPictures() {
		// Pictures are held from the start, so the first result list is still waiting for pictures
		// when the second search replaces its rows.
		server.holdPictures();
		// The results screen is started directly with the type and key extras, without going
		// through the search screen.
		SearchInfoActivity found = results(start(SearchInfoActivity.class,
				new Intent().putExtra("type", 0).putExtra("key", "克")));
		ListView list = list(found);
		more(list, 12);

		type(found, R.id.editText1, "鸡");
		found.findViewById(R.id.img).performClick();
		// 6 is the number of matches for this keyword, as the first test asserts, so the released
		// pictures must belong to the new rows.
		releasePicturesAt(list, 6, R.id.progressBar1, R.id.progressBar2);
	}

	@Test
	public void aCategoryListsOnlyItsDishes() {
		SearchActivity search = openSearch();
		ExpandableListView groups = groups(search);
		// The group is expanded first because getFlatListPosition only gives a usable position for
		// a child that is visible in the list.
		groups.expandGroup(2);
		groups.performItemClick(null,
				groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 3)), 0);
		// Robolectric only records the started intent, so the test checks its child_id (group 2,
		// child 3 gives 204) and then starts the screen by hand.
		Intent intent = started(search, SearchInfoActivity.class);
		assertEquals("204", intent.getStringExtra("child_id"));
		SearchInfoActivity found = results(start(SearchInfoActivity.class, intent));
		assertEquals(Arrays.asList("地三鲜", "小鸡炖蘑菇"), texts(list(found), R.id.text_name));
	}

	@Test
	public void compositeSearchHandsOverAKeywordSearch() {
		SearchActivity search = openSearch();
		search.findViewById(R.id.layout_composite_search).performClick();
		CompositeSearchActivity composite = next(search, CompositeSearchActivity.class);
		type(composite, R.id.editText1, "红烧肉");
		composite.findViewById(R.id.image_search).performClick();
		SearchInfoActivity found = results(next(composite, SearchInfoActivity.class));
		assertEquals(Arrays.asList("红烧肉", "红烧肉", "红烧肉"), texts(list(found), R.id.text_name));
	}

	@Test
	public void aFoodsNutrientsAndNoMatch() {
		SearchActivity search = openSearch();
		// A click on flat position 0 of the group list opens the nutrient search instead of a
		// result list.
		groups(search).performItemClick(null, 0, 0);
		NutrientSearchActivity foods = next(search, NutrientSearchActivity.class);
		ListView list = list(foods);
		type(foods, R.id.editText, "苹果");
		foods.findViewById(R.id.image).performClick();
		// The wait is on the row count, 2 foods for this keyword, and row 1 is built with getView
		// to read its name.
		waitFor("the foods", () -> list.getAdapter().getCount() == 2);
		assertEquals("苹果醋", text(list.getAdapter().getView(1, null, list), R.id.name));

		// Tapping the first food opens its nutrients: 6 rows, the first giving calories as 52kcal.
		list.performItemClick(null, 0, 0);
		NutrientInfoActivity info = next(foods, NutrientInfoActivity.class);
		ListView nutrients = list(info);
		waitFor("the nutrients", () -> nutrients.getAdapter().getCount() == 6);
		assertEquals("苹果", text(info, R.id.text_name));
		View first = nutrients.getAdapter().getView(0, null, nutrients);
		assertEquals("热量", text(first, R.id.name));
		assertEquals("52kcal", text(first, R.id.content));

		// The food search screen is still alive under the info screen, so a second, empty search
		// is typed there; it toasts and hides its list.
		type(foods, R.id.editText, "榴莲");
		foods.findViewById(R.id.image).performClick();
		assertEquals("结果为空", waitForToast());
		assertEquals(View.GONE, list.getVisibility());
	}
}
