/*
 * Maps an API key's scope, which is the text before its first dot, to a base URL and builds
 * request URLs from it. Scope URLs live in the shared SdkConfig.scopeUrls map, which the static
 * initializer and putScopeUrl fill. In test mode, base URLs derived from the host given to
 * setBaseHost are also used. Lookups for unregistered scopes fall back by environment: test mode
 * uses the configured or default test host, and production uses fixed host services.
 */
package cn.uc.gamesdk.lib.http;

import android.text.TextUtils;

import cn.uc.gamesdk.lib.config.SdkConfig;
import cn.uc.gamesdk.lib.consts.CommonConst;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerHosts {
	private static final String DOMAIN_SEPARATOR = ".";
	private static final String HOST_DATA_URL = "http://api2.gamehub.example/cs/data/host";
	private static final String SCOPE_CONFIG_JSON = "[{\"url\":\"https://api.gamehub.example/mcs\",\"scope\":\"mcs\"},{\"url\":\"https://api.gamehub.example/cs/account\",\"scope\":\"ucid\"},{\"url\":\"https://api.gamehub.example/cs/auth\",\"scope\":\"auth\"},{\"url\":\"https://api.gamehub.example/cs/data/si\",\"scope\":\"si\"},{\"url\":\"https://api.gamehub.example/cs/data/host\",\"scope\":\"host\"},{\"url\":\"https://api2.gamehub.example/cs/msg\",\"scope\":\"msg\"},{\"url\":\"https://api2.gamehub.example/cs/tc/\",\"scope\":\"tc\"},{\"url\":\"https://collect.api2.gamehub.example:8080/ng/client/gamedata/\",\"scope\":\"gather\"}]";
	private static final String HTTP_PREFIX = "http://";
	private static final String SI_PATH = "/cs/data/si/";
	private static final String HOST_PATH = "/cs/data/host/";
	private static final String MCS_PATH = "/mcs/";
	private static final String PROD_HOST = "api.gamehub.example";
	private static final String PROD_SI_URL = "http://api.gamehub.example/cs/data/si/";
	private static final String PROD_HOST_URL = "http://api.gamehub.example/cs/data/host/";
	private static final String TEST_HOST = "test.gamehub.example";
	private static final String TEST_SI_URL = "http://test.gamehub.example/cs/data/si/";
	private static final String TEST_HOST_URL = "http://test.gamehub.example/cs/data/host/";
	public static final String PROXY_SCOPE = "proxy";
	public static final String UPDATE_SCOPE = "update";
	private static final String ACT_BASE_URL = "http://act.api.gamehub.example/act/client/";
	private static final String CFG_BASE_URL = "http://cfg.api.gamehub.example/";
	private static final String MSG_BASE_URL = "http://msg.api.gamehub.example/msg/client/";
	private static final String CS_BASE_URL = "http://api2.gamehub.example/cs/";
	private static final String UPDCHECK_BASE_URL = "http://updcheckserver.api.gamehub.example:8080/client/";
	private static final String RES_BASE_URL = "http://resserver.api.gamehub.example:8080/client/";

	/**
	 * Used only when a production lookup finds no registered URL. These scopes get HOST_DATA_URL
	 * instead of PROD_HOST_URL.
	 */
	public static final Set<String> SAFE_SCOPES = new HashSet<String>() {
		{
			add("msg");
			add("tc");
			add("vip");
			add("log");
			add("proxy");
			add("bbs");
			add("paycenter");
			add("pay");
			add("update");
		}
	};

	/**
	 * These stay null until setBaseHost runs. Apart from the mcs override, they are read only in
	 * test mode.
	 */
	private static String siBaseUrl;
	private static String hostBaseUrl;
	private static String mcsBaseUrl;

	static {
		// The JSON config loads only outside test mode. registerDefaultScopes runs afterwards, so
		// its entries win: the "msg" URL from the JSON is overwritten by MSG_BASE_URL.
		if (!SdkConfig.isTestMode) {
			try {
				JSONArray array = new JSONArray(SCOPE_CONFIG_JSON);
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					putScopeUrl(item.getString("scope"), item.getString("url"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		registerDefaultScopes();
		siBaseUrl = null;
		hostBaseUrl = null;
		mcsBaseUrl = null;
	}

	public static String getSiUrl() {
		if (SdkConfig.isTestMode) {
			// In test mode, the host from setBaseHost takes priority over the default test URL.
			// Production ignores both.
			return StringUtil.isEmpty(siBaseUrl) ? TEST_SI_URL : siBaseUrl;
		}
		return PROD_SI_URL;
	}

	public static void setBaseHost(String host) {
		if (!StringUtil.isEmpty(host)) {
			siBaseUrl = HTTP_PREFIX + host + SI_PATH;
			hostBaseUrl = HTTP_PREFIX + host + HOST_PATH;
			mcsBaseUrl = HTTP_PREFIX + host + MCS_PATH;
		}
	}

	public static synchronized void putScopeUrl(String scope, String url) {
		SdkConfig.scopeUrls.put(scope, url);
	}

	public static String getHostUrl() {
		if (SdkConfig.isTestMode) {
			return StringUtil.isEmpty(hostBaseUrl) ? TEST_HOST_URL : hostBaseUrl;
		}
		return PROD_HOST_URL;
	}

	// Registered scope URL first, otherwise the host service of the current environment
	public static String getHostUrlForScope(String scope) {
		String url = SdkConfig.scopeUrls.get(scope);
		if (StringUtil.isNotEmpty(url)) {
			// Once setBaseHost has run, a registered mcs URL is overridden. Test mode uses
			// mcsBaseUrl, and production uses the fixed production mcs path instead of the
			// registered one.
			if (StringUtil.isEqual("mcs", scope) && StringUtil.isNotEmpty(mcsBaseUrl)) {
				url = SdkConfig.isTestMode ? mcsBaseUrl : HTTP_PREFIX+PROD_HOST+MCS_PATH;
			}
		} else {
			if (SdkConfig.isTestMode) {
				if (StringUtil.isNotEmpty(mcsBaseUrl) && StringUtil.isEqual("mcs", scope)) {
					url = mcsBaseUrl;
				} else {
					// In test mode, every unregistered scope other than mcs goes to the test host
					// service.
					url = StringUtil.isNotEmpty(hostBaseUrl) ? hostBaseUrl : TEST_HOST_URL;
				}
			} else if (SAFE_SCOPES.contains(scope)) {
				url = HOST_DATA_URL;
			} else {
				url = PROD_HOST_URL;
			}
		}
		return url;
	}

	public static String getApiUrl(String apiKey, String version) {
		String url;
		if (TextUtils.isEmpty(version)) {
			url = buildUrl(apiKey);
		} else if (apiKey != null && apiKey.length() > 0) {
			// apiKey must contain a dot. For "ucid.user.refreshLogin", the scope is "ucid".
			String scope = apiKey.substring(0, apiKey.indexOf(DOMAIN_SEPARATOR));
			String base = getHostUrlForScope(scope);
			if (!base.endsWith("/")) {
				base = base + "/";
			}
			// The version, platform and client parameters form the whole query string, because the
			// base has no query of its own here.
			url = base + apiKey + "?ver=" + version + "&fr=android&cver=" + CommonConst.CLIENT_PARAM_KEY_VE;
		} else {
			url = null;
		}
		return url;
	}

	/**
	 * Same lookup as getApiUrl but with no query string. A null or empty key gives null.
	 */
	public static String buildUrl(String apiKey) {
		String url;
		if (apiKey != null && apiKey.length() > 0) {
			String scope = apiKey.substring(0, apiKey.indexOf(DOMAIN_SEPARATOR));
			String base = getHostUrlForScope(scope);
			if (!base.endsWith("/")) {
				base = base + "/";
			}
			url = base + apiKey;
		} else {
			url = null;
		}
		return url;
	}

	public static void useTestHost() {
		setBaseHost(TEST_HOST);
	}

	public static String getHostOrigin() {
		String base = getHostUrl();
		String origin;
		try {
			URL parsed = new URL(base);
			// Only the host is kept, so any path and port are dropped and the scheme is always
			// http. A base that fails to parse gives "".
			origin = HTTP_PREFIX + parsed.getHost();
		} catch (Exception e) {
			e.printStackTrace();
			origin = "";
		}
		return origin;
	}

	private static String appendCommonParams(String base) {
		// Example: "a" becomes "a?fr=…", "a?" stays "a?fr=…", and "a?x=1" becomes "a?x=1&fr=…".
		if (!base.contains("?")) {
			base = base + "?";
		} else if (!base.endsWith("?")) {
			base = base + "&";
		}
		return base + "fr=android&cver=" + CommonConst.CLIENT_PARAM_KEY_VE;
	}

	public static void clearScopeUrls() {
		// This also removes the default scopes, which are registered only by the static
		// initializer and so are not restored afterwards.
		SdkConfig.scopeUrls.clear();
	}

	private static void registerDefaultScopes() {
		SdkConfig.scopeUrls.put("client", ACT_BASE_URL);
		SdkConfig.scopeUrls.put("res", CFG_BASE_URL);
		SdkConfig.scopeUrls.put("msg", MSG_BASE_URL);
		SdkConfig.scopeUrls.put("log", CS_BASE_URL);
		SdkConfig.scopeUrls.put("rescond", UPDCHECK_BASE_URL);
		SdkConfig.scopeUrls.put("pack", RES_BASE_URL);
	}

}
