/*
 * Builds the JSON body for checking an image verification code from a sid and the entered code.
 */
package cn.uc.gamesdk.lib.payload;

import cn.uc.gamesdk.lib.protocol.entry.RequestEntry;
import cn.uc.gamesdk.lib.stat.SdkLog;

import org.json.JSONObject;

/**
 * 图形验证码使用的验证码信息;
 * 
 * 
 */
public class VerifyCodeData implements RequestEntry {
  private static final String TAG = "VerifyCodeData";

  /** sid字段 */
  private String sid;

  /** 验证码 */
  private String alphaCode;

  public VerifyCodeData() {}

  @Override
  public JSONObject toJsonObject() {
    JSONObject json = new JSONObject();
    try {
      if (sid != null) {
        json.put("sid", sid);
      } else {
        json.put("sid", "");
      }
      // sid falls back to an empty string, but alphaCode is put as is, so when it is null org.json
      // leaves the key out.
      json.put("alphaCode", alphaCode);
    } catch (Exception e) {
      SdkLog.warn(TAG, "toJsonObject", "", e);
    }
    return json;
  }

  public void setSid(String sid) {
    this.sid = sid;
  }

  public void setAlphaCode(String alphaCode) {
    this.alphaCode = alphaCode;
  }
}
