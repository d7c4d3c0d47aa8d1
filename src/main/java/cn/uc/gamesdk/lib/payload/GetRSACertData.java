/*
 * Request body asking for a certificate by domain and version, along with the session id. Only sid
 * gets an empty-string default; domain and ver are put as they are.
 */
package cn.uc.gamesdk.lib.payload;

import cn.uc.gamesdk.lib.protocol.entry.RequestEntry;
import cn.uc.gamesdk.lib.stat.SdkLog;

import org.json.JSONObject;

/**
 * 获取RSA证书
 * 
 */
public class GetRSACertData implements RequestEntry {
	private static final String TAG = "GetRSACertData";
	/**
	 * 当前会话sessionId <p>默认值：""
	 */
	private String sessionId;

	/**
	 * 域
	 */
	private String domain;

	/**
	 * 证书版本
	 */
	private String ver;

	@Override
	public JSONObject toJsonObject() {
		JSONObject object = new JSONObject();
		try {
			if (sessionId != null) {
				object.put("sid", sessionId);
			} else {
				object.put("sid", "");
			}

			// With org.json, putting null removes the key, so an unset domain or ver is absent
			// from the body rather than empty.
			object.put("domain", domain);

			object.put("ver", ver);
		} catch (Exception e) {
			SdkLog.warn(TAG, "toJsonObject", "", e);
		}
		return object;
	}

	/**
	 * @param sessionId
	 *            当前会话sessionId
	 *            <br>
	 *            默认值：""
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * @param domain
	 *            域
	 */
	public void setDomain(String domain) {
		this.domain = domain;
	}

	/**
	 * @param ver
	 *            证书版本
	 */
	public void setVer(String ver) {
		this.ver = ver;
	}

}
