/*
 * Holds a saved QQ-login record, built from a login response or serialized to JSON.
 * fromLoginResult reads the response's JSON data, stamps the current time and takes the game id
 * from SdkConfig.gameInfo. It returns null when the response or its data is null or when any step
 * throws. toJson leaves out recordId, nickName and source.
 */
package cn.uc.gamesdk.lib.model.history;

import cn.uc.gamesdk.lib.config.SdkConfig;
import cn.uc.gamesdk.lib.http.SdkResponse;
import cn.uc.gamesdk.lib.stat.SdkLog;

import org.json.JSONException;
import org.json.JSONObject;

public class QqHistory {
    /**
     * Set only through setRecordId; neither fromLoginResult nor toJson touches it.
     */
    private long recordId;

    /** 记录状态 */
    private String status;

    private long ucid;

    /** 第三方 openid */
    private String openId;

    /** 票据 */
    private String ticket;

    private String accessToken;

    /** QQ 昵称 */
    private String qqNickname;

    private String nickName;

    private String loginName;

    /** 最后一次登录时间 */
    private long lastLoginTime;

    private int gameId;

    private String ex;

    /**
     * Defaults to DEFAULT; fromLoginResult does not change it.
     */
    private Source source = Source.DEFAULT;

    public Source getSource() {
        return source;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setUcid(long ucid) {
        this.ucid = ucid;
    }

    public long getUcid() {
        return ucid;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getOpenId() {
        return openId;
    }

    public void setQqNickname(String qqNickname) {
        this.qqNickname = qqNickname;
    }

    public String getTicket() {
        return ticket;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getQqNickname() {
        return qqNickname;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNickName() {
        return nickName;
    }

    public void setEx(String ex) {
        this.ex = ex;
    }

    public String getLoginName() {
        return loginName;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public int getGameId() {
        return gameId;
    }

    public String getStatus() {
        return status;
    }

    public String getEx() {
        return ex;
    }

    public enum Source {
        DEFAULT,
        SDK_PREFERENCE;

        public static Source fromName(String name) {
            // Name matching is exact and case-sensitive: an unknown name throws
            // IllegalArgumentException, and a null name throws NullPointerException.
            return Enum.valueOf(Source.class, name);

        }
    }

    public JSONObject toJson() {
        // String fields that are null are left out, because Android's JSONObject.put removes the
        // key for a null value.
        JSONObject jo = new JSONObject();
        try {
            jo.put("ucid", ucid);
            jo.put("openId", openId);
            jo.put("ticket", ticket);
            jo.put("accessToken", accessToken);
            jo.put("gameId", gameId);
            jo.put("qqNickname", qqNickname);
            jo.put("loginName", loginName);
            jo.put("lastLoginTime", lastLoginTime);
            jo.put("status", status);
            jo.put("ex", ex);
        } catch (JSONException e) {
            // A JSONException is only printed; the object is returned with the keys put so far.
            e.printStackTrace();
        }
        return jo;
    }
    /**
     * status, accessToken and ex are not set here and stay null.
     */
    public static QqHistory fromLoginResult(SdkResponse loginResult) {
        QqHistory qqHistory = null;
        try {
            if (loginResult != null) {
                JSONObject jo = loginResult.getJsonData();
                if (jo != null) {
                    qqHistory = new QqHistory();
                    // A missing ucid gives 0.
                    qqHistory.setUcid(jo.optLong("ucid"));
                    // optString gives "" for a missing openId or ticket, so these are empty, not
                    // null.
                    qqHistory.setOpenId(jo.optString("openId"));
                    qqHistory.setTicket(jo.optString("ticket"));
                    // Reads the response key "qqNickName"; toJson later writes the value under
                    // "qqNickname".
                    qqHistory.setQqNickname(jo.optString("qqNickName", ""));
                    qqHistory.setNickName(jo.optString("nickName", ""));
                    // Time is taken on the device when the response is parsed.
                    qqHistory.setLastLoginTime(System.currentTimeMillis());
                    qqHistory.setLoginName(jo.optString("loginName", ""));
                    // Needs SdkConfig.gameInfo. If it is null, the exception is caught and null
                    // is returned.
                    qqHistory.setGameId(SdkConfig.gameInfo.getGameId());
                }
            }
        } catch (Exception e) {
            // Drops the partly filled object so a caller never gets a record with missing fields.
            qqHistory = null;
            SdkLog.error("QqHistory","formatToQqHistory","组装json数据出错:" + e.getMessage(),e);
        }

        return qqHistory;
    }

}
