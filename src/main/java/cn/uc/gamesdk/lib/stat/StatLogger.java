/*
 * Records statistics events and sends prebuilt statistics content, doing the work on a new thread
 * for each call. init must run first: it writes SdkConfig.debugMode to a properties file on
 * external storage, reads it back into debugSwitch, starts a fresh session id and sequence,
 * resolves ci and sets the first-run flag. Each logged event gets a page name built from ciFormat
 * with ci, the session id, the next sequence number and that flag, and is passed to SdkLog twice,
 * as "enter" and as "S". Shared static state is read and written through synchronized static
 * methods.
 */
package cn.uc.gamesdk.lib.stat;

import android.os.Environment;

import java.io.File;
import java.util.UUID;

import cn.uc.gamesdk.lib.config.SdkConfig;
import cn.uc.gamesdk.lib.channel.Session;
import cn.uc.gamesdk.lib.collection.SwitchCollection;
import cn.uc.gamesdk.lib.stat.SdkLog.UploadCallback;
import cn.uc.gamesdk.lib.util.file.FileUtil;
import cn.uc.gamesdk.lib.util.text.StringUtil;

/**
 * <b>业务打点日志记录类</b><br>
 */
public class StatLogger {

	private static String sessionId = "";
	private static int sequence = 0;
	private static boolean isFirst = true;
	private static String ci = "";
	/**
	 * Empty until init reads it, so before init logEvent takes the switch-gated path; only the
	 * exact text "true" turns debug behaviour on.
	 */
	private static String debugSwitch = "";
	public final static String statTag = "UCStat";

	public static synchronized String getSessionId() {
		return sessionId;
	}
	
	// 新统计打点上传
	public static void uploadStat(final StatPayload info ){
		final String content = info.toString();
		if( content != null){
			new Thread(){
				@Override
				public void run(){
					// On failure the content goes to the local log, and with debugSwitch "true" it
					// is written again, so a failed upload in debug mode is logged twice.
					if(SdkLog.sendLogWithArg(content, 8, 2).isSuccess()){
						SdkLog.debug(statTag, "stat", "新统计打点上传成功");
					}
					else{
						SdkLog.debug(statTag, "stat", "日志即时上传失败，写入日志文件");
						Logger.writeLog(content, LogLevel.NEW_STAT);
					}
					//Debug
					if("true".equals(debugSwitch)){
						Logger.writeLog(content, LogLevel.NEW_STAT);
					}
				}
			}.start();
		}
	}

	/**
	 * With debugSwitch "true" only SdkConfig.statEnabled gates the event; otherwise logEventForced
	 * with force false also needs the behaviorsLogsSwitch switch to be on.
	 */
	public static void logEvent(final String event) {
		if (("true").equals(debugSwitch)) {
			if (SdkConfig.statEnabled) {
				logEventAsync(event);
			}
		} else {
			logEventForced(event, false);
		}
	}
	
	public static void logEventWithListener(final String event, final UploadCallback listener) {
		if (("true").equals(debugSwitch)) {
			if (SdkConfig.statEnabled) {
				logEventAsyncWithListener(event, listener);
			}
		} else {
			logEventWithListenerForced(event, listener, false);
		}
	}
	
	public static void logEventWithListenerForced(final String event, final UploadCallback listener, final boolean force) {
		// Passing force as true skips both checks.
		if ((SwitchCollection.isSwitchOn("behaviorsLogsSwitch") && SdkConfig.statEnabled) || force) {
			logEventAsyncWithListener(event, listener);
		}
	}
	
	public static void logEventForced(final String event, final boolean force) {
		if ((SwitchCollection.isSwitchOn("behaviorsLogsSwitch") && SdkConfig.statEnabled) || force) {
			logEventAsync(event);
		}
	}

	private static final String sdkDirName = "ucgamesdk";

	private static final String ciKey = "ci";
	private static final String configFileName = "config.properties";

	/**
	 * For example, ci abc, session def, the third event and a first run give
	 * ci:abc|csid:def|sequence:3|isfirst:true.
	 */
	private static final String ciFormat = "ci:%s|csid:%s|sequence:%d|isfirst:%s";
	
	private static synchronized void setFirstFlag(boolean flag) {
		isFirst = flag;
	}

	public static void init() {
		// debugSwitch takes the value read back from this file, not SdkConfig.debugMode itself.
		FileUtil.writeProperty(getConfigFilePath(), "debug",
				SdkConfig.debugMode + "");
		SdkLog.debug(statTag, "initUCStat", "初始化统计日志打点设置");
		debugSwitch = FileUtil.readProperty(getConfigFilePath(), "debug");
		resetSession();
		getCi();

		// first run when nothing has been stored yet
		if (StringUtil.isEmpty(Session.getFirstRunMarker())) {
			setFirstFlag(true);
		} else {
			setFirstFlag(false);
		}
	}
	
	public static void logEventIfEnabled(final String event) {
		if (SdkConfig.statEnabled) {
			logEventAsync(event);
		}

	}
	
	private static void logEventAsyncWithListener(final String event, final UploadCallback listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The sequence number is taken on the worker thread, so numbers follow thread
				// scheduling and two events logged in a row may swap numbers.
				String pageName = String.format(ciFormat, getCi(),
						getSessionId(), nextSequence(), isFirst());
				logPageEnterWithListener(event, pageName, listener);
				if (("true").equals(debugSwitch)) {
					Logger.writeLog(event, LogLevel.ACTION);
				}
			}
		}).start();
	}

	private static void logPageEnter(final String event, final String pageName) {
		SdkLog.statDelayed(event, "enter", pageName, true);
		SdkLog.statDelayed(event, "S", pageName, true);
	}
	
	private static void logPageEnterWithListener(final String event, final String pageName, final UploadCallback listener) {
		SdkLog.statWithCallback(event, "enter", pageName, listener);
		SdkLog.statWithCallback(event, "S", pageName, listener);
	}
	
	public static void uploadDownloadStat(final String content){
		new Thread(){
			@Override
			public void run(){
				if(content != null){
					// This uses the same send-and-fallback as uploadStat, but the null check runs
					// inside the thread and sendLogWithArg gets different arguments.
					if(SdkLog.sendLogWithArg(content, 4, 2).isSuccess()){
						SdkLog.debug(statTag, "stat", "下载模块打点上传成功");
					}
					else{
						SdkLog.debug(statTag, "stat", "日志即时上传失败，写入日志文件");
						Logger.writeLog(content, LogLevel.DOWNLOAD_MODULE_STAT);
					}
					//Debug
					if("true".equals(debugSwitch)){
						Logger.writeLog(content, LogLevel.DOWNLOAD_MODULE_STAT);
					}
				}
			}
		}.start();
		
	}

	private static synchronized String generateCi() {
		String value = UUID.randomUUID().toString();
		Session.saveCi(value);
		FileUtil.writeProperty(getConfigFilePath(), ciKey, value);
		SdkLog.debug(statTag,"initCI", "ci = " + value);
		return value;
	}

	private static synchronized void resetSession() {
		sessionId = UUID.randomUUID().toString();
		sequence = 0;
	}

	private static synchronized int nextSequence() {
		// Pre-increment means the first event after resetSession gets 1.
		return ++sequence;
	}

	private static synchronized boolean isFirst() {
		return isFirst;
	}

	private static String getStoragePath() {
		String result = "";
		File f = Environment.getExternalStorageDirectory();
		boolean isMount = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		// Returns an empty string when storage is not mounted or not writable, and
		// getConfigFilePath then starts with the separator.
		if (isMount && f.canWrite())
			result = f.getAbsolutePath();
		return result;
	}

	private static String getConfigFilePath() {
		return getStoragePath()
				+ File.separator
				+ sdkDirName
				+ File.separator
				+ SdkConfig.gameInfo.getGameId()
				+ File.separator
				+ configFileName;
	}

	/**
	 * Looks, in order, at the cached field, the config file, Session's saved value, and finally
	 * generates a new UUID. A value found in Session is copied to the file only when a storage
	 * path exists.
	 */
	private static synchronized String getCi() {
		if (StringUtil.isEmpty(ci)) {
			ci = FileUtil.readProperty(getConfigFilePath(), ciKey);
			if (StringUtil.isEmpty(ci)) {
				ci = Session.getSavedCi();
				if (StringUtil.isEmpty(ci))
					ci = generateCi();
				else {
					String path = getStoragePath();
					if (!path.trim().equals(""))
						FileUtil.writeProperty(getConfigFilePath(), ciKey, ci);
				}
			}
		}
		SdkLog.debug(statTag,"getCI", "ci = " + ci);
		return ci;
	}

	public static void logInitEvent(final String event) {
		// Gated only by the initstat switch, ignoring SdkConfig.statEnabled and debugSwitch.
		if (SwitchCollection.isSwitchOn("initstat")) 
			logEventAsync(event);
	}
	
	private static void logEventAsync(final String event) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String pageName = String.format(ciFormat, getCi(),
						getSessionId(), nextSequence(), isFirst());
				logPageEnter(event, pageName);
				if (("true").equals(debugSwitch)) {
					Logger.writeLog(event, LogLevel.ACTION);
				}
			}
		}).start();
	}
}
