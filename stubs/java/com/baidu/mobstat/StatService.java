package com.baidu.mobstat;

import android.content.Context;

/**
 * Stand-in for the analytics SDK's StatService, which is not part of this project: the app only
 * reports page starts and ends to it, so this stand-in records nothing.
 */
public class StatService {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
