/*
 * Builds the JSON body for refreshing a login, holding only the sid.
 */
package cn.uc.gamesdk.lib.payload;

import cn.uc.gamesdk.lib.protocol.entry.RequestEntry;
import cn.uc.gamesdk.lib.stat.SdkLog;

import org.json.JSONObject;

/**
 * 刷新登录信息,登录接口使用
 * 
 * 
 */
public class RefreshLoginData implements RequestEntry {
  private static final String TAG = "RefreshLoginData";

  /** sid字段 (String) */
  private String sid;

  public RefreshLoginData() {}

  @Override
  public JSONObject toJsonObject() {
    JSONObject json = new JSONObject();
    try {
      // A null sid is sent as an empty string so the key is always present.
      if (sid != null) {
        json.put("sid", sid);
      } else {
        json.put("sid", "");
      }
    } catch (Exception e) {
      // Errors are logged and the possibly empty object is still returned.
      SdkLog.warn(TAG, "toJsonObject", "", e);
    }
    return json;
  }

  public void setSid(String sid) {
    this.sid = sid;
  }

}
