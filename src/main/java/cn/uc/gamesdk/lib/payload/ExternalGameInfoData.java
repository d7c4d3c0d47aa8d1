/*
 * Request body pairing the session id with a caller-supplied JSON array of game data; a null
 * session id is sent as an empty string.
 */
package cn.uc.gamesdk.lib.payload;

import cn.uc.gamesdk.lib.protocol.entry.RequestEntry;
import cn.uc.gamesdk.lib.stat.SdkLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *向游戏提供游戏信息Data
 */
public class ExternalGameInfoData implements RequestEntry {
    private static String TAG = "ExternalGameInfoData";
    /*
     * session Id
     */
    private String sessionId;

    /*
     * 游戏数据
     */
    private JSONArray gameData;


    @Override
    public JSONObject toJsonObject() {
        JSONObject object = new JSONObject();
        try {
            if(sessionId != null){
                object.put("sid", sessionId);
            }else{
                object.put("sid", "");
            }
            // gameData has no default; if it was never set, org.json's put with null leaves the
            // gameData key out.
            object.put("gameData", gameData);
        } catch (Exception e) {
            SdkLog.warn(TAG, "toJsonObject", "", e);
        }
        return object;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setGameData(JSONArray gameData) {
        this.gameData = gameData;
    }
}
