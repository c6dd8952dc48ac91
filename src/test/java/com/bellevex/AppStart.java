package com.bellevex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its launcher would, under Robolectric with the recipe server stand-in, lets
 * the hot tab come up, prints the text on the screen and writes a screenshot to
 * target/main-group.png. Run by the README's start command (mvn -q test-compile exec:exec@start).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = JUnitCore.runClasses(AppStart.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		Host.prepare();
		Host.server();
		MainGroup main = AppTestBase.startMain();
		View window = main.getWindow().getDecorView();
		// The hot list has come up once its first dish name shows in the hosted screen.
		Activity hot = main.getLocalActivityManager().getCurrentActivity();
		AppTestBase.waitFor("the hot list", () -> hot.findViewById(R.id.name1) != null
				&& ((TextView) hot.findViewById(R.id.name1)).getText().length() > 0);
		// Draws the window for two seconds, as a device draws its frames, while the pictures arrive
		// from the stand-in and the NavBar's turns run to their end.
		Bitmap shot = AppTestBase.drawFrames(window, 2000);
		StringBuilder shown = new StringBuilder();
		collectText(window, shown);
		System.out.println(shown);

		File file = new File("target/main-group.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		System.out.println("screenshot: " + file.getAbsolutePath());
	}

	private static void collectText(View view, StringBuilder out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0
				&& view.getGlobalVisibleRect(new Rect())) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectText(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
