/*
 * Shows an online-payment page in a WebView and links it to native code through a JavaScript
 * object named CSII. The page calls NativeCall, which only posts a message code to a Handler. The
 * Handler then runs JavaScript that makes the page pass a stored value back into NativeCall_Toast
 * or NativeCall_GetTime. For AuthenticatePay it also opens TrsPassActivity, and the password that
 * screen returns is handed to the page callback slot kept in index.
 */
package com.allerio.NSH;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.allerio.wuxi.R;

import org.json.JSONObject;

/**
 * 在线支付
 */
@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class PaymentWebViewActivity extends Activity {

	private WebView webView;
	private Handler handler;
	private String url;
	// Callback slot from the last AuthenticatePay call, kept until the password result arrives and
	// used to pick NativeCall.csii__callback[index].
	private int index;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = getIntent().getExtras().getString("url");
		setContentView(R.layout.activity_payment_webview);
		webView = findViewById(R.id.webview);
		webView.loadUrl(url);
		webView.addJavascriptInterface(new MyJavaScriptInterface(), "CSII");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setSaveFormData(false);
		webView.setSaveEnabled(false);
		webView.getSettings().setAllowUniversalAccessFromFileURLs(false);

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url,
					String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigation loads in this same WebView, so the page never leaves the
				// activity for an outside browser.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@SuppressLint("NewApi")
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				handler.cancel(); // 证书无效时拒绝加载
			}
		});
		webView.getSettings().setBuiltInZoomControls(true);

		// Created in onCreate on the main thread, so messages posted from the JavaScript bridge
		// thread run where WebView calls are allowed.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int start_toast, start_time;
				switch (msg.what) {
				// Toast request: with start 3 this runs
				// NativeCall.androidGetValue("CSII.NativeCall_Toast(NativeCall.csii__data[3])"),
				// so the page hands its stored text to NativeCall_Toast; a missing start reads as
				// 0.
				case 777777:
					start_toast = 0;
					if (msg.getData() != null)
						start_toast = msg.getData().getInt("start");
					webView.loadUrl("javascript:NativeCall.androidGetValue("
							+ '"' + "CSII.NativeCall_Toast(NativeCall.csii__data["
							+ start_toast + "]" + ")\"" + ")");
					break;

				// 将服务端时间和手机时间做同步处理
				case 888888:
					// Asks the page to send its stored server time to NativeCall_GetTime, then
					// opens the password screen with request code 666777, which onActivityResult
					// matches.
					start_time = msg.getData().getInt("start");
					webView.loadUrl("javascript:NativeCall.androidGetValue("
							+ '"' + "CSII.NativeCall_GetTime(NativeCall.csii__data["
							+ start_time + "]" + ")\"" + ")");

					Intent intent = new Intent(PaymentWebViewActivity.this,
							TrsPassActivity.class);
					startActivityForResult(intent, 666777);
					break;

				case 999999:
					finish();
					break;
				default:
					break;
				}
			}
		};
	}

	// These methods run on the WebView's bridge thread, not the main thread, so WebView work is
	// routed through handler instead of being done here.
	protected class MyJavaScriptInterface {
		
		@JavascriptInterface
		public void NativeCall(String bundle) {
			if ("FinishWeb".equals(bundle)) {
				handler.sendEmptyMessage(999999);
			}
		}

		/**
		 * Only AuthenticatePay and Toast are acted on; start indexes the page's
		 * NativeCall.csii__data, and index is stored only for AuthenticatePay.
		 */
		@JavascriptInterface
		public void NativeCall(String bundle,int index,int start) {
			if (bundle.equals("AuthenticatePay")) {
				PaymentWebViewActivity.this.index = index;

				Message msg = new Message();
				Bundle b = new Bundle();
				b.putInt("start", start);
				msg.setData(b);
				msg.what = 888888;
				PaymentWebViewActivity.this.handler.sendMessage(msg);
			} else if ("Toast".equals(bundle)) {
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putInt("start", start);
				msg.setData(b);
				msg.what = 777777;
				PaymentWebViewActivity.this.handler.sendMessage(msg);
			}
		}
        /**
         * 获取服务器时间，计算与本机时间的差值
         * @param time
         */
		@JavascriptInterface
		public void NativeCall_GetTime(long time) {
			// Positive when the server clock is ahead: a server time of 1,000,500 against a local
			// 1,000,000 gives 500 ms, which TrsPassActivity adds to local time.
			Constant.TIMESTAMP_OFFSET = time - System.currentTimeMillis();
		}

		@JavascriptInterface
		public void NativeCall_Toast(String str) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					PaymentWebViewActivity.this);
			builder.setTitle("提示");
			builder.setMessage(str);
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int arg1) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}

	}

	@Override
	public void finish() {
		// Result code 1 is set on every path that goes through finish, including FinishWeb and the
		// default Back handling.
		setResult(1);
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// Back walks the page history first; only when no history is left does the default
			// handling close the activity.
			if (webView.canGoBack()) {
				webView.goBack();
				return false;
			}
		} 
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 666777:// trspassword
			// 888999 is the code TrsPassActivity sets after a valid password; any other code
			// leaves the page callback uncalled.
			if(resultCode == 888999){// 获取TrsPassword
				JSONObject json = new JSONObject();
				try {
					json.put("TrsPassword",data.getStringExtra("TRSPassword"));
				} catch (Exception e) {
				}
				// With index 2 this runs NativeCall.csii__callback[2]('{"TrsPassword":"..."}'),
				// handing the encrypted password to the callback of that AuthenticatePay call.
				webView.loadUrl("javascript:NativeCall.csii__callback["+index+"]('"+json.toString()+"')");
			}
			break;
		}
	}
}
