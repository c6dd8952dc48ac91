package com.bellevex.view.hot;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bellevex.AppTestBase;
import com.bellevex.MainGroup;
import com.bellevex.R;

/** What the hot tab's tests share: the hot list as MainGroup shows it, and a dish's detail. */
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

	/** DetialFoodActivity started with this intent, once its dish has come. */
	static DetialFoodActivity dish(Intent intent) {
		DetialFoodActivity detail = start(DetialFoodActivity.class, intent);
		waitFor("the dish", () -> detail.findViewById(R.id.scroll).getVisibility() == View.VISIBLE);
		return detail;
	}
}
