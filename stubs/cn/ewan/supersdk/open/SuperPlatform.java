/*
 * Stand-in for the EWan channel SDK, a sign-in platform that is not rebuilt here. init checks that
 * the channel settings are all given; login is a plain dialog with an account field, whose account
 * gets an openid derived from it and a fresh token, and a second account while one is signed in is
 * a switch; collectData logs the role report; onExit is a plain exit prompt.
 */
package cn.ewan.supersdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SuperPlatform {
	private static final String TAG = "EWan";
	private static final SuperPlatform instance = new SuperPlatform();

	/** The account signed in on the platform, kept across the game's logouts. */
	private String account;

	public static SuperPlatform getInstance() {
		return instance;
	}

	public void onCreate(Activity activity) {
		Log.d(TAG, "onCreate " + activity);
	}

	public void init(Activity activity, InitInfo info, SuperInitListener listener) {
		List<String> missing = new ArrayList<String>();
		if (isEmpty(info.appId)) {
			missing.add("appId");
		}
		if (isEmpty(info.packetid)) {
			missing.add("packetid");
		}
		if (isEmpty(info.signKey)) {
			missing.add("signKey");
		}
		if (missing.isEmpty()) {
			listener.onInitSuccess();
		} else {
			listener.onInitFail("init failed, missing " + String.join(", ", missing));
		}
	}

	public void login(Activity activity, final SuperLoginListener listener) {
		final EditText input = new EditText(activity);
		input.setHint("account");
		new AlertDialog.Builder(activity).setTitle("EWan login").setView(input).setCancelable(false)
				.setPositiveButton("Login", (dialog, which) -> signIn(input.getText().toString().trim(), listener))
				.setNegativeButton("Cancel", (dialog, which) -> listener.onLoginCancel())
				.show();
	}

	private void signIn(String name, SuperLoginListener listener) {
		if (name.isEmpty()) {
			listener.onLoginFail("account is empty");
			return;
		}
		SuperLogin login = new SuperLogin("ew" + Integer.toHexString(name.hashCode()), name,
				UUID.randomUUID().toString());
		if (account != null && !account.equals(name)) {
			account = name;
			listener.onNoticeGameToSwitchAccount();
			listener.onSwitchAccountSuccess(login);
		} else {
			account = name;
			listener.onLoginSuccess(login);
		}
	}

	public void collectData(Activity activity, CollectInfo info) {
		Log.i(TAG, "collectData type=" + info.dataType + " role=" + info.roleId + " level=" + info.roleLevel
				+ " name=" + info.rolename + " server=" + info.serverid + "/" + info.servername);
	}

	public void onExit(Activity activity, final SuperExitListener listener) {
		new AlertDialog.Builder(activity).setTitle("Exit game").setMessage("Exit the game?").setCancelable(false)
				.setPositiveButton("Exit", (dialog, which) -> listener.onExit())
				.setNegativeButton("Cancel", (dialog, which) -> listener.onCancel())
				.show();
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}
}
