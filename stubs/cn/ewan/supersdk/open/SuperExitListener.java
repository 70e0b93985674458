/* Stand-in for the EWan SDK's exit-prompt callback. */
package cn.ewan.supersdk.open;

public interface SuperExitListener {
	void onExit();

	void onCancel();
}
