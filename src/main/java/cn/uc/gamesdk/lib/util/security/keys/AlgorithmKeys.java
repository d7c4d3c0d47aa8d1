/*
 * Lists the key versions with their header byte codes, and tests whether Base64 text decodes to
 * output in the CryptoUtil.encrypt format.
 */
package cn.uc.gamesdk.lib.util.security.keys;

import cn.uc.gamesdk.lib.util.security.CryptoUtil;
import cn.uc.gamesdk.lib.util.security.Encoding;

/**
 * 加密算法的密钥版本。V5 用于本地存储，V12 用于请求，V10 用于响应。
 */
public class AlgorithmKeys {
	public enum Version {
		V5(5), V10(10), V12(12);

		private final int code;

		Version(int code) {
			this.code = code;
		}

		public int code() {
			return code;
		}

		/**
		 * A linear scan; an unknown code returns null, which CryptoUtil.isEncrypted treats as not
		 * encrypted.
		 */
		public static Version of(int code) {
			for (Version v : values()) {
				if (v.code == code) {
					return v;
				}
			}
			return null;
		}
	}

	/** text 是否为 CryptoUtil.encrypt 的结果经 Encoding.encode 后的文本 */
	public static boolean isEncrypted(String text) {
		return text != null && CryptoUtil.isEncrypted(Encoding.decode(text));
	}
}
