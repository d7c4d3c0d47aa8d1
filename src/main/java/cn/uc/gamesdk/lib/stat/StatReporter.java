/*
 * Maps business codes to upload levels and builds StatPayload records from a code plus an optional
 * result. The records are then handed to StatLogger.uploadStat. getLevel supplies the bizType
 * field of every record built here.
 */
package cn.uc.gamesdk.lib.stat;

import android.util.SparseArray;

import cn.uc.gamesdk.lib.http.SdkResponse;

/**
 * 需要上传服务器的业务代码,需要在这里添加对应的等级
 */

public class StatReporter {

    /**
     * Built once in the static initializer and only read afterwards.
     */
    private static final SparseArray<Integer> levels;

    static {
        levels = new SparseArray<Integer>();
        levels.clear();

        // 业务ID -> 上传等级
        levels.put(500001, 5);
        levels.put(500002, 5);
        levels.put(500003, 1);
        levels.put(500004, 1);
        levels.put(500006, 1);
        levels.put(500005, 1);
        levels.put(300001, 2);
        levels.put(300000, 1);
        levels.put(300002, 3);
        levels.put(300003, 3);
        levels.put(301001, 1);
        levels.put(301002, 1);
        levels.put(301003, 2);
        levels.put(301004, 3);
        levels.put(301005, 3);
        levels.put(302001, 2);
        levels.put(302002, 3);
        levels.put(302003, 3);
        levels.put(303001, 2);
        levels.put(303002, 3);
        levels.put(304001, 2);
        levels.put(304002, 3);
        levels.put(305001, 2);
        levels.put(305002, 3);
        levels.put(306001, 2);
        levels.put(306002, 3);
        levels.put(307001, 2);
        levels.put(307002, 3);
        levels.put(307003, 3);
        levels.put(307004, 3);
        levels.put(400000, 5);
        levels.put(600001, 1);
        levels.put(600002, 5);
        levels.put(600003, 5);
        levels.put(601001, 5);
        levels.put(200001, 6);
        levels.put(200002, 6);
    }

    /**
     * 根据业务Code找到对应的上传优先级等级,未登记时返回-1
     */
    public static int getLevel(int bizCode) {
        // Codes not in the table get -1, which then goes into the record's bizType field.
        return levels.get(bizCode, -1);
    }

    /**
     * 使用SdkResponse作为结果与返回码的上报方式
     */
    public static void reportResult(int code, SdkResponse resp) {
        StatPayload m = buildResultRecord(code, resp);
        StatLogger.uploadStat(m);
    }

    /**
     * 直接使用boolean标记结果的上报方式
     */
    public static void reportFlag(int code, boolean success) {
        StatPayload m = buildFlagRecord(code, success);
        StatLogger.uploadStat(m);
    }

    /**
     * 根据返回结果建立上报对象,resp为空时结果为99,返回码为-5
     */
    public static StatPayload buildResultRecord(int code, SdkResponse resp) {
        // A null response gives result 99 and code -5; otherwise the result is 1 or 0 from
        // isSuccess and the code is the response's own.
        int result = 99;
        int errCode = -5;
        if (resp != null) {
            result = resp.isSuccess() ? 1 : 0;
            errCode = resp.getCode();
        }
        return new StatPayload(code, getLevel(code), result, errCode);
    }

    /**
     * 根据结果标识建立上报对象
     */
    public static StatPayload buildFlagRecord(int code, boolean success) {
        // No response code is passed, so bizRespCode is stored as an empty string.
        return new StatPayload(code, getLevel(code), success ? 1 : 0);
    }

    /**
     * 只上报业务ID与等级,不带结果
     */
    public static void report(int code) {
        StatPayload r = buildRecord(code);
        StatLogger.uploadStat(r);
    }

    /**
     * Both bizResult and bizRespCode are left empty.
     */
    public static StatPayload buildRecord(int code) {
        return new StatPayload(code, getLevel(code));
    }

}
