/*
 * Stand-in for QuickSDK's Application: it loads the config and starts the channel plug-in's
 * ChannelApplication, as QuickSDK does for the channel it hosts.
 */
package com.quicksdk;

import android.app.Application;

import com.quicksdk.apiadapter.ewan.ChannelApplication;
import com.quicksdk.utility.AppConfig;

public class QuickSdkApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		AppConfig.getInstance().load(this);
		new ChannelApplication().onCreate();
	}
}
