package cn.uc.gamesdk.lib.protocol.entry;

import org.json.JSONArray;

/**
 * 请求中的 data 数组。
 */
public interface RequestArrayEntry {
	JSONArray toJsonArray();
}
