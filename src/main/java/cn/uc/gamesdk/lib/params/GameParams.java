/*
 * Gathers the game identity sent with each request from the static SdkConfig: cp and game ids,
 * channel ids, server id and name, and the current role. loadConfig runs in the constructor and
 * again at every toJsonObject, so the JSON reflects SdkConfig at send time. Values passed to
 * setServerId or setServerName therefore last only until the next serialisation. Role fields are
 * merged flat into the same object rather than nested.
 */
package cn.uc.gamesdk.lib.params;

import cn.uc.gamesdk.lib.config.SdkConfig;
import cn.uc.gamesdk.lib.stat.SdkLog;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 游戏参数信息，该实体包含游戏基本信息参数。
 *
 */
public class GameParams {
	private static final String TAG = "GameParams";
	/** 商户ID */
	private int cpId;

	/**
	 * 游戏ID
	 */
	private int gameId;

	/** 渠道ID */
	private String channelId;

	/**
	 * 区服ID
	 */
	private int serverId;

	/** 区服名称 */
	private String serverName;

	private String apkChannelId;

	private GameRoleParams roleParams;

	public GameParams() {
		loadConfig();
	}

	/**
	 * Needs SdkConfig.gameInfo to be set; in toJsonObject this call sits outside the try, so an
	 * exception here reaches the caller instead of being logged.
	 */
	private void loadConfig() {
		cpId = SdkConfig.gameInfo.getCpId();
		gameId = SdkConfig.gameInfo.getGameId();
		channelId = SdkConfig.channelId;
		serverId = SdkConfig.gameInfo.getServerId();
		serverName = SdkConfig.gameInfo.getServerName();
		roleParams = SdkConfig.roleParams;
		apkChannelId = SdkConfig.apkChannelId;
	}

	public int getCpId() {
		return cpId;
	}

	public int getGameId() {
		return gameId;
	}

	public String getChannelId() {
		return channelId;
	}

	public int getServerId() {
		return serverId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getApkChannelId() {
		return apkChannelId;
	}

	/** 转Json对象 */
	public JSONObject toJsonObject() {
		JSONObject object = new JSONObject();
		loadConfig();
		try {
			object.put("cpId", this.cpId);
			object.put("gameId", this.gameId);
			object.put("channelId", this.channelId);
			object.put("serverId", this.serverId);
			object.put("serverName", this.serverName);
			object.put("apkChannelId", this.apkChannelId);
			// The five role keys, roleId, roleName, roleLevel, zoneName and zoneId, are copied
			// into the top level; none match the six game keys, so nothing is overwritten.
			if (this.roleParams != null) {
				JSONObject infoObject = roleParams.toJsonObject();
				Iterator<String> keys = infoObject.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					object.put(key, infoObject.get(key));
				}
			}
		} catch (Exception e) {
			SdkLog.warn(TAG, "toJsonObject", "", e);
		}

		return object;
	}

	@Override
	public String toString() {
		// Goes through toJsonObject, so printing also reloads the fields from SdkConfig.
		return toJsonObject().toString();
	}
}
