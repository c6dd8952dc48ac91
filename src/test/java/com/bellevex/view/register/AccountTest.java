/*
 * Tests sign-up, log-in, password retrieval and the tabs that need a login. They drive the
 * activities through Robolectric and check three things: the toasts and PopBox dialogs on screen,
 * the stub server's store, and the NetRequestUtil statics and shared preferences. Screens that
 * Robolectric only records as started are started by hand from the recorded intent. Results go
 * back to the caller with receiveResult. Failed requests are read through waitForPopBox, which
 * clears earlier dialogs before waiting, so each check sees only the dialog opened by the step
 * just before it.
 */
package com.bellevex.view.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellevex.AppTestBase;
import com.bellevex.MainGroup;
import com.bellevex.R;
import com.bellevex.net.NetRequestUtil;
import com.bellevex.stub.Store;
import com.bellevex.view.dynamic.DynamicActivity;
import com.bellevex.view.hot.ListActivity;
import com.bellevex.view.show.CamApp;

import java.io.FileInputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {

	/** The PopBox that a failed request opens, waited for; returns its message. */
	private static String waitForPopBox() {
		// Resetting first keeps an earlier dialog, such as the avatar chooser or a previous
		// PopBox, from satisfying the wait; requiring R.id.content also skips dialogs without a
		// message view.
		ShadowDialog.reset();
		waitFor("the PopBox", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.content) != null);
		Dialog box = ShadowDialog.getLatestDialog();
		assertTrue(box.isShowing());
		return ((TextView) box.findViewById(R.id.content)).getText().toString();
	}

	private static SharedPreferences prefs(String name) {
		// Reads a preferences file by name through the Robolectric application, in the same
		// private mode the app's files use.
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	@Test
	public void registerFromTheLoginScreenWithACameraAvatar() {
		LoginActivity login = start(LoginActivity.class, new Intent());
		click(login, R.id.btn_register);
		RegisterActivity reg = next(login, RegisterActivity.class);

		// The app's own checks: an illegal e-mail or an empty field goes nowhere.
		type(reg, R.id.edit_account1, "not-an-email");
		// Both fields are filled, so the toast below can only come from the e-mail format check.
		type(reg, R.id.edit_password1, "secret1");
		click(reg, R.id.btn_register);
		assertEquals("输入不合法，请重新输入", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.edit_account1, "cook@example.com");
		type(reg, R.id.edit_password1, "");
		click(reg, R.id.btn_register);
		// An empty password gives no asserted message; the rule checked is that no next screen was
		// started.
		assertNull(shadowOf(reg).getNextStartedActivity());

		type(reg, R.id.edit_password1, "secret1");
		click(reg, R.id.btn_register);
		RegisterInfoActivity info = next(reg, RegisterInfoActivity.class);

		// Avatar: 拍照获取 starts CamApp for result 2; tapping its surface takes the shot.
		click(info, R.id.image_addphoto);
		AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(choose).clickOnItem(0);
		IntentForResult cam = shadowOf(info).getNextStartedActivityForResult();
		// The camera choice asks for result code 2; a different code would not reach the avatar
		// handling the test relies on.
		assertEquals(2, cam.requestCode);
		// CamApp is started from the recorded intent because Robolectric does not launch it;
		// tapping its surface shoots, finishes it and sets RESULT_OK.
		CamApp camApp = start(CamApp.class, cam.intent);
		click(camApp, R.id.surface_camera);
		assertTrue(camApp.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(camApp).getResultCode());
		// The result carries no data intent, yet the avatar view gets a drawable, so the shot
		// picture reaches the screen by another route than the result.
		shadowOf(info).receiveResult(cam.intent, Activity.RESULT_OK, null);
		assertNotNull(((ImageView) info.findViewById(R.id.image_addphoto)).getDrawable());

		type(info, R.id.edit_goodname, "小厨");
		// Picking the male image is what makes the stored sex "1", asserted below.
		click(info, R.id.image_sex_man);
		click(info, R.id.btn_start);
		assertEquals("注册成功，请登录！", waitForToast());
		started(info, LoginActivity.class);

		Store.User u = server.store().userByEmail("cook@example.com");
		assertEquals("小厨", u.name);
		assertEquals("1", u.sex);
		// The password is stored as typed; the stub's login compares the MD5 of it with what the
		// app sends, so the login below also checks the app's hashing.
		assertEquals("secret1", u.password);
		// The avatar must name a stored upload, which shows the shot was sent with the
		// registration.
		assertTrue(server.store().uploads.containsKey(u.avatar));
		login("cook@example.com", "secret1");
		assertEquals(String.valueOf(u.id), NetRequestUtil.UID);
	}

	@Test
	public void anAlbumPictureWithNoFilePathBecomesTheAvatar() throws Exception {
		// The info screen is started directly with the email and password extras, skipping the
		// first registration screen.
		Intent it = new Intent().putExtra("email", "cook@example.com").putExtra("password", "secret1");
		RegisterInfoActivity info = start(RegisterInfoActivity.class, it);
		click(info, R.id.image_addphoto);
		// Item 1 of the chooser asks for a picture with ACTION_GET_CONTENT.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		IntentForResult album = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());

		// A document provider's address: the picture reads, but no query gives its file path.
		Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
		// Only a stream is registered for this address, so opening it works while any query for
		// its file path finds nothing.
		shadowOf(info.getContentResolver()).registerInputStream(picked,
				new FileInputStream("stubs/data/img/t1.png"));
		shadowOf(info).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));
		// The picked picture is shown, though its path could not be found.
		Bitmap shown = ((BitmapDrawable) ((ImageView) info.findViewById(R.id.image_addphoto))
				.getDrawable()).getBitmap();
		assertNotNull(shown);
	}

	@Test
	public void registeringATakenEmailShowsTheServersMessage() {
		Intent it = new Intent().putExtra("email", "chef@example.com").putExtra("password", "x1");
		RegisterInfoActivity info = start(RegisterInfoActivity.class, it);
		type(info, R.id.edit_goodname, "冒名");
		click(info, R.id.btn_start);
		// Registering with an e-mail that already has an account shows the server's message in a
		// PopBox, and the existing account keeps its name.
		assertEquals("该邮箱已被注册", waitForPopBox());
		assertEquals("大厨老李", server.store().userByEmail("chef@example.com").name);
	}

	@Test
	public void logInFillsTheStaticsAndPrefsAndIsRemembered() {
		LoginActivity login = start(LoginActivity.class, new Intent());
		type(login, R.id.edit_account, "chef@example.com");
		type(login, R.id.edit_password, "654321");
		click(login, R.id.btn_login);
		// A wrong password leaves the login screen open and the UID static unset.
		assertEquals("用户名或密码错误", waitForPopBox());
		assertFalse(login.isFinishing());
		assertNull(NetRequestUtil.UID);

		logInOn(login, "chef@example.com", "123456");
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("1", NetRequestUtil.UID);
		assertEquals("大厨老李", NetRequestUtil.UNAME);
		// The token kept in NetRequestUtil must be a live session in the store belonging to user
		// 1.
		assertEquals(1, server.store().sessions.get(NetRequestUtil.OAUTH_TOKEN).uid);
		SharedPreferences lp = prefs("login");
		assertTrue(lp.getBoolean("isLogin", false));
		assertEquals(NetRequestUtil.OAUTH_TOKEN, lp.getString("OAUTH_TOKEN", null));
		assertEquals("1", lp.getString("UID", null));
		assertEquals("123456", lp.getString("Password", null));

		// A fresh login screen fills both fields from what the previous login remembered.
		LoginActivity again = start(LoginActivity.class, new Intent());
		assertEquals("chef@example.com", text(again, R.id.edit_account));
		assertEquals("123456", text(again, R.id.edit_password));

		// Unticked, the next login forgets the account.
		click(again, R.id.image_remember);
		logInOn(again, "chef@example.com", "123456");
		assertFalse(prefs("remember").contains("account"));
		assertEquals("", text(start(LoginActivity.class, new Intent()), R.id.edit_account));
	}

	@Test
	public void retrievePasswordForKnownAndUnknownEmail() {
		LoginActivity login = start(LoginActivity.class, new Intent());
		click(login, R.id.text_forgetpassword);
		RetrievePasswordActivity retrieve = next(login, RetrievePasswordActivity.class);

		type(retrieve, R.id.edit_email, "chef@example.com");
		click(retrieve, R.id.btn_submit);
		assertEquals("密码已发送到您的邮箱", waitForToast());
		Store.Mail mail = server.store().outbox.get(0);
		assertEquals("chef@example.com", mail.to);
		// The mail body includes the stored password.
		assertTrue(mail.body.contains("123456"));

		type(retrieve, R.id.edit_email, "nobody@example.com");
		click(retrieve, R.id.btn_submit);
		assertEquals("该邮箱没有注册", waitForPopBox());
		// An unknown e-mail shows the server's message, and the outbox still holds only the first
		// mail.
		assertEquals(1, server.store().outbox.size());
	}

	@Test
	public void lockedTabsAskForLoginThenShowTheTabOrFallBackToHot() {
		MainGroup group = startMain();
		click(group, R.id.l02);
		// While logged out, the l02 tab asks for a login with request code 1 instead of showing
		// its screen.
		IntentForResult asked = askedLogin(group, 1);
		// A cancelled login falls back to hot. (The shadow keys results by intent, and every
		// tab's intent is the same, so each result is handed back before the next tab asks.)
		shadowOf(group).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
		assertTrue(group.getLocalActivityManager().getCurrentActivity() instanceof ListActivity);
		// The fallback also marks the hot tab with its hot_down background.
		assertEquals(R.drawable.hot_down, resId(group.findViewById(R.id.l01).getBackground()));

		int[] tabs = { R.id.l11, R.id.l12, R.id.l13, R.id.l14 };
		// Request codes run parallel to tabs: the tab at index i asks with codes[i].
		int[] codes = { 4, 5, 6, 7 };
		for (int i = 0; i < tabs.length; i++) {
			click(group, tabs[i]);
			asked = askedLogin(group, codes[i]);
		}
		// dongtai asked last: a login there shows its screen.
		LoginActivity login = start(LoginActivity.class, asked.intent);
		logInOn(login, "chef@example.com", "123456");
		shadowOf(group).receiveResult(asked.intent, shadowOf(login).getResultCode(),
				shadowOf(login).getResultIntent());
		assertNotNull(NetRequestUtil.UID);
		assertTrue(group.getLocalActivityManager().getCurrentActivity() instanceof DynamicActivity);
	}
}
