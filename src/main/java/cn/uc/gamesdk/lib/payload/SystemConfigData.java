/*
 * Builds the JSON body for a system configuration request from a debug flag and an optional key
 * string.
 */
package cn.uc.gamesdk.lib.payload;

import cn.uc.gamesdk.lib.protocol.entry.RequestEntry;
import cn.uc.gamesdk.lib.stat.SdkLog;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import org.json.JSONObject;

/**
 * 系统配置信息
 * 
 */
public class SystemConfigData implements RequestEntry {
  private static final String TAG = "SystemConfigData";

  /** 是否调试模式 */
  private boolean debug;

  /** 系统配置信息Key */
  private String keys;

  /**
   * The no-argument form starts with debug off.
   */
  public SystemConfigData() {
    this(false);
  }

  public SystemConfigData(boolean debug) {
    this.debug = debug;
  }

  @Override
  public JSONObject toJsonObject() {
    JSONObject json = new JSONObject();
    try {
      // The flag is sent as 1 or 0, never as a boolean.
      if (debug) {
        json.put("debug", 1);
      } else {
        json.put("debug", 0);
      }

      // keys is left out when null or empty.
      if (StringUtil.isNotEmpty(keys)) {
        json.put("keys", keys);
      }
    } catch (Exception e) {
      SdkLog.warn(TAG, "toString", "", e);
    }
    return json;
  }

  public void setKeys(String keys) {
    this.keys = keys;
  }

  public void setDebug(boolean debug) {
    this.debug = debug;
  }

}
