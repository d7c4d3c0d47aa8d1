/*
 * Collects registration fields and serializes them to a JSONObject: every text field except
 * captcha is always written, with null as an empty string, encrypt is always written as a number,
 * and captcha appears only when non-empty.
 */
package cn.uc.gamesdk.lib.payload;

import cn.uc.gamesdk.lib.protocol.entry.RequestEntry;
import cn.uc.gamesdk.lib.stat.SdkLog;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import org.json.JSONObject;

/**
 * 接口注册信息
 * 
 * 
 */
public class RegisterData implements RequestEntry {
  private static final String TAG = "RegisterData";

  /** 注册密码 */
  private String password;

  /** 注册手机号码 */
  private String mobile;

  /** 注册邮箱 */
  private String email;

  /** 注册账号 */
  private String name;

  /** 注册昵称 */
  private String nickName;

  /** 注册时加密方式 */
  private int encrypt = -1;

  /** 获取验证码时保留的验证码 */
  private String captcha;

  public RegisterData() {}

  @Override
  public JSONObject toJsonObject() {
    JSONObject json = new JSONObject();
    try {
      if (password != null) {
        json.put("password", password);
      } else {
        json.put("password", "");
      }
      if (mobile != null) {
        json.put("mobile", mobile);
      } else {
        json.put("mobile", "");
      }
      if (email != null) {
        json.put("email", email);
      } else {
        json.put("email", "");
      }
      if (name != null) {
        json.put("name", name);
      } else {
        json.put("name", "");
      }

      if (nickName != null) {
        json.put("nickName", nickName);
      } else {
        json.put("nickName", "");
      }
      // -1 is the unset marker from the field initializer and is sent as 0, so encrypt is 0 unless
      // setEncrypt gave another value; setEncrypt(-1) also yields 0.
      if (encrypt != -1) {
        json.put("encrypt", encrypt);
      } else {
        json.put("encrypt", 0);
      }
      // captcha is left out entirely when null or empty, rather than sent as an empty string.
      if (StringUtil.isNotEmpty(captcha)) {
        json.put("captcha", captcha);
      }
    }
    // CHECKSTYLE:OFF
    catch (Exception e) {
      // Any failure is only logged; the caller still gets the object with whatever keys were put
      // before it.
      SdkLog.warn(TAG, "toJsonObject", "", e);
    }
    // CHECKSTYLE:ON
    return json;
  }

  public void setEncrypt(int encrypt) {
    this.encrypt = encrypt;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public String getName() {
    return name;
  }

  public void setMobile(String mobile) {
    this.mobile = mobile;
  }

  public String getCaptcha() {
    return captcha;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getPassword() {
    return password;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setNickName(String nickName) {
    this.nickName = nickName;
  }

  public void setCaptcha(String captcha) {
    this.captcha = captcha;
  }

}
