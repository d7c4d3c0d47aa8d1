/*
 * Encrypts and decrypts text with AES/ECB/PKCS5 under keys derived from a name, and hashes text or
 * streams with MD5. encrypt and decrypt add and check a 3-byte header whose last byte picks the
 * key version, and isEncrypted recognises that format without decrypting. The aes pair uses one
 * fixed key and no header. decryptEncoded accepts the Base64 text produced by Encoding.
 */
package cn.uc.gamesdk.lib.util.security;

import cn.uc.gamesdk.lib.util.security.keys.AlgorithmKeys.Version;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加解密。encrypt 的结果为 2 字节标记、1 字节密钥版本和 AES 密文；同一输入总得到同一结果。
 */
public class CryptoUtil {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final byte[] MAGIC = { 'U', 'C' };
	private static final int HEADER = 3;
	private static final String AES_KEY = "aes";

	/**
	 * The key is the MD5 of "ucgamesdk." plus the name, so V12 uses its enum name "V12", not the
	 * code 12. MD5 already yields 16 bytes, so copyOf keeps the whole digest as an AES-128 key.
	 */
	private static SecretKeySpec key(String name) {
		return new SecretKeySpec(Arrays.copyOf(md5Bytes(("ucgamesdk." + name).getBytes(UTF8)), 16), "AES");
	}

	private static byte[] md5Bytes(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] cipher(int mode, SecretKeySpec key, byte[] data, int offset) throws Exception {
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(mode, key);
		// Decryption passes HEADER as offset to skip the header; encryption passes 0.
		return c.doFinal(data, offset, data.length - offset);
	}

	public static byte[] encrypt(String text, Version version) {
		try {
			byte[] body = cipher(Cipher.ENCRYPT_MODE, key(version.name()), text.getBytes(UTF8), 0);
			// Example: a 3-byte text pads to one 16-byte block, giving 19 bytes with 'U', 'C' and
			// the version code in front.
			byte[] out = new byte[HEADER + body.length];
			out[0] = MAGIC[0];
			out[1] = MAGIC[1];
			out[2] = (byte) version.code();
			System.arraycopy(body, 0, out, HEADER, body.length);
			return out;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String decrypt(byte[] data, Version version) throws CryptoException {
		// Data made under V5 but passed with V12 fails here, before any key is built.
		if (!isEncrypted(data) || data[2] != version.code()) {
			throw new CryptoException("not encrypted with " + version, null);
		}
		try {
			return new String(cipher(Cipher.DECRYPT_MODE, key(version.name()), data, HEADER), UTF8);
		} catch (Exception e) {
			throw new CryptoException("decrypt failed", e);
		}
	}

	/** 是否为 encrypt 的结果格式 */
	public static boolean isEncrypted(byte[] data) {
		// Example: 19 bytes passes because (19 - 3) % 16 == 0, while a bare 3-byte header fails
		// length > HEADER.
		return data != null && data.length > HEADER && data[0] == MAGIC[0] && data[1] == MAGIC[1]
				&& Version.of(data[2]) != null && (data.length - HEADER) % 16 == 0;
	}

	/** Encoding 编码后的密文解密，失败返回 "" */
	public static String decryptEncoded(String text, Version version) {
		try {
			// Bad Base64 decodes to an empty array, which fails the format check, so that case
			// also ends in "".
			return decrypt(Encoding.decode(text), version);
		} catch (Exception e) {
			return "";
		}
	}

	public static byte[] aesEncrypt(String text) {
		try {
			return cipher(Cipher.ENCRYPT_MODE, key(AES_KEY), text.getBytes(UTF8), 0);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String aesDecrypt(byte[] data) throws CryptoException {
		try {
			return new String(cipher(Cipher.DECRYPT_MODE, key(AES_KEY), data, 0), UTF8);
		} catch (Exception e) {
			throw new CryptoException("decrypt failed", e);
		}
	}

	/** UTF-8 文本的 MD5，小写十六进制 */
	public static String digest(String text) {
		return hex(md5Bytes(text.getBytes(UTF8)));
	}

	/** 整个流的 MD5，小写十六进制，不关闭流 */
	public static String md5(InputStream in) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] buf = new byte[8192];
			int n;
			// A read error partway through returns "" rather than a hash of the bytes read so far.
			while ((n = in.read(buf)) != -1) {
				md.update(buf, 0, n);
			}
			return hex(md.digest());
		} catch (Exception e) {
			return "";
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking with 0xff keeps negative bytes to two digits, so -1 gives "ff" and a 16-byte
			// digest gives 32 characters.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
