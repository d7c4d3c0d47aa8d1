/*
 * Mutable holder for one UC account login record, with three separate password fields, a
 * random-password flag, game details and a status that starts as "A". No password field is derived
 * from another here. Identity rests on account alone, so collections treat two records with the
 * same account as one.
 */
package cn.uc.gamesdk.lib.model.history;

/**
 * UC 账号登录记录。账号相同即为同一记录。
 */
public class UcidLogin {
	private String account;
	private String password;
	private String storedPassword;
	private String decryptedPassword;
	private boolean randomPassword;
	private long lastLoginTime;
	private int gameId;
	private String gameName;
	private String status = "A";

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

	public String getStoredPassword() {
		return storedPassword;
	}

	public void setStoredPassword(String storedPassword) {
		this.storedPassword = storedPassword;
	}

	public String getDecryptedPassword() {
		return decryptedPassword;
	}

	public void setDecryptedPassword(String decryptedPassword) {
		this.decryptedPassword = decryptedPassword;
	}

	public boolean isRandomPassword() {
		return randomPassword;
	}

	public void setRandomPassword(boolean randomPassword) {
		this.randomPassword = randomPassword;
	}

	public long getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Only account is compared: two records for "u1" with different passwords and games are equal,
	 * and so are two records with null accounts. The instanceof check makes null or any other type
	 * unequal.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof UcidLogin && (account == null ? ((UcidLogin) o).account == null
				: account.equals(((UcidLogin) o).account));
	}

	/**
	 * Hashes account alone to stay consistent with equals; a null account hashes to 0.
	 */
	@Override
	public int hashCode() {
		return account == null ? 0 : account.hashCode();
	}
}
