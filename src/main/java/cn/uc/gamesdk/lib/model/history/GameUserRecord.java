/*
 * Mutable holder for one in-game account record. It has no equals or hashCode, so records compare
 * by identity. lastLoginTime stays 0 and the strings stay null until set.
 */
package cn.uc.gamesdk.lib.model.history;

/**
 * 游戏内账号记录。
 */
public class GameUserRecord {
	private String account;
	private String password;
	private long lastLoginTime;
	private String bindedUcid;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public long getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public String getBindedUcid() {
		return bindedUcid;
	}

	public void setBindedUcid(String bindedUcid) {
		this.bindedUcid = bindedUcid;
	}

}
