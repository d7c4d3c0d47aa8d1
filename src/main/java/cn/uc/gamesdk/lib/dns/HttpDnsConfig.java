package cn.uc.gamesdk.lib.dns;

import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class HttpDnsConfig {
	
	public static ArrayList<String> serverUrls = new ArrayList<String>();
	static {
		serverUrls.add("http://203.0.113.1:8080/httpdns/request");
		serverUrls.add("http://203.0.113.2:8080/httpdns/request");
		serverUrls.add("http://203.0.113.3:8080/httpdns/request");
	}
	
	/**
	 * 缓存的存活时间。
	 */
	private static int ttl = 86400000;
	
	private static ConcurrentHashMap<String, Boolean> hostResults = new ConcurrentHashMap<String, Boolean>();
	
	/**
	 * 获取解析结果的存活时间<br/>
	 * 当距离上次解析后，到现在为止的时间超过这个时间后 <br/>
	 * 需要对已经缓存中的内容进行重新解析
	 */
	public static final int getTtl() {
		return ttl;
	}
	
	/**
	 * 设置缓存的存活时间
	 * @param ttl 以秒为单位
	 */
	public static final void setTtl(int ttl) {
		if (ttl > 0) {
			HttpDnsConfig.ttl = ttl * 1000;
		}
	}
	
	/**
	 * 设置缓存
	 * @param host 解析的主机
	 * @param isHttpDns 是否httpDns解析
	 */
	public static void putResult(String host, boolean isHttpDns) {
		hostResults.put(host, isHttpDns);
	}
	
	/**
	 * 是否以HTTPDNS的方式解析
	 * @param host 待检查的主机
	 * @return 如果缓存中存在结果，并返回解析结果，否则返回fasle
	 */
	public static boolean isResolved(String host) {
		if (!StringUtil.isNotEmpty(host)) {
			return false;
		}
		Boolean ret = hostResults.get(host);
		return ret == null ? false : ret;
	}
	
	
	private static int retries = 3;
	/**
	 * 获取解析重试次数<br/>
	 * 当在并发执行时，全部请求失败后将再次尝试解析，最多时retries次<br/>
	 */
	public static final int getRetries() {
		return retries;
	}
	
	/**
	 * 设置重试次数
	 * @param retries 重试次数
	 */
	public static final void setRetries(int retries) {
		if (retries >0) {
			HttpDnsConfig.retries = retries;
		}
	}
	
	/**
	 * 查询是否已经解析过
	 * @param host 待检查的host
	 * @return 是否解析过
	 */
	public static synchronized boolean hasResult(String host) {
		return hostResults.containsKey(host);
	}
	
	private static int timeout = 10;
	
	/**
	 * 获取解析超时<br/>
	 * 单位为秒，默认为10s
	 * @return 超时时间
	 */
	public static final int getTimeout() {
		return timeout;
	}
	
	/**
	 * 设置解析超时<br/>
	 * 解析超时后，认为解析失败
	 */
	public static final void setTimeout(int timeout) {
		if (timeout > 0) {
			HttpDnsConfig.timeout = timeout;
		}
	}
}
