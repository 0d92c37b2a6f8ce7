/*
 * Cordova plugin that starts an Alipay payment for the call action and reports the outcome to the
 * page. execute builds the signed order string and runs PayTask.pay on a new thread, answering the
 * JavaScript caller at once. The pay result comes back through mHandler, which passes its status
 * to the page function payResultDialog. onActivityResult passes a msg extra to the same function.
 */
package com.allerio.guahao.platform.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.allerio.guahao.platform.Result;

import java.net.URLEncoder;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class CallActivityPlugin extends CordovaPlugin {
	
	public static final String ACTION = "call";
	
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	
	public static final String TAG = "AliPay";
	
	String re;
	String zhicallSerial = null;
	/**
	 * Arguments 1 to 3 are order info, signature and a serial; if one is missing, the outer catch
	 * logs it and returns false. Any other action that does not throw returns true and does
	 * nothing.
	 */
	@Override
	public boolean execute(final String action, final JSONArray args,
			final CallbackContext callbackContext) throws JSONException {
		try {
			
			if (action.equals(ACTION)) {

				// 订单信息
				String info = args.getString(1);
				// 签名
				String sign = args.getString(2);
				
				zhicallSerial = args.getString(3);
				
				Log.i(TAG, "进入activity，准备执行快捷支付！");
				try {
					// The signature is URL-encoded and appended with the sign type: info a=1 and
					// sign "x y" become a=1&sign="x+y"&sign_type="RSA".
					sign = URLEncoder.encode(sign);
					info += "&sign=\"" + sign + "\"&" + getSignType();
					
					final String orderInfo = info;
					Log.i(TAG, "准备进行支付，info="+info);
					Runnable payRunnable = new Runnable() {

						@Override
						public void run() {
							PayTask alipay = new PayTask(cordova.getActivity());
							// pay is a blocking call, so it runs on its own thread and passes its
							// result string to mHandler.
							String result = alipay.pay(orderInfo);
							
							Log.i(TAG, "支付操作完成，支付返回result"+result);
							Message msg = new Message();
							msg.what = SDK_PAY_FLAG;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}
					};
					
					Thread payThread = new Thread(payRunnable);
					payThread.start();

				} catch (Exception e) {
					Log.i(TAG, "支付出现异常");
				}
				// The caller is answered at once, before payment ends; the actual outcome reaches
				// the page only through payResultDialog.
				PluginResult mPlugin = new PluginResult(PluginResult.Status.NO_RESULT); 
				mPlugin.setKeepCallback(true); //设置保持接口
				callbackContext.sendPluginResult(mPlugin); // webview 调用接口 callbackContext：上下文
				
				callbackContext.success("success");
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Result parses the raw pay string; only resultStatus is passed on to the page.
			Result result = new Result((String) msg.obj);
			Log.i(TAG, "支付结果 "+result.resultStatus);
			Log.i(TAG, "msg.what="+msg.what);
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				
				callWebViewResult(result.resultStatus);
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(cordova.getActivity(), result.result,
						Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

	private String getSignType() {
		return "sign_type=\"RSA\"";
	}
	
	public void callWebViewResult(String msg){
		webView.loadUrl("javascript:payResultDialog('"+msg+"')");
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Log.i(TAG, "进入alipayPlugin");
		switch (resultCode) {
		// Only RESULT_OK passes the intent's msg extra on; other result codes are ignored.
		case Activity.RESULT_OK:
			String msg = intent.getStringExtra("msg");
			webView.loadUrl("javascript:payResultDialog('"+msg+"')");
			break;

		default:
			break;
		}
	}
	
}
