/*
 * Robolectric tests of the transaction password screen, which holds a secure field, a confirm
 * button beside it, and the keyboard window that the field opens. One test types seven keys and
 * checks that confirm finishes with code 888999 and an extra that decodes with the confirm time as
 * key. The other checks that an empty or short entry, and the back key, leave the screen open.
 * keyboard and decrypt are public static so the keyboard tests can reuse them.
 */
package com.allerio.NSH;

import static com.melvitix.keyboard.KeyBoardUtil.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import com.allerio.wuxi.R;
import com.melvitix.inputview.SecurityEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TrsPassActivityTest {

	private TrsPassActivity activity;
	private SecurityEditText password;
	private View confirm;

	@Before
	public void open() {
		// The offset is static and other tests change it, so it is reset here to make the key
		// equal the device time.
		Constant.TIMESTAMP_OFFSET = 0;
		activity = Robolectric.buildActivity(TrsPassActivity.class).setup().get();
		password = activity.findViewById(R.id.webview_password);
		// Confirm is taken as the field's next sibling, so the test depends on that layout order.
		confirm = ((ViewGroup) password.getParent()).getChildAt(1);
	}

	@Test
	public void confirmReturnsEntryEncryptedWithServerTime() {
		password.performClick();
		long from = System.currentTimeMillis();
		// q w e r t y, then 1 from the number tab
		for (int id : new int[] { BTN_ID_Q, BTN_ID_W, BTN_ID_E, BTN_ID_R, BTN_ID_T, BTN_ID_Y,
				10002, BTN_ID_1 }) {
			keyboard().findViewById(id).performClick();
		}
		// The tab switch types nothing, so eight presses leave seven masked characters.
		assertEquals("*******", password.getText().toString());

		confirm.performClick();
		long to = System.currentTimeMillis();

		assertTrue(activity.isFinishing());
		assertEquals(888999, shadowOf(activity).getResultCode());
		String sent = shadowOf(activity).getResultIntent().getStringExtra("TRSPassword");
		boolean decoded = false;
		// The key is the activity's millisecond time at confirm, which with the offset at 0 lies
		// between from and to. Every value in that window is therefore tried, and the assertion
		// message is the raw result.
		for (long time = from; time <= to; time++) {
			decoded |= "qwerty1".equals(decrypt(sent, String.valueOf(time)));
		}
		assertTrue(sent, decoded);
	}

	@Test
	public void emptyOrShortEntryAndBackKeepScreenOpen() {
		// Confirm with nothing typed shows the length error, as do three characters below the
		// minimum.
		confirm.performClick();
		assertEquals("密码长度错误", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		password.performClick();
		for (int id : new int[] { BTN_ID_Q, BTN_ID_W, BTN_ID_E }) {
			keyboard().findViewById(id).performClick();
		}
		// The toast record is reset so the next assertion sees a new toast, not the first one.
		ShadowToast.reset();
		confirm.performClick();
		assertEquals("密码长度错误", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getResultIntent());

		// Back is swallowed here, so the screen can only be left through confirm.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
	}

	/** The secure keyboard's window, the last one added. */
	public static View keyboard() {
		// The list index fails with an exception if no window has been added.
		ArrayList<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		return windows.get(windows.size() - 1);
	}

	/** Undoes the stand-in's encryption: hex of the text XOR each key repeated. */
	public static String decrypt(String hex, String... keys) {
		StringBuilder text = new StringBuilder();
		// Each pair of hex digits is one character, and each key's character at i mod its length
		// is XORed in, so "71" with no keys gives 'q'. An odd trailing digit is dropped.
		for (int i = 0; i < hex.length() / 2; i++) {
			int c = Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			for (String key : keys) {
				c ^= key.charAt(i % key.length());
			}
			text.append((char) c);
		}
		return text.toString();
	}
}
