/*
 * Checks the format only, through CryptoUtil.isEncrypted, and never tries to decrypt.
 */
package cn.uc.gamesdk.lib.util.security.algorithm;

import cn.uc.gamesdk.lib.util.security.CryptoUtil;

/**
 * 检查响应是否为加密格式。
 */
public class ResponseCheck {
	public static boolean isValid(byte[] body) {
		return CryptoUtil.isEncrypted(body);
	}
}
