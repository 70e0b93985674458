/* Stand-in for QuickSDK's callback of a channel function called with Extend. */
package com.quicksdk;

public interface BaseCallBack {
	void onSuccess(Object... args);

	void onFailed(Object... args);
}
