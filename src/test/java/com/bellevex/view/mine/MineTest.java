/*
 * Tests the mine tab's profile: showing it, editing it in SetInfoActivity with a camera or album
 * avatar, and logging off. mineTab reaches MineActivity through MainGroup's l04 then l11 buttons.
 * loginAsked completes the login that MainGroup asked for with a request code: it runs
 * LoginActivity on the requested intent and hands the result code back. The checks read both the
 * screen's text views and the stub Store, so an edit must reach the server and not only the
 * screen.
 */
package com.bellevex.view.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.bellevex.AppTestBase;
import com.bellevex.MainGroup;
import com.bellevex.R;
import com.bellevex.net.NetRequestUtil;
import com.bellevex.stub.Store;
import com.bellevex.view.hot.ListActivity;
import com.bellevex.view.register.LoginActivity;
import com.bellevex.view.show.CamApp;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MineTest extends AppTestBase {

	/** MainGroup's mine tab (under more) for a logged-in user. */
	private static MineActivity mineTab(MainGroup group) {
		return (MineActivity) tab(group, R.id.l04, R.id.l11);
	}

	private static void assertProfile(Activity mine, String name, String email, String sex,
			String birthday, String sign) {
		// Asserts all five profile fields in turn and fails on the first that differs.
		assertEquals(name, text(mine, R.id.text_name));
		assertEquals(email, text(mine, R.id.text_account));
		assertEquals(sex, text(mine, R.id.text_sex));
		assertEquals(birthday, text(mine, R.id.text_birthday));
		assertEquals(sign, text(mine, R.id.text_sign));
	}

	/** Logs in on the LoginActivity the group asked for and hands it the result. */
	private static void loginAsked(MainGroup group, int requestCode, String email, String password) {
		IntentForResult asked = askedLogin(group, requestCode);
		LoginActivity login = start(LoginActivity.class, asked.intent);
		logInOn(login, email, password);
		// The reply goes back with the request's own intent so MainGroup can match it to its
		// request code; only the result code is passed, with no data.
		shadowOf(group).receiveResult(asked.intent, shadowOf(login).getResultCode(), null);
	}

	@Test
	public void mineTabShowsMyProfile() {
		login("chef@example.com", "123456");
		MineActivity mine = mineTab(startMain());
		assertProfile(mine, "大厨老李", "chef@example.com", "男", "1975-03-12", "二十年掌勺，爱做家常菜");
		// The avatar loads apart from the text, so the test waits for its progress bar to go.
		waitFor("the avatar", () -> mine.findViewById(R.id.progressBar).getVisibility() == View.GONE);
	}

	@Test
	public void editedProfileIsShownAndKeptForTheNextLogin() {
		login("wang@example.com", "123456");
		MainGroup group = startMain();
		MineActivity mine = mineTab(group);
		click(mine, R.id.layout_info);
		SetInfoActivity edit = next(mine, SetInfoActivity.class);
		assertEquals("小王", text(edit, R.id.edit_name));
		// The password field is filled in with the current password.
		assertEquals("123456", text(edit, R.id.edit_password));

		type(edit, R.id.edit_name, "王小二");
		click(edit, R.id.image_woman);
		click(edit, R.id.text_birthday);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The picker opens on the stored birth year, 1990.
		assertEquals(1990, date.getDatePicker().getYear());
		// updateDate counts months from zero, so 5 is June, shown as 1991-06-07.
		date.updateDate(1991, 5, 7);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1991-06-07", text(edit, R.id.text_birthday));
		type(edit, R.id.edit_comment, "爱吃辣");
		type(edit, R.id.edit_password, "654321");
		// A new avatar from the camera.
		click(edit, R.id.image_photo);
		// Item 0 of the avatar dialog starts the camera; item 1, used in the album test below,
		// picks content.
		shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
		IntentForResult shot = shadowOf(edit).getNextStartedActivityForResult();
		CamApp cam = start(CamApp.class, shot.intent);
		click(cam, R.id.surface_camera);
		// CamApp's result code is handed back to edit as the reply to its request, with no data
		// intent.
		shadowOf(edit).receiveResult(shot.intent, shadowOf(cam).getResultCode(), null);

		click(edit, R.id.btn_complete);
		assertEquals("设置成功", waitForToast());
		// Saving finishes the edit screen, and the mine tab shows the new values straight away.
		assertTrue(edit.isFinishing());
		assertProfile(mine, "王小二", "wang@example.com", "女", "1991-06-07", "爱吃辣");
		Store.User wang = server.store().users.get(2);
		assertTrue(server.store().uploads.containsKey(wang.avatar));
		// The stored avatar name ends with NetRequestUtil.Avatar, and its bytes are in the store's
		// uploads.
		assertTrue(NetRequestUtil.Avatar.endsWith(wang.avatar));

		// The next login takes the new password only, and brings the changed profile.
		NetRequestUtil.UID = null;
		new NetRequestUtil().login("wang@example.com", "123456");
		assertNull(NetRequestUtil.UID);
		login("wang@example.com", "654321");
		assertProfile(mineTab(startMain()), "王小二", "wang@example.com", "女", "1991-06-07", "爱吃辣");
	}

	@Test
	public void logOffLocksTheTabsAndTheNextUserSeesOwnProfile() {
		MainGroup group = startMain();
		group.findViewById(R.id.l04).performClick();
		// Opening mine while logged out asks for a login with request code 4.
		group.findViewById(R.id.l11).performClick();
		loginAsked(group, 4, "chef@example.com", "123456");
		MineActivity mine = (MineActivity) child(group);
		assertEquals("大厨老李", text(mine, R.id.text_name));

		click(mine, R.id.layout_logoff);
		// Log off clears UID and the login preferences, and returns to the hot tab with l01 in its
		// down look.
		assertEquals("注销成功!", ShadowToast.getTextOfLatestToast());
		assertNull(NetRequestUtil.UID);
		assertTrue(mine.getSharedPreferences("login", Activity.MODE_PRIVATE).getAll().isEmpty());
		assertTrue(group.getLocalActivityManager().getCurrentActivity() instanceof ListActivity);
		assertEquals(R.drawable.hot_down, resId(group.findViewById(R.id.l01).getBackground()));

		// The locked tabs ask for a login again; another user then sees their own profile.
		group.findViewById(R.id.l02).performClick();
		// l02 now asks for a login with request code 1, so the tabs are locked again.
		assertEquals(1, shadowOf(group).getNextStartedActivityForResult().requestCode);
		group.findViewById(R.id.l11).performClick();
		loginAsked(group, 4, "wang@example.com", "123456");
		Activity shown = child(group);
		assertProfile(shown, "小王", "wang@example.com", "男", "1990-01-02", "吃货一枚");
	}

	@Test
	public void anAlbumPictureWhoseProviderGivesNoPathBecomesTheAvatar() throws Exception {
		login("wang@example.com", "123456");
		MineActivity mine = mineTab(startMain());
		click(mine, R.id.layout_info);
		SetInfoActivity edit = next(mine, SetInfoActivity.class);
		click(edit, R.id.image_photo);
		shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
		IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// A document provider's picture: its stream opens, but no cursor names a file path.
		Uri picture = Uri.parse("content://com.android.providers.media.documents/document/image%3A3");
		// The registered stream holds a picture from the stub data, so the screen has to read the
		// picture through this stream.
		shadowOf(edit.getContentResolver()).registerInputStream(picture,
				new ByteArrayInputStream(Files.readAllBytes(Paths.get("stubs/data/img/d3.png"))));
		shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
		// The picked picture shows in place of the empty avatar and is the one uploaded.
		assertTrue(((ImageView) edit.findViewById(R.id.image_photo)).getDrawable() instanceof BitmapDrawable);

		click(edit, R.id.btn_complete);
		assertEquals("设置成功", waitForToast());
		String avatar = server.store().users.get(2).avatar;
		// a2.png is wang's avatar before the edit; a new name shows that the upload replaced it.
		assertNotEquals("a2.png", avatar);
		assertTrue(server.store().uploads.containsKey(avatar));
	}
}
