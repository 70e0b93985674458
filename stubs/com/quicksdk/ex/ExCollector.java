/* Stand-in for QuickSDK's error collector: it logs the error with the node it was caught at. */
package com.quicksdk.ex;

import android.util.Log;

public class ExCollector {
	public static void reportError(Throwable e, ExNode node) {
		Log.e("QuickSDK", "error at " + node + ": " + e);
	}
}
