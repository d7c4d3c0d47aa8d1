/*
 * Plain holder for an account name, a third-party uid and two credential strings, with a getter
 * and setter for each; it checks nothing, so any field may be null.
 */
package cn.uc.gamesdk.lib.account;

/**
 * 账号信息。
 */
public class AccountInfo {
	private String account;
	private String thirdPartyUid;
	private String ticket;
	private String accessToken;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getThirdPartyUid() {
		return thirdPartyUid;
	}

	public void setThirdPartyUid(String thirdPartyUid) {
		this.thirdPartyUid = thirdPartyUid;
	}

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

}
