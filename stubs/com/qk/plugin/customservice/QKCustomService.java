/*
 * Stand-in for QuickSDK's customer-service plugin. It has no service to reach: showCustomService
 * shows the player's details it was handed in a plain dialog; the other calls are logged.
 */
package com.qk.plugin.customservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

public class QKCustomService {
	private static final String TAG = "QKCustomService";
	private static final QKCustomService instance = new QKCustomService();

	public static QKCustomService getInstance() {
		return instance;
	}

	public void launch(Activity activity, CustomServiceBean bean) {
		Log.d(TAG, "launch " + activity);
	}

	public void showCustomService(Activity activity, CustomServiceBean bean) {
		String details = "uid: " + bean.uid + "\nusername: " + bean.username + "\nrole: " + bean.roleName
				+ " (" + bean.roleId + ")\nbalance: " + bean.roleBalance + "\nparty: " + bean.rolePartyName
				+ "\nserver: " + bean.roleServerName + "\nvip: " + bean.vipLevel + "\nproduct: " + bean.productCode;
		new AlertDialog.Builder(activity).setTitle("Customer service").setMessage(details)
				.setPositiveButton("OK", null).show();
	}

	public void onResume(Activity activity) {
		Log.d(TAG, "onResume " + activity);
	}

	public void onStop(Activity activity) {
		Log.d(TAG, "onStop " + activity);
	}

	public void onDestroy(Activity activity) {
		Log.d(TAG, "onDestroy " + activity);
	}
}
