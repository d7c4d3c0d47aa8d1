package cn.uc.gamesdk.lib.dns;

import cn.uc.gamesdk.lib.stat.SdkLog;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 单域名实体<br>
 * 保存域名和对应IP的单元
 * 
 */
public class DomainElement {
  /** 标识 */
  private static final String TAG = "DomainElement";

  /** 域名 */
  private String domain = "";

  /** IP列表 */
  private LinkedHashSet<String> ipSet;

  /** IP列表获取时间(毫秒) */
  private long fetchTime = Long.MAX_VALUE;

  /** 已经使用过的IP列表 */
  private Set<String> usedIpSet;

  /** 当前域名连接失败次数 */
  private int failCount = 0;

  /**
   * 检查是否过期
   * 
   * @return 当前时间和获取时间之差是否大于缓存时间
   */
  private boolean isExpired() {
    // While request() runs fetchTime is Long.MAX_VALUE,
    // so the difference is negative and poll() does not start a second request.
    return (System.currentTimeMillis() - this.fetchTime) > HttpDnsConfig
        .getTtl();
  }

  public DomainElement(String domain) {
    super();

    this.domain = domain;
    this.ipSet = new LinkedHashSet<String>();
    this.usedIpSet = new HashSet<String>();

    // 获取时间初始为当前时间
    this.fetchTime = System.currentTimeMillis();
  }

  /**
   * 返回第一个IP(链接失败计数+1)
   * 
   * @return IP(String)
   */
  public String poll() {
    // An expired list is refetched synchronously before an IP is picked, so poll() can block on
    // the network.
    if (isExpired()) {
      SdkLog.debug(TAG, "poll", "缓存IP已过期，重新获取");

      request();
    }
    synchronized (ipSet) {
      // Counted on every call, whether or not an IP is returned; only resetWith and reset set it
      // back to zero.
      failCount++;
      if (hasIp()) {

        Iterator<String> itr = ipSet.iterator();

        if (itr.hasNext()) {
          // Returns the earliest-added IP still in the set, or "" when the set is empty.
          return itr.next();
        }
      }
      return "";

    }
  }

  /**
   * 添加一个ip到域名中
   * 
   * @param ip ip
   */
  public void addIp(String ip) {
    // Strings that are not IPs are dropped; duplicates collapse in the set.
    if (StringUtil.isNotEmpty(ip) && StringUtil.isIp(ip)) {
      ipSet.add(ip);
    }
  }

  /**
   * Moves the IP out of the live set; request() later sends it to the resolver as domain_ip.
   */
  public void markIpFailed(String ip) {
    if (StringUtil.isNotEmpty(ip)) {
      ipSet.remove(ip);
      usedIpSet.add(ip);
    }
  }

  /**
   * 是否存在IP
   * 
   * @return 是否存在IP
   */
  public boolean hasIp() {
    synchronized (ipSet) {
      return !ipSet.isEmpty();
    }
  }

  public int getFailCount() {
    return failCount;
  }

  public void resetWith(String ip) {
    this.failCount = 0;
    this.ipSet.clear();
    this.ipSet.add(ip);
    this.usedIpSet.clear();
  }

  /**
   * @return Ip List.
   */
  public LinkedHashSet<String> getIpSet() {
    return ipSet;
  }

  public void request() {
    SdkLog.debug(TAG, "request", "重新请求：" + domain);
    fetchTime = Long.MAX_VALUE;

    Iterator<String> usedIps = usedIpSet.iterator();
    // One request entry per retry, or per used IP if there are more. For example, retries 3 and
    // used {a} give ["d_a", "d", "d"].
    int expectingLength = HttpDnsConfig.getRetries();
    if (expectingLength <= usedIpSet.size()) {
      expectingLength = usedIpSet.size();
    }

    String[] domains = new String[expectingLength];
    for (int i = 0; i < expectingLength; i++) {
      StringBuilder req = new StringBuilder();
      req.append(domain);
      if (usedIps.hasNext()) {
        String ip = usedIps.next();
        req.append("_").append(ip);
      }
      domains[i] = req.toString();
    }
    // Cleared first so the emptiness check below sees only IPs added while this response is
    // parsed.
    ipSet.clear();
    DomainResolver.resolveDomains(DomainResolver.REQUEST_CODE_DOMAIN, domains);
    if (ipSet.isEmpty()) {
      SdkLog.debug(TAG, "request", "重请求的返回IP列表为空，天雷已经尽力了，将重置");
      // Nothing came back, so failures and used IPs are cleared.
      reset();
    }
    // Either way the list counts from now, so poll() asks again once the TTL has passed.
    fetchTime = System.currentTimeMillis();
  }

  public void reset() {
    SdkLog.debug(TAG, "reset", "reset list");
    this.failCount = 0;
    this.ipSet.clear();
    this.usedIpSet.clear();
  }
}
