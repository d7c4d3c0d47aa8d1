/*
 * Request body for an update check, carrying package name, numeric version and version name. A
 * null package name is sent as an empty string, the version starts at 0 and the name at an empty
 * string.
 */
package cn.uc.gamesdk.lib.payload;

import cn.uc.gamesdk.lib.consts.CommonConst;
import cn.uc.gamesdk.lib.protocol.entry.RequestEntry;
import cn.uc.gamesdk.lib.stat.SdkLog;

import org.json.JSONObject;

/**
 * 版本更新请求数据类
 * 
 */
public class CheckUpdateData implements RequestEntry {
	private static final String TAG = "CheckUpdateData";
	/** 包名 */
	private String pkgName;
	/** 包版本 */
	private int pkgVer = 0;
	/** 包版本号名称 */
	private String pkgVerName = "";

	@Override
	public JSONObject toJsonObject() {
		JSONObject object = new JSONObject();
		try {
			if (pkgName != null) {
				object.put("pkgName", this.pkgName);
			} else {
				object.put("pkgName", "");
			}
			object.put("pkgVer", this.pkgVer);
			// Unlike pkgName this has no null check; with org.json, put with a null value removes
			// the key, so setPkgVerName(null) leaves pkgVerName out of the body.
			object.put("pkgVerName", this.pkgVerName);
		} catch (Exception e) {
			SdkLog.errorWithCode(TAG, "toJsonObject", "json", "生成JSON对象出错", e, 2, CommonConst.MVE);
		}
		return object;
	}

	/**
	 * 包版本号
	 */
	public void setPkgVer(int pkgVer) {
		this.pkgVer = pkgVer;
	}

	/**
	 * 包名称
	 */
	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	/**
	 * 获取包名称
	 */
	public String getPkgName() {
		return pkgName;
	}

	/**
	 * 包版本名称
	 */
	public void setPkgVerName(String pkgVerName) {
		this.pkgVerName = pkgVerName;
	}

	/**
	 * 包版本号
	 */
	public int getPkgVer() {
		return pkgVer;
	}

	public String getPkgVerName() {
		return pkgVerName;
	}
}
