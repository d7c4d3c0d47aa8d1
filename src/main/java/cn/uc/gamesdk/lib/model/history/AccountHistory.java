/*
 * Holds one saved login account, exported either as ContentValues for a database row or as a
 * JSONObject. The two exports carry different fields: the row gets category and status but no game
 * data, and the JSON gets game id and name but no category or status. Two records are equal when
 * their account strings are equal.
 */
package cn.uc.gamesdk.lib.model.history;

import android.content.ContentValues;

import cn.uc.gamesdk.lib.stat.SdkLog;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountHistory {

    private static final String TAG = "AccountHistory";

    public static final int CATEGORY_NONE = 0;

    public static final int CATEGORY_ONE = 1;

    public static final int CATEGORY_TWO = 2;

    /**
     * 账号
     */
    private String account;

    /**
     * Starts as CATEGORY_NONE until setCategory is called.
     */
    private int category = CATEGORY_NONE;

    private String ticket;

    private long lastLoginTime;

    private int gameId = 0;

    private String gameName = "";

    private String status = "A";

    public String getAccount() {
        return account;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public int getGameId() {
        return gameId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getGameName() {
        return gameName;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AccountHistory)) {
            return false;
        }
        AccountHistory accountHistory = (AccountHistory) obj;
        // Compares only the account string, case-sensitively; ticket, times and game fields are
        // ignored.
        return account.equals(accountHistory.getAccount());
    }

    public String getTicket() {
        return ticket;
    }

    public int getCategory() {
        return category;
    }

    public ContentValues toContentValues() {
        // Column names are snake_case (last_login_time), unlike the camelCase JSON keys.
        ContentValues cv = new ContentValues();
        cv.put("account", account);
        cv.put("category", category);
        cv.put("ticket", ticket);
        cv.put("last_login_time", lastLoginTime);
        cv.put("status", status);
        return cv;
    }

    /**
     * 将账号历史转为json
     */
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Android's JSONObject.put with a null value removes the key, so a null account or
            // ticket is left out of the JSON.
            jsonObject.put("account", account);
            jsonObject.put("ticket", ticket);
            jsonObject.put("lastLoginTime", lastLoginTime);
            jsonObject.put("gameId", gameId);
            jsonObject.put("gameName", gameName);
        } catch (JSONException e) {
            // On a JSONException the object is still returned, holding only the keys put before
            // the failure.
            e.printStackTrace();
            SdkLog.warn(TAG, "toJSONObject", e.getMessage());
        }
        return jsonObject;

    }
}
