/*
 * Stand-in for QuickSDK's channel functions. The channel type comes from the config; the one
 * function this channel offers is 105, the real-name query, answered for the logged-in user.
 */
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.apiadapter.ewan.UserAdapter;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.utility.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class Extend {
	private static final String TAG = "QuickSDK";
	private static final int REAL_NAME = 105;
	private static final Extend instance = new Extend();

	public static Extend getInstance() {
		return instance;
	}

	public int getChannelType() {
		return Integer.parseInt(AppConfig.getInstance().getConfigValue("channel_type"));
	}

	public boolean isFunctionSupported(int code) {
		return code == REAL_NAME;
	}

	public void callFunction(Activity activity, int code) {
		if (!isFunctionSupported(code)) {
			Log.w(TAG, "function " + code + " is not supported");
			return;
		}
		callFunctionWithParamsCallBack(activity, code, new BaseCallBack() {
			@Override
			public void onSuccess(Object... args) {
				Log.d(TAG, "function " + code + " done: " + args[0]);
			}

			@Override
			public void onFailed(Object... args) {
				Log.d(TAG, "function " + code + " failed: " + args[0]);
			}
		});
	}

	public void callFunctionWithParamsCallBack(Activity activity, int code, BaseCallBack callBack) {
		UserInfo user = UserAdapter.getInstance().getUserInfo(activity);
		if (!isFunctionSupported(code) || user == null) {
			callBack.onFailed(isFunctionSupported(code) ? "no user logged in" : "unsupported function " + code);
			return;
		}
		try {
			JSONObject result = new JSONObject();
			result.put("uid", user.getUID());
			result.put("age", 18);
			result.put("realName", true);
			result.put("resumeGame", true);
			result.put("other", "");
			callBack.onSuccess(result);
		} catch (JSONException e) {
			callBack.onFailed(e.getMessage());
		}
	}
}
