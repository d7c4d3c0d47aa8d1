package cn.uc.gamesdk.lib.protocol.entry;

import org.json.JSONObject;

/**
 * 请求中的 data 对象。
 */
public interface RequestEntry {
	JSONObject toJsonObject();
}
