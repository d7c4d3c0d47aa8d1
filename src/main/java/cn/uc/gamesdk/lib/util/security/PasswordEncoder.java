package cn.uc.gamesdk.lib.util.security;

import java.nio.charset.Charset;

/**
 * 返回给调用方的密码编码：版本号加 Base64。
 */
public class PasswordEncoder {
	/**
	 * For example, version 5 and password "ab" give "5:YWI=".
	 */
	public static String encode(int version, String password) {
		return version + ":" + Encoding.encode(password.getBytes(Charset.forName("UTF-8")));
	}
}
