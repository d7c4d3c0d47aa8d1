/*
 * Builds a record of a third-party authorization login from a server JSON response, then turns it
 * into ContentValues, an AccountInfo or a log string. The constructor fills fields only for type
 * "701" or "702"; any other type keeps only accountType, resFlag and createdAt. toContentValues
 * writes only fields that pass StringUtil.isNotEmpty, plus the creation time. toString masks the
 * ticket and access token.
 */
package cn.uc.gamesdk.lib.model.history;

import android.content.ContentValues;

import cn.uc.gamesdk.lib.account.AccountInfo;
import cn.uc.gamesdk.lib.config.SdkConfig;
import cn.uc.gamesdk.lib.stat.SdkLog;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import org.json.JSONObject;

public class AuthLoginRecord {
    
    public String accountType;
    public String ucid;
    public String account;
    public String thirdPartyUid;
    public String ticket;
    
    public String accessToken;
    public String resFlag;
    public String gameId;
    public String gameName; 
    public String portalGameId;
    public String nickName;
    public String status;
    
    /**
     * Decimal string of the creation time in milliseconds; toContentValues stores it as
     * last_login_time.
     */
    public String createdAt = ""+System.currentTimeMillis();
  
    /**
     * Leaves every field but createdAt null; callers fill the public fields directly.
     */
    public AuthLoginRecord() {
        
    }
    public AuthLoginRecord(JSONObject jsonObjectRes,String type) {
        accountType = type;
        // resFlag is copied from SdkConfig when the record is built, so later changes to
        // SdkConfig.resFlag do not reach it.
        resFlag=SdkConfig.resFlag;
        // For "701" the response's gameId goes to portalGameId, and gameId comes from
        // SdkConfig.gameInfo, staying null when that is unset.
        if("701".equals(type)) {
            // optString returns "" for a missing key, so absent response fields become empty
            // strings, not null.
            accessToken = jsonObjectRes.optString("token");
            thirdPartyUid = jsonObjectRes.optString("thirdPartyUid");
            portalGameId = jsonObjectRes.optString("gameId");
            gameName = jsonObjectRes.optString("gameName");
            if(SdkConfig.gameInfo!=null) {
                gameId = ""+SdkConfig.gameInfo.getGameId();
            }
            nickName = jsonObjectRes.optString("nickName");
            ticket = jsonObjectRes.optString("ticket");
            ucid = jsonObjectRes.optString("ucid");
        }else if("702".equals(type)) {
            accessToken = jsonObjectRes.optString("token");
            thirdPartyUid = jsonObjectRes.optString("thirdPartyUid");
            gameId = jsonObjectRes.optString("gameId");
            gameName = jsonObjectRes.optString("gameName");
            nickName = jsonObjectRes.optString("nickName");
            ticket = jsonObjectRes.optString("ticket");
            ucid = jsonObjectRes.optString("ucid");
        }
        // account is never read from the response and stays null unless set directly.
        SdkLog.debug("","AuthLoginRecord","resp record:"+toString());
    }

    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        // Empty strings from optString fail this check, so such a field adds no key to the values.
        if (StringUtil.isNotEmpty(thirdPartyUid)) {
            cv.put("third_party_uid", thirdPartyUid);
        }
        if (StringUtil.isNotEmpty(account)) {
            cv.put("account", account);
        }
        if (StringUtil.isNotEmpty(accountType)) {
            cv.put("account_type", accountType);
        }
        if (StringUtil.isNotEmpty(resFlag)) {
            cv.put("res_flag", resFlag);
        }
        if (StringUtil.isNotEmpty(gameId)) {
            cv.put("game_id", gameId);
        }
        if (StringUtil.isNotEmpty(gameName)) {
            cv.put("game_name", gameName);
        }
        if (StringUtil.isNotEmpty(portalGameId)) {
            cv.put("portal_game_id", portalGameId);
        }
        if (StringUtil.isNotEmpty(nickName)) {
            cv.put("nick_name", nickName);
        }
        if (StringUtil.isNotEmpty(ucid)) {
            cv.put("ucid", ucid);
        }
        if (StringUtil.isNotEmpty(ticket)) {
            cv.put("ticket", ticket);
        }
        if (StringUtil.isNotEmpty(accessToken)) {
            cv.put("access_token", accessToken);
        }
        if (StringUtil.isNotEmpty(status)) {
            cv.put("status", status);
        }
        // Always written, since createdAt is set at construction.
        cv.put("last_login_time", createdAt);
        return cv;
    }
    
    /**
     * Only account, third-party uid, ticket and access token are carried over.
     */
    public AccountInfo toAccountInfo() {
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setAccount(account);
        accountInfo.setThirdPartyUid(thirdPartyUid);
        accountInfo.setTicket(ticket);
        accountInfo.setAccessToken(accessToken);
        return accountInfo;
    }
    
    @Override
    public String toString() {
        StringBuilder strB = new StringBuilder();
        strB.append("account:");
        strB.append(account).append(" ");
        strB.append("thirdUid:");
        strB.append(thirdPartyUid).append(" ");
        strB.append("accountType:");
        strB.append(accountType).append(" ");
        strB.append("resFlag:");
        strB.append(resFlag).append(" ");
        strB.append("gameId:");
        strB.append(gameId).append(" ");
        strB.append("gameName:");
        strB.append(gameName).append(" ");
        strB.append("portalGameId:");
        strB.append(portalGameId).append(" ");
        strB.append("nickName:");
        strB.append(nickName).append(" ");
        strB.append("ucid:");
        strB.append(ucid).append(" ");
        // 凭据不输出明文
        strB.append("ticket:");
        // A null credential prints as "null"; any non-null one, even empty, prints as "***".
        strB.append(ticket == null ? null : "***").append(" ");
        strB.append("accessToken:");
        strB.append(accessToken == null ? null : "***").append(" ");
        strB.append("status:");
        strB.append(status).append(" ");
        strB.append("lastLoginTime:");
        strB.append(createdAt);
        return strB.toString();
    }

}
