package com.bellevex.view.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ComponentCaller;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bellevex.MainGroup;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Steps shared by the show and mine tests: MainGroup's children, started screens, list rows. */
public final class MineSteps {
	private MineSteps() {
	}

	/** Taps a tab and returns the child screen it shows, with the parent the host's getParent() lacks. */
	public static Activity tab(MainGroup group, int tabId) {
		group.findViewById(tabId).performClick();
		Activity screen = group.getLocalActivityManager().getCurrentActivity();
		shadowOf(screen).setParent(group);
		return screen;
	}

	/** Runs the screen that from last started, checking its class. */
	public static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Hands a result to a child of the group under its id, as ActivityThread does. */
	public static void resultToChild(MainGroup group, String id, int requestCode, int resultCode) {
		ReflectionHelpers.callInstanceMethod(group, "dispatchActivityResult",
				ClassParameter.from(String.class, id), ClassParameter.from(int.class, requestCode),
				ClassParameter.from(int.class, resultCode), ClassParameter.from(Intent.class, null),
				ClassParameter.from(ComponentCaller.class, null), ClassParameter.from(String.class, "result"));
	}

	/** The data rows of a list with its pull header and load-more footer. */
	public static int rows(ListView list) {
		return list.getAdapter().getCount() - 2;
	}

	/** Data row i (0-based) as the list's adapter binds it. */
	public static View row(ListView list, int i) {
		return list.getAdapter().getView(i + 1, null, list);
	}

	/** Taps the load-more footer. */
	public static void more(ListView list) {
		int last = list.getAdapter().getCount() - 1;
		list.performItemClick(null, last, 0);
	}
}
