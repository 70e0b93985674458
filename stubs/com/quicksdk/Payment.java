/*
 * Stand-in for QuickSDK's billing. No store can be reached here, so every order answers unpaid
 * through the game's PayNotifier; only test code can put a paying instance in its place.
 */
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.notifier.PayNotifier;

public class Payment {
	static Payment instance = new Payment();

	public static Payment getInstance() {
		return instance;
	}

	/** Whether the order was paid; the stand-in has no store, so never. */
	protected boolean charge(Activity activity, OrderInfo order, GameRoleInfo role) {
		return false;
	}

	public void pay(Activity activity, OrderInfo order, GameRoleInfo role) {
		Log.d("QuickSDK", "pay " + order.getCpOrderID() + " " + order.getAmount() + " for " + role.getGameRoleID());
		PayNotifier notifier = QuickSDK.getInstance().getPayNotifier();
		if (notifier == null) {
			return;
		}
		if (charge(activity, order, role)) {
			notifier.onSuccess("sdk-" + order.getCpOrderID(), order.getCpOrderID(), order.getExtrasParams());
		} else {
			notifier.onFailed(order.getCpOrderID(), "unpaid: no billing service", "");
		}
	}
}
