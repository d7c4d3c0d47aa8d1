/*
 * Wraps the result of one SDK server call. It holds either a parsed reply, whose "state" object
 * supplies the code, message and update frequency, or a failure built locally by the static
 * factories. The string constructor also acts on the reply. A relogin code fires callbacks through
 * SdkConfig, and a registered static UpdateFreqListener receives the update frequency on a new
 * thread. Callers then read success, code and data; getJsonData, getOpenTestStatus and isAlpha
 * look inside the data object, and toJsonObject turns the result back into JSON.
 */
package cn.uc.gamesdk.lib.http;

import cn.uc.gamesdk.lib.config.SdkConfig;
import cn.uc.gamesdk.lib.consts.CommonConst;
import cn.uc.gamesdk.lib.consts.LibCallBackType;
import cn.uc.gamesdk.lib.http.model.OpenTestStatus;
import cn.uc.gamesdk.lib.stat.SdkLog;
import cn.uc.gamesdk.lib.util.storage.FileStorage;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkResponse {
	private static final String LOG_TAG = "SdkResponse";
	public static final int CODE_TOKEN_EXPIRED = 162;
	public static final int CODE_VERIFY_REQUIRED = 164;
	public static final int CODE_BIND_REQUIRED = 165;
	public static final int CODE_LEGACY_99 = 99;
	public static final int CODE_UNKNOWN_ERROR = -10;
	public static final int CODE_FATAL = 999;
	public static final int CODE_CANCELLED = -11;
	public static final int CODE_NO_NETWORK = -3;
	public static final int CODE_NO_RESPONSE = -5;
	public static final int CODE_SUCCESS = 1;
	public static final int CODE_FAILURE = -1;
	public static final int CODE_ACCOUNT_INVALID = 161;
	public static final int CODE_ABORTED = -9;
	public static final int CODE_NOT_LOGGED_IN = 10;
	public static final int CODE_PARAM_ERROR = 150;
	public static final int CODE_PAYMENT_ERROR = 171;
	public static final int CODE_STEP_20 = 20;
	public static final int CODE_SERVER_NOTICE = 137;
	public static final int CODE_ACCOUNT_LOCKED = 160;
	public static final int CODE_INVALID_SESSION = 12;
	public static final int CODE_PARSE_ERROR = -6;
	public static final int CODE_NOT_INITIALIZED = -4;
	public static final int CODE_PENDING = 103;
	public static final int CODE_MAINTENANCE = 176;
	public static final int CODE_SERVICE_ERROR = 139;
	public static final int CODE_SERVICE_BUSY = 140;
	public static final int CODE_CANCEL_BY_USER = -8;
	public static final int CODE_STEP_21 = 21;
	public static final int CODE_STEP_22 = 22;
	public static final int CODE_STEP_23 = 23;
	public static final int CODE_STEP_24 = 24;
	public static final int CODE_STEP_25 = 25;
	public static final int CODE_RELOGIN = 11;
	public static final int CODE_TIMEOUT = -7;
	public static final int CODE_UPGRADE_REQUIRED = 175;
	public static final int CODE_RATE_LIMITED = 158;
	public static final int CODE_ACCEPTED = 102;
	public static final int CODE_AUTH_PENDING = 133;
	public static final int CODE_AUTH_PROMPT = 134;
	public static final int CODE_ACCOUNT_NOT_FOUND = 13;
	public static final int CODE_PROCESSING = 101;
	private int code;
	private long requestId;
	private String message;
	/**
	 * Holds whatever the reply's "data" key held: an object, an array or a primitive. getJsonData
	 * filters this down to objects only.
	 */
	private Object data;
	private boolean success;
	private String requestUrl;
	/**
	 * One listener shared by every instance. setListener replaces it, and null turns the frequency
	 * notification off.
	 */
	private static UpdateFreqListener listener = null;
	private int updateFreq;
	/**
	 * Set only for parsed replies, so toJsonObject adds a "state" key only for those.
	 */
	private JSONObject state;

	/**
	 * The success flag is taken as given and is not derived from code, which lets newStatus mark
	 * any code as a success.
	 */
	public SdkResponse(boolean success, int code, String message, JSONObject data) {
		this.success = success;
		this.code = code;
		this.message = message;
		this.data = data;
	}

	public static SdkResponse newFailure(int code, String message) {
		return new SdkResponse(false, code, message, null);
	}

	public static SdkResponse fromUrl(String url) {
		return new SdkResponse(url, null);
	}

	public SdkResponse(String url, String raw) {
		this.requestUrl = url;
		// A null body counts as a network failure, and resolveFailCode picks the specific code.
		if (raw == null) {
			this.message = "网络异常";
			this.code = resolveFailCode();
			this.success = false;
			this.data = null;
		} else {
			try {
				final JSONObject root = new JSONObject(raw);
				this.state = root.getJSONObject("state");
				this.code = this.state.getInt("code");
				this.updateFreq = this.state.optInt("updateFreq");
				// The notification stop fires for every relogin reply, including the background
				// keys excluded below.
				if (this.code == CODE_RELOGIN) {
					SdkConfig.callbackListener.callback(-2, LibCallBackType.STOP_NOTIFICATION_SHOW);
				}
				// Background requests must not bring up the login screen when the session expired
				if ((this.code == CODE_RELOGIN) && (!"ucid.bind.verify".equals(url)) && (!"ucid.user.refreshLogin".equals(url)) && (!"ucid.vip.info".equals(url)) && (!"ucid.sns.getFriends".equals(url)) && (!"ucid.vip.isVip".equals(url))
						&& (!"log.collect.sdklog".equals(url)) 
						&& (!"system.config".equals(url)) && (!"si.apply".equals(url)) && (!"ucid.game.gameData".equals(url)) && 
						(!"msg.tips.list".equals(url)) && (!"client.event.report".equals(url)) && (!"gather.game.gameData".equals(url))) {
					// Keys are matched by exact equality here, unlike the prefix test in
					// isWhitelisted. The login UI is posted to the main handler rather than
					// started on the parsing thread.
					SdkConfig.mainHandler.post(new Runnable() {
						@Override
						public void run() {
							SdkConfig.callbackListener.callback(-2, LibCallBackType.ENTER_SDKUI_LOGIN);
						}
					});

				}
				// Copied to a local so the new thread uses the listener present at parse time,
				// even if setListener changes it later.
				final UpdateFreqListener sdkListener = listener;
				if (sdkListener != null) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							sdkListener.onUpdateFreq(updateFreq);
						}
					}).start();
				}
				if (this.code == CODE_SUCCESS) {
					this.success = true;
				} else {
					this.success = false;
				}
				// msg and data are read after the callbacks and the listener thread have already
				// started. If either key is missing, the catch still runs, and it replaces the
				// server code with resolveFailCode.
				this.message = this.state.getString("msg");
				this.requestId = root.optLong("id", 0);
				this.data = root.get("data");
			} catch (JSONException e) {
				this.data = null;
				this.message = "Json数据解析失败";
				this.code = resolveFailCode();
				this.success = false;
			}
		}
		// Failure logging covers local failures and every parsed server code other than 1.
		if (!this.success) {
			logFailure(this.code);
		}
	}

	public static SdkResponse newSuccess(JSONObject data, String message) {
		return new SdkResponse(true, CODE_SUCCESS, message, data);
	}

	public static void setListener(UpdateFreqListener listener) {
		SdkResponse.listener = listener;
	}
	public static SdkResponse newStatus(int code, String message) {
		return new SdkResponse(true, code, message, null);
	}
	public static SdkResponse newErrorMessage(String message) {
		return new SdkResponse(false, CODE_FAILURE, message, null);
	}
	public static UpdateFreqListener getListener() {
		return listener;
	}

	public static SdkResponse newUnknownError(String message) {
		return new SdkResponse(false, CODE_UNKNOWN_ERROR, message, null);
	}

	/**
	 * Unlike resolveFailCode, this skips the initialization check, so it only yields -3 (no
	 * network) or -1.
	 */
	public static int networkStatusCode() {
		if (!FileStorage.isNetworkAvailable(SdkConfig.context)) {
			return CODE_NO_NETWORK;
		} else {
			return CODE_FAILURE;
		}
	}

	// Requests that may run before the client has been initialized
	private static boolean isWhitelisted(String url) {
		return url != null && (url.startsWith("system.config") || url.startsWith("si.apply"));
	}

	/**
	 * Example with the network up: url "ucid.x" before initialization gives -4, while "si.apply.x"
	 * gives -5 because its prefix is exempt.
	 */
	private int resolveFailCode() {
		if (!FileStorage.isNetworkAvailable(SdkConfig.context)) {
			return CODE_NO_NETWORK;
		}
		if (!isWhitelisted(this.requestUrl) && !SdkConfig.isInitialized) {
			return CODE_NOT_INITIALIZED;
		}
		return CODE_NO_RESPONSE;
	}

	public void setUpdateFreq(int updateFreq) {
		this.updateFreq = updateFreq;
	}

	public void setData(JSONObject data) {
		this.data = data;
	}

	/**
	 * Any positive code counts as ok. For example, 162 gives isOk true even though isSuccess is
	 * false.
	 */
	public boolean isOk() {
		return this.code >= 1;
	}

	public void logFailure(int failCode) {
		switch (failCode) {
		case CODE_NO_NETWORK :
			SdkLog.warn(LOG_TAG, "logFailCode", "没有网络");
			break;
		case CODE_NO_RESPONSE :
			SdkLog.debug(LOG_TAG, "logFailCode", "没有响应");
			break;
		case CODE_NOT_INITIALIZED :
			SdkLog.warn(LOG_TAG, "logFailCode", "客户端没有初始化, 可能是服务器没有响应导致");
			break;
		case CODE_RELOGIN :
			SdkLog.warn(LOG_TAG, "logFailCode", message);
			break;
		default :
			SdkLog.warn(LOG_TAG, "logFailCode", "失败的SdkServer响应, 错误码="+failCode);
			break;
		}
	}
	public int getUpdateFreq() {
		return updateFreq;
	}
	/**
	 * The result is open only when status is "A" after trimming. A missing status becomes an empty
	 * string, which gives false. Without an "openTestGame" object, a fresh, unmodified
	 * OpenTestStatus is returned.
	 */
	public OpenTestStatus getOpenTestStatus() {
		JSONObject obj = getJsonData();
		OpenTestStatus openTestStatus = new OpenTestStatus();

		if(obj != null && obj.has("openTestGame")) {
			JSONObject openTestGame = obj.optJSONObject("openTestGame");
			if(openTestGame != null) {
				SdkLog.debug(LOG_TAG, "getOpenTestStatus", "openTestGame");
				String status = openTestGame.optString("status");
				String openTestMessage = openTestGame.optString("message");

				if(status.trim().equals("A")) {
					openTestStatus.isOpen = true;
				} else {
					openTestStatus.isOpen = false;
				}
				openTestStatus.message = openTestMessage;
			}
		}
		return openTestStatus;
	}
	public boolean isOpenTest() {
		OpenTestStatus result = getOpenTestStatus();

		return result.isOpen;
	}
	public boolean isAlpha() {
		JSONObject obj = getJsonData();
		int isAlphaStatus = 0;

		if(obj != null && obj.has("isAlpha")) {
			// A missing or non-numeric value falls back to 0, so only a numeric 1 returns true.
			isAlphaStatus = obj.optInt("isAlpha", 0);
		}
		return isAlphaStatus == 1;
	}
	public int getCode() {
		return this.code;
	}
	public long getId() {
		return this.requestId;
	}
	public String getMessage() {
		return this.message;
	}
	public boolean isSuccess() {
		return success;
	}
	public Object getData() {
		return data;
	}
	public JSONObject getJsonData() {
		// Returns null when data is an array, a primitive or null.
		return this.data instanceof JSONObject ? (JSONObject) this.data : null;
	}
	public String getRequestUrl() {
		return requestUrl;
	}

	/**
	 * Reflects the current fields, including changes made by setData. On a JSONException the error
	 * is logged and the partly filled object is still returned.
	 */
	public JSONObject toJsonObject() {
		JSONObject sdkResponse = new JSONObject();
		try {
			sdkResponse.put("success", success);
			sdkResponse.put("data", data);
			sdkResponse.put("msg", message);
			sdkResponse.put("code", code);
			if (state != null) {
				sdkResponse.put("state", state);
			}
		} catch (JSONException e) {
			SdkLog.errorWithCode(LOG_TAG, "toJSONObject", "json", "", e, 2, CommonConst.MVE);
		}
		return sdkResponse;
	}

	public String toJsonString() {
		return toJsonObject().toString();
	}
}
