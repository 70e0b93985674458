/* Stand-in for QuickSDK's account calls: each goes to the channel's account adapter. */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.apiadapter.ewan.UserAdapter;
import com.quicksdk.entity.GameRoleInfo;

public class User {
	private static final User instance = new User();
	private final IUserAdapter adapter = UserAdapter.getInstance();

	public static User getInstance() {
		return instance;
	}

	public void login(Activity activity) {
		adapter.login(activity);
	}

	public void logout(Activity activity) {
		adapter.logout(activity);
	}

	public boolean isLogin(Activity activity) {
		return adapter.getUserInfo(activity) != null;
	}

	public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean isCreate) {
		adapter.setGameRoleInfo(activity, gameRoleInfo, isCreate);
	}
}
