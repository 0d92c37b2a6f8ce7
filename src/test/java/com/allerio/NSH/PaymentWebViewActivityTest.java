/*
 * Robolectric tests of the payment web screen's script bridge, which page script sees as CSII.
 * Each test opens the activity with a url extra, then takes the web view's shadow and the bridge
 * object. It calls bridge methods the way page script would. Native replies to the page show up as
 * the web view's last loaded URL, and work posted to the main thread needs the main looper idled
 * before that URL is checked.
 */
package com.allerio.NSH;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.allerio.wuxi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class PaymentWebViewActivityTest {

	private static final String PAGE = "https://pay.example.com/order?id=7";

	private PaymentWebViewActivity activity;
	private ShadowWebView page;
	private PaymentWebViewActivity.MyJavaScriptInterface csii;

	/**
	 * The bridge is read back from the web view under the name CSII, so a rename on either side
	 * breaks every test.
	 */
	@Before
	public void open() {
		Intent intent = new Intent().putExtra("url", PAGE);
		activity = Robolectric.buildActivity(PaymentWebViewActivity.class, intent).setup().get();
		page = shadowOf((WebView) activity.findViewById(R.id.webview));
		csii = (PaymentWebViewActivity.MyJavaScriptInterface) page.getJavascriptInterface("CSII");
	}

	@Test
	public void pageLoadsAndToastShowsPageText() {
		assertEquals(PAGE, page.getLastLoadedUrl());
		// a local file page gets no access to other origins beside the CSII bridge
		assertFalse(((WebView) activity.findViewById(R.id.webview)).getSettings().getAllowUniversalAccessFromFileURLs());

		// The first argument is a callback index and the second a data index: here the page is
		// asked to pass its data item 2 back into NativeCall_Toast.
		csii.NativeCall("Toast", 0, 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:NativeCall.androidGetValue(\"CSII.NativeCall_Toast(NativeCall.csii__data[2])\")",
				page.getLastLoadedUrl());

		// The page's answer arrives as a direct call, which shows an alert titled 提示 with the text
		// as its message.
		csii.NativeCall_Toast("余额不足");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("提示", shadowOf(dialog).getTitle().toString());
		assertEquals("余额不足", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void finishWebFinishesWithResult1() {
		// An unknown action name leaves the activity open, while FinishWeb finishes it with result
		// code 1.
		csii.NativeCall("Unknown");
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());

		csii.NativeCall("FinishWeb");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertEquals(1, shadowOf(activity).getResultCode());
	}

	@Test
	public void authenticatePayReturnsTrsPasswordToPageCallback() {
		// AuthenticatePay asks the page for the time held at data index 1 and opens
		// TrsPassActivity for a result under request code 666777, and callback 3 later receives
		// the password.
		csii.NativeCall("AuthenticatePay", 3, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:NativeCall.androidGetValue(\"CSII.NativeCall_GetTime(NativeCall.csii__data[1])\")",
				page.getLastLoadedUrl());
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(TrsPassActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(666777, started.requestCode);

		long before = System.currentTimeMillis();
		// A time 60 s ahead of the device clock should store an offset near 60000 ms, with 1000 ms
		// allowed for the time between reading the clock and the call. The offset is static, so it
		// is set back to 0 for the other tests.
		csii.NativeCall_GetTime(before + 60000);
		assertTrue(Math.abs(Constant.TIMESTAMP_OFFSET - 60000) < 1000);
		Constant.TIMESTAMP_OFFSET = 0;

		String timeRequest = page.getLastLoadedUrl();
		// A result with code 0 is ignored and the URL stays as it was. Only code 888999 sends the
		// TRSPassword extra to callback 3 as a JSON string.
		shadowOf(activity).receiveResult(started.intent, 0, new Intent().putExtra("TRSPassword", "00ff"));
		assertEquals(timeRequest, page.getLastLoadedUrl());
		shadowOf(activity).receiveResult(started.intent, 888999, new Intent().putExtra("TRSPassword", "00ff"));
		assertEquals("javascript:NativeCall.csii__callback[3]('{\"TrsPassword\":\"00ff\"}')", page.getLastLoadedUrl());
	}

	@Test
	public void backGoesBackInPageHistory() {
		// With page history available, back calls goBack once and onKeyDown returns false. Without
		// history, no further goBack is made.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		page.setCanGoBack(true);
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, page.getGoBackInvocations());

		page.setCanGoBack(false);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(1, page.getGoBackInvocations());
	}
}
