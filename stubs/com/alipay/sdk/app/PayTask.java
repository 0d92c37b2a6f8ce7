/*
 * Stand-in for the Alipay SDK's PayTask (a billing service: the SDK is not served by a registry).
 * It takes no payment and reaches no server: pay answers in the SDK's result format with
 * 6001 (cancelled, unpaid), unless a test's own call to setPaidForTest has asked for 9000.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean paid;

	public static void setPaidForTest(boolean value) {
		paid = value;
	}

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
