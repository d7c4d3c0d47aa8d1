/*
 * Keeps a channel id in a JSON file on external storage under a per-game path, in three forms:
 * plain, encrypted with key version V5, and as chVal encrypted by a recorded type, beside the
 * app's install time. saveChannelId writes the file only when isChannelIdStale finds it absent,
 * from another install, or differing in any form from the given id. readChannelId trusts the file
 * only for a matching install time. It prefers decrypted chVal, then decrypted channelIdEncrypt,
 * then the plain value, and rewrites the file when the three disagree. Each helper re-reads the
 * file through readConfigJson; nothing is kept in memory.
 */
package cn.uc.gamesdk.lib.channel;

import android.os.Build;

import cn.uc.gamesdk.lib.config.SdkConfig;
import cn.uc.gamesdk.lib.consts.CommonConst;
import cn.uc.gamesdk.lib.consts.UCLogLevel;
import cn.uc.gamesdk.lib.stat.SdkLog;
import cn.uc.gamesdk.lib.util.IoUtils;
import cn.uc.gamesdk.lib.util.SdCardUtil;
import cn.uc.gamesdk.lib.util.TimeUtil;
import cn.uc.gamesdk.lib.util.file.FileUtil;
import cn.uc.gamesdk.lib.util.security.CryptoException;
import cn.uc.gamesdk.lib.util.security.CryptoUtil;
import cn.uc.gamesdk.lib.util.security.Encoding;
import cn.uc.gamesdk.lib.util.security.keys.AlgorithmKeys;
import cn.uc.gamesdk.lib.util.text.JsonUtil;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道号同步
 */
public class ChannelIdCache {

	private static final String LOG_TAG = "ChannelIdSync";

	/**
	 * UCGameSdk在SD卡上存放的根目录名称
	 */
	private static final String SDK_DIR_NAME = "ucgamesdk";

	/**
	 * 配置文件名称
	 */
	private static final String CONFIG_DIR_NAME = "config";

	/**
	 * channelId字段
	 */
	private static final String KEY_CHANNEL_ID = "channelId";

	/**
	 * channelIdEncrypt字段
	 */
	private static final String KEY_CHANNEL_ID_ENCRYPT = "channelIdEncrypt";

	/**
	 * 安装时间字段
	 */
	private static final String KEY_INSTALL_TIME = "installTime";

	/**
	 * 保存加密后的渠道信息
	 */
	private static final String KEY_CH_VAL = "chVal";

	/**
	 * 加密类别
	 */
	private static final String KEY_ENCRYPT_TYPE = "encryptType";

	/**
	 * 本地配置文件路径：{SD卡根目录}/ucgamesdk/{gameId}/config
	 */
	public static String getConfigFilePath() {

		// CONFIG_DIR_NAME names the file itself, not a folder: saveChannelId creates only its
		// parent directories. SdkConfig.gameInfo must be set before any call, and each game id
		// gets its own file.
		return FileUtil.getRootDir() + File.separator + SDK_DIR_NAME
				+ File.separator + SdkConfig.gameInfo.getGameId()
				+ File.separator + CONFIG_DIR_NAME;

	}

	/**
	 * AES uses aesEncrypt, V12_C uses key version V12, and any other type, unknown ones included,
	 * falls back to V5; decryptChVal must branch the same way. isChannelIdStale compares a fresh
	 * result of this method with the stored chVal, so the file counts as current only if
	 * encrypting the same id gives the same string.
	 */
	private static String encryptChVal(final String channelId,
			final String encryptType) {
		String chVal = "";
		if (EncryptTypes.Type.AES.matches(encryptType)) {
			chVal = Encoding.encode(CryptoUtil.aesEncrypt(channelId));
		} else if (EncryptTypes.Type.V12_C.matches(encryptType)) {
			chVal = Encoding.encode(CryptoUtil.encrypt(channelId,
					AlgorithmKeys.Version.V12));
		} else {
			chVal = Encoding.encode(CryptoUtil.encrypt(channelId,
					AlgorithmKeys.Version.V5));
		}
		return chVal;
	}

	/**
	 * 保存渠道号信息到sd卡.
	 * 
	 * @param channelId
	 *            渠道号信息
	 */
	public static void saveChannelId(final String channelId) {

		// isChannelIdStale returns false for an empty id or an unavailable SD card, so neither
		// case ever writes.
		if (isChannelIdStale(channelId)) { // 需要重新写入

			SdkLog.debug(LOG_TAG, "saveChannelIdToSd",
					String.format("开始写入渠道信息", channelId));

			FileOutputStream os = null;
			try {
				JSONObject jsonObject = new JSONObject();

				// The install time is what readChannelId and isChannelIdStale compare to tell that
				// the app was reinstalled.
				jsonObject.put(KEY_INSTALL_TIME, TimeUtil.installTime());
				jsonObject.put(KEY_CHANNEL_ID, channelId);
				// This form always uses V5, whatever encryptType is chosen for chVal.
				jsonObject
						.put(KEY_CHANNEL_ID_ENCRYPT,
								Encoding.encode(CryptoUtil
										.encrypt(
												channelId,
												AlgorithmKeys.Version.V5)));

				// 当前使用的加密类别
				String encryptType = getEncryptType(EncryptTypes.Type.AES.value());
				String chVal = encryptChVal(channelId, encryptType);

				jsonObject.put(KEY_ENCRYPT_TYPE, encryptType);
				jsonObject.put(KEY_CH_VAL, chVal);

				File configFile = new File(getConfigFilePath());

				// false truncates and rewrites the whole file.
				configFile.getParentFile().mkdirs();
				os = new FileOutputStream(configFile, false);
				os.write(jsonObject.toString().getBytes());
			} catch (JSONException e) {

				// Failures are only logged; saveChannelId returns normally and the caller gets no
				// signal.
				SdkLog.errorWithCode(LOG_TAG, "saveChannelIdToSd", "",
						"JSON，渠道信息写入失败", e, 2,
						CommonConst.MVE);
			} catch (IOException e) {

				SdkLog.errorWithCode(LOG_TAG, "saveChannelIdToSd", "",
						"IO，渠道信息写入失败", e, 2,
						CommonConst.MVE);
			} finally {
				IoUtils.closeQuietly((Closeable) os);
			}
		}

	}

	/**
	 * 从sd卡读取渠道号信息.
	 * 
	 * @return 存储的渠道号，未获取到返回""
	 */
	public static String readChannelId() {
		final String configPath = getConfigFilePath();
		String channelId = "";

		if (!SdCardUtil.isAvailable()) { // 检查SD卡
			SdkLog.warn(LOG_TAG, "readChannelIdFromSd", "SD卡不可用");
			return channelId;
		}
		// 去sd卡读取
		JSONObject obj = readConfigJson();
		if (obj == null) {
			SdkLog.warn(LOG_TAG, "readChannelIdFromSd", "读取缓存渠道信息失败");
			return channelId;
		} else {
			// 获取缓存信息 开始
			final long nowTime = TimeUtil.installTime();
			final String cacheChannelId = obj.optString(KEY_CHANNEL_ID, "");
			final String cacheChannelIdEncrypt = obj.optString(
					KEY_CHANNEL_ID_ENCRYPT, "");
			// A file without encryptType is decrypted as AES, the same default getEncryptType
			// gives new files.
			final String ciphertextType = obj.optString(KEY_ENCRYPT_TYPE,
					EncryptTypes.Type.AES.value());
			final String ciphertext = obj.optString(KEY_CH_VAL, "");
			// 缓存信息 开始结束

			// 安装时间验证
			boolean isInstallTimeVali = true;
			// Cached values are used only when installTime equals the app's install time. Below API
			// 9 this check is skipped and the cache is always used.
			if (Build.VERSION.SDK_INT >= 9) {
				final long cacheInstallTime = obj.optLong(KEY_INSTALL_TIME,
						-1);
				// A missing installTime reads as -1, so such a file is accepted only if the
				// current install time is -1 too.
				isInstallTimeVali = nowTime == cacheInstallTime;
			}

			// 未解密时保留缓存中的原值
			String chVal = ciphertext;
			String channelIdEncrypt = cacheChannelIdEncrypt;

			// 安装时间一致时才使用缓存的渠道信息
			if (isInstallTimeVali) {
				SdkLog.debug(LOG_TAG, "readChannelId", String.format(
						"从 %s 文件读取渠道ID", configPath));

				// A failed decryption leaves chVal empty, which lets the fallback below pick
				// channelIdEncrypt.
				if (StringUtil.isNotEmpty(ciphertext)) {
					// 如果chVal存在需要解密
					chVal = decryptChVal(ciphertext, ciphertextType);
				}

				if (StringUtil.isNotEmpty(cacheChannelIdEncrypt)) {
					channelIdEncrypt = CryptoUtil
							.decryptEncoded(
									cacheChannelIdEncrypt,
									AlgorithmKeys.Version.V5);
				}

				// 优先为加密后的参数（解密后）,之后为channelIdEncrypt(解密后),之后channelId.
				if (StringUtil.isNotEmpty(chVal)) { // 取chVal加密后的解密值

					channelId = chVal;
				} else if (StringUtil.isNotEmpty(channelIdEncrypt)) { // 如果chVal为空或者chVal失败，取展开后的值channelIdEncrypt
					channelId = channelIdEncrypt;

				} else
					channelId = cacheChannelId;

			} else {
				SdkLog.debug(LOG_TAG, "readChannelId",
						"安装时间不一致，需要从assets中更新保存渠道ID");
				channelId = "";
			}

			// 数据一致性检查，涉及多版本写入.
			if (StringUtil.isNotEmpty(channelId)) { // 如果SD卡缓存了数据成功

				SdkLog.debug(LOG_TAG, "readChannelIdFromSd",
						String.format("从SD卡获取 channelId=%s 成功", channelId));
				// Compares the plain, decrypted V5 and decrypted chVal values. Example: an older
				// file holding only channelId and channelIdEncrypt for "abc" gives chVal "", so
				// they differ, and saveChannelId finds the chVal comparison failing and rewrites
				// the file with chVal added.
				if (!StringUtil.allEqual(new String[] { cacheChannelId,
						channelIdEncrypt, chVal })) {
					SdkLog.debug(LOG_TAG, "readChannelIdFromSd",
							String.format("多个版本的渠道信息不一致，需要重新写入", channelId));
					// saveChannelId never calls readChannelId, so this call cannot recurse back
					// here.
					saveChannelId(channelId);
				}
			}
		}

		return channelId;
	}

	/**
	 * 解密chval
	 * 
	 * @param ciphertext
	 * @param encryptType
	 * @return 解密后的渠道号，失败返回""
	 */
	private static String decryptChVal(String ciphertext, String encryptType) {
		// An empty result on CryptoException lets readChannelId fall back to the other stored
		// forms.
		String chVal = "";
		try {

			if (EncryptTypes.Type.AES.matches(encryptType)) {
				chVal = CryptoUtil.aesDecrypt(Encoding.decode(ciphertext));
			} else if (EncryptTypes.Type.V12_C.matches(encryptType)) {
				chVal = CryptoUtil.decrypt(Encoding.decode(ciphertext), AlgorithmKeys.Version.V12);
			} else {
				chVal = CryptoUtil
						.decrypt(
								Encoding.decode(ciphertext),
								AlgorithmKeys.Version.V5);
			}
		} catch (CryptoException e) {

			SdkLog.errorWithCode(LOG_TAG, "decryptChVal", "", "chVal解密失败", e,
					UCLogLevel.ERROR.ordinal(), CommonConst.MVE);
			chVal = "";
		}
		return chVal;
	}

	/**
	 * 检查是否需要更新渠道写入的值
	 * 
	 * @param channelId
	 *            渠道号信息
	 * @return 需要更新返回true
	 */
	private static boolean isChannelIdStale(final String channelId) {
		// Returns true when the file is missing or unreadable, when the install time differs, or
		// when any of the three stored forms differs from what channelId would produce; checks
		// stop at the first mismatch.
		boolean isStale = false;

		// 【第零步】参数，避免为空字符串的情况
		if (StringUtil.isEmpty(channelId)) {
			SdkLog.debug(LOG_TAG, "saveChannelIdToSd", "渠道参数为空");
			return isStale;
		}

		if (!SdCardUtil.isAvailable()) {
			SdkLog.warn(LOG_TAG, "saveChannelIdToSd", "SD卡不可用");
			return isStale;
		}

		// 获取本地缓存信息
		JSONObject obj = readConfigJson();
		if (obj == null) {
			isStale = true;
			return isStale;
		}
		// 获取缓存信息 开始
		final long nowTime = TimeUtil.installTime();
		final String cacheChannelId = obj.optString(KEY_CHANNEL_ID, "");
		final String cacheChannelIdEncrypt = obj.optString(
				KEY_CHANNEL_ID_ENCRYPT, "");
		// The stored type is reused so the fresh chVal is encrypted with the same cipher as the
		// stored one.
		final String ciphertextType = obj.optString(KEY_ENCRYPT_TYPE,
				EncryptTypes.Type.AES.value());
		final String ciphertext = obj.optString(KEY_CH_VAL, "");
		// 缓存信息 开始结束

		// 【第一步】判断当前安装时间是否变化： SD卡存取的时间戳是否与当前安装时间戳是否一致。
		final long cacheInstallTime = obj.optLong(KEY_INSTALL_TIME, -1);

		// Unlike readChannelId, this check runs on every API level.
		if (nowTime != cacheInstallTime) {
			isStale = true;
			return isStale;
		}

		// 【第二步】参数数据验证.
		if (!StringUtil.isEqual(channelId, cacheChannelId)) { // 对比输入的参数和存储的channelId

			isStale = true;
			return isStale;

		}

		if (!StringUtil
				.isEqual(Encoding.encode(CryptoUtil
						.encrypt(channelId,
								AlgorithmKeys.Version.V5)),
						cacheChannelIdEncrypt)) { // 对比参数加密后和缓存的，

			isStale = true;
			return isStale;
		}

		// 【第三步】更安全加密后信息
		if (!StringUtil.isEqual(encryptChVal(channelId, ciphertextType), ciphertext)) { // 加密再比较到方式。

			isStale = true;
			return isStale;
		}
		return isStale;
	}

	/**
	 * 如果确定缓存有值的时候，获取加密算法类别，否则获取默认值 {@link String}
	 */
	private static String getEncryptType(String defaultType) {
		String type = defaultType;
		JSONObject json = readConfigJson();
		if (json != null) {
			type = json.optString(KEY_ENCRYPT_TYPE, defaultType);
		}
		return type;
	}

	/**
	 * Returns null when the file does not exist or reading throws IOException. Each call reads the
	 * file from disk afresh, so a saveChannelId that writes reads it twice.
	 */
	private static JSONObject readConfigJson() {
		JSONObject json = null;

		File f = new File(getConfigFilePath());
		if (!f.exists()) {
			SdkLog.debug(LOG_TAG, "readConfigJsonFromSd", "渠道信息缓存文件不存在");
		} else {
			String channelConfigJsonStr;
			try {
				channelConfigJsonStr = FileUtil.readFile(f);
				json = JsonUtil.parseObject(channelConfigJsonStr);
			} catch (IOException e) {

				SdkLog.errorWithCode(LOG_TAG, "getConfigJsonCached", "",
						"缓存渠道信息加载失败", e, 2, CommonConst.MVE);
				json = null;
			}
		}

		return json;
	}

}
