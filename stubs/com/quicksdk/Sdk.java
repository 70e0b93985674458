/*
 * Stand-in for QuickSDK's entry point. init checks the game's product code and key (both must be
 * given), then hands init to the channel adapter; exit goes to the adapter too. The lifecycle calls
 * are logged only: the channel adapter has no lifecycle of its own.
 */
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.apiadapter.ewan.SdkAdapter;

public class Sdk {
	private static final String TAG = "QuickSDK";
	private static final Sdk instance = new Sdk();
	private final ISdkAdapter adapter = SdkAdapter.getInstance();

	public static Sdk getInstance() {
		return instance;
	}

	public void init(Activity activity, String productCode, String productKey) {
		if (productCode == null || productCode.isEmpty() || productKey == null || productKey.isEmpty()) {
			Log.e(TAG, "init refused: no product code or key");
			if (QuickSDK.getInstance().getInitNotifier() != null) {
				QuickSDK.getInstance().getInitNotifier().onFailed("product code or key is empty", "");
			}
			return;
		}
		adapter.init(activity);
	}

	public void exit(Activity activity) {
		adapter.exit(activity);
	}

	public void onCreate(Activity activity) {
		Log.d(TAG, "onCreate " + activity);
	}

	public void onStart(Activity activity) {
		Log.d(TAG, "onStart " + activity);
	}

	public void onRestart(Activity activity) {
		Log.d(TAG, "onRestart " + activity);
	}

	public void onResume(Activity activity) {
		Log.d(TAG, "onResume " + activity);
	}

	public void onPause(Activity activity) {
		Log.d(TAG, "onPause " + activity);
	}

	public void onStop(Activity activity) {
		Log.d(TAG, "onStop " + activity);
	}

	public void onDestroy(Activity activity) {
		Log.d(TAG, "onDestroy " + activity);
	}

	public void onNewIntent(Intent intent) {
		Log.d(TAG, "onNewIntent " + intent);
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
	}
}
