/*
 * Builds the JSON body for verifying an account session from its sid.
 */
package cn.uc.gamesdk.lib.payload;

import cn.uc.gamesdk.lib.consts.CommonConst;
import cn.uc.gamesdk.lib.protocol.entry.RequestEntry;
import cn.uc.gamesdk.lib.stat.SdkLog;

import org.json.JSONObject;

/**
 * UC账户登录验证使用的JSON信息;
 * 
 * 
 */
public class UcidVerifyData implements RequestEntry {
  private static final String TAG = "UcidVerifyData";

  /** sid字段 */
  private String sid;

  public UcidVerifyData() {}

  @Override
  public JSONObject toJsonObject() {
    JSONObject json = new JSONObject();
    try {

      // There is no empty-string fallback here; org.json treats put with a null value as removing
      // the key, so a null sid yields an empty object.
      json.put("sid", sid);
    }
    // CHECKSTYLE:OFF
    catch (Exception e) {
      SdkLog.errorWithCode(TAG, "toString", "json", e.getMessage(), e,
          3, CommonConst.MVE);
    }
    // CHECKSTYLE:ON
    return json;
  }

  public void setSid(String sid) {
    this.sid = sid;
  }

}
