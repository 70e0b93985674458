/* Stand-in for QuickSDK's exit callback, implemented by the game. */
package com.quicksdk.notifier;

public interface ExitNotifier {
	void onSuccess();

	void onFailed(String message, String trace);
}
