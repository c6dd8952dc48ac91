/*
 * Checks the launched MainGroup's tabs, its second row and its exit dialog, as well as the HTTP
 * client's connection reuse, the XML reply parser and the MD5 hash. Each test starts from
 * AppTestBase's reset server and cleared login state.
 */
package com.bellevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellevex.net.MyHttpClient;
import com.bellevex.stub.RecipeServer;
import com.bellevex.util.DensityUtil;
import com.bellevex.util.Encrypt;
import com.bellevex.util.XmlHelper;
import com.bellevex.view.hot.ListActivity;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainGroupTest extends AppTestBase {

	@Test
	public void startsOnTheHotTabHighlighted() {
		MainGroup group = startMain();
		assertTrue(group.getLocalActivityManager().getCurrentActivity() instanceof ListActivity);
		// Only the opening hot tab shows its pressed drawable, and the show tab keeps its plain
		// one.
		assertEquals(R.drawable.hot_down, resId(group.findViewById(R.id.l01).getBackground()));
		assertEquals(R.drawable.show, resId(group.findViewById(R.id.l02).getBackground()));
	}

	@Test
	public void moreRaisesAndLowersTheSecondRow() {
		MainGroup group = startMain();
		View bar = group.findViewById(R.id.ssss);
		// The second row starts lowered by a bottom margin of -50 dp, for example Math.round(-50 *
		// 2) = -100 px at density 2, and each tap on l04 toggles it between that value and 0.
		int lowered = DensityUtil.dip2px(group, -50);
		assertEquals(lowered, ((RelativeLayout.LayoutParams) bar.getLayoutParams()).bottomMargin);
		group.findViewById(R.id.l04).performClick();
		assertEquals(0, ((RelativeLayout.LayoutParams) bar.getLayoutParams()).bottomMargin);
		group.findViewById(R.id.l04).performClick();
		assertEquals(lowered, ((RelativeLayout.LayoutParams) bar.getLayoutParams()).bottomMargin);
	}

	@Test
	public void backAsksBeforeExiting() {
		MainGroup group = startMain();
		group.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog box = ShadowDialog.getLatestDialog();
		assertEquals("确定退出美食计？", ((TextView) box.findViewById(R.id.content)).getText());
		box.findViewById(R.id.btn_cancel).performClick();
		// Cancel only closes the dialog, so the second back press asks again, and OK then finishes
		// the group.
		assertFalse(box.isShowing());
		assertFalse(group.isFinishing());

		group.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(group.isFinishing());
	}

	@Test
	public void aRefusedPostFreesItsConnectionForTheNext() {
		// A missing picture answers 404 with a body; the client pools two connections a host.
		for (int i = 0; i < 3; i++) {
			// Three refused posts outnumber the per-host pool, so the login below gets through
			// only if each refused reply gave its connection back.
			MyHttpClient.post(RecipeServer.IMG + "none.png", new ArrayList<NameValuePair>());
		}
		login("chef@example.com", "123456");
	}

	@Test
	public void aReplyParsedFromItsRootReadsEachLeafOnce() throws Exception {
		String reply = "<Response><Status>1</Status><Data><Item><Id>7</Id></Item></Data></Response>";
		HashMap<String, Object> map = XmlHelper.getDataMap(
				new ByteArrayInputStream(reply.getBytes("UTF-8")), 0);
		// Status must come back as exactly 1, and the first Item under Data comes back as a nested
		// map keyed Data0.
		assertEquals("1", map.get("Status"));
		assertEquals("7", ((HashMap<?, ?>) map.get("Data0")).get("Id"));
	}

	@Test
	public void md5IsLowerCaseHex() {
		// The digest must be 32 lower-case hex digits.
		assertEquals("e10adc3949ba59abbe56e057f20f883e", Encrypt.encryptByMD5("123456"));
	}
}
