/*
 * Holds the outcome of one server call as a success flag, code, message, id, data and raw state.
 * The string constructor parses a reply shaped as {"state":{"code","msg"},"id","data"}; the
 * factory methods build results for outcomes produced on the client. Server codes sit in the
 * 2000000 and 5000000 ranges, client-side failures use negative codes, and CODE_OK_LOCAL (1) marks
 * a success made locally. Callers should test isSuccess() rather than compare codes, since the two
 * success paths carry different codes.
 */
package cn.uc.gamesdk.lib.http;

import cn.uc.gamesdk.lib.config.SdkConfig;
import cn.uc.gamesdk.lib.util.storage.FileStorage;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import org.json.JSONObject;

public class HttpResponse {
	private static final String TAG = "HttpResponseCommon";

	public static final int CODE_USER_DISCONNECTED = -11;

	private boolean success;
	private int code;
	private String message;
	private Object data;
	private JSONObject state;
	private long id;

	final public static String KEY_DATA = "data";
	final public static String KEY_CODE = "code";
	final public static String KEY_ID = "id";
	final public static String KEY_STATE = "state";
	final public static String KEY_MSG = "msg";
	final public static int CODE_SUCCESS = 2000000;
	final public static int CODE_SERVER_ERROR = 5000000;
	final public static int CODE_PARAM_ERROR = 5000001;
	final public static int CODE_AUTH_ERROR = 5000002;
	final public static int CODE_TOKEN_EXPIRED = 5000003;
	final public static int CODE_ORDER_ERROR = 5000010;
	final public static int CODE_ORDER_EXISTS = 5000011;
	final public static int CODE_ACCOUNT_ERROR = 5000051;
	final public static int CODE_ACCOUNT_LOCKED = 5000052;
	final public static int CODE_PAY_ERROR = 5000053;
	final public static int CODE_PAY_TIMEOUT = 5000054;
	final public static int CODE_PAY_CANCELLED = 5000055;
	final public static int CODE_PAY_REFUSED = 5000056;
	final public static int CODE_PAY_LIMIT = 5000057;
	final public static int CODE_PAY_UNKNOWN = 5000059;

	final public static int CODE_NO_NETWORK = -3;
	final public static int CODE_HTTP_ABORTED = -4;
	final public static int CODE_NETWORK_ERROR = -5;
	final public static int CODE_PARSE_ERROR = -6;
	final public static int CODE_FAILURE = -1;

	final public static int CODE_OK_LOCAL = 1;
	
	public HttpResponse(String content) {
		// A null or empty body gets a network error code chosen by connectivity; id stays 0 and
		// state stays null.
		if (StringUtil.isEmpty(content)) {
			this.message = "网络错误";
			this.success = false;
			code = getNetworkErrorCode();
			data = null;
			return;
		}
		// All five keys are required and "data" must be an object, so any missing key lands in the
		// catch below. State, code or id parsed before the failing key keep their values there.
		try {
			JSONObject jsonObject = new JSONObject(content);
			state = jsonObject.getJSONObject(KEY_STATE);
			code = state.getInt(KEY_CODE);
			message = state.getString(KEY_MSG);
			id = jsonObject.getLong(KEY_ID);
			data = jsonObject.getJSONObject(KEY_DATA);
			// Only 2000000 counts as success; for example a state code of 5000003 gives success
			// false and keeps 5000003 for the caller.
			if (code == CODE_SUCCESS) {
				success = true;
			} else {
				success = false;
			}
		} catch (Exception e) {
			data = null;
			message = "Json数据解析失败";
			code = CODE_PARSE_ERROR;
			success = false;
		}
	}

	/**
	 * State is left null and id 0 on this path, so getState() and getId() carry nothing for
	 * locally built responses.
	 */
	public HttpResponse(boolean success, int code, String msg, JSONObject data) {
		this.success = success;
		this.code = code;
		message = msg;
		this.data = data;
	}

	public static HttpResponse createError(int code, String msg) {
		return new HttpResponse(false, code, msg, null);
	}

	public static HttpResponse createFailure(String msg) {
		return new HttpResponse(false, CODE_FAILURE, msg, null);
	}

	public static HttpResponse createSuccess(JSONObject data, String msg) {
		// Success here carries CODE_OK_LOCAL, not CODE_SUCCESS.
		return new HttpResponse(true, CODE_OK_LOCAL, msg, data);
	}

	/**
	 * The success flag is true whatever code is passed.
	 */
	public static HttpResponse createSuccessWithCode(int code, String msg) {
		return new HttpResponse(true, code, msg, null);
	}

	public static HttpResponse createErrorMessage(String msg) {
		return new HttpResponse(false, CODE_FAILURE, msg, null);
	}

	/**
	 * Connectivity is read through SdkConfig.context: -5 when the device is online but the body
	 * was empty, -3 when it is offline.
	 */
	private int getNetworkErrorCode() {
		boolean hasNetwork = FileStorage.isNetworkAvailable(SdkConfig.context);
		return hasNetwork ? CODE_NETWORK_ERROR : CODE_NO_NETWORK;
	}

	public long getId() {
		return id;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return success;
	}

	public int getCode() {
		return code;
	}

	/**
	 * Data is a JSONObject from either constructor, or null.
	 */
	public Object getData() {
		return data;
	}

	public JSONObject getState() {
		return state;
	}

}
