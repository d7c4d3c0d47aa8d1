package cn.uc.gamesdk.lib.params;

import cn.uc.gamesdk.lib.stat.SdkLog;

import org.json.JSONObject;

/**
 * 游戏角色信息实体类，表现一个用户进入游戏中后的一个角色形象。
 *
 */
public class GameRoleParams {

	private static final String TAG = "GameRoleParams";
	/** 角色编号，默认值："" */
	private String roleId = "";
	/** 角色名 ，默认值：""*/
	private String roleName = "";
	/** 角色等级，默认值："" */
	private String roleLevel = "";
	/** 战区名(区服名) ，默认值：""*/
	private String zoneName = "";
	/** 战区ID ，默认值：""*/
	private String zoneId = "";

	public String getRoleName() {
		return roleName;
	}

	/** 设置角色名 */
	public void setRoleName( String roleName ) {
		/** 角色名 */
		this.roleName = roleName;
	}

	public String getZoneName() {
		return zoneName;
	}
	/***
	 * 设置战区ID
	 * @param zoneId String 战区ID
	 */
	public void setZoneId( String zoneId ) {
		this.zoneId = zoneId;
	}
	/**
	 * 设置战区名称
	 * @param zoneName String 战区名称
	 */
	public void setZoneName( String zoneName ) {
		this.zoneName = zoneName;
	}
	/**
	 * 设置角色ID
	 * @param roleId String
	 */
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	/**
	 *  设置等级
	 * @param roleLevel String 角色等级，默认值：""
	 */
	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	/**转Json对象*/
	public JSONObject toJsonObject(){
		// GameParams copies these keys into its own top-level object, so the names here share one
		// level with the game keys.
		JSONObject object = new JSONObject();
		try {
			// Fields start as "", so unset ones are sent as "". A setter given null makes org.json
			// drop that key instead.
			object.put("roleId", this.roleId);
			object.put("roleName", this.roleName);
			object.put("roleLevel", this.roleLevel);
			object.put("zoneName", this.zoneName);
			object.put("zoneId", this.zoneId);
		} catch (Exception e) {
			SdkLog.warn(TAG, "toJsonObject", "", e);
		}
		return object;
	}

	@Override
	public String toString() {
		return toJsonObject().toString();
	}
}
