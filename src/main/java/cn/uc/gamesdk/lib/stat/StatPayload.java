/*
 * Builds one stat record as key/value pairs kept in a TreeMap. Construction fills common fields
 * (time, session, client, game, ucid, channel) and, if given, the business id, type, result and
 * response code. toString joins the pairs in key order with backticks.
 */
package cn.uc.gamesdk.lib.stat;

import cn.uc.gamesdk.lib.channel.Session;
import cn.uc.gamesdk.lib.config.SdkConfig;
import cn.uc.gamesdk.lib.consts.CommonConst;

import java.util.Iterator;
import java.util.TreeMap;

/**
 * 一条stat记录</br>
 * 参数以TreeMap按key有序保存,toString时拼接为key=value并以`分隔
 */
public class StatPayload {

    private static final String separator = "`";

    private final TreeMap<String, String> params = new TreeMap<String, String>();

    /**
     * Every nullable source becomes an empty string, so join never prints "null" for these fields.
     */
    public StatPayload() {
        params.put("time", System.currentTimeMillis() + "");
        String csid = StatLogger.getSessionId();
        params.put("csid", csid == null ? "" : csid);
        String cve = CommonConst.CLIENT_PARAM_KEY_VE;
        params.put("cve", cve == null ? "" : cve);
        String si = Session.getSavedCi();
        params.put("si", si == null ? "" : si);
        params.put("gameid", SdkConfig.gameInfo.getGameId() + "");
        params.put("platform", "android");
        params.put("ucid", SdkConfig.ucId + "");

        String channelId = SdkConfig.channelId;
        params.put("channelid", channelId == null ? "" : channelId);
    }

    public StatPayload(int bizKey, int priority) {
        this(bizKey, priority, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public StatPayload(int bizKey, int priority, int bizResult) {
        this(bizKey, priority, bizResult, Integer.MIN_VALUE);
    }

    /**
     * Integer.MIN_VALUE marks an omitted result or response code and is stored as an empty string,
     * so the key is always present.
     */
    public StatPayload(int bizKey, int priority, int bizResult, int bizRespCode) {
        this();

        params.put("bizId", bizKey + "");
        params.put("bizType", priority + "");
        params.put("bizResult", bizResult == Integer.MIN_VALUE ? ""
                : (bizResult + ""));
        params.put("bizRespCode", bizRespCode == Integer.MIN_VALUE ? ""
                : (bizRespCode + ""));
    }

    /**
     * Appends key=value plus a backtick for each pair in sorted order, then deletes the final
     * backtick. For example, {a=1, b=2} gives "a=1`b=2". A map emptied by removeParam yields null.
     */
    private String join() {
        String result = null;
        if (params.size() == 0) {
            return result;
        }
        Iterator<String> it = params.keySet().iterator();
        String key = null;
        String value = null;
        String seroridovnyi = "=";
        StringBuilder sb = new StringBuilder();
        while (it.hasNext()) {
            key = it.next();
            value = params.get(key);
            sb.append(key).append(seroridovnyi).append(value).append(separator);
        }
        int from = sb.length() - 1;
        sb.delete(from, from + 1);
        result = sb.toString();
        return result;
    }

    public void removeParam(String key) {
        params.remove(key);
    }

    /**
     * Null values are stored as empty strings.
     */
    public void putParam(String key, String value) {
        String v = value == null ? "" : value;
        params.put(key, v);
    }

    @Override
    public String toString() {
        return join();
    }

}
