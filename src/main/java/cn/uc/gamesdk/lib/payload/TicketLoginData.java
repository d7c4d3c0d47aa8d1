/*
 * Builds the JSON body for logging in with an SMS ticket: account and ticket are always present,
 * empty when null, and captcha is added only when non-empty.
 */
package cn.uc.gamesdk.lib.payload;

import cn.uc.gamesdk.lib.consts.CommonConst;
import cn.uc.gamesdk.lib.protocol.entry.RequestEntry;
import cn.uc.gamesdk.lib.stat.SdkLog;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import org.json.JSONObject;

/**
 * 用短信验证码直接登录使用的信息
 * 
 * 
 */
public class TicketLoginData implements RequestEntry {
  private static final String TAG = "TicketLoginData";

  /** 手机号码 */
  private String account;

  /** ticket */
  private String ticket;

  /** 用于手机号登录的验证码 */
  private String captcha;

  public TicketLoginData() {}

  @Override
  public JSONObject toJsonObject() {
    JSONObject json = new JSONObject();
    try {
      // Null account and ticket become empty strings so both keys are always sent.
      if (account != null) {
        json.put("account", account);
      } else {
        json.put("account", "");
      }
      if (ticket != null) {
        json.put("ticket", ticket);
      } else {
        json.put("ticket", "");
      }
      // captcha is omitted when null or empty.
      if (StringUtil.isNotEmpty(captcha)) {
        json.put("captcha", captcha);
      }
    }
    // CHECKSTYLE:OFF
    catch (Exception e) {
      // Failures are logged with errorWithCode and the partly built object is still returned.
      SdkLog.errorWithCode(TAG, "toJsonObject", "json",
          "生成JSON对象出错", e, 2, CommonConst.MVE);
    }
    // CHECKSTYLE:ON
    return json;
  }

  public void setCaptcha(String captcha) {
    this.captcha = captcha;
  }

  public String getCaptcha() {
    return captcha;
  }

  public void setTicket(String ticket) {
    this.ticket = ticket;
  }

  public String getTicket() {
    return ticket;
  }

  public void setAccount(String account) {
    this.account = account;
  }

  public String getAccount() {
    return account;
  }
}
