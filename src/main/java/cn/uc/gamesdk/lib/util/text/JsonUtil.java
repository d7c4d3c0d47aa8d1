/*
 * Any exception during parsing, such as one from malformed text, gives null instead.
 */
package cn.uc.gamesdk.lib.util.text;

import org.json.JSONObject;

public class JsonUtil {
	/** 无效文本返回 null */
	public static JSONObject parseObject(String text) {
		try {
			return new JSONObject(text);
		} catch (Exception e) {
			return null;
		}
	}
}
