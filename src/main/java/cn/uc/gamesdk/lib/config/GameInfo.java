/*
 * Immutable holder of the game's ids and server name, set once in the constructor and read through
 * getters.
 */
package cn.uc.gamesdk.lib.config;

/**
 * 游戏传入的游戏信息。
 */
public class GameInfo {
	private int cpId;
	private int gameId;
	private int serverId;
	private String serverName;

	public GameInfo(int cpId, int gameId, int serverId, String serverName) {
		this.cpId = cpId;
		this.gameId = gameId;
		this.serverId = serverId;
		this.serverName = serverName;
	}

	public int getCpId() {
		return cpId;
	}

	public int getGameId() {
		return gameId;
	}

	public int getServerId() {
		return serverId;
	}

	public String getServerName() {
		return serverName;
	}
}
