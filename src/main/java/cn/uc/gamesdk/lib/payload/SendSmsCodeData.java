/*
 * Builds the JSON body for sending an SMS code: mobile is always present, empty when null, and
 * captcha is added only when non-empty.
 */
package cn.uc.gamesdk.lib.payload;

import cn.uc.gamesdk.lib.consts.CommonConst;
import cn.uc.gamesdk.lib.protocol.entry.RequestEntry;
import cn.uc.gamesdk.lib.stat.SdkLog;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import org.json.JSONObject;

/**
 * 验证码发送接口使用的信息
 * 
 * 
 */
public class SendSmsCodeData implements RequestEntry {
  private static final String TAG = "SendSmsCodeData";

  /**
   * 手机号码
   */
  private String mobile;

  /** 验证码 */
  private String captcha;

  public SendSmsCodeData() {}

  @Override
  public JSONObject toJsonObject() {
    JSONObject json = new JSONObject();
    try {
      if (mobile != null) {
        json.put("mobile", mobile);
      } else {
        json.put("mobile", "");
      }
      // A null or empty captcha leaves the key out, so a request without a captcha carries mobile
      // alone.
      if (StringUtil.isNotEmpty(captcha)) {
        json.put("captcha", captcha);
      }
    }
    // CHECKSTYLE:OFF
    catch (Exception e) {
      // Failures are reported through errorWithCode and the partly filled object is still
      // returned.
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

  public void setMobile(String mobile) {
    this.mobile = mobile;
  }

  public String getMobile() {
    return mobile;
  }
}
