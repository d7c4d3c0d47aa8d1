/*
 * Request body for logging in with a mobile number and SMS code, plus an optional captcha. Mobile
 * and smsCode are written as empty strings when null, while captcha appears only when
 * StringUtil.isNotEmpty accepts it.
 */
package cn.uc.gamesdk.lib.payload;

import cn.uc.gamesdk.lib.consts.CommonConst;
import cn.uc.gamesdk.lib.protocol.entry.RequestEntry;
import cn.uc.gamesdk.lib.stat.SdkLog;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import org.json.JSONObject;

/**
 * 手机登录Data
 *
 */
public class MobileLoginData implements RequestEntry
{
	private static final String TAG = "MobileLoginData";
	/** 手机号码 */
	private String mobile;
	/** 手机验证码 */
	private String smsCode;
	/**
	 * 验证码
	 */
	private String captcha;
	
	@Override
	public JSONObject toJsonObject() {
		JSONObject object = new JSONObject();
		try {
			if(mobile != null){
				object.put("mobile", this.mobile);
			}else{
				object.put("mobile", "");
			}
			if(smsCode != null){
				object.put("smsCode", this.smsCode);
			}else{
				object.put("smsCode", "");
			}
			// When the check fails the key is left out entirely, so the body then holds just
			// mobile and smsCode.
			if(StringUtil.isNotEmpty(captcha)){
				object.put("captcha", this.captcha);
			}
		} catch (Exception e) {
			SdkLog.errorWithCode(TAG, "toJsonObject", "json", "生成JSON对象出错", e, 2,CommonConst.MVE);
		}
		return object;
	}

	/** 获取手机号码 */
	public String getMobile()
	{
		return mobile;
	}

	/** 设置手机号码 */
	public void setMobile(String mobile)
	{
		/** 手机号码 */
		this.mobile = mobile;
	}

	/** 获取手机验证码 */
	public String getSmsCode()
	{
		return smsCode;
	}

	/** 设置手机验证码 */
	public void setSmsCode(String smsCode)
	{
		/** 手机验证码 */
		this.smsCode = smsCode;
	}
	
	/**
	 * 设置验证码
	 */
	public void setCaptcha(String captcha){
		this.captcha = captcha;
	}
	
	/**
	 * 获取验证码
	 */
	public String getCaptcha(){
		return this.captcha;
	}

	
}
