package cn.uc.gamesdk.lib.util.ui;

import android.graphics.Color;

import cn.uc.gamesdk.lib.stat.SdkLog;
import cn.uc.gamesdk.lib.util.text.StringUtil;

/**
 * 
 * 类介绍：
 * 
 * 颜色解析工具, 支持 #RRGGBB 与 #AARRGGBB 格式, #AARRGGBB 格式中的AA 是Alpha值，即透明度。
 * 
 */
public class ColorUtil {
	private static final String TAG = ColorUtil.class.getSimpleName();

	/**
	 * 解析颜色字符串, 字符串为空或无效时返回黑色
	 * 
	 * @param colorStr
	 *            String ，十六进制。 eg. #FF666666
	 * @return 颜色值
	 */
	public static int parseColor(String colorStr) {
		return parseColorOrDefault(colorStr, Color.BLACK);
	}

	/**
	 * 解析颜色字符串, 字符串为空或无效时返回 defaultColor, 无效时记录日志
	 * 
	 * @param colorStr
	 *            String ，十六进制。 eg. #FF666666
	 * @param defaultColor
	 *            默认颜色
	 * @return 颜色值
	 */
	public static int parseColorOrDefault(String colorStr, int defaultColor) {
		int color = defaultColor;
		// Strings rejected here skip parsing and return defaultColor without a log entry.
		if (StringUtil.isNotEmpty(colorStr)) {
			try {
				// Color.parseColor throws IllegalArgumentException for any text it cannot read,
				// such as a missing '#' or a wrong digit count; the catch then keeps defaultColor.
				color = Color.parseColor(colorStr);
			} catch (IllegalArgumentException e) {
				SdkLog.warn(TAG, "parseColor", "无效的颜色值:" + colorStr);
			}
		}

		return color;
	}

}
