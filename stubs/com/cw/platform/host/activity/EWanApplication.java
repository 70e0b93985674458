/* Stand-in for the EWan channel SDK's Application, which the channel's ChannelApplication extends. */
package com.cw.platform.host.activity;

import android.app.Application;
import android.util.Log;

public class EWanApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("EWan", "application created");
	}
}
