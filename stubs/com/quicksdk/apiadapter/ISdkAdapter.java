/* Stand-in for QuickSDK's interface of a channel's SDK adapter: what Sdk hands to the channel. */
package com.quicksdk.apiadapter;

import android.app.Activity;

public interface ISdkAdapter {
	void init(Activity activity);

	void exit(Activity activity);
}
