/*
 * Request body for initial login information: login name, password, a bind-mobile flag and the
 * session id. Name and password go out as empty strings when null, needBindMobi is included only
 * when it differs from -1, and sid carries the session id only when StringUtil.isNotEmpty accepts
 * it, otherwise an empty string.
 */
package cn.uc.gamesdk.lib.payload;

import cn.uc.gamesdk.lib.consts.CommonConst;
import cn.uc.gamesdk.lib.protocol.entry.RequestEntry;
import cn.uc.gamesdk.lib.stat.SdkLog;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import org.json.JSONObject;

/**
 * 初始化登录信息data
 * 
 */
public class InitLoginInfoData implements RequestEntry {
	private static final String TAG = "InitLoginInfoData";

	/**是否需要绑定手机号码，-1 时不发送*/
	private int needBindMobi = -1;
	/** 登录用户名*/
	private String loginName;
	/** 登录用户密码*/
	private String loginPassword;
	/** session Id */
	private String sessionId;

	@Override
	public JSONObject toJsonObject() {
		JSONObject object = new JSONObject();
		try {
			if (loginName != null) {
				object.put("loginName", loginName);
			} else {
				object.put("loginName", "");
			}
			if (loginPassword != null) {
				object.put("loginPassword", loginPassword);
			} else {
				object.put("loginPassword", "");
			}

            // Here -1 drops the key entirely instead of sending a default, unlike the encrypt
            // flags elsewhere; any other value, including 0, is sent.
            if(needBindMobi != -1){
			    object.put("needBindMobi", needBindMobi);
            }
			// Both branches write sid; the check only chooses between the stored id and an empty
			// string.
			if(StringUtil.isNotEmpty(sessionId)){
				object.put("sid", sessionId);
			}else{
				object.put("sid", "");
			}
		} catch (Exception e) {
			SdkLog.errorWithCode(TAG, "toJsonObject", "json", "生成JSON对象出错", e, 2, CommonConst.MVE);
		}
		return object;
	}

	/**
	 * 设置是否需要绑定手机号码
	 */
	public void setNeedBindMobi(int needBindMobi){
		this.needBindMobi = needBindMobi;
	}

	/**
	 * 设置登录用户名
	 * @param loginName String
	 */
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	/**
	 * 获取登录用户名
	 * @return 用户名
	 */
	public String getLoginName() {
		return loginName;
	}

	/**
	 * 设置登录密码
	 * @param loginPassword String
	 */
	public void setLoginPassword(String loginPassword) {
		this.loginPassword = loginPassword;
	}

	/**
	 * 获取登录密码
	 */
	public String getLoginPassword() {
		return loginPassword;
	}

	public void setSessionId(String sessionId){
		this.sessionId = sessionId;
	}

	public int getNeedBindMobi() {
		return needBindMobi;
	}

	public String getSessionId() {
		return sessionId;
	}

}
