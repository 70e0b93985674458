/* Stand-in for the EWan SDK's role report: data type (1 first after login, 2 create, 3 other) and role. */
package cn.ewan.supersdk.open;

public class CollectInfo {
	int dataType;
	String roleId;
	int roleLevel;
	String rolename;
	String serverid;
	String servername;
	String extend;

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public void setServerid(String serverid) {
		this.serverid = serverid;
	}

	public void setServername(String servername) {
		this.servername = servername;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}
}
