/*
 * Sends a POST, returns the response body and records the outcome in responseCode. A request first
 * short-circuits on an earlier abort or on no network. Otherwise it opens a connection and
 * publishes it in a volatile field, so abort() on another thread can disconnect it; the failure
 * that disconnect causes becomes CODE_ABORTED instead of an exception. Once aborted, an instance
 * answers every later post with an empty body.
 */
package cn.uc.gamesdk.lib.util.net;

import cn.uc.gamesdk.lib.config.SdkConfig;
import cn.uc.gamesdk.lib.util.IoUtils;
import cn.uc.gamesdk.lib.util.storage.FileStorage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP POST 客户端。每种状态都返回响应体，不会返回 null。响应码为 HTTP 状态码，-1 表示没有网络，-4 表示已中断。
 */
public class HttpClientWrapper {
	public static final int CODE_NO_NETWORK = -1;
	public static final int CODE_ABORTED = -4;
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 20000;

	private volatile boolean aborted;
	private volatile HttpURLConnection connection;
	private int responseCode;

	public byte[] post(String url, byte[] body) throws IOException {
		if (aborted) {
			responseCode = CODE_ABORTED;
			return new byte[0];
		}
		// With no SdkConfig.context, the network check is skipped and the request is attempted
		// anyway.
		if (SdkConfig.context != null && !FileStorage.isNetworkAvailable(SdkConfig.context)) {
			responseCode = CODE_NO_NETWORK;
			return new byte[0];
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		connection = conn;
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			responseCode = conn.getResponseCode();
			// Status 400 and above reads the error stream, which may be null; readAll turns a null
			// stream into an empty body.
			InputStream in = responseCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
			return readAll(in);
		} catch (IOException | RuntimeException e) {
			// disconnect() from the aborting thread can surface here as either
			if (aborted) {
				responseCode = CODE_ABORTED;
				return new byte[0];
			}
			throw e;
		} finally {
			// Runs on success, error and abort alike, so the field is cleared once the connection
			// ends.
			conn.disconnect();
			connection = null;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in != null) {
			try {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				IoUtils.closeQuietly(in);
			}
		}
		return out.toByteArray();
	}

	public int getResponseCode() {
		return responseCode;
	}

	/** 中断进行中的请求，之后的请求直接返回 */
	public void abort() {
		aborted = true;
		responseCode = CODE_ABORTED;
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
	}
}
