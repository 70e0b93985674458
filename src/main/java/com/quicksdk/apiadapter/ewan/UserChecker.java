/*
 * The adapter's callback for the sign-in verification of a channel account (Connect.login).
 */
package com.quicksdk.apiadapter.ewan;

import com.quicksdk.entity.UserInfo;

public interface UserChecker {
	void onSuccess(String msg, UserInfo user);

	void onFailed(String error, String msg);

	void onCancel();
}
