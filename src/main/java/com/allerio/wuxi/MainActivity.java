/*
 * Starts the Cordova web app by loading the configured launch page once the base setup has run.
 */
package com.allerio.wuxi;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// config.xml中<content src>指定的页面
		loadUrl(launchUrl);
	}
}
