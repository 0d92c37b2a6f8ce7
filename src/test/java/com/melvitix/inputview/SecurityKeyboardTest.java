/*
 * Robolectric tests of SecurityEditText and the keyboard window it opens, hosted in a plain
 * activity beside an ordinary EditText that takes focus away. host sets default attributes, a test
 * may change them, and field() then builds the field. Keys are found by id in the last added
 * window and clicked. typed closes the keyboard and decodes getSecurityText with no keys. The
 * tests cover focus, shift, delete, symbol pages, the number tab, maximum length, touch feedback,
 * shuffling, the number-only type, verify's return codes and platform-key encryption.
 */
package com.melvitix.inputview;

import static com.allerio.NSH.TrsPassActivityTest.decrypt;
import static com.allerio.NSH.TrsPassActivityTest.keyboard;
import static com.melvitix.keyboard.KeyBoardUtil.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.text.method.TransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SecurityKeyboardTest {

	private Activity activity;
	/**
	 * A plain field that exists only to take focus away from the secure one.
	 */
	private EditText other;
	private SecurityEditTextAttrset attrset;

	@Before
	public void host() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Defaults are a letter keyboard, type 1 encryption, reshuffling on each show, the top
		// bar, 6 to 8 characters, vibration and key preview. RandomKey stays 0 and MATCHES and
		// PLATFORMKEY stay null unless a test sets them.
		attrset = new SecurityEditTextAttrset();
		attrset.ENCRYTTYPE = 1;
		attrset.KBD_TYPE = 1;
		attrset.KBDRANDOM = true;
		attrset.isShowTopUtil = true;
		attrset.EDITTEXT_MAXLENGTH = 8;
		attrset.EDITTEXT_MINLENGTH = 6;
		attrset.ISVIBRATOR = true;
		attrset.isTouchAlert = true;
	}

	private SecurityEditText field() {
		SecurityEditText field = new SecurityEditText(activity);
		// The field keeps reading this attrset, so later changes to MATCHES or PLATFORMKEY still
		// affect verify and getSecurityText.
		field.initialize(attrset);
		other = new EditText(activity);
		LinearLayout layout = new LinearLayout(activity);
		layout.addView(other);
		layout.addView(field);
		// Each call replaces the content view, so a test that calls field() twice ends up with two
		// keyboards, and keyboard() takes the newest one.
		activity.setContentView(layout);
		return field;
	}

	private static View key(int id) {
		return keyboard().findViewById(id);
	}

	private static void press(int... ids) {
		for (int id : ids) {
			key(id).performClick();
		}
	}

	/** A key's label as it is drawn, after its transformation (such as a theme's all caps). */
	private static String drawn(int id) {
		Button key = (Button) key(id);
		TransformationMethod method = key.getTransformationMethod();
		return (method == null ? key.getText() : method.getTransformation(key.getText(), key)).toString();
	}

	/** Closes the keyboard and reads back what was typed (the stand-in's cipher with no key). */
	private static String typed(SecurityEditText field) {
		field.keyBoardClose();
		return decrypt(field.getSecurityText(""));
	}

	@Test
	public void keyboardShowsOnFocusAndHidesOnFocusLoss() {
		SecurityEditText field = field();
		// Focus starts on the other field so that the first requestFocus on the secure field is a
		// real change of focus.
		other.requestFocus();
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		// A second round checks that the keyboard can be shown again after its window was removed.
		for (int round = 0; round < 2; round++) {
			field.requestFocus();
			assertTrue(field.isKeyViewShow());
			View shown = keyboard();
			assertTrue(shown.isShown());

			other.requestFocus();
			assertFalse(field.isKeyViewShow());
			assertFalse(shown.isShown());
			// Window removal is posted, so the looper is idled before comparing with the window
			// list read before the first show.
			shadowOf(Looper.getMainLooper()).idle();
			// the closed keyboard's window is removed, not left hidden
			assertEquals(windows, WindowManagerGlobal.getInstance().getWindowViews());
		}
	}

	@Test
	public void shiftDeleteAndLongPressDeleteChangeEntry() {
		SecurityEditText field = field();
		field.performClick();
		assertEquals("q", drawn(BTN_ID_Q));
		// Trace: q, then shift turns the labels to capitals, Q, shift back, w, e, and delete
		// removes the e, leaving qQw.
		press(BTN_ID_Q, BTN_ID_up);
		assertEquals("Q", drawn(BTN_ID_Q));
		press(BTN_ID_Q, BTN_ID_up, BTN_ID_W, BTN_ID_E, BTN_ID_del);
		assertEquals("***", field.getText().toString());
		assertEquals("qQw", typed(field));

		field.performClick();
		press(BTN_ID_Q, BTN_ID_W);
		// A long press on delete empties both the shown mask and the stored entry.
		key(BTN_ID_del).performLongClick();
		assertEquals("", field.getText().toString());
		assertEquals("", typed(field));
	}

	@Test
	public void symbolPagesAndNumberTabTypeTheirKeys() {
		SecurityEditText field = field();
		field.performClick();
		// Trace: 123 shows symbols and 140 types '!'. page turns to the second symbol page, where
		// 140 types ']' and 155 types '}'. abc returns to letters, 10002 opens the number tab, 9
		// types '9', and 10001 returns to letters.
		press(BTN_ID_123);
		assertTrue(key(BTN_ID_140).isShown());
		assertFalse(key(BTN_ID_Q).isShown());
		press(BTN_ID_140, BTN_ID_page);
		assertEquals("]", ((Button) key(BTN_ID_140)).getText().toString());
		press(BTN_ID_140, BTN_ID_155, BTN_ID_abc);
		assertTrue(key(BTN_ID_Q).isShown());
		press(10002);
		assertTrue(key(BTN_ID_0).isShown());
		assertFalse(key(BTN_ID_Q).isShown());
		press(BTN_ID_9, 10001);
		assertTrue(key(BTN_ID_Q).isShown());

		assertEquals("!]}9", typed(field));
	}

	@Test
	public void maximumLengthAndFinishKey() {
		attrset.EDITTEXT_MAXLENGTH = 3;
		SecurityEditText field = field();
		field.performClick();
		press(BTN_ID_Q, BTN_ID_Q, BTN_ID_Q, BTN_ID_Q);
		// With a maximum of 3, the fourth q is ignored.
		assertEquals("***", field.getText().toString());

		// the top bar's close key, which has the finish keys' id BTN_ID_finish
		press(BTN_ID_123, BTN_ID_finish);
		// Finish closes the keyboard but keeps the entry readable.
		assertFalse(field.isKeyViewShow());
		assertEquals("qqq", typed(field));
	}

	@Test
	public void keyPressVibratesAndShowsPreviewBubble() {
		field().performClick();
		// The keyboard window's second child is the key preview bubble.
		ViewGroup bubble = (ViewGroup) ((ViewGroup) keyboard()).getChildAt(1);

		// Touch down shows the bubble with the touched key's label, and touch up hides it.
		key(BTN_ID_Q).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(View.VISIBLE, bubble.getVisibility());
		assertEquals("q", ((Button) bubble.getChildAt(0)).getText().toString());
		key(BTN_ID_Q).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(View.GONE, bubble.getVisibility());

		press(BTN_ID_Q);
		// With ISVIBRATOR set, a key click vibrates for 20 ms.
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(20, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void randomKeyDealsEveryKeyOnce() {
		// Both in-row shuffling (1) and full shuffling (2) are checked.
		for (int mode : new int[] { 1, 2 }) {
			attrset.RandomKey = mode;
			field().performClick();
			List<Integer> ids = new ArrayList<Integer>();
			collectKeyIds(keyboard(), ids);
			// Sorting removes the order, so the check shows that shuffling neither drops nor
			// repeats a key.
			Collections.sort(ids);

			List<Integer> expected = new ArrayList<Integer>();
			for (int id = BTN_ID_0; id <= BTN_ID_9; id++) {
				// the number pad and the symbol panel's first row
				expected.add(id);
				expected.add(id);
			}
			// Letters and symbol keys 140 to 155 each appear once.
			for (int id = BTN_ID_A; id <= BTN_ID_Z; id++) {
				expected.add(id);
			}
			for (int id = BTN_ID_140; id <= BTN_ID_155; id++) {
				expected.add(id);
			}
			assertEquals(expected, ids);
		}
	}

	/**
	 * Walks the whole view tree depth first and records ids in the digit, letter and symbol
	 * ranges. Keys such as shift and delete are left out.
	 */
	private static void collectKeyIds(View view, List<Integer> ids) {
		int id = view.getId();
		if (id >= BTN_ID_0 && id <= BTN_ID_9 || id >= BTN_ID_A && id <= BTN_ID_Z
				|| id >= BTN_ID_140 && id <= BTN_ID_155) {
			ids.add(id);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectKeyIds(((ViewGroup) view).getChildAt(i), ids);
			}
		}
	}

	@Test
	public void numberKeyboardTypeShowsNumberPadWithoutTopBar() {
		// Type 2 opens the number pad alone, and the key 10001, which returned to letters above,
		// is not there at all.
		attrset.KBD_TYPE = 2;
		field().performClick();
		assertTrue(key(BTN_ID_0).isShown());
		assertFalse(key(BTN_ID_Q).isShown());
		assertNull(key(10001));
	}

	@Test
	public void verifyChecksEntryLengthAndFormat() {
		SecurityEditText field = field();
		// verify gives -1 for an empty entry, -2 for fewer than the minimum of 6 characters, -3
		// when MATCHES rejects the entry and 0 when it passes.
		assertEquals(-1, field.verify());

		field.performClick();
		press(BTN_ID_Q, BTN_ID_W, BTN_ID_E);
		assertEquals(-2, field.verify());

		field.performClick();
		press(BTN_ID_Q, BTN_ID_W, BTN_ID_E, BTN_ID_R, BTN_ID_T, BTN_ID_Y);
		attrset.MATCHES = "[0-9]+";
		assertEquals(-3, field.verify());
		attrset.MATCHES = "[a-z]+";
		assertEquals(0, field.verify());
	}

	@Test
	public void platformKeyEncryption() {
		attrset.ENCRYTTYPE = 2;
		SecurityEditText field = field();
		field.performClick();
		press(BTN_ID_Q, BTN_ID_W, BTN_ID_E, BTN_ID_R, BTN_ID_T, BTN_ID_Y);
		field.keyBoardClose();
		// With type 2 and no PLATFORMKEY, getSecurityText returns this error text instead of a
		// cipher.
		assertEquals("PLATFORMKEY can not null", field.getSecurityText("1700000000000"));

		attrset.PLATFORMKEY = "K3y";
		// Once the key is set, the result decodes by XOR with both the time argument and the
		// platform key.
		assertEquals("qwerty", decrypt(field.getSecurityText("1700000000000"), "1700000000000", "K3y"));
	}
}
