/*
 * Mutable holder linking an account to a game with its last login time. Fields stay null or 0
 * until set, and records compare by identity because equals is not overridden.
 */
package cn.uc.gamesdk.lib.model.history;

/**
 * 账号与游戏的关联记录。
 */
public class UcidGameRecord {
	private String account;
	private int gameId;
	private String gameName;
	private long lastLoginTime;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public int getGameId() {
		return gameId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public long getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

}
