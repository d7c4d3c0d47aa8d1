/*
 * Gathers JSON data per service name and turns it into an array of {service, data} objects for a
 * multi-service request.
 */
package cn.uc.gamesdk.lib.payload;

import java.util.HashMap;

import cn.uc.gamesdk.lib.protocol.entry.RequestArrayEntry;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多服务数据
 * 
 * 
 */
public class ServiceDataList implements RequestArrayEntry {
  /** 多服务数据Map:(服务名--数据)的关系表 */
  private HashMap<String, JSONObject> services = null;

  public ServiceDataList() {
  }

  /**
   * 转成JSON数组
   * 
   * @return JSONArray 每项包含服务名和数据, 无数据时为null
   */
  @Override
  public JSONArray toJsonArray() {
    // Stays null when putService never stored anything, so callers must handle a null array.
    JSONArray array = null;
    if (services != null) {
      array = new JSONArray();
      // Item order follows HashMap iteration, not insertion order.
      for (String s : services.keySet()) {
        JSONObject data = services.get(s);
        JSONObject item = new JSONObject();
        try {
          item.put("service", s);
          item.put("data", data);
          array.put(item);
        } catch (JSONException e) {
          // An item that fails to build is skipped and the rest still go into the array.
          e.printStackTrace();
        }
      }
    }
    return array;
  }

  /**
   * 添加一项数据
   * 
   * @param service 服务名
   * @param data JSON 数据
   */
  public void putService(String service, JSONObject data) {
    // An empty name or null data is ignored; reusing a name replaces its earlier data.
    if (StringUtil.isNotEmpty(service) && data != null) {
      if (services == null) {
        services = new HashMap<String, JSONObject>();
      }
      services.put(service, data);
    }
  }
}
