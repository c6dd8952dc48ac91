package com.bellevex.view.recipe;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.bellevex.AppTestBase;
import com.bellevex.MainGroup;
import com.bellevex.R;

/** Ways into the shipu tab's screens and readers of their lists, for the recipe and book tests. */
public abstract class RecipeScreens extends AppTestBase {

	/** MainGroup's shipu tab, once its first page of plans has come. */
	protected static RecipeActivity shipu(MainGroup group) {
		RecipeActivity plans = (RecipeActivity) tab(group, R.id.l03);
		waitFor("the plans", () -> list(plans).getAdapter() != null);
		return plans;
	}

	/** The plan in this data row of the shipu tab, once its days have come. */
	protected static DetailRecipeActivity openPlan(int row) {
		RecipeActivity plans = shipu(startMain());
		tapRow(list(plans), row);
		return loaded(next(plans, DetailRecipeActivity.class));
	}

	protected static DetailRecipeActivity loaded(DetailRecipeActivity plan) {
		waitFor("the seven days", () -> list(plan).getAdapter() != null);
		return plan;
	}

	/** SearchActivity from the shipu tab's search icon, once its categories have come. */
	protected static SearchActivity openSearch() {
		RecipeActivity plans = shipu(startMain());
		plans.findViewById(R.id.search).performClick();
		SearchActivity search = next(plans, SearchActivity.class);
		waitFor("the categories", () -> groups(search).getExpandableListAdapter().getChildrenCount(1) > 0);
		return search;
	}

	protected static ExpandableListView groups(SearchActivity search) {
		return (ExpandableListView) search.findViewById(R.id.list);
	}

	/** The list's first row: its header. */
	protected static View header(ListView list) {
		return list.getAdapter().getView(0, null, list);
	}

	/** Whether every data row has its pictures: the spinners with these ids are gone. */
	protected static boolean pictures(ListView list, int... bars) {
		for (int i = 0; i < rowCount(list); i++) {
			for (int bar : bars) {
				if (row(list, i).findViewById(bar).getVisibility() != View.GONE) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Lets the held pictures go once the list shows this many rows; waits until those rows have
	 * theirs and the pictures asked for the rows shown before have come too, and finds the rows kept.
	 */
	protected void releasePicturesAt(ListView list, int rows, int... bars) {
		waitFor(rows + " rows", () -> rowCount(list) == rows);
		server.releasePictures();
		waitFor("their pictures", () -> pictures(list, bars));
		long end = System.currentTimeMillis() + 1000;
		waitFor("the late pictures", () -> System.currentTimeMillis() > end);
		assertEquals(rows, rowCount(list));
	}
}
