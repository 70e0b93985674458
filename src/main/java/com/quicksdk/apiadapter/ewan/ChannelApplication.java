/*
 * Application subclass that only defers to EWanApplication's startup and adds nothing.
 */
package com.quicksdk.apiadapter.ewan;

import com.cw.platform.host.activity.EWanApplication;

public class ChannelApplication  extends EWanApplication{

	@Override
	public void onCreate() {
		super.onCreate();
	}

}
