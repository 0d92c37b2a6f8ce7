/*
 * Shows a secure password keyboard and returns the entered password to PaymentWebViewActivity,
 * encrypted with the server-adjusted time.
 */
package com.allerio.NSH;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.melvitix.inputview.KeyboardIsShowInterface;
import com.melvitix.inputview.SecurityEditText;
import com.melvitix.inputview.SecurityEditTextAttrset;
import com.allerio.wuxi.R;

public class TrsPassActivity extends Activity implements KeyboardIsShowInterface {

	private SecurityEditText password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_webview_password);
		
		password = findViewById(R.id.webview_password);
		SecurityEditTextAttrset attrset = new SecurityEditTextAttrset();
		attrset.ENCRYTTYPE = 1;
		attrset.KBD_TYPE = 1;
		attrset.RandomKey = 0;
		attrset.KBDRANDOM = true;
		attrset.isShowTopUtil = true;
		attrset.EDITTEXT_MAXLENGTH = 12;
		attrset.EDITTEXT_MINLENGTH = 6;
		attrset.ISVIBRATOR = true;
		attrset.isTouchAlert = true;
		password.initialize(attrset, this);
	}
	
	/**
	 * If verify() returns a negative value, it shows a centered length-error toast and the screen
	 * stays open; otherwise it returns the password with result code 888999, which
	 * PaymentWebViewActivity checks for.
	 */
	public void confirmPass(View v){
		// 验证
		if (password.verify() < 0) {
			Toast toast = Toast.makeText(getApplicationContext(), "密码长度错误", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			// The password is encrypted with local time plus Constant.TIMESTAMP_OFFSET as a
			// string: local time 1,000,000 with offset 500 passes "1000500", an estimate of the
			// server clock.
			Intent intent = new Intent(this, PaymentWebViewActivity.class);
			/**
			 * 使用系统当前时间加上时间差，获取“模拟”服务器时间
			 */
			intent.putExtra(
					"TRSPassword",
					password.getSecurityText(String.valueOf(System
							.currentTimeMillis() + Constant.TIMESTAMP_OFFSET)));
			setResult(888999,intent);
			finish();
		}
	}
	
	/**
	 * Left empty so Back does not close the screen; the only way out is a valid password.
	 */
	@Override
	public void onBackPressed() {
	}
	
	@Override
	public void KeyboardShow() {
	}

	@Override
	public void keyboardClose() {
	}
}
