package com.bellevex.view.recipe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellevex.AppTestBase;
import com.bellevex.MainGroup;
import com.bellevex.R;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;

/** Ways into the shipu tab's screens and readers of their lists, for the recipe and book tests. */
public abstract class RecipeScreens extends AppTestBase {

	/**
	 * A finger drives these screens: in touch mode a list keeps its pull header at the top
	 * instead of scrolling to its first selectable row.
	 */
	@Before
	public void touchMode() {
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
	}

	/** MainGroup's current screen, with the parent that Robolectric's getParent() reports. */
	protected static Activity child(MainGroup group) {
		Activity screen = group.getLocalActivityManager().getCurrentActivity();
		shadowOf(screen).setParent(group);
		return screen;
	}

	/** The screen the tap started, run as the system would. */
	protected static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return start(screen, intent);
	}

	protected static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.list);
	}

	/** MainGroup's shipu tab, once its first page of plans has come. */
	protected static RecipeActivity shipu(MainGroup group) {
		group.findViewById(R.id.l03).performClick();
		RecipeActivity plans = (RecipeActivity) child(group);
		waitFor("the plans", () -> list(plans).getAdapter() != null);
		return plans;
	}

	/** The plan in this row of the shipu tab, once its days have come. */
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

	/** The view at this position; negative counts from the end (-1 = the footer). */
	protected static View row(ListView list, int position) {
		int count = list.getAdapter().getCount();
		return list.getAdapter().getView(position < 0 ? count + position : position, null, list);
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Texts of one view in each data row, between the header and the footer. */
	protected static List<String> rows(ListView list, int id) {
		List<String> out = new ArrayList<>();
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			out.add(text(row(list, i), id));
		}
		return out;
	}

	/** Whether every data row has its pictures: the spinners with these ids are gone. */
	protected static boolean pictures(ListView list, int... bars) {
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			for (int bar : bars) {
				if (row(list, i).findViewById(bar).getVisibility() != View.GONE) {
					return false;
				}
			}
		}
		return true;
	}

	protected static void tapRow(ListView list, int position) {
		list.performItemClick(row(list, position), position, 0);
	}

	/** Taps the load-more footer and waits for the rows to reach the given number. */
	protected static void more(ListView list, int rows) {
		tapRow(list, list.getAdapter().getCount() - 1);
		waitFor(rows + " rows", () -> list.getAdapter().getCount() == rows + 2);
	}

	/** Pulls the list down past the refresh point and lets go. */
	protected static void pull(ListView list) {
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 600, 0));
	}
}
