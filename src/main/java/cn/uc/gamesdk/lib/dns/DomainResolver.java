/*
 * Resolves domain names to IP addresses by sending a pipe-separated request string to HTTP DNS
 * servers and filling a shared map from domain to DomainElement. getDomainElement and reResolveAll
 * build requests that pass through resolveDomains and resolveDomainsWithCallback down to
 * resolveDomain, which starts one TenraiRequest thread per target server and blocks until the
 * shared result latch opens. Replies reach resolveCallback, which records the first server that
 * answered successfully in fastestServer and hands the body to parseDomainList. Once fastestServer
 * is set, later requests go to that server alone until reResolveAll clears it.
 */
package cn.uc.gamesdk.lib.dns;

import cn.uc.gamesdk.lib.callback.ResultCallback;
import cn.uc.gamesdk.lib.config.SdkConfig;
import cn.uc.gamesdk.lib.stat.SdkLog;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 域名解析器
 * 
 */
public class DomainResolver {
  /** 域名默认 */
  public static final int RESOLVE_ALL = 0;

  /** 域名指定 */
  public static final int RESOLVE_SPECIFIC = 1;

  /**
   * Request code put at the head of every request string; resolveDomainsWithCallback also
   * substitutes it when called with code 0.
   */
  public static final int REQUEST_CODE_DOMAIN = 505;

  /** 标识 */
  private static final String TAG = "Tenrai";

  /**
   * Domain list sent for request code 0 outside test mode (TEST_DOMAINS in test mode); each entry
   * is first repeated by the retry count.
   */
  private static final String[] DEFAULT_DOMAINS;

  private static final String[] TEST_DOMAINS;

  /**
   * Server URL of the first successful reply, written under the domainCache lock; empty means the
   * next request fans out to every configured server.
   */
  private static String fastestServer = "";
  static {
    DEFAULT_DOMAINS = new String[] { "primary.example", "secondary.example" };

    TEST_DOMAINS = new String[] {
        "staging-a.example",
        "staging-b.example",
        "staging-c.example",
        "staging-d.example",
        "primary.example" };
  }

  /**
   * 存储域名和IP的全局Map
   */
  private static Map<String, DomainElement> domainCache = Collections
      .synchronizedMap(new HashMap<String, DomainElement>());

  /**
   * 获得单域名单元
   * 
   * @param domain 域名
   * 
   * @return 域名单元
   */
  public static synchronized DomainElement getDomainElement(String domain) {
    // A cached element with IPs is returned as is; one whose list is empty refreshes itself
    // through DomainElement.request, which re-enters resolveDomains on this thread while the class
    // lock is held.
    if (null != domainCache && domainCache.containsKey(domain)) {

      if (!domainCache.get(domain).hasIp()) {
        SdkLog.debug(TAG, "getDomainElement", "域名:" + domain + " 的IP列表为空");
        domainCache.get(domain).request();
      }
    } else {
      // An unknown domain is sent repeated by the retry count, e.g. with 3 retries "a" becomes the
      // request "505|a|a|a|".
      resolveDomains(REQUEST_CODE_DOMAIN, expandDomainList(new String[] { domain }));
    }

    // Returns null when parsing the replies created no entry for this domain.
    return (null != domainCache && domainCache.containsKey(domain)) ? domainCache
        .get(domain) : null;
  }

  /**
   * 用于检查缓存中是否为空
   * 
   * @return true 为空
   */
  public static boolean isCacheEmpty() {
    // Entries are never removed from the map, so a domain whose IP list was reset still makes the
    // cache count as non-empty.
    return domainCache.size() == 0;
  }

  /**
   * 向指定域名发送http请求获取请求到的ip和域名信息
   * 
   * @param requestCode requestcode
   * @param domains 域名选择
   * @return 是否成功
   */
  public static synchronized boolean resolveDomains(int requestCode,
      String[] domains) {
    // Uses the shared callback, which records fastestServer and fills domainCache.
    return resolveDomainsWithCallback(requestCode, domains, resolveCallback);
  }

  /**
   * 向指定域名发送http请求获取请求到的ip和域名信息
   * 
   * @param requestCode requestcode
   * @param domains 域名选择
   * @param callback 请求回调
   * @return 是否成功
   */
  public static synchronized boolean resolveDomainsWithCallback(
      int requestCode, String[] domains,
      ResultCallback<TenraiRequest> callback) {
    SdkLog.debug(TAG,
        "resolveDomain",
        String.format("requestCode=%d, domains=%s", requestCode,
            domains == null ? "空" : StringUtil.join(domains, ",")));

    String[] requestDomains = null;
    // Code 0 (RESOLVE_ALL) ignores the domains argument and sends the default or test list,
    // expanded by the retry count; the code is then rewritten to 505.
    if (requestCode == 0) {
      // 使用默认域名列表
      if (SdkConfig.isTestMode) {
        requestDomains = DomainResolver
            .expandDomainList(DomainResolver.TEST_DOMAINS);
      } else {
        requestDomains = DomainResolver
            .expandDomainList(DomainResolver.DEFAULT_DOMAINS);
      }
      requestCode = REQUEST_CODE_DOMAIN;
    } else {
      requestDomains = domains;
    }
    // Builds "code|d1|d2|...|" with a trailing separator; with null domains and a nonzero code
    // only "code|" is sent.
    StringBuffer request = new StringBuffer();
    request.append(requestCode + "|");
    if (requestDomains != null) {
      for (int i = 0; i < requestDomains.length; i++) {
        request.append(requestDomains[i] + "|");
      }
    }
    return resolveDomain(request.toString(), callback);
  }

  /**
   * 发起请求获得天雷接口请求数据
   * 
   * @param request request字符串，格式是 "requestCode|domain1|domain2|...|"
   * @param callback 请求回调
   * @return 是否成功等到请求返回
   */
  public static synchronized boolean resolveDomain(String request,
      ResultCallback<TenraiRequest> callback) {
    SdkLog.debug(TAG, "resolveDomain", request);
    // 预先生成一个闭锁(计数器=1)
    final CountDownLatch startSignal = new CountDownLatch(1);
    // 等待第一个请求返回的闭锁(计数器=1)
    final CountDownLatch resultLatch = new CountDownLatch(1);

    // 有上次最快ip, 单请求上次最快ip，没有时3网请求
    if (StringUtil.isNotEmpty(fastestServer)) {
      SdkLog.debug(TAG, "resolveDomain", "访问上次最快接口 : " + fastestServer);
      // finishLatch is sized to the number of threads started: one here, the server count in the
      // fan-out branch.
      CountDownLatch finishLatch = new CountDownLatch(1);
      TenraiRequest tenrai = new TenraiRequest(
          fastestServer, request, callback, startSignal, resultLatch, finishLatch);
      Thread t = new Thread(tenrai);
      t.start();
    } else {
      // Fan out with one thread per resolver server; every thread shares the same startSignal and
      // resultLatch.
      CountDownLatch finishLatch = new CountDownLatch(HttpDnsConfig.serverUrls.size());
      Iterator<String> itr = HttpDnsConfig.serverUrls.iterator();
      SdkLog.debug(TAG, "resolveDomain", "同时访问三网接口");
      while (itr.hasNext()) {
        TenraiRequest tenrai = new TenraiRequest(
            itr.next(), request, callback, startSignal, resultLatch, finishLatch);
        Thread t = new Thread(tenrai);
        t.start();
      }
    }

    // 递减锁计数，并阻塞当前线程
    startSignal.countDown();
    // Blocks the calling thread, which holds the class lock, until resultLatch is counted down, so other
    // resolver calls wait meanwhile. Returns false only when interrupted.
    try {
      SdkLog.debug(TAG, "resolveDomain", "等待一个请求返回,线程锁定");
      resultLatch.await();
      SdkLog.debug(TAG, "resolveDomain", "已有请求返回，线程解锁");
      return true;
    } catch (InterruptedException e) {
      SdkLog.error(TAG, "resolveDomain", "exception while threads waiting");
      return false;
    }
  }

  /**
   * 对域名列表进行扩展 ,每个域名扩展指定的次数
   * 
   * @param domains 域名列表
   * @return 扩展后列表
   */
  private static final String[] expandDomainList(String[] domains) {
    // Null or empty input is returned unchanged.
    if (domains != null && domains.length > 0) {
      int retries = HttpDnsConfig.getRetries();
      SdkLog.debug(TAG, "expandDomainList", "扩展域名个数:" + retries);
      int pos = 0;
      // The result holds each domain retries times in a row, e.g. [a, b] with 2 retries gives [a,
      // a, b, b]; zero retries gives an empty array.
      String[] s = new String[domains.length * retries];
      for (String d : domains) {
        int i = retries;
        while (i-- > 0) {
          s[pos++] = d;
        }
      }
      return s;
    }
    return domains;
  }

  /**
   * 重新获取网络变化之前的域名对应的ip
   * 
   * @return 是否成功
   */
  public static boolean reResolveAll() {
    SdkLog.debug(TAG, "rePost", "重新获取缓存中域名对应的ip");
    List<String> list = new ArrayList<String>();
    // Locks the map, as parseDomainList does, not the class. Clearing fastestServer makes the next
    // request go to every server again after a network change.
    synchronized (domainCache) {
      // 重置最快ip
      fastestServer = "";
      // Every cached element is reset (IPs, used IPs and fail count cleared) and its key
      // collected, so all domains are resolved afresh.
      Iterator<String> itr = domainCache.keySet().iterator();
      while (itr.hasNext()) {
        String d = itr.next();
        domainCache.get(d).reset();
        list.add(d);
      }
    }

    // An empty cache returns false without sending anything; the collected domains are sent once
    // each, not expanded by the retry count.
    return list.size() > 0
        && resolveDomains(REQUEST_CODE_DOMAIN, StringUtil.toArray(list));
  }

  /**
   * 天雷返回结果处理回调
   */
  private static final ResultCallback<TenraiRequest> resolveCallback = new ResultCallback<TenraiRequest>() {

    @Override
    public void callback(Integer requestCode, TenraiRequest tenrai) {
      handleResult(requestCode, tenrai);
    }

    public void handleResult(Integer requestCode, TenraiRequest request) {
      // Unsuccessful requests are ignored; only a successful body is parsed.
      if (request.isSuccess()) {
        String server = request.getUrl();
        String body = request.getResult();
        synchronized (domainCache) {
          // Only the first success since the last reset is kept, so replies from slower servers do
          // not replace it.
          if (StringUtil.isEmpty(fastestServer)) {
            fastestServer = server;
          }
        }
        parseDomainList(body);
      }
    }
  };

  /**
   * 处理天雷返回的信息
   * 
   * @param body 天雷返回的字符串 格式为 "requestCode|domain1_ip1|domain2_ip2|domain1_ip3|"
   * @return 更新后的域名缓存
   */
  private static Map<String, DomainElement> parseDomainList(String body) {
    synchronized (domainCache) {
      SdkLog.debug(TAG, "parseDomainList", "response = " + body);
      if (StringUtil.isNotEmpty(body)) {
        // Each "|"-separated field of the form domain_ip adds one IP; the leading request code has
        // no underscore and is skipped. E.g. "505|a_ipA|a_ipB|" gives element a with both IPs,
        // provided StringUtil.isIp accepts them.
        String[] domainList = body.split("\\|");
        for (int i = 0; i < domainList.length; i++) {
          if (StringUtil.isNotEmpty(domainList[i])) {
            String[] entry = domainList[i].split("_");
            // Text before the first underscore is the key and text between the first and second is
            // the IP; fields with an empty side are dropped.
            if (entry.length >= 2 && StringUtil.isNotEmpty(entry[0]) && StringUtil.isNotEmpty(entry[1])) {
              DomainElement domain = domainCache.get(entry[0]);
              if (domain != null) {
                domain.addIp(entry[1]);
              } else {
                // No check against the requested domains, so any domain named in the reply gets an
                // entry.
                domain = new DomainElement(entry[0]);
                domain.addIp(entry[1]);
                domainCache.put(entry[0], domain);
              }
            }
          }
        }
      }
      return domainCache;
    }
  }
}
