/*
 * Keeps extra parameters in one static insertion-ordered map; put and the prefix query both lock
 * the class, so they can be called from any thread.
 */
package cn.uc.gamesdk.lib.channel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 游戏附加到请求中的扩展参数。
 */
public class ExtraParams {
	/**
	 * Putting an existing key again replaces its value without moving it in the order.
	 */
	private static final Map<String, String> params = new LinkedHashMap<String, String>();

	public static synchronized void put(String key, String value) {
		params.put(key, value);
	}

	/** 以 prefix 开头的参数，不会返回 null */
	public static synchronized Map<String, String> getParamsWithPrefix(String prefix) {
		Map<String, String> result = new LinkedHashMap<String, String>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// An empty prefix matches every key.
			if (entry.getKey().startsWith(prefix)) {
				result.put(entry.getKey(), entry.getValue());
			}
		}
		return result;
	}
}
