/*
 * Heartbeat request body holding just the session id, sent as sid. The field starts as an empty
 * string and toJsonObject also maps null to one, so sid is present whether or not setSessionId was
 * called.
 */
package cn.uc.gamesdk.lib.payload;

import cn.uc.gamesdk.lib.consts.CommonConst;
import cn.uc.gamesdk.lib.protocol.entry.RequestEntry;
import cn.uc.gamesdk.lib.stat.SdkLog;

import org.json.JSONObject;

/**
 * 心跳请求Data
 *
 */
public class HeartBeatData implements RequestEntry
{
	private static final String TAG = "HeartBeatData";
	/**
	 * 当前会话sessionId <p>默认值：""
	 */
	private String sessionId = "";

	@Override
	public JSONObject toJsonObject() {
		JSONObject object = new JSONObject();
		try {
			if(sessionId != null){
				object.put("sid", sessionId);
			}else{
				object.put("sid", "");
			}
		} catch (Exception e) {
			SdkLog.errorWithCode(TAG, "toJsonObject", "json", "生成JSON对象出错", e, 2, CommonConst.MVE);
		}
		return object;
	}

	/**
	 * @param sessionId
	 * 当前会话sessionId
	 * <br>默认值：""
	 */
	public void setSessionId(String sessionId){
		this.sessionId = sessionId;
	}
		
}
