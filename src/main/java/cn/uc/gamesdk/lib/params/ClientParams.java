/*
 * Collects the client section of each request: source and library version constants, the OS
 * string, a main version passed in, the current session id, and a pipe-delimited device string.
 * The constructor and init fill the plain fields from Session and CommonConst. The device string
 * stays null until genExParas runs buildExParas, which reads device, screen, storage and
 * orientation data through SdkConfig.context. setSessionId writes through to Session, so later
 * init calls read the same id back. toJsonObject and toString emit the same six keys, ex, fr, os,
 * si, ve and mve, with any null field sent as an empty string.
 */
package cn.uc.gamesdk.lib.params;

import android.content.Context;

import cn.uc.gamesdk.lib.channel.ExtraParams;
import cn.uc.gamesdk.lib.channel.Session;
import cn.uc.gamesdk.lib.consts.CommonConst;
import cn.uc.gamesdk.lib.stat.SdkLog;
import cn.uc.gamesdk.lib.config.SdkConfig;
import cn.uc.gamesdk.lib.util.DeviceUtil;
import cn.uc.gamesdk.lib.util.ui.ResolutionUtil;
import cn.uc.gamesdk.lib.util.storage.FileStorage;
import cn.uc.gamesdk.lib.util.storage.StorageInfo;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONObject;

public class ClientParams {
	private static final String TAG = "ClientParams";
    /** 设备信息扩展字段 */
    private String exParas;
    /** 客户端来源 */
    private String from;
    /** 客户端Android操作系统，如android */
    private String os;
    /** 应用程序中央库版本号。 */
    private String version;
    /** 主版本号 */
    private String mainVersion;
    /**用户SessionId，当前用户登录后的状态标识，*/
    private String sessionId;

    /**
     * Returns the id captured by the last init or setSessionId call; it is not re-read from
     * Session here.
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * 初始化客户端参数
     */
    public void init(String mainVersion) {
        // Reading the session on every init lets a reused instance pick up an id set elsewhere;
        // exParas is not touched, so a device string generated earlier survives a re-init.
        sessionId = Session.getSessionId();
        from = CommonConst.CLIENT_PARAM_KEY_FR;
        os = "android";
        version = CommonConst.CLIENT_PARAM_KEY_VE;
        this.mainVersion = mainVersion;
    }

    /**
     * Construction runs init, so sessionId and the version fields are set at once, while exParas
     * stays null until genExParas is called.
     */
    public ClientParams(String mainVersion) {
        init(mainVersion);
    }

    /**
     * 生成扩展参数
     *
     * @param all 是否附加以ex_开头的扩展字段
     */
    public void genExParas(boolean all) {
        // On failure the exception is logged, not thrown, and exParas keeps its previous value,
        // which is null on a fresh instance and then goes out as an empty ex field.
        try {
            this.exParas = buildExParas(all);
        } catch (Exception e1) {
        	SdkLog.errorWithCode(TAG, "genExParas", "INNER", "生成扩展参数异常", e1, 2, CommonConst.MVE);
        }
    }

    /**
     * 生成扩展参数
     * @return "imei:***|imsi:***|model:***|net:***|netType:***|mobi:***|resX:***|resY:***|mac:***|orient:***"
     */
    private static String buildExParas(boolean includeExFields) {
        // SdkConfig.context must already be set, since every device lookup below takes it.
        Context ctx = SdkConfig.context;
        String imei = DeviceUtil.getImei(ctx);
        String imsi = DeviceUtil.getImsi(ctx);
        String operator = DeviceUtil.getMobi(ctx);
        // The three brace placeholders are filled in after storage and orientation are read; the
        // other values are concatenated directly, so a null from any lookup appears as the text
        // null.
        StringBuffer exParasBuffer = new StringBuffer(
                "imei:" + imei + "|imsi:" + imsi + "|model:"+CommonConst.CLIENT_PARAM_KEY_EX_MODEL+"|net:{net}|netType:{netType}|mobi:" + operator
                        + "|resX:" + ResolutionUtil.getScreenWidth() + "|resY:" + ResolutionUtil.getScreenHeight() + "|mac:"
                        + DeviceUtil.getMac(ctx) + "|orient:{orient}");
        StorageInfo storageInfo = FileStorage.getStorageInfo(ctx);
        String net="unknown";
        int netType=0;

        // With no StorageInfo the result holds net:unknown|netType:0; with a StorageInfo whose
        // name is null it holds net: with an empty value followed by that info's type.
        if (storageInfo != null) {
            net = storageInfo.getName();
            if(net == null){
                net = "";
            }
            netType = storageInfo.getType();
        }
        String orient = Session.getOrientation();
        if(orient == null){
            orient = "";
        }
        String exParas = exParasBuffer.toString();
        // netType becomes text by concatenation, e.g. type 1 gives netType:1, and a null
        // orientation was mapped to an empty value just above.
        exParas = exParas .replace("{net}", net).replace("{netType}", netType+"").replace("{orient}", orient);
        StringBuffer sb = new StringBuffer();
        sb.append(exParas);
        // Each entry returned for the ex_ prefix is appended as |key:value in the map's iteration
        // order, e.g. key k with value 1 adds |k:1; a null value appends the text null.
        if(includeExFields){
	        Map<String, String> paramsMap = ExtraParams.getParamsWithPrefix("ex_");
	        Iterator<Entry<String, String>> iterator = paramsMap.entrySet().iterator();
	        while (iterator.hasNext()) {
	            Entry<String, String> entry = iterator.next();
	            String key = entry.getKey();
	            sb.append("|" + key+":").append(entry.getValue());
	        }
        }
        return sb.toString();
    }

    /** 扩展参数 */
    public String getExParas() {
        return exParas;
    }

    /** 设置sessionId */
    public void setSessionId(String sessionId) {
        // Session is updated first so the next init, in this or a new instance, reads this same
        // id.
        Session.setSessionId(sessionId);
        this.sessionId = sessionId;
    }

    /**
     * A value set here is replaced whenever genExParas runs, which RequestParams.toString does
     * before serialising.
     */
    public void setExParas(String exParas) {
        this.exParas = exParas;
    }

    public String getOs() {
        return this.os;
    }

    public String getFrom() {
    	return this.from;
    }

    public String getVersion() {
        return this.version;
    }

    public String getMainVersion() {
        return this.mainVersion;
    }

    /***
     * @return 是否存在 sessionId
     */
    public boolean hasSessionId() {
        // Both null and the empty string count as no session, which makes RequestParams replace
        // the shared instance.
        if(sessionId != null && sessionId.length()>0){
            return true;
        }
        return false;
    }

    /**
     * @return 输出Json对象
     */
    public JSONObject toJsonObject() {
        // Every key is written even when its field is null, so the receiver gets all six; a JSON
        // error is logged as a warning and the partly filled object is returned.
        JSONObject object = new JSONObject();
        try {
            if (exParas != null) {
                object.put("ex", exParas);
            } else {
                object.put("ex", "");
            }
            if (from != null) {
                object.put("fr", from);
            } else {
                object.put("fr", "");
            }
            if (os != null) {
                object.put("os", os);
            } else {
                object.put("os", "");
            }
            if (sessionId != null) {
                object.put("si", sessionId);
            } else {
                object.put("si", "");
            }
            if (version != null) {
                object.put("ve", version);
            } else {
                object.put("ve", "");
            }
            if (mainVersion != null) {
                object.put("mve", mainVersion);
            } else {
                object.put("mve", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            SdkLog.warn(TAG, "toJsonObject", "", e);
        }
        return object;
    }

    @Override
    public String toString() {
        // Builds the same six keys as toJsonObject and returns their JSON text; here a failure
        // goes through errorWithCode instead of a warning.
        JSONObject object = new JSONObject();
        try {
            if (exParas != null) {
                object.put("ex", exParas);
            } else {
                object.put("ex", "");
            }
            if (from != null) {
                object.put("fr", from);
            } else {
                object.put("fr", "");
            }
            if (os != null) {
                object.put("os", os);
            } else {
                object.put("os", "");
            }
            if (sessionId != null) {
                object.put("si", sessionId);
            } else {
                object.put("si", "");
            }
            if (version != null) {
                object.put("ve", version);
            } else {
                object.put("ve", "");
            }
            if (mainVersion != null) {
                object.put("mve", mainVersion);
            } else {
                object.put("mve", "");
            }
        } catch (Exception e) {
        	SdkLog.errorWithCode(TAG, "toString", "json", e.getMessage(), e, 2, CommonConst.MVE);
        }
        return object.toString();
    }
}
