/*
 * Assembles the JSON envelope for one service call: a time-based id, the service name, the body,
 * and the game and client sections. The ClientParams and GameParams are static and shared by every
 * instance; each constructor creates or refreshes them, so building any request updates the
 * session id and main version for all. Callers set the body with setData, setDataJson or
 * setDataArray and then call toString, which regenerates the client device string before
 * serialising.
 */
package cn.uc.gamesdk.lib.params;

import cn.uc.gamesdk.lib.consts.CommonConst;
import cn.uc.gamesdk.lib.protocol.entry.RequestArrayEntry;
import cn.uc.gamesdk.lib.protocol.entry.RequestEntry;
import cn.uc.gamesdk.lib.stat.SdkLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求参数对象
 *
 */
public class RequestParams {
    private static final String TAG = "RequestParams";
    /** 业务接口名称 */
    private String service;
    /** 业务接口主体数据，JSON格式 */
    private JSONObject data = null;
    private JSONArray dataArray = null;
    /** 是否包含其它扩展参数 */
    private boolean includeExParas = false;
    /**
     * 初始请求参数
     *
     * @param service 业务名
     * @param mainVersion 主版本号
     */
    public RequestParams(String service, String mainVersion) {
        // Either path runs ClientParams.init, reloading the session id and main version; only the
        // replacement made for an instance without a session id also drops its previously
        // generated exParas.
        if (clientParams == null) {
            clientParams = new ClientParams(mainVersion);
        } else {
            if(!clientParams.hasSessionId()){
                // 没有sessionId时重新创建客户端参数
                clientParams = new ClientParams(mainVersion);
            }else{
                clientParams.init(mainVersion);
            }
        }
        // Created once and reused; its toJsonObject reloads from SdkConfig, so no refresh is
        // needed here.
        if (gameParams == null) {
            gameParams = new GameParams();
        }
        this.service = service;
    }

    /**
     * includeExParas decides whether toString asks ClientParams to append the ex_ extra fields.
     */
    public RequestParams(String service, boolean includeExParas, String mainVersion) {
        this.includeExParas = includeExParas;
        if (clientParams == null) {
            clientParams = new ClientParams(mainVersion);
        } else {
            if(!clientParams.hasSessionId()){
                // 没有sessionId时重新创建客户端参数
                clientParams = new ClientParams(mainVersion);
            }else{
                clientParams.init(mainVersion);
            }
        }
        if (gameParams == null) {
            gameParams = new GameParams();
        }
        this.service = service;
    }


    /**
     * @return the service
     */
    public String getService() {
        return service;
    }

    /** 客户端参数信息 */
    private static ClientParams clientParams;

    /** 游戏参数 */
    private static GameParams gameParams;

    /** 请求ID */
    private long requestId;

    /**
     * 设置业务接口主体数据
     * @param data 请求对象实体
     */
    public void setData(RequestEntry data) {
        // A null entry leaves any earlier body in place rather than clearing it.
        if(data != null) {
            this.data = data.toJsonObject();
        }
    }

    public void setDataJson(String json){
        try {
            // Malformed JSON is logged with the raw text and leaves data unchanged.
            this.data = new JSONObject(json);
        } catch (JSONException e) {
        	SdkLog.errorWithCode(TAG, "setDataJsonStr", "json", json, null, 2, CommonConst.MVE);
        }
    }

    /**
     * The array is sent only when no object body has been set, since toString checks data first.
     */
    public void setDataArray(RequestArrayEntry data) {
        if(data != null) {
            this.dataArray = data.toJsonArray();
        }
    }

    /**
     * 请求参数转String对象
     */
    @Override
    public String toString() {

        JSONObject requestParamJSON = new JSONObject();
        try {
            // A new id is stamped on each call, so serialising the same request twice yields two
            // ids, while calls within the same millisecond share one.
            requestId = System.currentTimeMillis();
            requestParamJSON.put("id", requestId);
            // service
            requestParamJSON.put("service", service);
            // data
            if (data != null) {
                requestParamJSON.put("data", data);
            } else if (dataArray != null) {
                requestParamJSON.put("data", dataArray);
            } else{
                requestParamJSON.put("data", "");
            }
            // game params
            if (gameParams != null) {
                requestParamJSON.put("game", gameParams.toJsonObject());
            } else {
                requestParamJSON.put("game", "");
            }
            // client params
            if (clientParams != null) {
                // Regenerating here makes the ex field reflect device state at send time and
                // replaces any value from setExParas; this request's includeExParas is applied to
                // the shared instance.
                clientParams.genExParas(includeExParas);
                requestParamJSON.put("client", clientParams.toJsonObject());
            } else {
                requestParamJSON.put("client", "");
            }
        } catch (Exception e) {
        	SdkLog.errorWithCode(TAG, "toString", "json", "", e, 2, CommonConst.MVE);
        }

        return requestParamJSON.toString();
    }

}
