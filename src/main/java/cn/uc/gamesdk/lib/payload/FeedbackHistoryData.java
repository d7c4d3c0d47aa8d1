/*
 * Request body for fetching earlier feedback, carrying only the session id and token as sid and
 * token. Both fields start null; toJsonObject writes an empty string for either when unset, while
 * the getters return the raw value, null included.
 */
package cn.uc.gamesdk.lib.payload;

import cn.uc.gamesdk.lib.consts.CommonConst;
import cn.uc.gamesdk.lib.protocol.entry.RequestEntry;
import cn.uc.gamesdk.lib.stat.SdkLog;

import org.json.JSONObject;

/**
 * 用户历史反馈
 * 
 */
public class FeedbackHistoryData implements RequestEntry {
	private static final String TAG = "FeedbackHistoryData";
	/**
	 * 当前会话sessionId
	 * <p>
	 * 默认值：""
	 */
	private String sessionId;

	/**
	 * token
	 * <p>
	 * 默认值：""
	 */
	private String token;

	@Override
	public JSONObject toJsonObject() {
		JSONObject object = new JSONObject();
		// A JSON failure is logged through errorWithCode and the object built so far is returned.
		try {
			if (sessionId != null) {
				object.put("sid", sessionId);
			} else {
				object.put("sid", "");
			}
			if (token != null) {
				object.put("token", token);
			} else {
				object.put("token", "");
			}
		} catch (Exception e) {
			SdkLog.errorWithCode(TAG, "toJsonObject", "json", "生成JSON对象出错", e, 2,CommonConst.MVE);
		}
		return object;
	}

	/**
	 * @param sessionId
	 *            当前会话sessionId
	 *            <p>
	 *            默认值：""
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * @return 当前会话sessionId
	 *         <p>
	 *         默认值：""
	 */
	public String getSessionId() {
		return this.sessionId;
	}

	/**
	 * @param token
	 *            token
	 *            <p>
	 *            默认值：""
	 */
	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * @return token
	 *         <p>
	 *         默认值：""
	 */
	public String getToken() {
		return this.token;
	}

}
