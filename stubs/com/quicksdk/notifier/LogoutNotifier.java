/* Stand-in for QuickSDK's logout callback, implemented by the game. */
package com.quicksdk.notifier;

public interface LogoutNotifier {
	void onSuccess();

	void onFailed(String message, String trace);
}
