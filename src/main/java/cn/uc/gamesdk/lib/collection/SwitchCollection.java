/*
 * Keeps a process-wide table of named on/off flags, seeded with defaults when the class loads,
 * which callers can overwrite and query by key. The int form of putSwitch maps 1 to true and 0 to
 * false, and for any other value stores false and logs a warning. Every method is synchronized on
 * the class, so a read never interleaves with a write. isSwitchOn gives false for a key that fails
 * StringUtil.isNotEmpty or was never put.
 */
package cn.uc.gamesdk.lib.collection;

import cn.uc.gamesdk.lib.stat.SdkLog;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.util.concurrent.ConcurrentHashMap;

public class SwitchCollection {

    public static final int SWITCH_OFF = 0;

    public static final int SWITCH_ON = 1;

    private static final boolean DEBUG = false;

    // key应为常量字符串
    private static ConcurrentHashMap<String, Boolean> switchMap = new ConcurrentHashMap<String, Boolean>();

    static {
        // Defaults are stored at class load; a later putSwitch with the same key replaces them.
        putSwitch("deviceVerifySwitch", true);

        putSwitch("smsCodeSwitch", true);

        // 操作记录上传开关
        putSwitch("behaviorsLogsSwitch", false);

        // 修改hidden状态的总开关
        putSwitch("hiddenButtonSwitch", true);

        // 是否显示自定义的退出dialog
        putSwitch("exitDialogSwitch", true);

        // 升级开关
        putSwitch("appUpdateSwitch", true);
    }

    /**
     * 初始化开关数据,key应为常量字符串
     * 
     * @param key
     * @param value 1表示true，0表示false；其他值无意义
     */
    public static synchronized void putSwitch(String key, int value) {
        // 暂定int值为 0 或1 ，对应boolean的false和true
        if (value == SWITCH_OFF || value == SWITCH_ON) {
            putSwitch(key, value == SWITCH_ON);
        } else {
            // An out-of-range value such as 5 still stores the switch, as off, so hasSwitch
            // reports it afterwards.
            putSwitch(key, false);
            SdkLog.warn("SwitchCollection", "putSwitchToMap",
                    "非法参数：" + key + " = " + value);
        }
    }

    /**
     * 初始化开关数据,key应为常量字符串
     */
    public static synchronized void putSwitch(String key, boolean value) {

        // ConcurrentHashMap rejects a null key with a NullPointerException; the boolean is boxed,
        // so the value is never null.
        switchMap.put(key, value);

    }

    /**
     * 通过指定的key返回对应开关状态
     */
    public static synchronized boolean isSwitchOn(String key) {

        return StringUtil.isNotEmpty(key) && switchMap.containsKey(key)
                && switchMap.get(key);

    }

    /**
     * 判断是否存在指定的开关(键值对)
     */
    public static synchronized boolean hasSwitch(String key) {
        // The null check is needed because ConcurrentHashMap.containsKey throws on a null key.
        return key != null && switchMap.containsKey(key);
    }

}
