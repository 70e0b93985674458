/*
 * Application subclass whose startup is entirely the QuickSdkApplication base behaviour.
 */
package com.quavotor.hqg.ewan;

import com.quicksdk.QuickSdkApplication;

public class MyApplication extends QuickSdkApplication {
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
