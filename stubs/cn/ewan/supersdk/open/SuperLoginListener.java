/* Stand-in for the EWan SDK's account callback. */
package cn.ewan.supersdk.open;

public interface SuperLoginListener {
	void onLoginSuccess(SuperLogin superLogin);

	void onLoginFail(String msg);

	void onLoginCancel();

	void onNoticeGameToSwitchAccount();

	void onSwitchAccountSuccess(SuperLogin superLogin);
}
