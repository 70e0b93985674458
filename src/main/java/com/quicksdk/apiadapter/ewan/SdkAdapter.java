/*
 * Bridges QuickSDK's init and exit requests to the channel's SuperPlatform singleton and relays
 * each outcome back to the matching QuickSDK notifier. init forwards the Activity's onCreate to
 * the platform once, then builds an InitInfo from three AppConfig keys. exit shows the platform's
 * exit prompt on the UI thread. Every path ends in a success or failure helper that null-checks
 * the notifier, and exceptions are reported to ExCollector before being turned into onFailed.
 */
package com.quicksdk.apiadapter.ewan;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.ewan.supersdk.open.InitInfo;
import cn.ewan.supersdk.open.SuperPlatform;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * sdk api适配层
 * 
 */
public class SdkAdapter implements ISdkAdapter {

	/**
	 * Log tag copied from ActivityAdapter.TAG, the same source UserAdapter uses, so both adapters
	 * log under one tag.
	 */
	private static String TAG = ActivityAdapter.TAG;
	/**
	 * Nothing in this class assigns it again, so isShowExitDialog always returns true.
	 */
	private boolean showExitDialog = true;
	/**
	 * Guards SuperPlatform.onCreate so that repeated init calls, such as a retry after a failure,
	 * forward it only once for the singleton.
	 */
	boolean firstInit = true;

	/**
	 * The nested holder class is initialised on first access, so the class loader creates the
	 * single instance lazily and thread-safely.
	 */
	public static SdkAdapter getInstance() {
		return AdapterHolder.instance;
	}

	private static class AdapterHolder {
		private static SdkAdapter instance = new SdkAdapter();
	}

	/**
	 * whether to show custom exit dialog
	 * 
	 */
	public boolean isShowExitDialog() {
		return showExitDialog;
	}

	/**
	 * check the resource's update,if not,just do nothing.
	 * 
	 * @param context
	 */
	public void checkUpdate(final Activity context) {
	}

	/**
	 * get the channel sdk version
	 * 
	 */
	public String getChannelSdkVersion() {
		return "4.3.0";
	}

	/**
	 * get the quicksdk's update version
	 * 
	 */
	public String getSdkSubVersion() {
		return "20";
	}

	/**
	 * Renders the stack trace into a string so it can be logged as one error entry between begin
	 * and end markers.
	 */
	public static void printThrowableInfo(Throwable e) {
		Log.e(TAG, "====printThrowableInfo begin====");
		StringWriter buf = new StringWriter();
		PrintWriter p = new PrintWriter(buf);
		e.printStackTrace(p);
		Log.e(TAG, buf.toString());
		Log.e(TAG, "====printThrowableInfo end====");
	}

	/**
	 * Expects a dotted reference of at least three parts, e.g. "R.drawable.icon" gives type
	 * drawable and name icon, looked up in the app's own package; fewer parts throw
	 * ArrayIndexOutOfBoundsException and an unknown name yields 0.
	 */
	public int getResId(Context ctx, String examResId) {
		String[] ids = examResId.split("\\.");
		String R_type = ids[1];
		String resName = ids[2];
		int resId = ctx.getResources().getIdentifier(resName, R_type,
				ctx.getPackageName());
		return resId;
	}

	/**
	 * init sdk
	 * 
	 * @param context
	 */
	public void init(final Activity context) {
		Log.d(TAG, "init");
		try {

			// onCreate must reach the platform before its init; the flag is cleared only after the
			// call returns, so an onCreate that throws is attempted again on the next init.
			if (firstInit) {
				SuperPlatform.getInstance().onCreate(context); 
				firstInit = false;
			} 

			// The app id, packet id and sign key are read from the channel_* entries of AppConfig
			// and passed on as read.
			InitInfo info = new InitInfo(); 
			info.setAppId(AppConfig.getInstance().getConfigValue("channel_app_id"));
			info.setPacketid(AppConfig.getInstance().getConfigValue("channel_package_id"));
			info.setSignKey(AppConfig.getInstance().getConfigValue("channel_sign_key"));
			// The listener only forwards to initSuccessed or initFailed, which keeps notifier
			// handling in one place.
			SuperPlatform.getInstance().init(context, info, new BaseInitListener() {
				@Override
				public void onInitSuccess() {
					initSuccessed();
				}

				@Override
				public void onInitFail(String msg) {
					initFailed(msg);
				}
			});
		} catch (Exception e) {
			// Exceptions thrown synchronously by onCreate or init are reported, then surfaced as
			// an init failure carrying the exception message.
			ExCollector.reportError(e, ExNode.INIT);
			initFailed(e);
		}
	}

	/**
	 * init failed
	 * 
	 * @param msg
	 */
	public void initFailed(String msg) {
		Log.e(TAG, "init failed:" + msg);
		// A null message becomes an empty string, and the second onFailed argument is always empty
		// here.
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier()
					.onFailed(msg == null ? "" : msg, "");
		}
	}

	/**
	 * init failed
	 * 
	 * @param e
	 */
	public void initFailed(Throwable e) {
		Log.e(TAG, "init failed");
		printThrowableInfo(e);
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier()
					.onFailed(e.getMessage(), "");
		}
	}

	/**
	 * init successed
	 * 
	 */
	public void initSuccessed() {
		Log.d(TAG, "init successed");
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			QuickSDK.getInstance().getInitNotifier().onSuccess();
		}
	}

	/**
	 * exit sdk
	 * 
	 * @param activity
	 */
	public void exit(final Activity activity) {
		Log.d(TAG, "exit");
		try {

			// The exit prompt is posted to the UI thread, so an exception thrown inside run
			// happens later and is not caught by this try block.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					SuperPlatform
							.getInstance()
							.onExit(activity, new BaseExitListener() {

								@Override
								public void onExit() {
									exitSuccessed();
								}

								@Override
								public void onCancel() {
									// Dismissing the exit prompt counts as an exit failure, with
									// the localized exit_cancel text as its message.
									exitFailed(activity.getString(R.string.exit_cancel));
								}
							});
				}
			});
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.EXIT);
			exitFailed(e);
		}
	}

	/**
	 * exit failed
	 * 
	 * @param msg
	 */
	public void exitFailed(String msg) {
		Log.e(TAG, "exit failed :" + msg);
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier()
					.onFailed(msg == null ? "" : msg, "");
		}
	}

	/**
	 * exit failed
	 * 
	 * @param e
	 */
	public void exitFailed(Throwable e) {
		Log.e(TAG, "exit failed");
		printThrowableInfo(e);
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier()
					.onFailed(e.getMessage(), "");
		}
	}

	/**
	 * exit successed
	 * 
	 */
	public void exitSuccessed() {
		Log.d(TAG, "exit successed");
		if (QuickSDK.getInstance().getExitNotifier() != null) {
			QuickSDK.getInstance().getExitNotifier().onSuccess();
		}
	}

}
