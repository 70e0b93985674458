/*
 * Stand-in for QuickSDK's configuration: the channel's settings, read once at app start from the
 * asset quicksdk_config.properties (channel_app_id, channel_package_id, channel_sign_key,
 * channel_type).
 */
package com.quicksdk.utility;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AppConfig {
	private static final AppConfig instance = new AppConfig();

	final Properties values = new Properties();

	public static AppConfig getInstance() {
		return instance;
	}

	public void load(Context context) {
		try (InputStream in = context.getAssets().open("quicksdk_config.properties")) {
			values.load(in);
		} catch (IOException e) {
			Log.e("QuickSDK", "no quicksdk_config.properties: " + e);
		}
	}

	public String getConfigValue(String key) {
		return values.getProperty(key, "");
	}
}
