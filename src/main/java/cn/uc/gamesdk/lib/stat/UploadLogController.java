/*
 * Uploads locally stored log files from a background thread. The uploadFlags bitmask (1 error, 2
 * stat, 4 download-module stat, 8 new stat) picks which log kinds run, and each kind is processed
 * for the internal directory and then the sdcard directory. For each directory, files are selected
 * up to about maxSize KB, read into one encoded body and sent with SdkLog.sendLog. Sent files are
 * deleted only when the send succeeds or the body is empty. Files over 500 KB are reported in a
 * short message instead of being sent.
 */
package cn.uc.gamesdk.lib.stat;

import cn.uc.gamesdk.lib.config.SdkConfig;
import cn.uc.gamesdk.lib.consts.CommonConst;
import cn.uc.gamesdk.lib.util.IoUtils;
import cn.uc.gamesdk.lib.util.StringEncoder;
import cn.uc.gamesdk.lib.util.storage.FileStorage;
import cn.uc.gamesdk.lib.util.storage.StorageInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class UploadLogController {
	private static final String LOG_TAG = "UploadLogCtrl";
	private static int maxSize = 10;
	private static int uploadFlags = 0;
	private static Thread uploadThread = null;
	private static boolean uploading = false;
	
	public static int getMaxSize() {
		return maxSize;
	}
	
	/**
	 * Returns -1 when the file cannot be opened. A read error partway through returns the count
	 * reached so far.
	 */
	private static long readLineCount(File f) {
		BufferedReader br = null;
		long lineCount = -1;
		try {
			FileInputStream fis = new FileInputStream(f);
			InputStreamReader isr = new InputStreamReader(fis);
			br = new BufferedReader(isr);
			lineCount = 0;
			String line = br.readLine();
			while (line != null) {
				lineCount++;
				line = br.readLine();
			}
		} catch (Exception e) {
		} finally {
			IoUtils.closeQuietly(br);
		}
		return lineCount;
	}

	/**
	 * Used only for the oversized-file message; levels other than the four listed get the default
	 * name.
	 */
	private static String getLogTypeName(LogLevel logType) {
		String name = "";
		switch (logType) {
		case ERROR:
			name = "错误日志";
			break;
		case STAT:
			name = "统计日志";
			break;
		case WARN:
			name = "警告日志";
			break;
		case DEBUG:
			name = "调试日志";
			break;
		default:
			name = "未知日志";
			break;
		}
		return name;
	}

	/**
	 * Builds a backtick-separated record: tag, fixed event name, game id, 2, "large log", storage
	 * name, storage type and message, then encodes it. The storage name is "unknown" when no
	 * storage info exists and empty when the name is null.
	 */
	private static String buildSubmitParams(String message) {
		String sdcard = "";
		int mediaStatus = 0;
		StorageInfo storageInfo = FileStorage.getStorageInfo(SdkConfig.context);
		if (storageInfo != null) {
			String name = storageInfo.getName();
			sdcard = (name == null ? "" : name);
			mediaStatus = storageInfo.getType();
		} else {
			sdcard = "unknown";
		}
		String record = String
				.format("%s`%s`%d`%d`%s`%s`%d`%s", LOG_TAG,
						"submitFileTooLargeErr", SdkConfig.gameInfo.getGameId(), 2, "large log",
						sdcard, mediaStatus, message);
		return StringEncoder.encode(record);

	}

	/**
	 * Joins every line with CRLF, unfiltered. A null or empty list gives "". A file that fails to
	 * read is logged and dropped from the list, so it is kept for the next run, and the other files
	 * are still included.
	 */
	private static String readFilesContent(ArrayList<File> files) {
		String encoded = "";
		if (files == null || files.size() == 0) {
			encoded = "";
		} else {
			StringBuffer content = new StringBuffer();
			for (int i = 0; i < files.size(); i++) {
				File logFile = files.get(i);
				BufferedReader reader = null;
				try {
					reader = new BufferedReader(new FileReader(
							logFile), 1024);
					String line = null;
					while ((line = reader.readLine()) != null) {
						content.append(line + "\r\n");
					}
				} catch (Exception e) {
					SdkLog.errorWithCode(LOG_TAG, "genKVContent", "io",
							"读取日志文件内容出错", e, 3, CommonConst.MVE);
					files.remove(i--);
				} finally {
					IoUtils.closeQuietly(reader);
				}
			}
			encoded = StringEncoder.encode(content.toString());
		}
		return encoded;

	}

	/**
	 * The two newer stat kinds are sent unfiltered. Other kinds strip "cost-" from each line, for
	 * example "a`cost-12" becomes "a`12", and STAT lines are also filtered through isIgnoredLog.
	 */
	private static String buildUploadContent(ArrayList<File> files,
			LogLevel logType) {
		String content = "";
		if (logType == LogLevel.DOWNLOAD_MODULE_STAT
				|| logType == LogLevel.NEW_STAT) {
			content = readFilesContent(files);
		} else {
			if (files.size() == 0) {
				content = "";
			} else {
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < files.size(); i++) {
					File logFile = files.get(i);
					BufferedReader reader = null;
					try {
						reader = new BufferedReader(
								new FileReader(logFile), 1024);
						String line = null;
						while ((line = reader.readLine()) != null) {
							if (logType == LogLevel.STAT && isIgnoredLog(line)) {
								continue;
							} else {
								sb.append(line.replace("cost-", "") + "\r\n");
							}
						}
					} catch (Exception e) {
						SdkLog.errorWithCode(LOG_TAG, "genUploadingContent",
								"io", "读取日志文件内容出错", e, 3, CommonConst.MVE);
						// kept on disk for the next run rather than deleted unsent
						files.remove(i--);
					} finally {
						IoUtils.closeQuietly(reader);
					}
				}
				content = StringEncoder.encode(sb.toString());
			}
		}
		return content;
	}
	
	/**
	 * totalSize is in bytes; the default maxSize of 10 gives 10240. The limit is checked only
	 * after a file is added, so files of 8000 and 6000 bytes are both taken (14000) before the
	 * loop stops.
	 */
	private static ArrayList<File> selectFilesToUpload(File[] logFiles, LogLevel logType) {
		long size = 0;
		long totalSize = maxSize * 1024;
		ArrayList<File> files = new ArrayList<File>();
		if (logFiles == null || logFiles.length == 0) {
			return files;
		}

		String currLogFileName = Logger.buildLogFileName(logType);

		for (int i = 0; i < logFiles.length; i++) {
			File f = logFiles[i];

			// Directories and the file named as the current log for this level are skipped.
			if (f.isFile() && !currLogFileName.equals(f.getName())) {
				// oversized files are only reported and deleted once the report went out
				if (f.length() > 500 * 1024) {
					// The oversized threshold is 500 * 1024 = 512000 bytes.
					long lineCount = readLineCount(f);
					boolean result = uploadOversizedLog(logType, f.length(), lineCount);
					if (result) {
						f.delete();
					}
					continue;
				}

				files.add(f);
				size += f.length();
			}

			if (size >= totalSize) {
				break;
			}
		}
		return files;
	}

	/**
	 * The size is in KB, multiplied by 1024 in selectFilesToUpload.
	 */
	public static void setMaxSize(int size) {
		maxSize = size;
	}

	/**
	 * True only when the report went out; otherwise the caller keeps the oversized file.
	 */
	private static boolean uploadOversizedLog(LogLevel logType,
			long fileSize, long lineCount) {
		// Starts true and returns early only after a successful send. An empty param, a failed
		// send or an exception all give false.
		boolean result = true;
		try {
			String message = buildTooLargeMessage(logType, fileSize, lineCount);
			String param = buildSubmitParams(message);
			if (param != null && param.length() > 0) {
				SdkLog.debug(LOG_TAG, "genLogTooLargeErrContent", "upload log "
						+ logType.ordinal() + " content:" + param);
				if (SdkLog.sendLog(param, 1).isSuccess()) {
					return result;
				}
			}
			SdkLog.debug(LOG_TAG, "submitFileTooLargeErr", message);
			result = false;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	private static String buildTooLargeMessage(LogLevel logType,
			long fileSize, long lineCount) {
		String logTypeName = getLogTypeName(logType);
		String format = "%s内容过长，文件长度为：%d,共涉及错误及崩溃总数 : %d ";
		return String.format(format, logTypeName, fileSize, lineCount);
	}
	
	/**
	 * startUploadThread runs only while this value is above zero.
	 */
	public static void setUploadFlags(int flags) {
		uploadFlags = flags;
	}

	/**
	 * The flag sent with the logs has the same bit value as the level's enable bit in uploadFlags.
	 */
	private static void uploadLogs(StorageLocation location, LogLevel logType) {
		int flag = 0;
		switch (logType) {
		case ERROR:
			flag = 1;
			break;
		case STAT:
			flag = 2;
			break;
		case DOWNLOAD_MODULE_STAT:
			flag = 4;
			break;
		case NEW_STAT:
			flag = 8;
			break;
		}
		
		// A null path means this location has no directory for the level, so it is skipped.
		String logFileDirPath = Logger.buildLogPath(logType, location);
		if (null == logFileDirPath) {
			return;
		}
		File logFileDir = new File(logFileDirPath);
		if (logFileDir == null || !logFileDir.canWrite()) {
			return;
		}
		if (!logFileDir.exists()) {
			logFileDir.mkdirs();
		}

		File[] logFiles = logFileDir.listFiles();
		ArrayList<File> filesToUpload = selectFilesToUpload(logFiles, logType);

		String content = buildUploadContent(filesToUpload, logType);
		// Empty content means nothing readable was selected, so the selection is deleted. After a
		// failed send the files stay for the next run.
		if (content == null || content.length() <= 0) {
			deleteFiles(filesToUpload);
			return;
		}
		if (SdkLog.sendLog(content, flag).isSuccess()) {
			deleteFiles(filesToUpload);
		}
	}

	/**
	 * The result of each delete is not checked.
	 */
	private static void deleteFiles(ArrayList<File> uploadedFiles) {
		if (uploadedFiles.size() == 0)
			return;
		for (int i = 0; i < uploadedFiles.size(); i++) {
			File file = uploadedFiles.get(i);
			SdkLog.debug(LOG_TAG, "deleteUploadedLogFile", "delete log file:"
					+ file.getName());
			file.delete();
		}
	}

	public static boolean isErrorEnabled() {
		return (uploadFlags & 1) != 0;
	}

	// a stat line is ignored when its second field, after the first five characters, starts with a configured code
	private static boolean isIgnoredLog(String line) {
		boolean ret = false;
		String[] parts = line.split("`");
		if (parts.length > 2) {
			String part = parts[1];
			if (part.length() >= 5) {
				// For example, the line "x`abcde123`y" gives tc "123", which is ignored when the
				// filter list holds "12". A field of exactly five characters leaves tc empty and
				// is never ignored.
				String tc = part.substring(5, part.length());
				for (String ignoredTc : SdkConfig.statFilterList) {
					if (tc.length() > 0 && tc.startsWith(ignoredTc)) {
						ret = true;
						break;
					}
				}
			}
		}
		return ret;
	}

	public static boolean isStatEnabled() {
		return (uploadFlags & 2) != 0;
	}

	public static boolean isDownloadStatEnabled() {
		return (uploadFlags & 4) != 0;
	}

	public static boolean isNewStatEnabled() {
		return (uploadFlags & 8) != 0;
	}

	/**
	 * The uploading flag keeps a second pass from starting while one runs, and it is cleared at
	 * the end so a later call can start again. The levels run in the order error, stat, download
	 * stat, new stat, internal storage before sdcard.
	 */
	public static void startUploadThread() {
		if (!uploading && uploadFlags > 0) {
			uploading = true;
			uploadThread = new Thread(new Runnable() {
				public void run() {
					synchronized (this) {
						if (isErrorEnabled()) {
							uploadLogs(StorageLocation.INTERNAL,
									LogLevel.ERROR);
							uploadLogs(StorageLocation.SDCARD,
									LogLevel.ERROR);
						}
						if (isStatEnabled()) {
							uploadLogs(StorageLocation.INTERNAL,
									LogLevel.STAT);
							uploadLogs(StorageLocation.SDCARD,
									LogLevel.STAT);
						}
						if (isDownloadStatEnabled()) {
							uploadLogs(StorageLocation.INTERNAL,
									LogLevel.DOWNLOAD_MODULE_STAT);
							uploadLogs(StorageLocation.SDCARD,
									LogLevel.DOWNLOAD_MODULE_STAT);
						}
						if (isNewStatEnabled()) {
							uploadLogs(StorageLocation.INTERNAL,
									LogLevel.NEW_STAT);
							uploadLogs(StorageLocation.SDCARD,
									LogLevel.NEW_STAT);
						}
						uploading = false;
					}
				}
			});
			uploadThread.start();
		}
	}
}
