package com.bellevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bellevex.net.NetRequestUtil;
import com.bellevex.stub.RecipeServer;
import com.bellevex.view.register.LoginActivity;
import com.bellevex.widget.NavBar;

import androidx.test.platform.app.InstrumentationRegistry;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.IntStream;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/**
 * Shared set-up of the app's tests: the host prepared, the stand-in server fresh from its seed,
 * nobody logged in, the instrumentation in touch mode; and the steps the area tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected RecipeServer server;

	@Before
	public void setUpHost() {
		Host.prepare();
		server = Host.server();
		server.reset();
		NetRequestUtil.UID = null;
		NetRequestUtil.OAUTH_TOKEN = null;
		NetRequestUtil.OAUTH_TOKEN_SECRET = null;
		NetRequestUtil.UNAME = null;
		NetRequestUtil.Email = null;
		NetRequestUtil.Birthday = null;
		NetRequestUtil.Summary = null;
		NetRequestUtil.Sex = null;
		NetRequestUtil.Avatar = null;
		NetRequestUtil.Password = null;
		// A finger drives the screens: in touch mode a list keeps its pull header at the top
		// instead of scrolling to its first selectable row.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
	}

	/** Runs the main looper until done holds, while the app's worker threads talk to the server. */
	protected static void waitFor(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Runs what is due and lets the clock move on, so that layout passes and animations run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Lets ms of the clock pass while drawing the window at each step, as a device draws its
	 * frames: under Robolectric a view's animation moves on only when it is drawn. Returns the last
	 * frame.
	 */
	protected static Bitmap drawFrames(View window, long ms) {
		Bitmap frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(frame);
		long end = SystemClock.uptimeMillis() + ms;
		waitFor("the frames", () -> {
			window.draw(canvas);
			return SystemClock.uptimeMillis() >= end;
		});
		return frame;
	}

	/** Waits until every data row of the list holds a loaded picture, as loaded tells. */
	protected static void waitPictures(ListView list, Predicate<View> loaded) {
		waitFor("the pictures", () -> IntStream.range(0, rowCount(list)).allMatch(i -> loaded.test(row(list, i))));
	}

	/** Waits for the next toast and returns its text. */
	protected static String waitForToast() {
		ShadowToast.reset();
		waitFor("a toast", () -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** MainGroup started through the manifest's launcher intent. */
	protected static MainGroup startMain() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.bellevex");
		try {
			Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName())
					.asSubclass(Activity.class);
			return (MainGroup) Robolectric.buildActivity(screen, launch).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts a screen with its intent, as another screen would. */
	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Logs in through the app's own request, as LoginActivity does. */
	protected static void login(String email, String password) {
		new NetRequestUtil().login(email, password);
		if (NetRequestUtil.UID == null) {
			fail("login refused for " + email);
		}
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	protected static void click(Activity screen, int id) {
		View v = screen.findViewById(id);
		v.performClick();
	}

	/** The text of a TextView inside a view, such as a list row. */
	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Types text into a screen's EditText. */
	protected static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The resource a drawable was made from. */
	protected static int resId(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	/** The upper line of a NavBar's title. */
	protected static String upTitle(Activity screen, int nav) {
		return ((NavBar) screen.findViewById(nav)).getUpTextView().getText().toString();
	}

	/** The lower line of a NavBar's title. */
	protected static String downTitle(Activity screen, int nav) {
		return ((NavBar) screen.findViewById(nav)).getDownTextView().getText().toString();
	}

	/** MainGroup's current child screen, with the parent that Robolectric's getParent() lacks. */
	protected static Activity child(MainGroup group) {
		Activity screen = group.getLocalActivityManager().getCurrentActivity();
		shadowOf(screen).setParent(group);
		return screen;
	}

	/** Taps these tabs in turn (more first for the second row) and returns the child shown. */
	protected static Activity tab(MainGroup group, int... tabIds) {
		for (int tabId : tabIds) {
			group.findViewById(tabId).performClick();
		}
		return child(group);
	}

	/** The intent the screen started last, checked for the screen it starts. */
	protected static Intent started(Activity from, Class<? extends Activity> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The screen that from started last, checked for its class and run as the system would. */
	protected static <T extends Activity> T next(Activity from, Class<T> screen) {
		return start(screen, started(from, screen));
	}

	/** The LoginActivity that a locked tab asked for, checked for its request code. */
	protected static IntentForResult askedLogin(Activity from, int requestCode) {
		IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
		assertEquals(requestCode, asked.requestCode);
		return asked;
	}

	/** Fills the login screen and taps 登录; waits until it finishes. */
	protected static void logInOn(LoginActivity login, String email, String password) {
		type(login, R.id.edit_account, email);
		type(login, R.id.edit_password, password);
		click(login, R.id.btn_login);
		waitFor("the login", login::isFinishing);
	}

	/** The screen's list with the id list. */
	protected static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.list);
	}

	/** How many data rows a list holds between its pull header and its load-more footer. */
	protected static int rowCount(ListView list) {
		return list.getAdapter().getCount() - 2;
	}

	/** Data row i (0-based, after the pull header) as the list's adapter binds it. */
	protected static View row(ListView list, int i) {
		return list.getAdapter().getView(i + 1, null, list);
	}

	/** Texts of one view in each data row, between the header and the footer. */
	protected static List<String> texts(ListView list, int id) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rowCount(list); i++) {
			out.add(text(row(list, i), id));
		}
		return out;
	}

	/** Taps data row i (0-based, after the pull header). */
	protected static void tapRow(ListView list, int i) {
		list.performItemClick(row(list, i), i + 1, 0);
	}

	/** The list's last row: its load-more footer. */
	protected static View footerRow(ListView list) {
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/** What the load-more footer says. */
	protected static String footer(ListView list) {
		return text(footerRow(list), R.id.collection_list_footer);
	}

	/** Taps the load-more footer. */
	protected static void tapFooter(ListView list) {
		list.performItemClick(footerRow(list), list.getAdapter().getCount() - 1, 0);
	}

	/** Taps the load-more footer and waits for the data rows to reach the given number. */
	protected static void more(ListView list, int rows) {
		tapFooter(list);
		waitFor(rows + " rows", () -> rowCount(list) == rows);
	}

	/** A finger scrolls the list back to its top, pulls it down past the refresh point and lets go. */
	protected static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 110; y <= 1510; y += 100) {
			list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 1510, 0));
	}

	/** Opens a SmileScore's row of faces and taps one of them. */
	protected static void rate(View smile, int face) {
		smile.findViewById(R.id.show).performClick();
		smile.findViewById(face).performClick();
	}
}
