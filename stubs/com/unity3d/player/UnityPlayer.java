/*
 * Stand-in for the Unity engine's player view (Unity is the host that drives this app and is not
 * rebuilt here). It is a plain FrameLayout; UnitySendMessage writes one log line per message under
 * the tag "UnitySendMessage", which the start runner and the tests read as what Unity received.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

	public static final String TAG = "UnitySendMessage";

	public static Activity currentActivity;

	public UnityPlayer(Context context) {
		super(context);
	}

	public static void UnitySendMessage(String gameObject, String method, String arg) {
		Log.i(TAG, gameObject + " " + method + " " + arg);
	}

	public View getView() {
		return this;
	}

	public void configurationChanged(Configuration newConfig) {
		Log.i("Unity", "configurationChanged " + newConfig.orientation);
	}
}
