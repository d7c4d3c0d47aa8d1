/*
 * Mutable holder for one third-party account login record. Status starts as "A", while every other
 * field starts at null or 0 until a setter runs. No equals or hashCode is defined, so two records
 * with the same account are still different objects to any collection.
 */
package cn.uc.gamesdk.lib.model.history;

/**
 * 第三方账号登录记录。
 */
public class ThirdPartyHistoryRecord {
	private String account;
	private String resFlag;
	private String password;
	private int gameId;
	private String gameName;
	private int accountType;
	/**
	 * The default holds only until setStatus replaces it, and the setter accepts null.
	 */
	private String status = "A";
	private long lastLoginTime;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getResFlag() {
		return resFlag;
	}

	public void setResFlag(String resFlag) {
		this.resFlag = resFlag;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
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

	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public long getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

}
