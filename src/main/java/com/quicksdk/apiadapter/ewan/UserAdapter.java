/*
 * Bridges QuickSDK's account calls to the channel's SuperPlatform and keeps the current user for
 * getUserInfo. One platform listener handles login success, failure and cancel, the platform's
 * request to switch account, and a completed switch. Successful logins and switches both build a
 * UserInfo, verify it through Connect.login, and notify QuickSDK only from that check's callbacks.
 * setGameRoleInfo records the role and reports it to the platform, using firstCollect to mark the
 * first report after each login.
 */
package com.quicksdk.apiadapter.ewan;

import android.app.Activity;
import android.util.Log;

import cn.ewan.supersdk.open.CollectInfo;
import cn.ewan.supersdk.open.SuperLogin;
import cn.ewan.supersdk.open.SuperLoginListener;
import cn.ewan.supersdk.open.SuperPlatform;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.net.Connect;

/**
 * 用户api适配层
 *
 */
public class UserAdapter implements IUserAdapter {

	/**
	 * Set on every login or switch before server verification finishes, and cleared by
	 * logoutSuccessed; null means no user.
	 */
	UserInfo userInfo = null;

	String TAG = ActivityAdapter.TAG;

	/**
	 * True from a successful login or switch until the next non-create setGameRoleInfo, which then
	 * reports data type 1.
	 */
	boolean firstCollect;
	public static UserAdapter getInstance() {
		return AdapterHolder.instance;
	}

	private static class AdapterHolder {
		private static UserAdapter instance = new UserAdapter();
	}

	/**
	 * get current user's info if logined, null if not login
	 *
	 * @param activity
	 */
	public UserInfo getUserInfo(Activity activity) {
		return userInfo;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.quicksdk.apiadapter.IUserAdapter#login(android.app.Activity)
	 */
	public void login(final Activity activity) {
		Log.d(TAG, "login");
		try {
			// Reset before the platform call, so a role report made while a login is pending is
			// not tagged as the first one.
			firstCollect = false;
			SuperPlatform.getInstance().login(activity, new SuperLoginListener() {
				@Override
				public void onLoginSuccess(SuperLogin superLogin) {
					loginSuccessed(activity, superLogin.getOpenid(), superLogin.getUsername(), superLogin.getToken());
					// Set only after loginSuccessed returns, so the next role report after this
					// login is sent as data type 1.
					firstCollect = true;
				}

				@Override
				public void onLoginFail(String msg) {
					loginFailed(msg);
				}

				@Override
				public void onLoginCancel() {
					loginCanceled();
				}

				@Override
				public void onNoticeGameToSwitchAccount() {
					// The platform asking the game to switch account is handled as a logout, which
					// clears userInfo and fires the logout notifier.
					logoutSuccessed();
				}

				@Override
				public void onSwitchAccountSuccess(SuperLogin superLogin) {
					switchAccountSuccessed(activity, superLogin.getOpenid(), superLogin.getUsername(), superLogin.getToken());
					firstCollect = true;
				}
			});
		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.LOGIN);
			loginFailed(e);
		}
	}

	/**
	 * login canceled
	 *
	 */
	public void loginCanceled() {
		Log.d(TAG, "login canceled");
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier().onCancel();
		}
	}

	/**
	 * login failed
	 *
	 * @param msg
	 */
	public void loginFailed(String msg) {
		Log.e(TAG, "login failed content：" + msg);
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier()
					.onFailed(msg == null ? "" : msg, "");
		}
	}

	/**
	 * login failed
	 *
	 * @param e
	 */
	public void loginFailed(Throwable e) {
		Log.e(TAG, "login failed");
		SdkAdapter.printThrowableInfo(e);
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier()
					.onFailed(e.getMessage(), "");
		}
	}



	/**
	 * login successed
	 *
	 * @param activity
	 * @param uid
	 * @param username
	 * @param sessionId
	 */
	public void loginSuccessed(final Activity activity, final String uid,
			final String username, final String sessionId) {
		Log.d(TAG, "login successed");
		userInfo = new UserInfo();
		userInfo.setUID(uid);
		userInfo.setUserName(username);
		userInfo.setToken(sessionId);

		// Connect.login verifies the channel credentials; the QuickSDK login notifier fires only
		// from these callbacks, not from this method directly.
		Connect.getInstance().login(activity, userInfo, new UserChecker() {
			@Override
			public void onSuccess(String msg, UserInfo user) {
				if (QuickSDK.getInstance().getLoginNotifier() != null) {

					// When Connect's msg is non-null it replaces the channel token as the third
					// success value; otherwise the original sessionId is passed.
					QuickSDK.getInstance()
							.getLoginNotifier()
							.onSuccess(uid, username,
									msg == null ? sessionId : msg);
				}
			}

			@Override
			public void onFailed(String error, String msg) {
				// Only the second argument is forwarded as the failure message, and the error
				// argument is not used.
				loginFailed(msg);
			}

			@Override
			public void onCancel() {
				loginCanceled();
			}
		});
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.quicksdk.apiadapter.IUserAdapter#logout(android.app.Activity)
	 */
	public void logout(Activity activity) {
		Log.d(TAG, "logout");
		try {

			// No channel logout call is made: logging out only clears the cached user and notifies
			// QuickSDK, so the catch sees only exceptions from that notifier.
			logoutSuccessed();

		} catch (Exception e) {
			ExCollector.reportError(e, ExNode.LOGOUT);
			logoutFailed(e);
		}
	}

	/**
	 * logout failed
	 * 
	 * @param msg
	 */
	public void logoutFailed(String msg) {
		Log.e(TAG, "logout failed content：" + msg);
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier()
					.onFailed(msg == null ? "" : msg, "");
		}
	}

	/**
	 * logout failed
	 * 
	 * @param e
	 */
	public void logoutFailed(Throwable e) {
		Log.e(TAG, "logout failed");
		SdkAdapter.printThrowableInfo(e);
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier()
					.onFailed(e.getMessage(), "");
		}
	}

	/**
	 * logout successed
	 * 
	 */
	public void logoutSuccessed() {
		Log.d(TAG, "logout successed");
		userInfo = null;
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier().onSuccess();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.quicksdk.apiadapter.IUserAdapter#setGameRoleInfo(android.app.
	 * Activity, com.quicksdk.entity.GameRoleInfo, boolean)
	 */
	public void setGameRoleInfo(Activity activity,
			final GameRoleInfo gameRoleInfo, boolean isCreate) {
		Log.d(TAG, "setGameRoleInfo");
		// The role is handed to CheckGameRoleInfo before any parsing, so it is recorded even if
		// the level parse below throws.
		CheckGameRoleInfo.setGameRoleInfo(gameRoleInfo);

		CollectInfo info = new CollectInfo();
		// Data type is 2 for role creation, 1 for the first report after a login or switch, and 3
		// otherwise; e.g. a login, then setGameRoleInfo(false) sends 1, and every later non-create
		// call sends 3 until the next login.
		if(isCreate) {
			info.setDataType(2);
		}else{
			if(firstCollect){
				firstCollect = false;
				info.setDataType(1);
			}else{
				info.setDataType(3);
			}
		}
		info.setRoleId(gameRoleInfo.getGameRoleID());
		// The level string must parse as an int; a non-numeric level throws NumberFormatException,
		// which is not caught here, so nothing is sent to the platform.
		info.setRoleLevel(Integer.parseInt(gameRoleInfo.getGameRoleLevel()));
		info.setRolename(gameRoleInfo.getGameRoleName());
		info.setServerid(gameRoleInfo.getServerID());
		info.setServername(gameRoleInfo.getServerName());
		info.setExtend("");
		SuperPlatform.getInstance().collectData(activity, info);

	}


	/**
	 * Same as loginCanceled, but targets the switch-account notifier.
	 */
	public void switchAccountCanceled() {
		Log.d(TAG, "login canceled");
		if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
			QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
		}
	}

	/**
	 * switch account failed
	 *
	 * @param msg
	 */
	public void switchAccountFailed(String msg) {
		Log.e(TAG, "login failed content：" + msg);
		if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
			QuickSDK.getInstance().getSwitchAccountNotifier()
					.onFailed(msg == null ? "" : msg, "");
		}
	}


	/**
	 * Same flow as loginSuccessed, but every verified outcome goes to the switch-account notifier
	 * instead of the login notifier.
	 */
	public void switchAccountSuccessed(final Activity activity, final String uid,
								  final String username, final String sessionId) {
		Log.d(TAG, "switchAccount successed");
		userInfo = new UserInfo();
		userInfo.setUID(uid);
		userInfo.setUserName(username);
		userInfo.setToken(sessionId);

		Connect.getInstance().login(activity, userInfo, new UserChecker() {
			@Override
			public void onSuccess(String msg, UserInfo user) {

				if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {

					QuickSDK.getInstance()
							.getSwitchAccountNotifier()
							.onSuccess(uid, username,
									msg == null ? sessionId : msg);
				}
			}

			@Override
			public void onFailed(String error, String msg) {
				switchAccountFailed(msg);
			}

			@Override
			public void onCancel() {
				switchAccountCanceled();
			}
		});
	}

}
