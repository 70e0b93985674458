/* Stand-in for the EWan SDK's init callback. */
package cn.ewan.supersdk.open;

public interface SuperInitListener {
	void onInitSuccess();

	void onInitFail(String msg);
}
