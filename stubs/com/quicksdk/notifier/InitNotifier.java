/* Stand-in for QuickSDK's init callback, implemented by the game. */
package com.quicksdk.notifier;

public interface InitNotifier {
	void onSuccess();

	void onFailed(String message, String trace);
}
