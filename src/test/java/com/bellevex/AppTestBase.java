package com.bellevex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bellevex.net.NetRequestUtil;
import com.bellevex.stub.RecipeServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Shared set-up of the app's tests: the host prepared, the stand-in server fresh from its seed,
 * nobody logged in.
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
}
