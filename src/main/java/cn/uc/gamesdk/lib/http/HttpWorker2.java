/*
 * Posts SDK service requests to the server and turns each reply into an SdkResponse. The static
 * helpers build a RequestParams from the service name, timestamp and payload, then hand its string
 * form to syncPostInternal on a new HttpWorker2; postAsync does the same on a new thread.
 * syncPostInternal fills in the URL from ServerHosts when none is given and calls parsePost, which
 * encrypts the body, posts it through HttpClientWrapper, and decrypts or classifies the reply,
 * retrying once itself. On CODE_NO_RESPONSE or CODE_NOT_INITIALIZED, syncPostToTenrai resends the
 * request to IP addresses from the host's DomainElement until one succeeds or none are left.
 * syncPostInternal never returns null and falls back to SdkResponse.fromUrl(service).
 */
package cn.uc.gamesdk.lib.http;

import cn.uc.gamesdk.lib.callback.ResultCallback;
import cn.uc.gamesdk.lib.consts.CommonConst;
import cn.uc.gamesdk.lib.protocol.entry.RequestArrayEntry;
import cn.uc.gamesdk.lib.protocol.entry.RequestEntry;
import cn.uc.gamesdk.lib.dns.DomainElement;
import cn.uc.gamesdk.lib.dns.DomainResolver;
import cn.uc.gamesdk.lib.dns.HttpDnsConfig;
import cn.uc.gamesdk.lib.params.RequestParams;
import cn.uc.gamesdk.lib.stat.SdkLog;
import cn.uc.gamesdk.lib.stat.StatLogger;
import cn.uc.gamesdk.lib.util.net.HttpClientWrapper;
import cn.uc.gamesdk.lib.util.security.CryptoUtil;
import cn.uc.gamesdk.lib.util.security.keys.AlgorithmKeys;
import cn.uc.gamesdk.lib.util.security.algorithm.ResponseCheck;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * Http处理器，主要是将各种业务请求的拼装好，然后提交到服务器，返回SdkResponse
 */
public class HttpWorker2 {
	private static final String logTag = "SdkHttpWorker";

	/**
	 * Created once per worker in the constructor and dropped at the end of syncPostInternal, so
	 * the IP retries in syncPostToTenrai still reuse it.
	 */
	private HttpClientWrapper httpClient = null;

	public HttpWorker2() {
		httpClient = new HttpClientWrapper();
	}

	/**
	 * Passes a null URL, so syncPostInternal builds it from ServerHosts for the given service.
	 */
	public static SdkResponse postSimple(String service, RequestEntry data,
			String ts) {
		RequestParams params = new RequestParams(service, ts);
		params.setData(data);

		return (new HttpWorker2()).syncPostInternal(null, params.toString(),
				service);
	}

	/**
	 * A null or blank url also falls back to ServerHosts.buildUrl. needCheckST is only handed to
	 * RequestParams and is not read here.
	 */
	public static SdkResponse postWithCheck(String url, String service,
			RequestEntry data, boolean needCheckST, String ts) {
		RequestParams params = new RequestParams(service, needCheckST, ts);
		params.setData(data);

		return (new HttpWorker2()).syncPostInternal(url, params.toString(),
				service);
	}

	/**
	 * If data is neither a RequestEntry nor a RequestArrayEntry (null included), the request goes out with
	 * no data set.
	 */
	public static SdkResponse postObject(String url, String service,
			Object data, String ts) {
		RequestParams params = new RequestParams(service, ts);
		if (data instanceof RequestEntry) {
			params.setData((RequestEntry) data);
		} else if (data instanceof RequestArrayEntry) {
			params.setDataArray((RequestArrayEntry) data);
		}

		return (new HttpWorker2()).syncPostInternal(url, params.toString(),
				service);
	}

	/**
	 * Locks this worker, which matters only when one instance is shared, as with postSync, because
	 * the static helpers each create their own instance. close() is not synchronized, so it can
	 * abort the post while this lock is held.
	 */
	private synchronized SdkResponse syncPostInternal(String url,
			String postData, String service) {
		SdkLog.logCost(logTag, "syncPostInternal", "enter", "");
		SdkResponse response = null;

		// The URL is checked twice: a blank argument is replaced from ServerHosts, and if that
		// also yields a blank URL the request is not sent.
		if (StringUtil.isBlank(url)) {
			url = ServerHosts.buildUrl(service);
		}
		String urlInfo = " url=" + url + ",service=" + service;
		String errorMsg = urlInfo + ",errorMsg=";

		if (StringUtil.isBlank(url)) {
			SdkLog.errorWithCode(logTag, "syncPostInternal", "INNER", "error:"
					+ errorMsg + ",请求sdkserver的url为空!!! ", null,
					2, CommonConst.MVE);
			SdkLog.logCost(logTag, "syncPostInternal", "cost", "Service:"
					+ service + ",请求sdkserver的url为空!");
			// No request is made here; the caller gets the same default response that parsePost
			// uses when it has no result.
			response = SdkResponse.fromUrl(service);
		} else {
			// 先直接请求域名
			response = parsePost(url, postData, service, true);
			// Only CODE_NO_RESPONSE and CODE_NOT_INITIALIZED lead to the IP retry. Any other code,
			// including CODE_CANCELLED after close(), is returned as is.
			if (response != null) {
				switch (response.getCode()) {
				case SdkResponse.CODE_NO_RESPONSE:
				case SdkResponse.CODE_NOT_INITIALIZED:
					// 网络失败时改用IP重试
					response = syncPostToTenrai(url, postData, service, false);
					break;
				default:
					break;
				}
			}
			// syncPostToTenrai returns null when the URL is already an IP address or the host has
			// no DomainElement, so the default response is substituted here.
			if (response == null){
				response = SdkResponse.fromUrl(service);
			}
			// 请求结束后释放httpClient
			httpClient = null;
			SdkLog.logCost(logTag, "syncPostInternal", "cost", "Service:"
					+ service);
		}

		return response;
	}

	/**
	 * postData is a ready-made JSON string, set with setDataJson rather than as a RequestEntry.
	 */
	public static SdkResponse postWithExtra(String url, String service,
			String postData, String ts) {
		RequestParams params = new RequestParams(service, ts);
		params.setDataJson(postData);

		return (new HttpWorker2()).syncPostInternal(url, params.toString(),
				service);
	}

	/**
	 * 将请求改发到域名对应的IP上逐个重试，直到成功或没有可用IP
	 */
	private synchronized SdkResponse syncPostToTenrai(String url,
			String postData, String service, boolean needDecrypt) {
		SdkLog.debug(logTag, "syncPostToTenrai", "repost request via Tenrai");
		SdkResponse response = null;

		// Only hostname URLs are retried. For an IP URL, or a host with no DomainElement, the
		// method returns null and leaves the fallback to the caller.
		if (!StringUtil.isIpUrl(url)) {
			String srcDomain = StringUtil.getHost(url);
			DomainElement domainElement = DomainResolver
					.getDomainElement(srcDomain);
			if (domainElement != null) {
				SdkLog.debug(logTag, "syncPostInternal",
						String.format("srcDomain=%s, destIP=%s", srcDomain,
								domainElement.getIpSet().toString()));

				// Locking the shared DomainElement makes threads that target the same host take
				// turns, so one retry run's poll, markIpFailed and resetWith calls are not
				// interleaved with another's.
				synchronized (domainElement) {
					SdkLog.debug(logTag, "syncPostInternal", "开始 " + srcDomain
							+ " 的IP重试 ");
					while (true) {
						// Retries go on while the element has an IP and its fail count is below
						// HttpDnsConfig.getTimeout(), which serves here as the cap on failures.
						if (domainElement.hasIp()
								&& domainElement.getFailCount() < HttpDnsConfig
										.getTimeout()) {
							// 重试
							String destIP = domainElement.poll();
							// An empty polled IP is skipped, and the loop conditions are checked
							// again.
							if (StringUtil.isEmpty(destIP))
								continue;
							SdkLog.debug(logTag, "syncPostInternal", "重试IP "
									+ destIP);

							// Requests to the log service are never counted.
							if (HttpDnsConfig.isResolved("requestByIP")
									&& !"log.collect.sdklog"
											.equals(service)) {
								// IP 请求统计
								StatLogger.logEventIfEnabled("st_request_by_ip");
							}

							response = parsePost(
									url.replace(srcDomain, destIP), postData,
									service, needDecrypt);

							// parsePost never returns null, so the code can be read directly.
							switch (response.getCode()) {
							case SdkResponse.CODE_NO_RESPONSE:
							case SdkResponse.CODE_NOT_INITIALIZED:
								// use destIP fail
								SdkLog.debug(logTag, "syncPostToTenrai", "失败IP:"
										+ destIP);
								// The failed IP is reported to the element, and the loop tries the
								// next one. The "requestByIPFailed" literal below matches
								// ConfigKeys.requestByIPFailedKey.
								domainElement.markIpFailed(destIP);
								if (HttpDnsConfig
										.isResolved("requestByIPFailed")
										&& !"log.collect.sdklog"
												.equals(service)) {
									// IP 请求失败统计
									StatLogger
											.logEventIfEnabled("st_request_by_ip_failed");
								}
								continue;
							case SdkResponse.CODE_SUCCESS:
								// use destIP success
								SdkLog.debug(logTag, "syncPostToTenrai", "成功IP:"
										+ destIP);
								// On success the element is reset around the working IP. The
								// switch break then falls through to the loop's final break, which
								// ends the retries.
								domainElement.resetWith(destIP);
								break;
							// Any other code also ends the loop, and that response is returned.
							default:
								break;
							}
						} else {
							// With no usable IP, request() is called on the element and the same
							// two conditions are rechecked. If they now hold the loop retries;
							// otherwise it exits with its current response, which stays null if no
							// IP was ever tried.
							domainElement.request();

							if (domainElement.hasIp()
									&& domainElement.getFailCount() < HttpDnsConfig
											.getTimeout()) {
								continue;
							}
						}
						break;
					}

					SdkLog.debug(logTag, "syncPostInternal", "结束 " + srcDomain
							+ " 的IP重试 ");
				}
			}
		}

		return response;
	}

	// 异步post请求
	public static void postAsync(final String service, final RequestEntry data,
			final ResultCallback<SdkResponse> callback, final String ts) {
		// 异步请求直接加开新的线程
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on the new thread with a null URL, so the service URL comes from
				// ServerHosts. The callback is invoked on this thread, not the caller's, always
				// with -2 as its first argument, and a null callback throws here after the request
				// completes.
				SdkResponse response = postObject(null, service, data, ts);
				callback.callback(-2, response);
			}
		}).start();
	}

	/**
	 * 实际发送http请求到服务器并解析服务器的返回
	 * 
	 * @param url
	 * @param content
	 * @param service
	 * @param needDecrypt
	 *            首次请求为true，解析失败时可再重试一次；为false时记录重试结果
	 * @return
	 */
	private SdkResponse parsePost(String url, String content, String service,
			boolean needDecrypt) {
		SdkResponse response = null;

		String urlInfo = " url=" + url + ",service=" + service;
		String errorMsg = urlInfo + ",errorMsg=";

		// Before logging, each "password":"..." value is masked by a non-greedy regex; for
		// example, {"password":"abc","n":1} logs as {"password":"*","n":1}.
		SdkLog.debug(logTag, "parsePost", "request:" + urlInfo + ",content=" + (
				content.contains("\"password\":\"") ?
						content.replaceAll("\"password\":\".*?\"", "\"password\":\"*\"") : content));

		// 加密请求内容
		byte[] postData = CryptoUtil.encrypt(
				content, AlgorithmKeys.Version.V12);

		try {
			// Request and reply use different key versions, V12 going out and V10 coming back.
			byte[] responseBody = httpClient.post(url, postData);
			int code = httpClient.getResponseCode();

			// 检测content合法性并对content进行解密
			if (ResponseCheck.isValid(responseBody)) {
				String result = CryptoUtil.decrypt(
						responseBody, AlgorithmKeys.Version.V10);

				SdkLog.debug(logTag, "parsePost", "response:" + urlInfo + ",content="
						+ (result.contains("\"password\":\"") ?
								result.replaceAll("\"password\":\".*?\"", "\"password\":\"*\"") : result));

				response = new SdkResponse(service, result);
			} else if (code == HttpClientWrapper.CODE_ABORTED) {
				SdkLog.debug(logTag, "parsePost", "用户主动断开HTTP连接");
				response = SdkResponse.newFailure(SdkResponse.CODE_CANCELLED, "");
			} else {
				errorMsg = urlInfo + ",responseCode=" + code + ",errorMsg=";
				// With no network the response stays null, so the default response from the end of
				// the method is returned.
				if (code == HttpClientWrapper.CODE_NO_NETWORK) {
					SdkLog.debug(logTag, "parsePost", errorMsg
							+ "client not network" + ",content="
							+ (responseBody != null ? new String(responseBody)
									: null));
					response = null;
				} else {
					// Lowercasing makes the checks below case-insensitive, so "<HTML" and
					// "Authentication Is Required" match too.
					String str = new String(responseBody).toLowerCase();
					if (str == null) {
						response = null;
					} else {
						// An HTML or XML page in place of an encrypted reply is sorted by its
						// content. A page mentioning wlan or asking for authentication is not
						// retried, and any other page gets one retry on the first attempt.
						if (str.indexOf("<html") != -1
								|| str.indexOf("<?xml") != -1) {
							if (str.indexOf("wlan") != -1) {
								SdkLog.debug(
										logTag,
										"parsePost",
										errorMsg
												+ "response m9decode failed"
												+ "，category = wlan"
												+ "， content="
												+ (responseBody != null ? new String(
														responseBody) : null));
								// no retry
								response = null;
							} else if (str
									.indexOf("authentication is required") != -1) {
								SdkLog.debug(
										logTag,
										"parsePost",
										errorMsg
												+ "response m9decode failed"
												+ "，category = Authentication is required"
												+ "， content="
												+ (responseBody != null ? new String(
														responseBody) : null));
								// no retry
								response = null;
							} else if (needDecrypt) {
								SdkLog.debug(logTag, "parsePost", errorMsg
										+ "response m9decode failed"
										+ ",content="
										+ (responseBody != null ? new String(
												responseBody) : null));
								// The retry passes false, so it cannot retry again and it records
								// the netRetrySucc or netRetryFail stat. This outer call then
								// returns that result without recording.
								response = parsePost(url, content, service,
										false);// 只重试1次
							} else {
								SdkLog.errorWithCode(
										logTag,
										"parsePost",
										"network",
										errorMsg
												+ "response m9decode failed"
												+ ",content="
												+ (responseBody != null ? new String(
														responseBody) : null),
										null, 61,
										CommonConst.MVE);
								// no retry
								response = null;
							}
						} else if (str.indexOf("auth") != -1) {
							// A body that is not a page but contains "auth" anywhere is treated
							// like the authentication page: no retry.
							SdkLog.debug(
									logTag,
									"parsePost",
									errorMsg
											+ "response m9decode failed"
											+ "，category = auth"
											+ "， content="
											+ (responseBody != null ? new String(
													responseBody) : null));
							response = null;
						} else if (needDecrypt) {
							SdkLog.debug(logTag, "parsePost", errorMsg
									+ "response m9decode failed" + ",content="
									+ (responseBody != null ? new String(responseBody) : null));
							// Any other unreadable body gets the same single retry as an
							// unrecognized page.
							response = parsePost(url, content, service, false);// 只重试1次
						} else {
							SdkLog.errorWithCode(logTag, "parsePost", "network",
									errorMsg + "response m9decode failed"
											+ ",content="
											+ (responseBody != null ? new String(
													responseBody) : null),
									null, 61, CommonConst.MVE);
							// no retry
							response = null;
						}
					}
				}
			}
		} catch (ConnectTimeoutException e) {
			// Connection, protocol and I/O failures are logged as warnings and leave response
			// null. Other exceptions, IllegalStateException included, are logged as errors with
			// code 2, and every case ends in the default response below.
			SdkLog.warn(logTag, "parsePost", errorMsg + e.getMessage());
		} catch (ClientProtocolException e) {
			SdkLog.warn(logTag, "parsePost", errorMsg + e.getMessage());
		} catch (IOException e) {
			SdkLog.warn(logTag, "parsePost", errorMsg + e.getMessage());
		} catch (IllegalStateException e) {
			SdkLog.errorWithCode(logTag, "parsePost", "network",
					errorMsg + e.getMessage(), e, 2,
					CommonConst.MVE);
		} catch (Exception e) {
			SdkLog.errorWithCode(logTag, "parsePost", "network",
					errorMsg + e.getMessage(), e, 2,
					CommonConst.MVE);
		}

		// 无法得到结果时，返回默认的响应
		if (response == null){
			response = SdkResponse.fromUrl(service);
		}

		// needDecrypt is false for the single retry and for every IP attempt from
		// syncPostToTenrai, so each of those records one success or failure stat.
		if (!needDecrypt) {
			if (response.isSuccess())
				SdkLog.statNoUpload("netRetrySucc", "S", "");
			else
				SdkLog.statNoUpload("netRetryFail", "S", "");
		}
		return response;
	}

	/**
	 * Aborts the request in flight. Only useful while syncPostInternal is running, since
	 * httpClient is null once it returns; afterwards it does nothing.
	 */
	public void close() {
		// The field is copied to a local first because syncPostInternal may set it to null on
		// another thread between the check and abort().
		HttpClientWrapper client = httpClient;
		if (client != null) {
			client.abort();
		}
	}
	
	/**
	 * Runs on this instance rather than a new one, so close() on the same worker from another
	 * thread can abort it. The URL comes from ServerHosts.
	 */
	public SdkResponse postSync(String service, RequestEntry data, String ts) {
		RequestParams params = new RequestParams(service, ts);
		params.setData(data);

		return syncPostInternal(null, params.toString(), service);
	}
}
