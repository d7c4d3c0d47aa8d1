/*
 * Appends timestamped text lines to per-category log files, and keeps named timestamps in
 * SdkConfig.timestamps. On its first call, writeLog prunes old files through applyRetentionRules
 * and reads the stat filter list through loadFilterList. Each call then has resolveLogDir pick SD
 * card or internal storage, buildLogPath and resolveBaseDir turn that choice into a directory,
 * buildLogFileName name the file, and formatLogLine build the appended line. The static fields
 * rulesLoaded, filterLoaded and logSuffix are shared by all callers. Without SdkConfig.context
 * there is no internal storage, and without SdkConfig.gameInfo the game id is 0.
 */
package cn.uc.gamesdk.lib.stat;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import cn.uc.gamesdk.lib.config.SdkConfig;
import cn.uc.gamesdk.lib.db.SdkConfigHolder;
import cn.uc.gamesdk.lib.model.project.ProjectConfig;
import cn.uc.gamesdk.lib.util.IoUtils;
import cn.uc.gamesdk.lib.util.PathUtil;
import cn.uc.gamesdk.lib.util.SdCardUtil;
import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Calendar;

public class Logger {

    /**
     * The two filter paths are tried in the reverse order of their names. openFilterConfig first
     * tries FILTER_FALLBACK_PATH under the project or assets directory, and only when that fails
     * does openConfigStream open FILTER_CONFIG_PATH from the app assets.
     */
    private static final String FILTER_CONFIG_PATH = "ucgamesdk/config/statcost_filter.ini";

    private static final String FILTER_FALLBACK_PATH = "conf/statcost_filter.ini";

    /**
     * In each DIR format, %s is the storage root from resolveBaseDir and %d is the game id, giving
     * for example <root>/ucgamesdk/0/logs/errlog when no game info is set.
     */
    private static final String ERROR_DIR_FORMAT = "%s/ucgamesdk/%d/logs/errlog";

    private static final String WARN_DIR_FORMAT = "%s/ucgamesdk/%d/logs/warnlog";

    private static final String DEBUG_DIR_FORMAT = "%s/ucgamesdk/%d/logs/debuglog";

    private static final String ACTION_DIR_FORMAT = "%s/ucgamesdk/%d/logs/actionlog";

    private static final String UPDATE_DIR_FORMAT = "%s/ucgamesdk/%d/logs/updatelog";

    private static final String STAT_DIR_FORMAT = "%s/ucgamesdk/%d/logs/statlog";

    private static final String DOWNLOAD_STAT_DIR_FORMAT = "%s/ucgamesdk/%d/logs/downloadstatlog";

    private static final String NEW_STAT_DIR_FORMAT = "%s/ucgamesdk/%d/logs/newstatlog";

    /**
     * The FALLBACK formats drop the ucgamesdk and game id parts; buildLogPath uses them only for
     * internal storage.
     */
    private static final String ERROR_FALLBACK_FORMAT = "%s/errlog";

    private static final String UPDATE_FALLBACK_FORMAT = "%s/updatelog";

    private static final String STAT_FALLBACK_FORMAT = "%s/statlog";

    private static final String DOWNLOAD_STAT_FALLBACK_FORMAT = "%s/downloadstatlog";

    private static final String NEW_STAT_FALLBACK_FORMAT = "%s/newstatlog";

    private static final String TAG = "Logger";

    private static ArrayList<LogRetentionRule> retentionRules = new ArrayList<LogRetentionRule>();

    static {

        // No rule names ACTION, DOWNLOAD_MODULE_STAT or NEW_STAT, so their directories are never
        // pruned. INFO writes into the debug directory, so it is pruned through the DEBUG rule.
        retentionRules.add(new LogRetentionRule(LogLevel.DEBUG, 7, false));
        retentionRules.add(new LogRetentionRule(LogLevel.WARN, 15, false));
        retentionRules.add(new LogRetentionRule(LogLevel.ERROR, 30, true));
        retentionRules.add(new LogRetentionRule(LogLevel.UPDATE, 30, true));
        retentionRules.add(new LogRetentionRule(LogLevel.STAT, 30, true));
    }

    /**
     * Set once the rules have run, so pruning happens only on the first writeLog call of the
     * process.
     */
    private static boolean rulesLoaded = false;

    private static boolean filterLoaded = false;

    /**
     * Third part of every file name. Changing it starts new files but does not stop old ones from
     * being pruned, because deleteOldLogs reads only the date after the underscore.
     */
    private static String logSuffix = "";

    /**
     * Returns null when no source can be opened.
     */
    public static InputStream openFilterConfig() {
        // Only FILTER_FALLBACK_PATH is passed; the asset retry happens inside openConfigStream.
        // Any IOException that escapes is logged and turned into a null return.
        InputStream configStream = null;

        try {
            configStream = openConfigStream(FILTER_FALLBACK_PATH);
        } catch (IOException ex) {
            Log.w(TAG, ex.getMessage());
        }

        return configStream;
    }

    /**
     * Returns null when the context is missing for INTERNAL, or when the external directory is
     * absent or not writable for SDCARD. buildLogPath passes that null on, and writeLog then skips
     * the line.
     */
    private static String resolveBaseDir(Context context, StorageLocation location) {
        String baseDir = null;
        switch (location) {
        case INTERNAL:
            if (context != null) {
                baseDir = context.getFilesDir().getPath();
            }
            break;
        case SDCARD:
            File path = Environment.getExternalStorageDirectory();
            if (path != null && path.canWrite()) {
                baseDir = path.getAbsolutePath();
            }
            break;
        }

        return baseDir;
    }

    public static String buildLogFileName(LogLevel level) {
        // Names take the form <prefix>_<time>.<suffix>.log. deleteOldLogs reads the eight
        // characters after the first underscore as yyyyMMdd, so a prefix must not contain an
        // underscore and the time pattern must start with the date.
        String fileNameFormat = "%s_%s.%s.%s";
        String logTime = StringUtil.formatDate("yyyyMMddkk");
        // ERROR and STAT add minutes to the time part, so their names change more often and their
        // output is spread over more files than the other levels.
        if (level == LogLevel.ERROR || level == LogLevel.STAT) {
            logTime = StringUtil.formatDate("yyyyMMddkkmm");
        }
        String logFileName;
        switch (level) {
        // INFO shares the debug prefix with DEBUG, so both go to the same file. Every current
        // constant has a case, which leaves default only for a constant added later.
        case INFO:
        case DEBUG:
            logFileName = String.format(fileNameFormat, "debug", logTime, Logger.logSuffix, "log");
            break;
        case ACTION:
            logFileName = String.format(fileNameFormat, "action", logTime, Logger.logSuffix, "log");
            break;
        case WARN:
            logFileName = String.format(fileNameFormat, "warn", logTime, Logger.logSuffix, "log");
            break;
        case ERROR:
            logFileName = String.format(fileNameFormat, "error", logTime, Logger.logSuffix, "log");
            break;
        case UPDATE:
            logFileName = String.format(fileNameFormat, "update", logTime, Logger.logSuffix, "log");
            break;
        case STAT:
            logFileName = String.format(fileNameFormat, "stat", logTime, Logger.logSuffix, "log");
            break;
        case DOWNLOAD_MODULE_STAT:
            logFileName = String.format(fileNameFormat, "downModuleStat", logTime, Logger.logSuffix, "log");
            break;
        case NEW_STAT:
            logFileName = String.format(fileNameFormat, "newStat", logTime, Logger.logSuffix, "log");
            break;
        default:
            logFileName = String.format(fileNameFormat, "unknown", logTime, Logger.logSuffix, "log");
            break;
        }

        return logFileName;
    }

    public static String buildLogPath(LogLevel level, StorageLocation location) {
        Context context = SdkConfig.context;
        String baseDir = Logger.resolveBaseDir(context, location);
        int gameId = 0;
        if (SdkConfig.gameInfo != null) {
            gameId = SdkConfig.gameInfo.getGameId();
        }

        if (baseDir != null) {
            switch (level) {
            case INFO:
            case DEBUG:
                baseDir = String.format(DEBUG_DIR_FORMAT, baseDir, gameId);
                break;
            case ACTION:
                baseDir = String.format(ACTION_DIR_FORMAT, baseDir, gameId);
                break;
            case WARN:
                baseDir = String.format(WARN_DIR_FORMAT, baseDir, gameId);
                break;
            case ERROR:
                // Only these five levels look at location: on SDCARD they use the per-game
                // directory, and on INTERNAL the short fallback one. DEBUG, ACTION and WARN use
                // the per-game form in both places.
                if (location == StorageLocation.SDCARD) {
                    baseDir = String.format(Logger.ERROR_DIR_FORMAT, baseDir, gameId);
                } else {
                    baseDir = String.format(ERROR_FALLBACK_FORMAT, baseDir);
                }
                break;
            case UPDATE:
                if (location == StorageLocation.SDCARD) {
                    baseDir = String.format(UPDATE_DIR_FORMAT, baseDir, gameId);
                } else {
                    baseDir = String.format(UPDATE_FALLBACK_FORMAT, baseDir);
                }
                break;
            case STAT:
                if (location == StorageLocation.SDCARD) {
                    baseDir = String.format(STAT_DIR_FORMAT, baseDir, gameId);
                } else {
                    baseDir = String.format(STAT_FALLBACK_FORMAT, baseDir);
                }
                break;
            case DOWNLOAD_MODULE_STAT:
                if (location == StorageLocation.SDCARD) {
                    baseDir = String.format(DOWNLOAD_STAT_DIR_FORMAT, baseDir, gameId);
                } else {
                    baseDir = String.format(DOWNLOAD_STAT_FALLBACK_FORMAT, baseDir);
                }
                break;
            case NEW_STAT:
                if (location == StorageLocation.SDCARD) {
                    baseDir = String.format(NEW_STAT_DIR_FORMAT, baseDir, gameId);
                } else {
                    baseDir = String.format(NEW_STAT_FALLBACK_FORMAT, baseDir);
                }
                break;
            default:
                baseDir = null;
            }
        }

        return baseDir;
    }

    public static void setLogSuffix(String logFileSuffix) {
        Logger.logSuffix = logFileSuffix;
    }

    /**
     * Deletes every entry in filePath whose name date is older than today minus days. The
     * directory must exist and be writable; otherwise nothing happens.
     */
    private static void deleteOldLogs(String filePath, int days) {

        Calendar logTime = Calendar.getInstance();
        logTime.add(Calendar.DATE, -days);

        Calendar fileTime = Calendar.getInstance();
        File logFile = new File(filePath);
        if (logFile.exists() && logFile.isDirectory() && logFile.canWrite()) {
            File[] files = logFile.listFiles();
            if (files == null || files.length == 0) {
                return;
            }

            for (File file : files) {
                if (file != null) {
                    String fileName = file.getName();
                    int offsetStart = fileName.indexOf("_") + 1;
                    int offsetEnd = offsetStart + 8;
                    // Reset on each pass because fileTime is reused across files. A name with no
                    // underscore, one too short, or one with an unparsable date keeps this 1970
                    // value and is therefore deleted.
                    fileTime.set(1970, 1, 1);
                    if (offsetStart > 0 && offsetEnd <= fileName.length()) {
                        String fileDate = fileName.substring(offsetStart, offsetEnd);
                        String fileYear = fileDate.substring(0, 4);
                        String fileMonth = fileDate.substring(4, 6);
                        String fileDay = fileDate.substring(6, 8);
                        try {
                            int year = Integer.parseInt(fileYear);
                            int month = Integer.parseInt(fileMonth);
                            // Calendar months start at 0, so a month of 01 becomes 0; a month of
                            // 00 is left at 0.
                            if (month > 0) {
                                month--;
                            }
                            int day = Integer.parseInt(fileDay);
                            fileTime.set(year, month, day);
                        } catch (Exception e) {
                        }
                    }

                    // fileTime keeps the clock time of its own creation, which comes just after
                    // the cutoff's. So a file dated exactly days ago is not before the cutoff and
                    // survives. With days set to 7, a file dated 8 days back is deleted.
                    if (fileTime.before(logTime)) {
                        file.delete();
                    }
                }
            }
        }
    }

    public static synchronized void putTimestamp(String key, long value) {
        SdkConfig.timestamps.put(key, value);
    }

    public static void writeLog(String log, LogLevel level) {
        // Pruning and the filter list are handled before the first line is written; later calls
        // skip both because of their flags.
        applyRetentionRules();
        if (!filterLoaded) {
            loadFilterList();
        }
        String logPath = resolveLogDir(level);
        if (logPath == null) {
            return;
        }

        File logDir = new File(logPath);
        if (!logDir.exists()) {
            logDir.mkdirs();
        }

        String logFileName = buildLogFileName(level);

        RandomAccessFile logFile = null;
        try {
            logFile = new RandomAccessFile(logPath + "/" + logFileName, "rw");
            // Mode rw opens at position 0, so seeking to the current length is what makes the
            // write append instead of overwriting earlier lines.
            logFile.seek(logFile.length());
            // getBytes uses the platform default charset. Write errors are printed here rather
            // than thrown to the caller.
            logFile.write(formatLogLine(log, level).getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (logFile != null) {
                try {
                    logFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private static String resolveLogDir(LogLevel level) {
        StorageLocation preferredLocation = StorageLocation.SDCARD;
        // Only ERROR, UPDATE and STAT move to internal storage when the card is unavailable. Every
        // other level keeps the SD card path and is dropped when resolveBaseDir finds no writable
        // external directory.
        if ((level == LogLevel.ERROR || level == LogLevel.UPDATE || level == LogLevel.STAT) && !SdCardUtil.isAvailable()) {

            preferredLocation = StorageLocation.INTERNAL;
        }

        return buildLogPath(level, preferredLocation);
    }

    public static String formatLogLine(String msg, LogLevel level) {
        // A line is the timestamp, a backtick, the message and CRLF. The level is not part of the
        // text, and a null msg is written as the word null.
        String timestamp = StringUtil.formatDate("yyyy-MM-dd kk:mm:ss.fff") + "`";
        return new StringBuffer().append(timestamp).append(msg + "\r\n").toString();

    }

    private static void applyRetentionRules() {
        if (!rulesLoaded) {
            for (LogRetentionRule rule : retentionRules) {
                // The SD card directory of each rule is tried even when the card is missing;
                // buildLogPath then returns null and it is skipped. The internal directory is
                // pruned only for rules where isKeepInternal is true.
                String logRootPath = buildLogPath(rule.getLevel(), StorageLocation.SDCARD);
                if (logRootPath != null) {
                    deleteOldLogs(logRootPath, rule.getRetainDays());
                }

                if (rule.isKeepInternal()) {
                    logRootPath = buildLogPath(rule.getLevel(), StorageLocation.INTERNAL);
                    if (logRootPath != null) {
                        deleteOldLogs(logRootPath, rule.getRetainDays());
                    }
                }
            }

            rulesLoaded = true;
        }
    }

    public static boolean hasPositiveTimestamp(String key) {
        // True only when the map exists, holds the key and its value is above 0. After
        // resetTimestamp the key stays in the map, but this returns false.
        return SdkConfig.timestamps != null && SdkConfig.timestamps.containsKey(key) && SdkConfig.timestamps.get(key) > 0;
    }

    /**
     * A missing key and a key mapped to null both read as 0, the same value resetTimestamp stores,
     * so a 0 result cannot tell these cases apart.
     */
    public static long getTimestamp(String key) {
        Long ts = null;
        if (SdkConfig.timestamps.containsKey(key)) {
            ts = SdkConfig.timestamps.get(key);
            if (ts == null) {
                ts = 0L;
            }
        } else {
            ts = 0L;
        }
        return ts;
    }

    /**
     * Any failure, including a null stream from openFilterConfig, is caught. filterLoaded is set
     * first, so the list is read at most once, and the debug lines written while it is opened do
     * not load it again.
     */
    private static void loadFilterList() {
        if (!filterLoaded) {
            filterLoaded = true;
            BufferedReader reader = null;
            try {
                InputStream quIn = Logger.openFilterConfig();
                reader = new BufferedReader(new InputStreamReader(quIn), 1024);
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.trim().length() > 0) {
                        SdkConfig.statFilterList.add(line.trim());
                    }
                }
            } catch (Exception e) {
                System.err.print("读取关键环节统计忽略列表错误,exception:" + e.getMessage());
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(reader);
            }
        }
    }

    public static synchronized void resetTimestamp(String key) {
        SdkConfig.timestamps.put(key, 0L);
    }

    private static InputStream openConfigStream(String path) throws IOException {
        InputStream quIn = null;
        ProjectConfig projectConfig = SdkConfigHolder.getInstance().getProjectConfig(false);
        try {
            if (projectConfig != null) {
                // With a project config, the file is read from that project's directory. A missing
                // file throws FileNotFoundException, which is an IOException, so control passes to
                // the catch.
                path = PathUtil.resolveProjectDir(projectConfig.getProjNbr()) + File.separator + path;

                SdkLog.debug(TAG, "getFileInCurrentRexProj", "path = " + path);
                File file = new File(path);
                quIn = new FileInputStream(file);
            } else if (SdkConfig.context != null) {
                String assetPath = PathUtil.resolveAssetsDir() + File.separator + path;
                SdkLog.debug(TAG, "getFileInCurrentRexProj", "path = assets目录路径：" + assetPath);
                quIn = SdkConfig.context.getAssets().open(assetPath);
            } else {
                throw new IOException("context 为 null");
            }

        } catch (IOException e) {
            Log.w(TAG, "更新资源中无statcost_filter.ini文件");
            if (SdkConfig.context != null) {
                try {
                    // This retry always opens FILTER_CONFIG_PATH, not the path argument, so the
                    // method is tied to the filter file whatever path it is given.
                    quIn = SdkConfig.context.getAssets().open(FILTER_CONFIG_PATH);
                } catch (IOException ex) {
                    throw new IOException("statcost_filter.ini在asset默认配置中找不到");
                }
            } else {
                throw e;
            }
        }

        return quIn;
    }
}
