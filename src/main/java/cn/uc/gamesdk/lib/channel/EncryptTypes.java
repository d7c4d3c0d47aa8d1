/*
 * Enum of the two encryptType values with their string forms; matches compares exactly, so case
 * counts and null gives false.
 */
package cn.uc.gamesdk.lib.channel;

/**
 * 渠道号缓存文件中 encryptType 的取值。
 */
public class EncryptTypes {
	public enum Type {
		AES("aes"), V12_C("v12_c");

		private final String value;

		Type(String value) {
			this.value = value;
		}

		public String value() {
			return value;
		}

		public boolean matches(String type) {
			return value.equals(type);
		}
	}
}
