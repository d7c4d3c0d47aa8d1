/*
 * Request body for a password change: the caller sets the session id, old and new passwords and an
 * optional encrypt flag, and toJsonObject writes them as sid, password, newPassword and encrypt.
 * Null strings are sent as empty strings and encrypt falls back to 0 while unset, so all four keys
 * are present.
 */
package cn.uc.gamesdk.lib.payload;

import cn.uc.gamesdk.lib.protocol.entry.RequestEntry;
import cn.uc.gamesdk.lib.stat.SdkLog;

import org.json.JSONObject;

/**
 * 修改密码请求实体类
 *
 */
public class ChangePasswordData implements RequestEntry {
    private static final String TAG = "ChangePasswordData";
    private String sessionId;
    private String password;
    private String newPassword;
    /**
     * -1 marks the flag as unset; toJsonObject sends 0 in that case, so setEncrypt(-1) and never
     * calling it give the same output.
     */
    private int encrypt = -1;

    @Override
    public JSONObject toJsonObject() {
        JSONObject object = new JSONObject();
        try {
            if (this.sessionId != null) {
                object.put("sid", this.sessionId);
            } else {
                object.put("sid", "");
            }
            if (this.password != null) {
                object.put("password", this.password);
            } else {
                object.put("password", "");
            }
            if (this.newPassword != null) {
                object.put("newPassword", this.newPassword);
            } else {
                object.put("newPassword", "");
            }
            if (this.encrypt != -1) {
                object.put("encrypt", this.encrypt);
            } else {
                object.put("encrypt", 0);
            }
        } catch (Exception e) {
            SdkLog.warn(TAG, "toJsonObject", "", e);
        }
        return object;
    }

    /**
     * 设置加密
     */
    public void setEncrypt(int encrypt) {
        // Any value other than -1 is sent unchanged, including 0.
        this.encrypt = encrypt;
    }

    /**
     * 设置当前会话sessionId
     */
    public void setSessionId(String sid) {
        this.sessionId = sid;
    }

    /**
     *
     * @return 新密码
     */
    public String getNewPassword() {
        return newPassword;
    }

    /**
     * 设置旧密码
     * @param oldPassword String 已存在
     */
    public void setPassword(String oldPassword) {
        this.password = oldPassword;
    }

    /**
     * 设置新密码
     * @param newPassword String 新密码
     */
    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

}
