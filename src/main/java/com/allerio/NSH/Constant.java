/*
 * Holds the difference between server time and device time, shared by the payment screens.
 */
package com.allerio.NSH;

public class Constant {
	
	//服务器时间与本机时间的差值，用于Trs密码加密
	public static long TIMESTAMP_OFFSET = 0;

}
