/* Stand-in for the EWan SDK's init settings: the channel's app id, packet id and sign key. */
package cn.ewan.supersdk.open;

public class InitInfo {
	String appId;
	String packetid;
	String signKey;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setPacketid(String packetid) {
		this.packetid = packetid;
	}

	public void setSignKey(String signKey) {
		this.signKey = signKey;
	}
}
