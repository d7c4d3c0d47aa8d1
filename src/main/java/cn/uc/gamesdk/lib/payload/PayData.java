/*
 * Holds the recharge fields and turns them into a JSONObject for a request, writing every key,
 * with null strings as empty strings and the amount rounded to two decimals.
 */
package cn.uc.gamesdk.lib.payload;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import cn.uc.gamesdk.lib.protocol.entry.RequestEntry;
import cn.uc.gamesdk.lib.stat.SdkLog;

import org.json.JSONObject;

/**
 * 发送充值使用的JSON信息
 * 
 * 
 */
public class PayData implements RequestEntry {
  private static final String TAG = PayData.class.getName();

  /** sid */
  private String sid;

  /** 充值渠道 */
  private int payWay;

  /** 充值面额 */
  private float payAmount;

  /** 回调参数,游戏自定义信息 */
  private String callbackInfo;

  /** 游戏角色ID */
  private String roleId;

  /** 游戏角色名 */
  private String roleName;

  /** 游戏角色等级 */
  private String grade;

  @Override
  public JSONObject toJsonObject() {
    JSONObject json = new JSONObject();
    try {
      if (sid != null) {
        json.put("sid", sid);
      } else {
        json.put("sid", "");
      }
      // payWay is 0 when setPayWay was never called.
      json.put("payWay", payWay);
      // Formats the float with pattern #.00 and parses it back, so 12.5 is sent as 12.5 and 3.456
      // as 3.46; the Chinese locale keeps '.' as separator, and values under one format as ".50",
      // which Double.parseDouble still reads as 0.5.
      DecimalFormat df =
          (DecimalFormat) NumberFormat.getInstance(Locale.CHINESE);
      df.applyPattern("#.00");// 保留两位小数
      json.put("payAmount", Double.parseDouble(df.format(payAmount)));

      if (callbackInfo != null) {
        json.put("callbackInfo", callbackInfo);
      } else {
        json.put("callbackInfo", "");
      }
      if (roleId != null) {
        json.put("roleId", roleId);
      } else {
        json.put("roleId", "");
      }
      if (roleName != null) {
        json.put("roleName", roleName);
      } else {
        json.put("roleName", "");
      }
      if (grade != null) {
        json.put("grade", grade);
      } else {
        json.put("grade", "");
      }

    } catch (Exception e) {
      // A failure is only logged and the object is returned with the keys written so far.
      SdkLog.warn(TAG, "toJsonObject", "", e);
    }
    return json;
  }

  public void setPayAmount(float payAmount) {
    this.payAmount = payAmount;
  }

  public void setPayWay(int payWay) {
    this.payWay = payWay;
  }

  public void setSid(String sid) {
    this.sid = sid;
  }

  public void setCallbackInfo(String callbackInfo) {
    this.callbackInfo = callbackInfo;
  }

  public void setRoleId(String roleId) {
    this.roleId = roleId;
  }

  public void setRoleName(String roleName) {
    this.roleName = roleName;
  }

  public void setGrade(String grade) {
    this.grade = grade;
  }
}
