/*
 * Collects third-party login fields and serializes them to a JSONObject: token is always written,
 * empty when null; ticket, thirdPartyUid and captcha only when non-empty; and loginFrom always.
 */
package cn.uc.gamesdk.lib.payload;

import cn.uc.gamesdk.lib.consts.CommonConst;
import cn.uc.gamesdk.lib.protocol.entry.RequestEntry;
import cn.uc.gamesdk.lib.stat.SdkLog;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import org.json.JSONObject;

/**
 * 第三方账户登录使用的信息
 * 
 * 
 */
public class ThirdPartyLoginData implements RequestEntry {
  private static final String TAG = "ThirdPartyLoginData";

  /** 第三方账户的认证token */
  private String token;

  /** 登录ticket */
  private String ticket;

  /** 第三方账户唯一ID */
  private String thirdPartyUid;

  /** 验证码 */
  private String captcha;

  /** 第三方登录来源 */
  private int loginFrom;

  public ThirdPartyLoginData() {}

  @Override
  public JSONObject toJsonObject() {
    JSONObject json = new JSONObject();
    try {
      // token alone among the strings is always sent, as an empty string when null.
      if (token != null) {
        json.put("token", token);
      } else {
        json.put("token", "");
      }
      // Null or empty optional strings leave their keys out rather than sending empty values.
      if (StringUtil.isNotEmpty(ticket)) {
        json.put("ticket", ticket);
      }
      if (StringUtil.isNotEmpty(thirdPartyUid)) {
        json.put("thirdPartyUid", thirdPartyUid);
      }
      if (StringUtil.isNotEmpty(captcha)) {
        json.put("captcha", captcha);
      }
      // Both branches put the same number, so loginFrom is always present; it is 0 when
      // setLoginFrom was never called, because the int field keeps its default.
      if (loginFrom != LoginData.LOGIN_FROM_DEFAULT) {
        json.put("loginFrom", loginFrom);
      }else{
    	json.put("loginFrom", LoginData.LOGIN_FROM_DEFAULT);
      }
    }
    // CHECKSTYLE:OFF
    catch (Exception e) {
      // Any JSON failure is logged with errorWithCode and the object built so far is returned.
      SdkLog.errorWithCode(TAG, "toJsonObject", "json",
          "生成JSON对象出错", e, 2, CommonConst.MVE);
    }
    // CHECKSTYLE:ON
    return json;
  }

  public void setLoginFrom(int loginFrom) {
    this.loginFrom = loginFrom;
  }

  public void setThirdPartyUid(String thirdPartyUid) {
    this.thirdPartyUid = thirdPartyUid;
  }

  public int getLoginFrom() {
    return loginFrom;
  }

  public void setTicket(String ticket) {
    this.ticket = ticket;
  }

  public String getThirdPartyUid() {
    return thirdPartyUid;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public String getTicket() {
    return ticket;
  }

  public void setCaptcha(String captcha) {
    this.captcha = captcha;
  }

  public String getToken() {
    return token;
  }

  public String getCaptcha() {
    return captcha;
  }
}
