/*
 * Robolectric tests of the Cordova main screen and its CallActivityPlugin payment bridge. Each
 * test builds MainActivity, then takes the web view with id 100 and its plugin manager. jsExec
 * performs the prompt handshake for the bridge secret and calls the plugin through the same bridge
 * the page uses. Pay results reach the page asynchronously, so awaitPayResult polls the main
 * looper until the loaded URL changes.
 */
package com.allerio.wuxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.allerio.guahao.platform.plugin.CallActivityPlugin;

import org.apache.cordova.ExposedJsApi;
import org.apache.cordova.PluginManager;

import org.apache.cordova.engine.SystemWebView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private SystemWebView webView;
	private PluginManager pluginManager;

	@Before
	public void start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		webView = (SystemWebView) activity.findViewById(100);
		pluginManager = webView.getCordovaWebView().getPluginManager();
	}

	@After
	public void unpaid() {
		// setPaidForTest sets a static flag that PayTask reads, so it is cleared after each test
		// to keep later tests unpaid.
		PayTask.setPaidForTest(false);
	}

	@Test
	public void startLoadsLaunchPageWithPaymentPluginFromConfig() throws Exception {
		String launchUrl = shadowOf(webView).getLastLoadedUrl();
		assertEquals("file:///android_asset/www/index.html", launchUrl);
		assertTrue(pluginManager.getPlugin("CallActivityPlugin") instanceof CallActivityPlugin);

		// the page the app opens on, and Cordova's script it loads, ship in the app's assets
		AssetManager assets = webView.getContext().getAssets();
		try (InputStream page = assets.open(launchUrl.substring("file:///android_asset/".length()))) {
			String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(html.contains("<script src=\"cordova.js\">") && html.contains("function payResultDialog("));
		}
		// Opening throws if cordova.js is absent, and closing at once is the whole check.
		assets.open("www/cordova.js").close();
	}

	@Test
	public void payReportsResultStatusToPage() throws Exception {
		// Each message for the page is its length, a space, S or F, the keep-callback flag, the
		// status (1 ok, 7 invalid action), the callback id and an s-prefixed string, so "S01 cb1
		// ssuccess" has 16 characters.
		String messages = jsExec("[\"x\",\"partner=\\\"2088\\\"\",\"a+b/c=\",\"serial1\"]");

		// the NO_RESULT kept is not sent to the page; "success" is
		assertEquals("16 S01 cb1 ssuccess", messages);
		// The logged order string is the order info plus the URL-encoded sign, so a+b/c= becomes
		// a%2Bb%2Fc%3D, followed by sign_type RSA.
		assertTrue(ShadowLog.getLogsForTag(CallActivityPlugin.TAG).stream().anyMatch(log -> log.msg.endsWith(
				"info=partner=\"2088\"&sign=\"a%2Bb%2Fc%3D\"&sign_type=\"RSA\"")));
		// Unpaid, PayTask reports 6001 and the page gets that status. After setPaidForTest(true)
		// it gets 9000.
		assertEquals("javascript:payResultDialog('6001')", awaitPayResult());

		PayTask.setPaidForTest(true);
		jsExec("[\"x\",\"partner=\\\"2088\\\"\",\"sign\",\"serial2\"]");
		assertEquals("javascript:payResultDialog('9000')", awaitPayResult());
	}

	@Test
	public void payWithTooFewArgumentsIsReportedAsError() throws Exception {
		String messages = jsExec("[\"x\",\"partner\"]");

		// With only two arguments the call fails as F07, invalid action, with a 23-character
		// message.
		assertEquals("23 F07 cb1 sInvalid action", messages);
	}

	@Test
	public void activityResultOkSendsMessageToPage() {
		CallActivityPlugin plugin = (CallActivityPlugin) pluginManager.getPlugin("CallActivityPlugin");

		// Result code 0 (RESULT_CANCELED) leaves the page unchanged, while -1 (RESULT_OK) passes
		// the msg extra to payResultDialog.
		plugin.onActivityResult(1, 0, new Intent().putExtra("msg", "ignored"));
		assertEquals("file:///android_asset/www/index.html", shadowOf(webView).getLastLoadedUrl());

		plugin.onActivityResult(1, -1, new Intent().putExtra("msg", "4000"));
		assertEquals("javascript:payResultDialog('4000')", shadowOf(webView).getLastLoadedUrl());
	}

	/** Calls the plug-in as the page's cordova.js does, and returns the messages for the page. */
	private String jsExec(String args) throws Exception {
		ShadowWebView shadow = shadowOf((WebView) webView);
		// The gap_init:0 prompt makes Cordova's chrome client put its bridge secret in the prompt
		// result, and exec accepts only calls carrying that number.
		JsPromptResult secret = new JsPromptResult(result -> { });
		shadow.getWebChromeClient().onJsPrompt(webView, "file:///android_asset/www/index.html", "", "gap_init:0", secret);
		ExposedJsApi bridge = (ExposedJsApi) shadow.getJavascriptInterface("_cordovaNative");
		return bridge.exec(Integer.parseInt(secret.getStringResult()), "CallActivityPlugin", "call", "cb1", args);
	}

	private String awaitPayResult() throws InterruptedException {
		String before = shadowOf(webView).getLastLoadedUrl();
		// Polls for at most 500 rounds of 10 ms, about 5 s, idling the main looper each round so
		// posted loadUrl calls run. If the URL never changes, it is returned as it was and the
		// caller's assertion fails.
		for (int i = 0; i < 500 && before.equals(shadowOf(webView).getLastLoadedUrl()); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return shadowOf(webView).getLastLoadedUrl();
	}
}
