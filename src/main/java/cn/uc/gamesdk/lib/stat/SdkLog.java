/*
 * Routes SDK log and statistics records to logcat, to a log file through Logger, and to an HTTP
 * upload through HttpWorker2. Plain logs (debug, info, warn, update, error) become
 * backtick-separated lines, with any exception stack trace appended. Some of these are gated by
 * the static level that setLevel changes. Stat methods work in pairs. A call whose action equals
 * StatEvents.enterStat stores a start time for the module. A later call for the same module emits
 * a line with that start time, an end time and SdkConfig.ucId, written to the file or uploaded on
 * a new thread with a file fallback. dumpStatLogs walks SdkConfig.timestamps to emit every pending
 * timed entry at once for the flush and close calls.
 */
package cn.uc.gamesdk.lib.stat;

import android.util.Log;

import cn.uc.gamesdk.lib.config.SdkConfig;
import cn.uc.gamesdk.lib.consts.CommonConst;
import cn.uc.gamesdk.lib.consts.UCLogLevel;
import cn.uc.gamesdk.lib.http.HttpWorker2;
import cn.uc.gamesdk.lib.http.SdkResponse;
import cn.uc.gamesdk.lib.payload.StatRequest;
import cn.uc.gamesdk.lib.util.storage.FileStorage;
import cn.uc.gamesdk.lib.util.storage.StorageInfo;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.Map;

/**
 * 上传在线日志
 */

public final class SdkLog {
    /**
     * tag is the module field of SdkLog's own messages, such as upload results and dumpStatLogs
     * failures; sdkTag is the logcat tag for everything printLog prints.
     */
    private static final String tag = "UCLog";
    private static final String sdkTag = "UCGameSdk";
    /**
     * Starts at DEBUG. debug, warn and errorWithCode compare its ordinal against a fixed
     * UCLogLevel; info and update never check it.
     */
    private static UCLogLevel level = UCLogLevel.DEBUG;

    /**
     * 上传数据到log接口,flag固定为1
     */
    public static SdkResponse sendLog(String content, int logLevel) {
        return sendLogToKey(content, logLevel, 1,
                "log.collect.sdklog");
    }

    /**
     * The stat paths call this with logLevel 2 and caller 2, so their uploads go to the same key
     * as sendLog but carry flag 2 instead of 1.
     */
    public static SdkResponse sendLogWithArg(String content, int logLevel,
                                             int caller) {
        return sendLogToKey(content, logLevel, caller,
                "log.collect.sdklog");
    }

    /**
     * Packs content, logLevel as the type and caller as the flag into a StatRequest, then posts it
     * to the target key and returns the response. The stat methods call this on their own worker
     * thread and branch on response.isSuccess().
     */
    public static SdkResponse sendLogToKey(String content, int logLevel,
                                           int caller, String target) {
        StatRequest r = new StatRequest();
        r.setContent(content);
        r.setType(logLevel);
        r.setFlag(caller);
        return HttpWorker2.postObject(null, target, r,
                CommonConst.MVE);
    }

    /**
     * Prints the trace into an in-memory stream and returns it as text decoded with the platform
     * default charset.
     */
    private static String stackTraceOf(Exception e) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(bos);
        e.printStackTrace(ps);
        return bos.toString();
    }

    /*** stat相关 ***/

    public static void flushStats() {
        // An empty module prefix makes dumpStatLogs emit every entry with a positive timestamp,
        // using codeK as the action and 0 as the end-time field.
        dumpStatLogs("", StatEvents.codeK, 0);
    }

    public static void setLevel(UCLogLevel level) {
        SdkLog.level = level;
    }

    /**
     * INFO, UPDATE and STAT share Log.i; any LogLevel value without a case falls out of the switch
     * and prints nothing.
     */
    private static void printLog(LogLevel type, String content) {
        switch (type) {
            case DEBUG:
                Log.d(sdkTag, content);
                break;
            case INFO:
            case UPDATE:
            case STAT:
                Log.i(sdkTag, content);
                break;
            case WARN:
                Log.w(sdkTag, content);
                break;
            case ERROR:
                Log.e(sdkTag, content);
                break;
        }
    }

    private static void recordLog(LogLevel type, String module, String action,
                                  String detail, Exception e) {
        // A stack trace follows a non-empty detail after CRLF, or replaces an empty one, so the
        // trace lands in the third field of the line.
        if (e != null) {
            String stack = stackTraceOf(e);
            if (!StringUtil.isEmpty(detail)) {
                detail = detail + "\r\n" + stack;
            } else {
                detail = stack;
            }
        }
        if (module == null) {
            module = "";
        }
        if (action == null) {
            action = "";
        }
        // Only module and action are defaulted, so a null detail prints as "null": module "pay",
        // action "start", detail null gives "pay`start`null". The line goes to the file first,
        // then to logcat.
        String line = String
                .format("%s`%s`%s", module, action, detail);
        Logger.writeLog(line, type);
        printLog(type, line);
    }

    public static void appendLog(String log) {
        Logger.setLogSuffix(log);
    }

    /**
     * Synchronized on the class, so two flushes can't walk and reset the timestamps at once. Any
     * exception stops the walk and is reported through warn, which runs only when the level allows
     * WARN.
     */
    private static synchronized void dumpStatLogs(String module, String action,
                                                  long nearlyMillisRestricted) {
        try {
            Iterator<Map.Entry<String, Long>> it = SdkConfig.timestamps.entrySet()
                    .iterator();
            while (it.hasNext()) {
                Map.Entry<String, Long> entry = it.next();
                String key = entry.getKey();
                // 只导出已计时的项;module为空时导出全部,否则按前缀过滤
                if (entry.getValue() > 0 && null != module
                        && (module.length() > 0 && key.startsWith(module)
                        || module.length() == 0)) {
                    // Each matching key becomes the module for statAt, so it takes statSend's file
                    // path. For example, closePageStats at time 2000 with "page.home" started at
                    // 1000 writes "page.home`close`1000`2000`<ucId>`".
                    SdkLog.statAt(key, action, "", nearlyMillisRestricted);
                    Logger.resetTimestamp(key);
                }
            }
        } catch (Exception e) {
            warn(tag, "dumpStatLogs", "", e);
        }
    }

    public static void debug(String module, String action, String detail) {
        debug(module, action, detail, null);
    }

    /**
     * Lets the caller supply the end time, and always takes statSend's non-immediate file path.
     */
    public static void statAt(String module, String action, String detail,
                              long nearlyMillis) {
        statSend(module, action, detail, false, nearlyMillis);
    }

    /**
     * Works like statSend's immediate branch, but it always uploads and never resets the
     * timestamp. No callback fires for an enter action or when the module has no positive start
     * time.
     */
    private static void statWithCallbackAt(String module, String action,
                                           String detail, long nearlyMillis, UploadCallback callback) {
        if (action.equals(StatEvents.enterStat)) {
            // entering
            long t = System.currentTimeMillis();
            Logger.putTimestamp(module, t);
        } else {
            // first check if already entered
            if (Logger.hasPositiveTimestamp(module)) {
                int ucId = SdkConfig.ucId;
                final String line = String.format(
                        "%s`%s`%d`%d`%d`%s",
                        module,
                        action,
                        Logger.getTimestamp(module),
                        nearlyMillis,
                        ucId,
                        detail);
                final String content = Logger.formatLogLine(line,
                        LogLevel.STAT);
                // The upload runs off the caller's thread, so onSuccess or onFailure is invoked on
                // this new thread, after this method has already returned.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        SdkResponse response = sendLogWithArg(content, 2, 2);
                        if (response.isSuccess()) {
                            // upload success
                            debug(tag, "stat", "statlog 上传成功");
                            callback.onSuccess();
                        } else {
                            // upload failed
                            debug(tag, "stat", "日志即时上传失败，写入日志文件");
                            // On failure the raw line, not the upload-formatted content, is
                            // written, matching what the non-immediate paths write.
                            Logger.writeLog(line, LogLevel.STAT);
                            callback.onFailure();
                        }
                    }

                }).start();
                // just to log them out
                printLog(LogLevel.STAT, line);
            }
        }
    }

    /**
     * Uses the current time as the end time.
     */
    public static void statWithCallback(final String module,
                                        String action, String detail, UploadCallback callback) {
        statWithCallbackAt(module, action, detail, System.currentTimeMillis(),
                callback);
    }

    /**
     * Uses the current time as the end time; immediately picks upload versus file.
     */
    public static void statNow(String module, String action, String detail,
                               boolean immediately) {
        statSend(module, action, detail, immediately,
                System.currentTimeMillis());
    }

    /**
     * The first call with action enterStat only records the start time. A later non-enter call
     * emits a line only if that start time is positive, so an end event without a prior enter is
     * dropped silently.
     */
    public static void statSend(String module, String action, String detail,
                                boolean immediately, long nearlyMillis) {
        if (action.equals(StatEvents.enterStat)) {
            // entering
            long t = System.currentTimeMillis();
            Logger.putTimestamp(module, t);
        } else {
            // first check if already entered
            if (Logger.hasPositiveTimestamp(module)) {
                int ucId = SdkConfig.ucId;
                // Fields are module, action, start time, end time, ucId and detail. For example,
                // "pay", "succ", 1000, 4000, ucId 7 and "ok" give "pay`succ`1000`4000`7`ok".
                final String line = String.format(
                        "%s`%s`%d`%d`%d`%s",
                        module,
                        action,
                        Logger.getTimestamp(module),
                        nearlyMillis,
                        ucId,
                        detail);
                // Upload happens on a fresh thread per event, so callers never block on the
                // network; the file is only the fallback.
                if (immediately) {
                    final String content = Logger.formatLogLine(line,
                            LogLevel.STAT);
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            SdkResponse response = sendLogWithArg(
                                    content, 2, 2);
                            if (response.isSuccess()) {
                                // upload success
                                debug(tag, "stat", "statlog 上传成功");
                            } else {
                                // upload failed
                                debug(tag, "stat", "日志即时上传失败，写入日志文件");
                                // The failed upload falls back to the file with the same raw line
                                // the non-immediate branch writes.
                                Logger.writeLog(line, LogLevel.STAT);
                            }
                        }

                    }).start();
                } else {
                    Logger.writeLog(line, LogLevel.STAT);
                }
                // just to log them out
                printLog(LogLevel.STAT, line);
                // Runs after either branch, before any upload finishes; statDelayedAt omits this
                // step.
                Logger.resetTimestamp(module);
            }
        }
    }

    /**
     * Exactly one of the two methods is invoked per upload, on the upload thread.
     */
    public static interface UploadCallback {
        void onSuccess();

        void onFailure();
    }

    public static void statWithTime(String module, String action, String detail) {
        statAt(module, action, detail, System.currentTimeMillis());
    }

    public static void logCost(String api, String event, String detail,
                               String avgTime) {
        // Builds the module key "cost-" + api + "." + event, for example "cost-login.start". The
        // detail argument fills the action slot and avgTime fills the detail slot. flushCostStats
        // later finds these keys by the "cost-" prefix.
        statWithTime(StatEvents.costAction + "-" + api + "." + event, detail, avgTime);
    }

    public static void statDelayed(String module, String action, String detail,
                                   boolean immediately) {
        statDelayedAt(module, action, detail, immediately,
                System.currentTimeMillis());
    }

    /**
     * Same as statSend except the timestamp is never reset, so several events can each report
     * against one enter time.
     */
    private static void statDelayedAt(String module, String action,
                                      String detail, boolean immediately, long nearlyMillis) {
        if (action.equals(StatEvents.enterStat)) {
            // entering
            long t = System.currentTimeMillis();
            Logger.putTimestamp(module, t);
        } else {
            // first check if already entered
            if (Logger.hasPositiveTimestamp(module)) {
                int ucId = SdkConfig.ucId;
                final String line = String.format(
                        "%s`%s`%d`%d`%d`%s",
                        module,
                        action,
                        Logger.getTimestamp(module),
                        nearlyMillis,
                        ucId,
                        detail);
                if (immediately) {
                    final String content = Logger.formatLogLine(line,
                            LogLevel.STAT);
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            SdkResponse response = sendLogWithArg(
                                    content, 2, 2);
                            if (response.isSuccess()) {
                                // upload success
                                debug(tag, "stat", "statlog 上传成功");
                            } else {
                                // upload failed
                                debug(tag, "stat", "日志即时上传失败，写入日志文件");
                                Logger.writeLog(line, LogLevel.STAT);
                            }
                        }

                    }).start();
                } else {
                    Logger.writeLog(line, LogLevel.STAT);
                }
                // just to log them out
                printLog(LogLevel.STAT, line);
            }
        }
    }

    /**
     * Emits only keys starting with "page.", with closeAction as the action and the current time
     * as the end time.
     */
    public static void closePageStats() {
        dumpStatLogs("page.", StatEvents.closeAction,
                System.currentTimeMillis());
    }

    /**
     * Not gated by level, unlike debug, warn and error.
     */
    public static void info(String module, String action, String detail) {
        recordLog(LogLevel.INFO, module, action, detail, null);
    }

    public static void warn(String module, String action, String detail,
                            Exception e) {
        if (level.ordinal() >= UCLogLevel.WARN.ordinal()) {
            recordLog(LogLevel.WARN, module, action, detail, e);
        }
    }

    /**
     * Builds a nine-field error line: module, action, SdkConfig.ucId, region, the ucId string
     * argument, storage name, storage type, detail and fileName.
     */
    private static void writeError(String module, String action, String ucId,
                                   String detail, Exception e, int region, String fileName) {
        if (e != null) {
            String stack = stackTraceOf(e);
            if (!StringUtil.isEmpty(detail)) {
                detail = detail + "\r\n" + stack;
            } else {
                detail = stack;
            }
        }
        int uc = SdkConfig.ucId;
        StorageInfo si = FileStorage.getStorageInfo(SdkConfig.context);
        String spaceDescription = "unknown";
        int regType = 0;
        // Without storage info the name stays "unknown" and the type stays 0; a null name becomes
        // an empty string.
        if (si != null) {
            spaceDescription = si.getName() == null ? "" : si.getName();
            regType = si.getType();
        }
        if (module == null) {
            module = "";
        }
        if (action == null) {
            action = "";
        }
        if (ucId == null) {
            ucId = "";
        }

        if (detail == null) {
            detail = "";
        }
        // Newlines in detail become <br> and carriage returns are dropped, so a multi-line stack
        // trace stays one record in the file.
        String line = String.format("%s`%s`%d`%d`%s`%s`%d`%s`%s", module,
                action, uc, region, ucId, spaceDescription, regType, detail
                        .replace("\n", "<br>").replace("\r", ""), fileName);
        Logger.writeLog(line, LogLevel.ERROR);
        // Logcat gets only the detail with its original line breaks, not the formatted line.
        printLog(LogLevel.ERROR, detail);
    }

    /**
     * Skips the enter/start-time check and writes 0 for both time fields. It touches no timestamp,
     * so it can be called any number of times.
     */
    public static void statZero(String module, String action, String detail,
                                boolean immediately) {
        int ucId = SdkConfig.ucId;
        final String line = String.format("%s`%s`%d`%d`%d`%s",
                module, action, 0, 0, ucId, detail);
        if (immediately) {
            final String content = Logger.formatLogLine(line, LogLevel.STAT);
            new Thread(new Runnable() {

                @Override
                public void run() {
                    SdkResponse response = sendLogWithArg(content, 2, 2);
                    if (response.isSuccess()) {
                        // upload success
                        debug(tag, "stat", "statlog 上传成功");
                    } else {
                        // upload failed
                        debug(tag, "stat", "日志即时上传失败，写入日志文件");
                        Logger.writeLog(line, LogLevel.STAT);
                    }
                }

            }).start();

        } else {
            Logger.writeLog(line, LogLevel.STAT);
        }
        // just to log it out
        printLog(LogLevel.STAT, line);
    }

    /**
     * The prefix "cost-" matches the module keys logCost builds; costAction is also used as the
     * action.
     */
    public static void flushCostStats() {
        dumpStatLogs(StatEvents.costAction + "-", StatEvents.costAction,
                System.currentTimeMillis());
    }

    public static void warn(String module, String action, String detail) {
        warn(module, action, detail, null);
    }

    /**
     * Same as statZero with immediately false, so the line only goes to the file.
     */
    public static void statNoUpload(String module, String action, String detail) {
        statZero(module, action, detail, false);
    }

    public static void update(String module, String action, String detail) {
        recordLog(LogLevel.UPDATE, module, action, detail, null);
    }

    public static void errorWithCode(String module, String action,
                                     String ucId, String detail, Exception e, int region, String fileName) {
        if (level.ordinal() >= UCLogLevel.ERROR.ordinal()) {
            writeError(module, action, ucId, detail, e, region, fileName);
        }
    }

    public static void error(String module, String action, String detail) {
        error(module, action, detail, null);
    }

    public static void error(String module, String action, String detail, Exception e) {
        // Errors without a code use an empty ucId string, region 2 and CommonConst.MVE as the file
        // name.
        errorWithCode(module, action, "", detail, e, 2, CommonConst.MVE);
    }

    public static void debug(String module, String action, String detail,
                             Exception e) {
        // Emits whenever the level's ordinal is at least DEBUG's; warn and error test their own
        // thresholds.
        if (level.ordinal() >= UCLogLevel.DEBUG.ordinal()) {
            recordLog(LogLevel.DEBUG, module, action, detail, e);
        }
    }

}
