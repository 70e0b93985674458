/*
 * Stand-in for QuickSDK's sign-in verification server: a user with a uid and a token passes with
 * no message, so the channel's token is kept; otherwise the check fails with a message.
 */
package com.quicksdk.net;

import android.app.Activity;

import com.quicksdk.apiadapter.ewan.UserChecker;
import com.quicksdk.entity.UserInfo;

public class Connect {
	private static final Connect instance = new Connect();

	public static Connect getInstance() {
		return instance;
	}

	public void login(Activity activity, UserInfo user, UserChecker checker) {
		if (isEmpty(user.getUID()) || isEmpty(user.getToken())) {
			checker.onFailed("verify", "login verification failed: no uid or token");
		} else {
			checker.onSuccess(null, user);
		}
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}
}
