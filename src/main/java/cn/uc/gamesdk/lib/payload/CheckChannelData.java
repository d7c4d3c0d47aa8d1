/*
 * Request body for the channel check: device id, MAC and OS id go into a nested device object, and
 * the install id sits beside it at the top level. Each null is replaced by an empty string, so
 * with nothing set the result is a device object of three empty strings plus an empty installId.
 */
package cn.uc.gamesdk.lib.payload;

import cn.uc.gamesdk.lib.consts.CommonConst;
import cn.uc.gamesdk.lib.protocol.entry.RequestEntry;
import cn.uc.gamesdk.lib.stat.SdkLog;

import org.json.JSONObject;

/***
 * 渠道检测业务请求数据类
 *
 */
public class CheckChannelData implements RequestEntry {

	private static final String TAG = "CheckChannelData";
	/**
	 * 设备ID
	 * */
	private String deviceId;
	/**
	 * mac
	 */
	private String mac;
	/**
	 * 操作系统ID
	 */
	private String osId;

	/** 安装ID */
	private String installId;

	/** 转JSONObject */
	@Override
	public JSONObject toJsonObject() {
		JSONObject object = new JSONObject();
		try {
			// The device fields are grouped in their own object and attached under device before
			// installId is added.
			JSONObject deviceObject = new JSONObject();
			if (deviceId != null) {
				deviceObject.put("deviceId", this.deviceId);
			} else {
				deviceObject.put("deviceId", "");
			}
			if (mac != null) {
				deviceObject.put("mac", this.mac);
			} else {
				deviceObject.put("mac", "");
			}
			if (osId != null) {
				deviceObject.put("osId", this.osId);
			} else {
				deviceObject.put("osId", "");
			}
			object.put("device", deviceObject);
			if (this.installId != null) {
				object.put("installId", this.installId);
			} else {
				object.put("installId", "");
			}
		} catch (Exception e) {
			// A failure part way is logged and the object built so far is returned, possibly
			// without device or installId.
			SdkLog.errorWithCode(TAG, "toJsonObject", "json", "生成JSON对象出错", e, 2, CommonConst.MVE);
		}
		return object;
	}

	/**
	 * 设置设备标识码
	 */
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * @return 设备标识码
	 */
	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * 设置MAC
	 */
	public void setMac(String mac) {
		this.mac = mac;
	}

	/**
	 * @return MAC
	 */
	public String getMac() {
		return mac;
	}

	/**
	 * 设置操作系统标识码
	 */
	public void setOsId(String osId) {
		this.osId = osId;
	}

	/**
	 * @return 获取操作系统标识码
	 */
	public String getOsId() {
		return osId;
	}

	public void setInstallId(String installId){
	     this.installId = installId;
	}

	public String getInstallId(){
	     return this.installId;
	}

}
