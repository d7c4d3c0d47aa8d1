/*
 * Maps URL regular expressions to sets of extra parameters. A lookup compiles each stored pattern
 * and returns the parameter map of the first one that matches the whole URL, or null when none
 * does. The backing HashMap is unsynchronized and unordered, so if several patterns match, which
 * one wins is not defined.
 */
package cn.uc.gamesdk.lib.collection;

import cn.uc.gamesdk.lib.consts.CommonConst;
import cn.uc.gamesdk.lib.stat.SdkLog;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * URL附加参数的集合
 * 
 * 键为地址匹配规则（正则表达式），查询时用它与整个地址进行匹配
 */

public class URLAppendParamsCollection {

    private final static String TAG = "URLAppendParamsCollection";

    private static Map<String, Map<String, String>> appendParamsMap = new HashMap<String, Map<String, String>>();

    /**
     * 获取与地址匹配的URL附加参数
     */
    public static Map<String, String> getURLAppendParams(String url) {
        if (StringUtil.isNotEmpty(url)) {
            for (String key : appendParamsMap.keySet()) {
                // Patterns are compiled again on every lookup; a stored key that is not valid
                // regex throws PatternSyntaxException here.
                Matcher matcher = Pattern.compile(key).matcher(url);
                if (matcher.matches()) {
                    // Returns the stored map object itself, so changes the caller makes to it show
                    // up in later lookups.
                    return appendParamsMap.get(key);
                }
            }
        }
        return null;
    }

    /**
     * 清空所有信息
     */
    public static void clearURLAppendParams() {
        if (!appendParamsMap.isEmpty()) {
            appendParamsMap.clear();
        }
    }

    /**
     * 增加URL地址的改写项
     */
    public static void putURLAppendParams(String strUrl,
            Map<String, String> params) {
        if (StringUtil.isNotEmpty(strUrl) && params != null) {
            // A pattern string already present has its parameters replaced.
            appendParamsMap.put(strUrl, params);
        } else {
            SdkLog.errorWithCode(TAG, "putURLAppendParams", "unknown",
                    "putURLAppendParams input data is null", null,
                    3, CommonConst.MVE);
        }
    }

}
