/*
 * Request body for submitting feedback: session id, token, message content and contact details,
 * set by the caller and written by toJsonObject under sid, token, content and contact. The fields
 * start as null, and toJsonObject is what sends each null as an empty string, so all four keys are
 * present. The getters return the raw field, null included.
 */
package cn.uc.gamesdk.lib.payload;

import cn.uc.gamesdk.lib.consts.CommonConst;
import cn.uc.gamesdk.lib.protocol.entry.RequestEntry;
import cn.uc.gamesdk.lib.stat.SdkLog;

import org.json.JSONObject;

/**
 * 提交用户反馈
 *  
 */
public class FeedbackData implements RequestEntry
{
	private static final String TAG = "FeedbackData";
	/**
	 * 当前会话sessionId <p>默认值：""
	 */
	private String sessionId;
	
	/**
	 * token <p>默认值：""
	 */
	private String token;
	
	/**
	 * 内容 <p>默认值：""
	 */
	private String content;
	
	/**
	 * 联系人 <p>默认值：""
	 */
	private String contact;
	
	@Override
	public JSONObject toJsonObject() {
		JSONObject object = new JSONObject();
		// A failure part way is logged through errorWithCode and the keys written so far are
		// returned.
		try {
			if(sessionId != null){
				object.put("sid", sessionId);
			}else{
				object.put("sid", "");
			}
			if(token != null){
				object.put("token", token);
			}else{
				object.put("token", "");
			}
			if(content != null){
				object.put("content", content);
			}else{
				object.put("content", "");
			}
			if(contact != null){
				object.put("contact", contact);
			}else{
				object.put("contact", "");
			}
		} catch (Exception e) {
			SdkLog.errorWithCode(TAG, "toJsonObject", "json", "生成JSON对象出错", e, 2, CommonConst.MVE);
		}
		return object;
	}

	/**
	 * @param sessionId
	 * 当前会话sessionId
	 * <br>默认值：""
	 */
	public void setSessionId(String sessionId){
		this.sessionId = sessionId;
	}

	/**
	 * @return
	 * 当前会话sessionId
	 * <br>默认值：""
	 */
	public String getSessionId(){
		return sessionId;
	}
		
	/**
	 * @param token
	 * token
	 * <br>默认值：""
	 */
	public void setToken(String token){
		this.token = token;
	}

	/**
	 * @return
	 * token
	 * <br>默认值：""
	 */
	public String getToken(){
		return token;
	}
		
	/**
	 * @param content
	 * 内容
	 * <br>默认值：""
	 */
	public void setContent(String content){
		this.content = content;
	}

	/**
	 * @return
	 * 内容
	 * <br>默认值：""
	 */
	public String getContent(){
		return content;
	}
		
	/**
	 * @param contact
	 * 联系人
	 * <br>默认值：""
	 */
	public void setContact(String contact){
		this.contact = contact;
	}

	/**
	 * @return
	 * 联系人
	 * <br>默认值：""
	 */
	public String getContact(){
		return contact;
	}
		
}
