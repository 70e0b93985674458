/*
 * Stand-in for QuickSDK's hub: it keeps the game's notifiers and hands the channel adapter what it
 * reports to. The adapter reports an account as (uid, userName, token); UserRelay turns that into
 * the UserInfo the game's LoginNotifier takes. The game registers no switch-account notifier, so a
 * switched account goes to its LoginNotifier too.
 */
package com.quicksdk;

import com.quicksdk.apiadapter.ewan.SdkAdapter;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;

public class QuickSDK {
	private static final QuickSDK instance = new QuickSDK();

	private InitNotifier initNotifier;
	private LoginNotifier loginNotifier;
	private LogoutNotifier logoutNotifier;
	private PayNotifier payNotifier;
	private ExitNotifier exitNotifier;
	private boolean landScape;

	public static QuickSDK getInstance() {
		return instance;
	}

	/** Relays an account the channel reports to the game's LoginNotifier. */
	public class UserRelay {
		public void onSuccess(String uid, String userName, String token) {
			UserInfo user = new UserInfo();
			user.setUID(uid);
			user.setUserName(userName);
			user.setToken(token);
			loginNotifier.onSuccess(user);
		}

		public void onFailed(String message, String trace) {
			loginNotifier.onFailed(message, trace);
		}

		public void onCancel() {
			loginNotifier.onCancel();
		}
	}

	public void setInitNotifier(InitNotifier notifier) {
		initNotifier = notifier;
	}

	public InitNotifier getInitNotifier() {
		return initNotifier;
	}

	public void setLoginNotifier(LoginNotifier notifier) {
		loginNotifier = notifier;
	}

	public UserRelay getLoginNotifier() {
		return loginNotifier == null ? null : new UserRelay();
	}

	public UserRelay getSwitchAccountNotifier() {
		return getLoginNotifier();
	}

	public void setLogoutNotifier(LogoutNotifier notifier) {
		logoutNotifier = notifier;
	}

	public LogoutNotifier getLogoutNotifier() {
		return logoutNotifier;
	}

	public void setPayNotifier(PayNotifier notifier) {
		payNotifier = notifier;
	}

	PayNotifier getPayNotifier() {
		return payNotifier;
	}

	public void setExitNotifier(ExitNotifier notifier) {
		exitNotifier = notifier;
	}

	public ExitNotifier getExitNotifier() {
		return exitNotifier;
	}

	public void setIsLandScape(boolean landScape) {
		this.landScape = landScape;
	}

	public boolean isShowExitDialog() {
		return SdkAdapter.getInstance().isShowExitDialog();
	}
}
