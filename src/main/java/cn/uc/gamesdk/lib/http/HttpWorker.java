/*
 * Sends one POST with a string body through HttpClientWrapper and turns the reply into an
 * HttpResponse. The static post builds a fresh worker per call, so each request gets its own
 * client. postInternal rejects a blank URL and logs the cost, and doPost sends the body, parses
 * the reply and overrides the result for the wrapper's special response codes. A null response is
 * replaced with a failure on each of these paths, so post does not hand back null.
 */
package cn.uc.gamesdk.lib.http;

import cn.uc.gamesdk.lib.consts.CommonConst;
import cn.uc.gamesdk.lib.stat.SdkLog;
import cn.uc.gamesdk.lib.util.net.HttpClientWrapper;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

public class HttpWorker {

	private static final String TAG = "HttpWorkerCommon";

	private HttpClientWrapper httpClient = null;

	public HttpWorker() {
		httpClient = new HttpClientWrapper();
	}

	public static HttpResponse post(String url, String param)	throws JSONException {
		
		return new HttpWorker().postInternal(url, param);
	}
	
	/**
	 * The lock is on this worker instance, and post creates a new instance per call, so separate
	 * post calls do not wait on each other.
	 */
	private synchronized HttpResponse postInternal(String url, String param) {
		String urlInfo = " url=" + url;
		String errorMsg = urlInfo + ",errorMsg=";

		// A blank URL is logged and returns CODE_FAILURE with a null message.
		if (StringUtil.isBlank(url)) {
			SdkLog.errorWithCode(TAG,"syncPostInternal","INNER","error:"+errorMsg+",请求sdkserver的url为空!!! ",null,2,CommonConst.MVE);
			return HttpResponse.createFailure(null);
		}

		HttpResponse resp = doPost(url, param);

		if (resp == null) {
			resp = HttpResponse.createFailure("网络异常");
		}
		
		SdkLog.logCost(TAG, "syncPostInternal", "cost", "url:"+url);
		return resp;
	}

	private HttpResponse doPost(String url, String param) {
		String urlInfo = " url=" + url;
		String errorMsg = urlInfo + ",errorMsg=";

		SdkLog.debug(TAG,"parsePost", "request:" + urlInfo + ",content=" + param);

		// The body is encoded with the platform default charset, and the reply is decoded the same
		// way below. A null param throws here, before the try block.
		byte[] requestContent=param.getBytes();
		HttpResponse resp = null;
		
		try {
			byte[] content = httpClient.post(url, requestContent);
			// The wrapper's response code is compared with HttpResponse's own client codes: -4
			// becomes CODE_USER_DISCONNECTED and -1 becomes CODE_NO_NETWORK, replacing whatever
			// was parsed.
			int responseCode = httpClient.getResponseCode();

			String str = new String(content);
			
			SdkLog.debug(TAG,"parsePost", "response:" + urlInfo + ",content=" + str);

			resp = new HttpResponse(str);
			errorMsg = urlInfo + ",responseCode=" + responseCode + ",errorMsg=";
			String strLower = str.toLowerCase();
			if (responseCode == HttpResponse.CODE_HTTP_ABORTED) {
				SdkLog.debug(TAG,"parsePost", "用户主动断开HTTP连接");
				resp = HttpResponse.createError(HttpResponse.CODE_USER_DISCONNECTED, "");
			} else if (responseCode == HttpResponse.CODE_FAILURE) {
				SdkLog.debug(TAG,"parsePost", errorMsg + "client not network,content=" + str);
				resp = HttpResponse.createError(HttpResponse.CODE_NO_NETWORK, "没有网络");
			} else {
				// An HTML or XML body cannot parse as JSON, so resp already holds
				// CODE_PARSE_ERROR. These branches only log a category and leave the response as
				// it is.
				if (strLower != null
						&& (strLower.indexOf("<html") != -1 || strLower
								.indexOf("<?xml") != -1)) {
					if ( strLower.indexOf("wlan") != -1) {
						SdkLog.debug(TAG,"parsePost", errorMsg + "，category = wlan， content="+str);
					} else if (strLower.indexOf("authentication is required") != -1) {
						SdkLog.debug(TAG,"parsePost", errorMsg + "，category = Authentication is required， content="+str);
					}
				} else {
					if (strLower != null && strLower.indexOf("auth") != -1) {
						SdkLog.debug(TAG,"parsePost", errorMsg + "，category = auth， content="+str);
					}
				}
			}
		} catch (ConnectTimeoutException e) {
			SdkLog.warn(TAG,"parsePost",errorMsg + e.getMessage());
		} catch (ClientProtocolException e) {
			SdkLog.warn(TAG,"parsePost",errorMsg + e.getMessage());
		} catch (IOException e) {
			SdkLog.warn(TAG,"parsePost",errorMsg + e.getMessage());
		} catch (IllegalStateException e) {
			SdkLog.errorWithCode(TAG,"parsePost","network",errorMsg + e.getMessage(),e,2,CommonConst.MVE);
		} catch (Exception e) {
			SdkLog.errorWithCode(TAG,"parsePost","network",errorMsg + e.getMessage(),e,2,CommonConst.MVE);
		}

		if (resp == null) {
			resp = HttpResponse.createFailure("网络异常");
		}
		// The client is dropped after one request, so a worker serves a single post.
		httpClient = null;
		return resp;
	}

	public void release() {
		httpClient.abort();
	}
	
}
