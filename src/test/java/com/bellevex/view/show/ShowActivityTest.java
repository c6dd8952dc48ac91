/*
 * Tests posting a dish from the show tab. A picture comes from the camera or from a picked file,
 * and the city comes from a shadowed geocoder. A successful post is checked in the stub store and
 * in the user's recipe list; posts without a name or picture are refused. openShowTab logs in,
 * opens the tab inside MainGroup and gives its LocationManager a fix before the address is turned
 * back on. Because ShowActivity lives inside the group, its activity results are handed in through
 * the group's dispatch by child id rather than with receiveResult on the child.
 */
package com.bellevex.view.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ComponentCaller;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bellevex.AppTestBase;
import com.bellevex.MainGroup;
import com.bellevex.R;
import com.bellevex.stub.Store;
import com.bellevex.view.mine.MyWeiBoActivity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Listing the shadow in Config installs it for every test in this class.
 */
@Config(shadows = ShowActivityTest.CityGeocoder.class)
public class ShowActivityTest extends AppTestBase {

	/** The host's geocoder keeps its addresses per instance and GPSUtil makes its own: this one says 上海. */
	@Implements(Geocoder.class)
	public static class CityGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			// The answer is the same for any coordinates and any max, so the post's place is
			// always 上海.
			Address a = new Address(Locale.CHINA);
			a.setLocality("上海");
			return Collections.singletonList(a);
		}
	}

	/** The show tab's screen, logged in as chef, with the city line read again in Shanghai. */
	private static ShowActivity openShowTab() {
		login("chef@example.com", "123456");
		ShowActivity show = (ShowActivity) tab(startMain(), R.id.l02);
		// Each context has its own LocationManager on the host, so the fix goes to the screen's.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		// The coordinates themselves do not matter, because the shadowed geocoder ignores them.
		here.setLatitude(31.23);
		here.setLongitude(121.47);
		shadowOf((LocationManager) show.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// The first tap turns the address line off, asserted as GONE; the second turns it on
		// again, so it is looked up with the fix set above.
		click(show, R.id.image_location);
		assertEquals(View.GONE, show.findViewById(R.id.text_address).getVisibility());
		click(show, R.id.image_location);
		return show;
	}

	/** Hands a result to a child of the group under its id, as ActivityThread does. */
	private static void resultToChild(MainGroup group, String id, int requestCode, int resultCode, Intent data) {
		// dispatchActivityResult is hidden API, so it is called by reflection; the parameter list
		// must match the host SDK's declaration exactly, or the lookup fails.
		ReflectionHelpers.callInstanceMethod(group, "dispatchActivityResult",
				ClassParameter.from(String.class, id), ClassParameter.from(int.class, requestCode),
				ClassParameter.from(int.class, resultCode), ClassParameter.from(Intent.class, data),
				ClassParameter.from(ComponentCaller.class, null), ClassParameter.from(String.class, "result"));
	}

	/** Picks "拍照获取", shoots on CamApp (or leaves it) and hands its result back. */
	private static void takePicture(ShowActivity show, boolean shoot) {
		click(show, R.id.image_paicai);
		AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
		// Position 0 of the chooser's list is the camera.
		shadowOf(choose.getListView()).performItemClick(0);
		IntentForResult started = shadowOf(show).getNextStartedActivityForResult();
		CamApp cam = start(CamApp.class, started.intent);
		if (shoot) {
			click(cam, R.id.surface_camera);
		} else {
			// Finishing without a shot leaves the result code unset, which Android reports as
			// RESULT_CANCELED.
			cam.finish();
		}
		// "show" is the id the group uses for this child, and no data intent is passed for a
		// camera result.
		resultToChild((MainGroup) show.getParent(), "show", started.requestCode, shadowOf(cam).getResultCode(), null);
	}

	private static EditText editor(ShowActivity show, int index) {
		// The editors are found by position inside layout_editor: 0 is the dish name and 2 the
		// description, so reordering the layout shifts these tests.
		return (EditText) ((LinearLayout) show.findViewById(R.id.layout_editor)).getChildAt(index);
	}

	@Test
	public void postsAShowPhotoThatThenHeadsMyRecipes() {
		ShowActivity show = openShowTab();
		assertEquals("上海", text(show, R.id.text_address));
		takePicture(show, true);
		assertNotNull(((ImageView) show.findViewById(R.id.image_paicai)).getDrawable());
		editor(show, 0).setText("葱爆羊肉");
		editor(show, 2).setText("火要大");
		click(show, R.id.btn_fabu);
		assertEquals("发布成功", waitForToast());

		Store.Dish posted = server.store().dishes.values().stream()
				.filter(d -> d.name.equals("葱爆羊肉")).findFirst().get();
		// Uid 1 is the account logged in by openShowTab.
		assertEquals(1, posted.uid);
		assertEquals("火要大", posted.desc);
		// The place comes from the shadowed geocoder's locality.
		assertEquals("上海", posted.place);
		assertTrue(server.store().uploads.get(posted.pic).length > 0);
		// The screen starts over for the next post.
		assertEquals("", editor(show, 0).getText().toString());

		// The post heads the user's own recipes: more → mine → 我的菜谱.
		Activity mine = tab((MainGroup) show.getParent(), R.id.l04, R.id.l11);
		click(mine, R.id.text_mycaipu);
		MyWeiBoActivity recipes = next(mine, MyWeiBoActivity.class);
		ListView list = list(recipes);
		waitFor("my recipes", () -> rowCount(list) > 0);
		assertEquals("葱爆羊肉", text(row(list, 0), R.id.name));
	}

	@Test
	public void postsAPicturePickedFromAProviderWithoutFilePaths() throws IOException {
		ShowActivity show = openShowTab();
		click(show, R.id.image_paicai);
		AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(choose.getListView()).performItemClick(1);
		IntentForResult started = shadowOf(show).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
		// The host's resolver knows no media provider: it opens the picture but gives no cursor.
		Uri picked = Uri.parse("content://com.example.photos/1");
		shadowOf(show.getContentResolver()).registerInputStream(picked,
				new ByteArrayInputStream(Files.readAllBytes(Paths.get("stubs/data/img/d1.png"))));
		resultToChild((MainGroup) show.getParent(), "show", started.requestCode, Activity.RESULT_OK,
				new Intent().setData(picked));
		assertNotNull(((ImageView) show.findViewById(R.id.image_paicai)).getDrawable());
		editor(show, 0).setText("手抓饭");
		click(show, R.id.btn_fabu);
		assertEquals("发布成功", waitForToast());
		Store.Dish posted = server.store().dishes.values().stream()
				.filter(d -> d.name.equals("手抓饭")).findFirst().get();
		assertTrue(server.store().uploads.get(posted.pic).length > 0);
	}

	@Test
	public void refusesAPostWithoutNameOrPicture() {
		ShowActivity show = openShowTab();
		click(show, R.id.btn_fabu);
		// The name is checked before the picture, so an empty form gets the name message first.
		assertEquals("菜名不能为空", ShadowToast.getTextOfLatestToast());
		editor(show, 0).setText("葱爆羊肉");
		click(show, R.id.btn_fabu);
		assertEquals("请拍菜", ShadowToast.getTextOfLatestToast());
		// Leaving the camera without a shot gives no picture either.
		takePicture(show, false);
		// Resetting the toasts makes the next assertion see a toast from the click below, not the
		// earlier identical one.
		ShadowToast.reset();
		click(show, R.id.btn_fabu);
		assertEquals("请拍菜", ShadowToast.getTextOfLatestToast());
		// The 微博 kind is not offered yet.
		click(show, R.id.image_weibo);
		click(show, R.id.btn_fabu);
		assertEquals("微博模块尚未开发。。", ShadowToast.getTextOfLatestToast());
		assertTrue(server.store().dishes.values().stream().noneMatch(d -> d.name.equals("葱爆羊肉")));
	}
}
