package com.bellevex.view.hot;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.bellevex.AppTestBase;
import com.bellevex.MainGroup;
import com.bellevex.R;

/** What the hot tab's tests share: the hot list as MainGroup shows it, and a finger's gestures. */
abstract class HotTestBase extends AppTestBase {

	/** MainGroup's hot tab once its rows and all their pictures are in. */
	static ListActivity hotList() {
		MainGroup group = startMain();
		ListActivity hot = (ListActivity) group.getLocalActivityManager().getCurrentActivity();
		waitFor("the hot list and its pictures", () -> hot.findViewById(R.id.bar5) != null
				&& hot.findViewById(R.id.bar5).getVisibility() == View.GONE && !refreshing(hot));
		return hot;
	}

	/** Whether the list's pull header shows a refresh running. */
	static boolean refreshing(Activity screen) {
		return screen.findViewById(R.id.pull_to_refresh_progress).getVisibility() == View.VISIBLE;
	}

	/** Pulls the list down from its top by 150 dp and lets go. */
	static void pull(ListView list) {
		float step = 15 * list.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 50,
					10 + step * i, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, 50,
				10 + step * 10, 0));
	}

	/** Taps the list row at position (header and footer included). */
	static void tapRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	/** The intent the screen started last. */
	static Intent started(Activity screen) {
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		return intent;
	}

	/** Opens a SmileScore's row of faces and taps one of them. */
	static void rate(View smile, int face) {
		smile.findViewById(R.id.show).performClick();
		smile.findViewById(face).performClick();
	}

	static int resId(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}
}
