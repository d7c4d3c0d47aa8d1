/*
 * Request body for account login: name, password, login mode, encrypt flag and an optional
 * captcha. toJsonObject sends null name and password as empty strings, loginFrom as stored,
 * encrypt as 0 while it still holds the -1 sentinel, and captcha only when StringUtil.isNotEmpty
 * accepts it. The two public constants are the mode values a caller passes to setLoginFrom.
 */
package cn.uc.gamesdk.lib.payload;

import cn.uc.gamesdk.lib.consts.CommonConst;
import cn.uc.gamesdk.lib.protocol.entry.RequestEntry;
import cn.uc.gamesdk.lib.stat.SdkLog;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import org.json.JSONObject;

/**
 * 用户登录
 * 
 */
public class LoginData implements RequestEntry {

    /**
     * Mode 1, the default login mode and the field's starting value.
     */
    public static final int LOGIN_FROM_DEFAULT = 1;
    /**
     * Mode 2, login by mobile.
     */
    public static final int LOGIN_FROM_MOBILE = 2;

    private static final String TAG = "LoginData";
    /**
     * 用户名
     */
    private String name;

    /** 登录方式，默认：1， 2 手机登录 */

    private int loginFrom = LOGIN_FROM_DEFAULT;

    // 密码
    private String password;

    /** 是否需要加密密码 */
    private int encrypt = -1;
    /**
     * 验证码
     */
    private String captcha;

    @Override
    public JSONObject toJsonObject() {
        JSONObject object = new JSONObject();
        try {
            if (this.name != null) {
                object.put("name", this.name);
            } else {
                object.put("name", "");
            }
            if (this.password != null) {
                object.put("password", this.password);
            } else {
                object.put("password", "");
            }
            // When loginFrom is LOGIN_FROM_DEFAULT both branches send it, so the field's own value always goes out.
            // An unset field is LOGIN_FROM_DEFAULT.
            if(this.loginFrom != LOGIN_FROM_DEFAULT) {
                object.put("loginFrom", loginFrom);
            }else {
                object.put("loginFrom", LOGIN_FROM_DEFAULT);
            }

            // -1 means never set and is sent as 0; any other value, 0 included, goes out
            // unchanged.
            if (this.encrypt != -1) {
                object.put("encrypt", this.encrypt);
            } else {
                object.put("encrypt", 0);
            }
            // Without a captcha that passes the check the key is left out rather than sent empty.
            if (StringUtil.isNotEmpty(captcha)) {
                object.put("captcha", this.captcha);
            }
        } catch (Exception e) {
            SdkLog.errorWithCode(TAG, "toJsonObject", "json", "生成JSON对象出错", e, 2,
                    CommonConst.MVE);
        }
        return object;
    }

    /**
     * 登录方式：1 default; 2 短信登录
     * @param loginFrom int
     */
    public void setLoginFrom(int loginFrom) {
        // No range check is made; any int, not only the two constants, is sent as given.
        this.loginFrom = loginFrom;
    }

    /**
     * 设置用户名
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获取用户名
     */
    public String getName() {
        return name;
    }

    /**
     * 设置加密
     */
    public void setEncrypt(int encrypt){
        this.encrypt = encrypt;
    }

    /**
     * 设置密码
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * 获取密码
     */
    public String getPassword() {
        return password;
    }

    /**
     * 设置验证码
     */
    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    /**
     * 获取验证码
     */
    public String getCaptcha() {
        return this.captcha;
    }
}
