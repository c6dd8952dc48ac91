package com.bellevex;

import android.app.ActivityThread;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.bellevex.stub.RecipeServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part of a run under Robolectric (SDK 35), shared by the tests and AppStart: what
 * LocalActivityManager needs before MainGroup can start its child screens, and the recipe server
 * stand-in that the app reaches through the proxy properties.
 */
public final class Host {
	private static RecipeServer server;

	private Host() {
	}

	/** Call in the sandbox before MainGroup starts. */
	public static void prepare() {
		ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext",
				RuntimeEnvironment.getApplication().getBaseContext());
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(
				(FeatureFlags) ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS"));
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	/** The stand-in, started once on a free port, with the app's proxy pointed at it. */
	public static synchronized RecipeServer server() {
		if (server == null) {
			server = RecipeServer.start(0);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
		}
		return server;
	}
}
