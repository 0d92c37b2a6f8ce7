/*
 * Loads the PowerEnterEncrypt native library when the class is first loaded and declares three
 * native methods backed by it: one returns a short status and two return strings.
 */
package com.melvitix.encryptionPlatform;

public class PowerEnterEncryptionPlatform {
	 static {
	        System.loadLibrary("PowerEnterEncrypt");
	    }
	 
	 public native short CheckFormat(String InputOld, String check);

	 public native String CSIIPINEncrypt(String platform_key, String pinData, String pinKey);
	 public native String CSIIEncrypt(String pinData, String pinKey);
}
