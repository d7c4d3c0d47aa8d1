/*
 * Runs one HTTP file download on its own HandlerThread. Public control methods post numbered
 * messages that TaskHandler runs in order on the task's looper. A start loads or creates a ".dat"
 * progress record beside the target file, builds a SegmentManager and ChunkPool, then probes the
 * URL; a 206 reply spreads up to three DownloadRunner workers over the shared ThreadPool executor,
 * while a 200 reply uses one SingleThreadRunnable. Workers fill pooled chunks from the network;
 * the looper writes them into a RandomAccessFile, saves progress, runs size/MD5/CRC checks from
 * extraParam and ends in complete, error or stop with statistics reported. createTask must run
 * first, since it is where handler is built.
 */
package cn.uc.downloadlib.logic;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.uc.downloadlib.common.FileUtils;
import cn.uc.downloadlib.common.Logger;
import cn.uc.downloadlib.common.SpeedMeter;
import cn.uc.downloadlib.common.StatisticsReporter;
import cn.uc.downloadlib.common.ThreadPool;
import cn.uc.downloadlib.parameter.Constant;
import cn.uc.downloadlib.parameter.ServerResourceParam;
import cn.uc.downloadlib.parameter.TaskInfo;
import cn.uc.downloadlib.parameter.TaskParamExtra;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * Fields are touched both by the looper thread and by worker threads; the synchronized methods and
 * blocks lock on the task object itself, which is also how fillTaskInfo sees a consistent status.
 */
public class DownloadTask extends HandlerThread {
    /**
     * Count passed to chunkPool.obtainFullDataChunks on each write pass driven by message 5;
     * closeTask passes 0 instead when a stop flushes.
     */
    private static final int WRITE_FILE_INTERVAL = 50;
    /**
     * Limit shared by the task-level retry() and each runner's shouldRetry: attempts 1 to 5 wait
     * min(5000, n*1000) ms, that is 1, 2, 3, 4 and 5 seconds, and the sixth failure gives up.
     */
    private static final long MAX_RETRY_TIMES = 5;
    // download role:
    long fileLength = -1; // content-length
    /**
     * NEW_TASK when no progress record could be loaded, CONTINUE_TASK when one was; in tryDownload
     * a continued task treats the first unexpected probe status as fatal instead of falling back
     * to GET.
     */
    private Constant.CreateTaskMode createMode;
    /**
     * Always filePath plus ".dat"; reset deletes it together with the target file.
     */
    private String cfgFilePath;
    /**
     * Open only between a start and closeTask, which saves, closes and nulls it, so every later
     * start reloads progress from disk.
     */
    private DownloadCfgFile cfgFile;
    // download task:
    SegmentManager segmentManager;
    /**
     * Hands filled buffers from runner threads to the looper, which writes them and recycles them
     * back as empty chunks.
     */
    private ChunkPool chunkPool;
    /**
     * Task-level probe retry count, reset on every start; each DownloadRunner keeps its own
     * separate count.
     */
    private int retryCount = 0;
    /**
     * Opened "rw" by handleStartTask, written only by writeChunks on the looper, closed and nulled
     * by closeTask.
     */
    private RandomAccessFile randomAccessFile;
    /**
     * Bytes written in the current session only, zeroed on each start, whereas downloadedBytes
     * also covers earlier sessions.
     */
    private volatile long recvBytes = 0;
    /**
     * Grows by each written count and is resynced once a second from segmentManager, which knows
     * the bytes on disk across sessions.
     */
    private long downloadedBytes; // download sum
    private int networkType = -1;
    /**
     * Refreshed from speedMeter once a second in addDownloadedBytes.
     */
    private long downloadSpeed;// Bytes
    /**
     * Wall-clock start of the running session, or 0 when idle; closeTask folds the elapsed whole
     * seconds into downloadDuration.
     */
    private long startTime;// ms
    /**
     * Set when message 1 runs on the looper; reported as CreateTime only when no progress record
     * exists.
     */
    private long createTime;// ms
    /**
     * Whole seconds of downloading summed over all sessions, carried between runs through the
     * progress record.
     */
    private long downloadDuration;// s
    // 0 idle, 1 downloading, 2 complete, 3 error, 4 stop
    private int taskStatus = 0;
    // 1 start requested, 4 stop requested
    private int runState = 0;
    /**
     * Last reported error code; fillTaskInfo exposes it only while the task is in error and a
     * start is still requested.
     */
    private int errorCode = 0;
    /**
     * Throttles progress-record saves to at most one per 500 ms of written data.
     */
    private long lastSaveTime;
    /**
     * Throttles statistics updates, byte resync and speed computation to once per 1000 ms.
     */
    private long lastProgressTime;
    /**
     * Fed every written byte count; computeSpeed runs once a second and fillTaskInfo reads
     * getSpeed.
     */
    private SpeedMeter speedMeter = new SpeedMeter(120, 50);
    /**
     * Rebuilt on each start; writeChunks asks it whether a chunk needs a free-space check.
     */
    private StorageChecker storageChecker;
    // input:
    private String url;
    /**
     * Target file path; the progress record path and the free-space check directory are both
     * derived from it.
     */
    String filePath;
    /**
     * Snapshot of the last finished statistics record, filled by reportStatistics and copied out
     * by fillStatData; cleared when a new record is opened.
     */
    private Map<String, Object> statData = null;
    // httpUrlConnection
    private URL originalUrl;
    /**
     * URL the next connection opens; changed by redirects, retries and the hijack path, and read
     * by every runner.
     */
    private URL currentUrl;
    /**
     * The URL that was in use when a hijack check failed, kept for statistics.
     */
    private URL hijackUrl;
    /**
     * Last error passed to onDownloadError; a later error whose toString matches it does not count
     * as new.
     */
    private Throwable lastError;
    /**
     * Set on each start so the first probe is a ranged HEAD; cleared when a status calls for a
     * plain GET probe. SingleThreadRunnable reads it to know whether the probe connection has a
     * body, and closeTask reads it before pausing on stop.
     */
    boolean headRequestEnabled = true;
    /**
     * Sent as User-Agent by setRequestHeaders; setUserAgent replaces it only with a non-empty
     * value.
     */
    private String userAgent = "SampleClient/android";
    // checkCrcSize
    int hijackStatus = -1;
    /**
     * Makes checkFileSize compare only once per start; cleared by handleStartTask.
     */
    boolean sizeChecked = false;
    /**
     * Makes checkHeadMd5 run at most once per start; cleared by handleStartTask.
     */
    boolean md5Checked = false;
    // resource type
    Constant.ResourceType resourceType;
    /**
     * Runners of the current session; its size is the number of worker failures that message 8
     * needs before failing the task.
     */
    private ArrayList<DownloadRunner> threads;
    /**
     * Alternative sources by resource type, guarded by the task lock; the hijack path and retries
     * 4 and 5 look them up.
     */
    private List<ServerResourceParam> serverResources = new ArrayList<ServerResourceParam>();
    // content type black list：
    private String[] contentTypeBlacklist = {"application/javascript",
            "application/x-javascript", "image", "text", "audio", "video"};

    private DownloadListener listener = null;

    /**
     * Status of the runner whose failure was last posted; passed as the response code when message
     * 8 fails the task.
     */
    int lastResponseCode;

    /**
     * Expected file size, hash size in KB, head MD5 and tail CRC used by the hijack checks, plus
     * ids copied into statistics; may be null, which disables the checks.
     */
    TaskParamExtra extraParam;
    StatisticsReporter statistics;
    /**
     * 0 means no statistics record is open; handleStartTask opens one when it is 0 and
     * reportStatistics ends it and sets it back to 0.
     */
    long statId;
    /**
     * Only the constructor sets it true, so GetFirstByteDuration is recorded once per task object.
     */
    boolean waitingFirstByte;

    /**
     * Built by createTask on this thread's looper and nulled by message 2; every control and
     * scheduling method posts through it.
     */
    TaskHandler handler;

    /**
     * Failed workers in the current session, zeroed on each start and compared with threads.size()
     * by message 8.
     */
    private int threadErrorCount;

    public DownloadTask(String url, String filePath, TaskParamExtra extraParam, DownloadListener listener) {
        // The HandlerThread is only named here; no thread runs until createTask or startTask
        // starts it.
        super(DownloadTask.class.getName());

        this.statistics = StatisticsReporter.getInstance();
        this.statId = 0;
        this.waitingFirstByte = true;

        this.extraParam = extraParam;
        this.url = url;
        this.filePath = filePath;
        // default
        this.resourceType = Constant.ResourceType.RES_TYPE_ORIGINAL;
    }


    public final void addDownloadedBytes(int offset) {
        // Called on the looper after each write pass with the bytes just written, and by message 6
        // with msg.arg1.
        recvBytes += offset;
        downloadedBytes += offset;
        speedMeter.addBytes(offset);

        long nowTime = System.currentTimeMillis();
        // Progress is saved only while a record is open and at least 500 ms after the last save,
        // so a burst of writes costs one disk save.
        if (cfgFile != null && nowTime - lastSaveTime >= 500) {
            cfgFile.lastRequestRangeOffset = segmentManager.getLastRequestRangeOffset();
            cfgFile.downloadingSegments = segmentManager.getDownloadingSegments();
            cfgFile.saveCfgData();
            Logger.info("saveCfgData mCfgFile=%s", cfgFile.toString());
            lastSaveTime = nowTime;
        }

        if (nowTime - lastProgressTime >= 1000) {
            statistics.setValue(statId, "DownloadBytes", downloadedBytes, false);
            statistics.setValue(statId, "RecvBytes", recvBytes, false);
            // The counter is reported first and then replaced by segmentManager's total, which
            // also includes bytes written in earlier sessions.
            downloadedBytes = segmentManager.getDownloadedBytes();

            downloadSpeed = speedMeter.computeSpeed();
            lastProgressTime = nowTime;

            if (listener != null && isRunning() && !(runState == 4)) {
            }
        }
    }


    private void onHijackError() {
        // Keeps the URL in use for statistics, then points currentUrl back at the original so a
        // restart or error starts from it.
        hijackUrl = currentUrl; // record hijack url
        currentUrl = originalUrl;
        Logger.info("onHijackError mDetectStatus:" + hijackStatus + ", mHijackUrl:" + hijackUrl);
        statistics.setValue(statId, "HijackError", hijackStatus, false);
        statistics.setValue(statId, "HijackUrl", hijackUrl.toString());

        // auto change url to https if hijack error on http url
        if (resourceType != Constant.ResourceType.RES_TYPE_HTTPS) {
            // Switching is tried only when not already on HTTPS and a valid HTTPS resource was
            // registered; otherwise error 313 carries the hijack status.
            ServerResourceParam param = getServerResource(Constant.ResourceType.RES_TYPE_HTTPS);
            if (param != null && FileUtils.isValidUrl(param.mUrl)) {
                if (segmentManager != null) {
                    // Segments are cleared and status set to 0 before closeTask, so closeTask
                    // saves an empty progress record without a final write, and handleStartTask
                    // passes its running guard and restarts from byte 0 over HTTPS.
                    segmentManager.reset();
                }
                taskStatus = 0;
                closeTask();
                url = param.mUrl;
                resourceType = Constant.ResourceType.RES_TYPE_HTTPS;
                handleStartTask();
                return;
            }
        }

        DownloadException exception = new DownloadException(313, "hijack-status:"
                + hijackStatus);
        onDownloadError(exception, 0);
    }


    private void onDownloadFailed(Throwable e) {
        // Same as onDownloadError with response code 0, used for local file and storage failures.
        onDownloadError(e, 0);
    }

    private void onDownloadError(Throwable throwable, int responseCode) {
        Logger.info("onDownloadError");
        // Acts only while running, so a second error arriving after the task left status 1 changes
        // nothing.
        if (isRunning()) {
            statistics.setValue(statId, "HttpResponseCode", responseCode, false);
            // report error
            int errorCode = -1;
            // A DownloadException supplies its own code, and codes 308 and 306 also keep their
            // message; any other throwable is code -1 with its message when not null.
            if (throwable instanceof DownloadException) {
                errorCode = ((DownloadException) throwable).getErrorCode();
                statistics.setValue(statId, "ErrorCode", errorCode, false);

                if (errorCode == 308 || errorCode == 306) {
                    statistics.setValue(statId, "ErrorMsg", throwable.getMessage());
                }
            } else {
                statistics.setValue(statId, "ErrorCode", -1L, false);
                if (throwable != null) {
                    statistics.setValue(statId, "ErrorMsg", throwable.getMessage());
                }
            }

            this.errorCode = errorCode;
            // Status change, close and report happen under the task lock so synchronized readers
            // such as fillTaskInfo see either the running state or the closed one.
            synchronized (this) {
                taskStatus = 3;
                closeTask();
                reportStatistics();
            }
            // needCallbackListener
            boolean callCallback;
            // The first error always counts as new; later ones count only when their toString
            // differs from the stored one, e.g. two identical timeout messages in a row count
            // once.
            if (lastError == null) {
                lastError = throwable;
                callCallback = true;
            } else {
                // 过滤重复错误
                String lastMsg = lastError.toString();
                String newMsg = throwable != null ? throwable.toString() : "";
                callCallback = lastMsg != null && !lastMsg.equals(newMsg);
                if (callCallback) {
                    lastError = throwable;
                }
            }
            if (listener != null && callCallback) {
            }
        }
    }

    // ///// handler control interface
    // // create task
    public final synchronized void createTask() {
        // Starts the thread if needed, then builds a new handler on its looper; message 1 records
        // createTime on the looper. Each call replaces handler.
        Logger.info("createTask.");
        if (!super.isAlive()) {
            super.start();
        }
        handler = new TaskHandler(super.getLooper());
        Message msg = Message.obtain();
        msg.what = 1;
        handler.sendMessage(msg);
    }

    // release task
    public final synchronized void releaseTask() {
        // Message 2 quits the looper and nulls handler, so control calls after it has run have no
        // handler to post to.
        Logger.info("releaseTask.");
        Message msg = Message.obtain();
        msg.what = 2;
        handler.sendMessage(msg);
    }

    // start task
    public final synchronized void startTask() {
        // Posting message 3 makes the looper run handleStartTask; runState is set on the caller's
        // thread so isStartRequested turns true at once.
        Logger.info("startTask.");
        if (!super.isAlive()) {
            super.start();
        }
        Message msg = Message.obtain();
        msg.what = 3;
        handler.sendMessage(msg);
        runState = 1;
    }

    // stop task
    public final synchronized void stopTask() {
        // Message 4 closes the task only if it is running; runState 4 makes fillTaskInfo report a
        // later error as a plain stop.
        Logger.info("stopTask.");
        Message msg = Message.obtain();
        msg.what = 4;
        handler.sendMessage(msg);
        runState = 4;
    }

    // reset task
    public final synchronized void resetTask() {
        // Message 9 clears segments, closes the task and deletes both the progress record and the
        // target file, unless the task is already idle.
        Message msg = Message.obtain();
        msg.what = 9;
        handler.sendMessage(msg);
    }

    public final synchronized boolean addServerResource(ServerResourceParam param) {
        // Returns false for null or for a URL string equal to one already held; several entries of
        // one type may exist and getServerResource returns the earliest.
        if (param == null) {
            return false;
        }
        // check exist
        for (ServerResourceParam serverParam : serverResources) {
            if (serverParam.mUrl != null && serverParam.mUrl.equals(param.mUrl)) {
                return false;
            }
        }
        serverResources.add(param);
        return true;
    }

    public final synchronized void removeServerResource(Constant.ResourceType type) {
        // Rebuilds the list without every entry of the given type, keeping the order of the rest.
        List<ServerResourceParam> kept = new ArrayList<ServerResourceParam>();
        for (ServerResourceParam serverParam : serverResources) {
            if (serverParam.mResType != type) {
                kept.add(serverParam);
            }
        }
        serverResources.clear();
        serverResources.addAll(kept);
    }

    // end handler control interface

    private synchronized ServerResourceParam getServerResource(Constant.ResourceType type) {
        // Linear search in insertion order; null when no entry has the type.
        for (ServerResourceParam serverParam : serverResources) {
            if (serverParam.mResType == type) {
                return serverParam;
            }
        }
        return null;
    }

    private void scheduleWriteChunks() {
        // Message 5 runs one write pass; the handler posts it again after each pass until the file
        // completes, fails or stops.
        Message msg = Message.obtain();
        msg.what = 5;
        handler.sendMessage(msg);
    }

    private void scheduleDownload(long delay) {
        // Delayed message 10 reruns tryDownload; stopping removes any pending one.
        Message msg = Message.obtain();
        msg.what = 10;
        handler.sendMessageDelayed(msg, delay);
    }

    private void handleStartTask() {
        Logger.info("handleStartTask, url=%s, filePath=%s", url, filePath);
        // A second start while status is 1 is ignored.
        if (isRunning()) {
            return;
        }
        try {
            taskStatus = 1;
            // A new statistics record is opened only when none is open; every close reports and
            // zeroes statId, so each session gets its own record.
            if (statId == 0) {
                statData = null;
                statId = StatisticsReporter.newStatId();
                statistics.begin(statId);
            }
            if (extraParam != null) {
                statistics.setValue(statId, "GameId", extraParam.gameId, false);
                statistics.setValue(statId, "DownloadId", extraParam.downloadId, false);
                statistics.setValue(statId, "ContentType", extraParam.contentType, false);
            }
            statistics.setValue(statId, "Url", url);
            statistics.setValue(statId, "Status", taskStatus, false);

            originalUrl = new URL(url);
            currentUrl = originalUrl;

            // Only an all-lowercase or all-uppercase https prefix selects the HTTPS type.
            if (url.startsWith("https://") || url.startsWith("HTTPS://")) {
                resourceType = Constant.ResourceType.RES_TYPE_HTTPS;
            }

            lastError = null;
            // Without an open record: no target file means any stale .dat is deleted and a new
            // record made; a target with a readable .dat continues from it; a target with an
            // unreadable .dat deletes it and starts new; a target without .dat starts new. Every
            // case with an existing target tries recovery from the ".cfg" file.
            boolean resultInitCfg = this.cfgFile != null;
            if (!resultInitCfg) {
                this.cfgFilePath = this.filePath + ".dat";
                File filePath = new File(this.filePath);
                File cfgFile = new File(cfgFilePath);
                boolean oldFileExists = false;
                if (!filePath.exists() || !filePath.isFile()) {
                    if (cfgFile.exists() && cfgFile.isFile()) {
                        cfgFile.delete();
                    }
                } else if (cfgFile.exists() && cfgFile.isFile()) {
                    this.cfgFile = DownloadCfgFile.loadDownloadCfgFile(cfgFilePath);
                    if (this.cfgFile != null) {
                        this.cfgFile.loadCfgData();
                        oldFileExists = true;
                    } else {
                        cfgFile.delete();
                        oldFileExists = true;
                    }

                } else {
                    oldFileExists = true;
                }

                // No loaded record means the task counts as new, even when recovery from ".cfg"
                // filled the fresh record.
                if (this.cfgFile == null) {
                    this.cfgFile = DownloadCfgFile.newDownloadCfgFile(cfgFilePath);

                    if (this.cfgFile != null && oldFileExists) {
                        if (this.cfgFile.tryRecoverFromOldCfg(this.filePath + ".cfg")) {
                            Logger.info("tryRecoverFromOldCfg mCfgFile=%s", this.cfgFile.toString());
                        }
                    }

                    this.createMode = Constant.CreateTaskMode.NEW_TASK;
                } else {
                    this.createMode = Constant.CreateTaskMode.CONTINUE_TASK;
                }

                statistics.setValue(statId, "InitType", this.createMode.ordinal(), false);
                if (this.cfgFile == null) {
                    statistics.setValue(statId, "CreateTime", createTime, false);
                } else {
                    statistics.setValue(statId, "CreateTime", this.cfgFile.createTime, false);
                    // A loaded record keeps its stored extra parameters; only an empty one takes
                    // the current extraParam, while the URL is always overwritten with the current
                    // one.
                    if (this.cfgFile.extraInfo == null) {
                        this.cfgFile.extraInfo = this.extraParam;
                    }
                    this.cfgFile.url = this.url;
                    Logger.info("initConfigFile mCfgFile=%s", this.cfgFile.toString());
                    resultInitCfg = true;
                }
            }

            statistics.setValue(statId, "InitCfgFile", resultInitCfg ? 1 : 0, false);

            if (listener != null) {
            }

            // create chunkpool
            chunkPool = new ChunkPool();

            // create random access file
            randomAccessFile = new RandomAccessFile(filePath, "rw");

            // check file storage
            storageChecker = new StorageChecker();

            // 262144-byte segments; the same unit sets the worker count in multiThreadDownload.
            // The manager is rebuilt on every start and restored from the record's size, offset
            // and in-flight segments.
            segmentManager = new SegmentManager(262144);
            if (cfgFile != null) {
                segmentManager.setFileSize(cfgFile.filesize);
                segmentManager.setLastRequestRangeOffset(cfgFile.lastRequestRangeOffset);
                segmentManager.setDownloadingSegments(cfgFile.downloadingSegments);
                downloadDuration = cfgFile.downloadDuration;
            }

            // A file that the record already marks complete goes straight to the completion checks
            // without any network request.
            if (segmentManager.isComplete()) {
                fileLength = segmentManager.getFileSize();
                onDownloadComplete();
            } else {
                downloadedBytes = segmentManager.getDownloadedBytes();
                // With nothing written yet the target is truncated, so leftover bytes from an
                // unrelated older file cannot remain past the new data.
                if (downloadedBytes == 0) {
                    randomAccessFile.setLength(0);
                }
                // Session counters and check flags are reset only for a network run; each start
                // gets a fresh retry budget and fresh hijack checks.
                recvBytes = 0;
                speedMeter.reset();
                headRequestEnabled = true;
                threadErrorCount = 0;
                retryCount = 0;
                sizeChecked = false;
                md5Checked = false;
                startTime = System.currentTimeMillis();
                tryDownload();
            }
        } catch (Exception e) {
            // File and I/O failures become error 306 with response code 0; anything else is
            // reported as it is with response code -100.
            if (e instanceof IOException) {
                onDownloadFailed(new DownloadException(306, e));
            } else {
                onDownloadError(e, -100);
            }
        }

    }

    private boolean retry() {
        // Attempt n waits min(5000, n*1000) ms. Attempt 1 keeps currentUrl, which may hold a
        // redirect target; attempts 2 and 3 return to originalUrl; attempts 4 and 5 switch to a
        // valid RES_TYPE_TIANLEI resource when one is registered; attempt 6 returns false so the
        // caller reports the error.
        retryCount++;
        if (retryCount <= MAX_RETRY_TIMES) {
            statistics.setValue(statId, "RetryTimes", 1, true);
            Logger.info("Download#DownloadTask - retry called mCurRetryCount:" + retryCount);
            int waitDelay = Math.min(5000, retryCount * 1000);
            if (listener != null) {
            }
            if (retryCount != 1) { // first retry use the original mUrl
                if (retryCount <= 3) {// set mOriginalUrl
                    this.currentUrl = originalUrl;
                } else if (retryCount > 3) { // change to tianlei
                    ServerResourceParam param = getServerResource(Constant.ResourceType.RES_TYPE_TIANLEI);
                    if (param != null && FileUtils.isValidUrl(param.mUrl)) {
                        try {
                            URL url = new URL(param.mUrl);
                            statistics.setValue(statId, "UCDNSIP", url.getHost());
                            // resource type
                            resourceType = Constant.ResourceType.RES_TYPE_TIANLEI;
                            currentUrl = url;
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // The retry runs later as message 10 on the looper instead of sleeping, so stop and
            // write messages are still handled meanwhile.
            scheduleDownload(waitDelay);
            return true;
        }
        return false;
    }

    private void tryDownload() {
        Logger.info("tryDownload");
        if (!isRunning()) {
            return;
        }
        // The counter grows on every request, not only on redirects, so at most five probe
        // requests are made in all, HEAD-to-GET fallbacks included.
        int redirectCount = 0;
        final int MAX_REDIRECT_COUNT = 5;
        DownloadRunner runner = new DownloadRunner();
        try {
            Logger.info("Download#DownloadTask - tryDownloadHttpHead called");
            while (redirectCount++ < MAX_REDIRECT_COUNT) {
                runner.disconnect();
                runner.connection = (HttpURLConnection) currentUrl.openConnection();
                statistics.setValue(statId, "ConnectCount", 1, true);
                /** 增加Host请求头 **/
                if (resourceType == Constant.ResourceType.RES_TYPE_TIANLEI) {
                    if (FileUtils.isIpAddress(currentUrl.getHost())) {
                        runner.connection.setRequestProperty("Host", originalUrl.getHost());
                    }
                }

                if (headRequestEnabled) {
                    // setRequestHeaders sets GET, so HEAD must be set after it; asking for bytes 0
                    // to 127 makes a server that supports ranges answer 206, which selects
                    // multi-thread mode.
                    runner.setRequestHeaders(runner.connection);
                    runner.connection.setRequestMethod("HEAD");

                    runner.connection.setRequestProperty("Range", "bytes=0-127");
                } else {
                    runner.setRequestHeaders(runner.connection);
                }
                runner.responseCode = runner.connection.getResponseCode();
                Logger.info("Download#DownloadTask - tryDownloadHttpHead called responseCode:" + runner.responseCode);
                switch (runner.responseCode) {
                    // 200 means the server ignored Range, so one runner reads the whole body from
                    // offset 0.
                    case 200: {
                        if (!runner.isContentTypeAllowed(runner.connection.getContentType())) {
                            throw new DownloadException(302, "wrong content type");
                        }
                        fileLength = runner.connection.getContentLength();
                        if (cfgFile != null) {
                            cfgFile.filesize = fileLength;
                        }
                        statistics.setValue(statId, "Filesize", fileLength, false);
                        statistics.setValue(statId, "GetFilesizeDuration",
                                statistics.getElapsedTime(statId), false);

                        // A manager size of 0 means not yet known; a known size that differs from
                        // the new length raises 309, which goes to retry() like any other probe
                        // failure.
                        if (segmentManager.getFileSize() == 0) {
                            segmentManager.setFileSize(fileLength);
                        } else if (segmentManager.getFileSize() != fileLength) {
                            throw new DownloadException(309,
                                    "saved file length is not match with content length");
                        }
                        Logger.info("Download#DownloadTask - singleThreadDownload called");
                        // A 200 body restarts at offset 0, so bytes counted from earlier sessions
                        // no longer apply.
                        downloadedBytes = 0;
                        if (listener != null) {
                        }
                        if (threads == null) {
                            threads = new ArrayList<DownloadRunner>(1);
                        } else {
                            threads.clear();
                        }
                        // The runner keeps the probe connection; after a GET probe its body is
                        // read directly, after HEAD SingleThreadRunnable reopens a GET.
                        runner.future = ThreadPool.getExecutor().submit(new SingleThreadRunnable(runner));
                        threads.add(runner);
                        return;
                    }
                    // 206 gives the full size after the slash of Content-Range;
                    // multiThreadDownload drops the probe connection and starts the workers.
                    case 206: {
                        if (!runner.isContentTypeAllowed(runner.connection.getContentType())) {
                            throw new DownloadException(302, "wrong content type");
                        }
                        fileLength = runner.getTotalLength();
                        if (cfgFile != null) {
                            cfgFile.filesize = fileLength;
                        }
                        statistics.setValue(statId, "Filesize", fileLength, false);
                        statistics.setValue(statId, "GetFilesizeDuration",
                                statistics.getElapsedTime(statId), false);

                        if (segmentManager.getFileSize() == 0) {
                            segmentManager.setFileSize(fileLength);
                        } else if (segmentManager.getFileSize() != fileLength) {
                            throw new DownloadException(309,
                                    "saved file length is not match with content length");
                        }
                        runner.multiThreadDownload();
                        return;
                    }
                    // These statuses carry no usable body information, so the next probe is a
                    // plain GET.
                    case 202:
                    case 204:
                    case 205: {
                        headRequestEnabled = false;
                        break;
                    }
                    // Location is resolved against currentUrl, so a relative path works; the loop
                    // then probes the new URL.
                    case 301:
                    case 302:
                    case 303: {
                        String location = runner.connection.getHeaderField("Location");
                        currentUrl = new URL(currentUrl, location);
                        Logger.info("Download#DownloadTask - redirecting to: " + currentUrl.toString());
                        runner.disconnect();
                        statistics.setValue(statId, "RedirectTimes", 1, true);
                        break;
                    }
                    default: {
                        // A new task's first unexpected status on HEAD falls back to a GET probe;
                        // the same status on GET, or on a continued task, raises 300.
                        if (!headRequestEnabled ||
                                createMode == Constant.CreateTaskMode.CONTINUE_TASK) {
                            throw new DownloadException(300,
                                    "wrong response code:" + runner.responseCode);
                        }
                        headRequestEnabled = false;
                        break;
                    }
                }
            }
            throw new DownloadException(300, "no download after " + MAX_REDIRECT_COUNT
                    + " requests, responseCode:" + runner.responseCode);
        } catch (Exception e) {
            Logger.info(e);
            runner.disconnect();
            if (!retry()) {
                onDownloadError(e, runner.responseCode);
            }
        }
    }

    public final void onDownloadComplete() {
        Logger.info("onDownloadComplete");
        // Error 312 unless a manager exists, reports complete and the task is not already
        // complete, which also stops a second completion message from finishing twice.
        if (segmentManager == null || !segmentManager.isComplete() || taskStatus == 2) {
            onDownloadError(new DownloadException(312,
                    "onDownloadComplete Error"), 0);
            return;
        }
        // A failed tail CRC goes to the hijack path instead of completing.
        if (!checkFileCrc()) {// hijack
            onHijackError();
        } else {
            // The written total from segmentManager is authoritative; the counter is overwritten
            // if it drifted.
            long writtenBytes = segmentManager.getDownloadedBytes();
            if (downloadedBytes != writtenBytes) {
                Logger.warn("downloadedBytes:%d != mDownloadedBytes:%d", writtenBytes, downloadedBytes);
                downloadedBytes = writtenBytes;
            }
            if (cfgFile != null) {
                // The record is marked fully done: request offset at the file end and no in-flight
                // segments, so a later start sees a complete file.
                cfgFile.lastRequestRangeOffset = downloadedBytes;
                cfgFile.downloadingSegments.clear();
            }
            synchronized (this) {
                taskStatus = 2;
                closeTask();
                reportStatistics();
            }
            if (listener != null) {
            }
        }
    }

    private void reportStatistics() {
        statistics.setValue(statId, "Status", taskStatus, false);
        statistics.setValue(statId, "NetType", FileUtils.getNetTypeName(networkType));

        statData = new HashMap<String, Object>();
        if (statistics.collect(statId, statData)) {
            Logger.info("WA statEv: statData=" + statData.toString());
        }

        // close statistics
        if (statId != 0) {
            statistics.end(statId);
            statId = 0;
        }
    }

    private void closeTask() {
        // Stops workers by clearing running, then cancels with interruption any future still
        // running, writes pending chunks on a stop, closes the file and saves the progress record.
        // Called on error, complete, stop, reset and the hijack restart.
        Logger.info("Download#DownloadTask closeTask called");
        if (threads != null && threads.size() > 0) {
            statistics.setValue(statId, "dThreadCount", threads.size(), false);
            for (DownloadRunner runner : threads) {
                runner.running = false;
            }
            // On a stop with HEAD mode on, the runners get 500 ms to leave their loops before
            // cancel(true) interrupts them.
            if (isStopped() && headRequestEnabled) {
                SystemClock.sleep(500);
            }
            for (DownloadRunner runner : threads) {
                if (runner.future != null && !runner.future.isDone()) {
                    runner.future.cancel(true);
                }
            }
            threads.clear();
            threads = null;
        }
        // Runs while randomAccessFile is still open, so chunks already received when stopping
        // reach the file before it closes.
        if (isStopped()) {
            writeChunks(0);
        }
        if (randomAccessFile != null) {
            try {
                randomAccessFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            randomAccessFile = null;
        }

        // Whole seconds only: a 2500 ms session adds 2 to downloadDuration.
        if (startTime > 0) {
            downloadDuration += (System.currentTimeMillis() - startTime) / 1000;
            startTime = 0;
        }
        // The final state is saved before the record is closed and nulled, so the next start
        // reloads exactly this state from disk.
        if (cfgFile != null) {
            cfgFile.downloadDuration = downloadDuration;
            cfgFile.filesize = segmentManager.getFileSize();
            cfgFile.lastRequestRangeOffset = segmentManager.getLastRequestRangeOffset();
            cfgFile.downloadingSegments = segmentManager.getDownloadingSegments();
            cfgFile.saveCfgData();
            Logger.info("saveCfgData mCfgFile=%s", cfgFile.toString());

            cfgFile.close();
            cfgFile = null;
        }
        statistics.setValue(statId, "Duration", statistics.getElapsedTime(statId), false);
        statistics.setValue(statId, "DownloadBytes", downloadedBytes, false);
        statistics.setValue(statId, "RecvBytes", recvBytes, false);
    }

    /**
     * @return -1 error,0 empty,>0 writeBytes
     */
    private int writeChunks(int num) {
        // Each full chunk is written at its own start offset and recorded in segmentManager as a
        // written [start, end) segment, then recycled; errors are reported here, so callers only
        // test for -1.
        List<ChunkPool.DataChunk> fullDataChunks = null;
        try {
            fullDataChunks = chunkPool.obtainFullDataChunks(num);
            if (fullDataChunks.isEmpty()) {
                return 0;
            }
            if (fullDataChunks.size() > 1) {
                // Chunks from several workers are ordered with DataChunkComparator before writing.
                Collections.sort(fullDataChunks, new DataChunkComparator(this));
            }
            Logger.info("Download#DownloadTask - obtainFullDataChunks size:%d, dataChunks=%s", fullDataChunks.size(), fullDataChunks.toString());
            long startTime = System.currentTimeMillis();

            int writeBytes = 0;
            while (!fullDataChunks.isEmpty()) {
                ChunkPool.DataChunk chunk = fullDataChunks.get(0);
                int dataSize = (int) chunk.length();
                // Before a chunk the checker may require that the target directory hold all bytes
                // still missing; failing that gives error 307.
                if (storageChecker != null && storageChecker.needCheck(dataSize)) {
                    File downloadFile = new File(this.filePath);
                    String downloadPathname = downloadFile.getParent();
                    if (!storageChecker.hasEnoughSpace(downloadPathname, segmentManager.getRemainingBytes())) {
                        Logger.error("Download#error *********StorageManager check that not enough free space in the filesystem");
                        onDownloadFailed(new DownloadException(307,
                                "not enough free space in the filesystem"));
                        return -1;
                    }
                }
                randomAccessFile.seek(chunk.start);
                randomAccessFile.write(chunk.data, 0, dataSize);
                segmentManager.addWrittenSegment(new Segment(chunk.start, chunk.end));
                chunkPool.recycleDataChunk(chunk);

                writeBytes += dataSize;
                // The chunk leaves the list only once written, so on an exception the finally
                // block recycles exactly the unwritten ones.
                fullDataChunks.remove(chunk);
            }

            statistics.setValue(statId, "WriteFileDuration", (System.currentTimeMillis() - startTime), true);
            return writeBytes;
        } catch (Exception e) {
            Logger.error(e);
            if (e instanceof IOException) {
                // java.io.IOException: write failed: ENOSPC (No space left on
                // device)
                String msg = e.getMessage();
                if (msg != null) {
                    String lowercaseMsg = msg.toLowerCase();
                    // A "no space" or ENOSPC I/O message is also reported as 307; other I/O errors
                    // are 308 and any other failure 304.
                    if (lowercaseMsg.contains("enospc") || lowercaseMsg.contains("no space")) {
                        onDownloadFailed(new DownloadException(307,
                                "not enough free space in the filesystem"));
                        return -1;
                    }
                }
                onDownloadFailed(new DownloadException(308, e));
            } else {
                statistics.setValue(statId, "WriteFileError",
                        e.getMessage());
                onDownloadFailed(new DownloadException(304, e));
            }
        } finally {
            // Runs on every exit, including the early returns, so chunks taken from the pool go
            // back to it.
            if (fullDataChunks != null) {
                for (ChunkPool.DataChunk chunk : fullDataChunks)
                    chunkPool.recycleDataChunk(chunk);
                fullDataChunks.clear();
            }
        }
        return -1;
    }
    // ///// private help functions
    private boolean isRunning() {
        // Status 1 only; idle, complete, error and stop all count as not running.
        return taskStatus == 1;
    }

    private boolean isStopped() {
        return taskStatus == 4;
    }

    public final boolean isStartRequested() {
        // True from startTask until stopTask, independent of whether the download actually runs.
        return runState == 1;
    }

    // hijack check
    private boolean checkFileCrc() {
        // Passes without reading when on HTTPS, without parameters, with hashSize not above 0,
        // with an empty tail CRC or with head MD5 "0".
        if (resourceType == Constant.ResourceType.RES_TYPE_HTTPS ||
                extraParam == null ||
                extraParam.hashSize <= 0 ||
                TextUtils.isEmpty(extraParam.tailCrc) ||
                "0".equals(extraParam.headMd5)) {
            return true;
        }

        RandomAccessFile rafile = null;
        try {
            rafile = new RandomAccessFile(filePath, "rw");

            // hashSize is in KB; for hashSize 4 the last 4096 bytes are read and their CRC
            // compared with tailCrc.
            int checkSize = extraParam.hashSize * 1024;
            // A file shorter than the check window, or any read failure, counts as passing.
            if (rafile.length() < checkSize) {
                return true; // file smaller than the check size
            }
            // check tail crc
            rafile.seek(rafile.length() - checkSize);
            byte[] data = new byte[checkSize];
            rafile.readFully(data);
            String localCrc = ThreadPool.crc(data, 0, checkSize);
            if (extraParam.tailCrc.equals(localCrc)) {
                Logger.info("[onDownloadComplete] check crc pass");
                return true; // crc pass
            } else {
                Logger.info("[onDownloadComplete] check crc not passed - crc:%s local crc:%s, file.length:%d, checkSize:%d",
                        extraParam.tailCrc, localCrc, rafile.length(), checkSize);
                hijackStatus = 2;
            }
        } catch (FileNotFoundException e) {
            Logger.error(e);
            return true;
        } catch (IOException e) {
            Logger.error(e);
            return true;
        } finally {
            if (rafile != null) {
                FileUtils.closeQuietly(rafile);
            }
        }
        return false;
    }

    // ///// interface
    public final synchronized void setNetworkType(int networkType) {
        // Stored only to be turned into a network type name by reportStatistics.
        this.networkType = networkType;
    }

    /**
     * get download task status
     */
    public final synchronized void fillTaskInfo(TaskInfo info) {
        // Fills the caller's object under the task lock; downloaded bytes are capped at
        // fileLength, e.g. 1100 counted against 1000 reports 1000.
        info.mFileName = filePath;
        info.mFileSize = fileLength;
        info.mDownloadBytes = downloadedBytes;
        if (info.mDownloadBytes > info.mFileSize) {
            info.mDownloadBytes = info.mFileSize;
        }
        info.mDownloadSpeed = speedMeter.getSpeed();

        // An error is shown only while a start is requested; after stopTask an error reads as stop
        // with error code 0.
        if (taskStatus == 3) {
            if (isStartRequested()) {
                info.mTaskStatus = taskStatus;
                info.mErrorCode = errorCode;
            } else { // mock stop status for error
                info.mTaskStatus = 4;
                info.mErrorCode = 0;
            }
        } else {
            info.mTaskStatus = taskStatus;
            info.mErrorCode = 0;
        }
        // While a session runs the live elapsed seconds are added to the stored total; otherwise
        // the stored total alone is reported.
        if (isStartRequested() && startTime != 0) {
            info.mDownloadDuration = downloadDuration + (System.currentTimeMillis() - startTime) / 1000;
        } else {
            info.mDownloadDuration = downloadDuration;
        }

        Logger.info("mDownloadedBytes:" + downloadedBytes + ", mDownloadedSpeed:" + downloadSpeed + ", mTaskStatus:" + taskStatus + ", mErrorCode:" + errorCode);
    }

    public final synchronized void fillStatData(Map data) {
        // Copies the last reported snapshot; nothing is copied before the first report or after a
        // new record has opened.
        if (statData != null) {
            try {
                data.putAll(statData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final synchronized void setUserAgent(String userAgent) {
        // Empty or null values keep the current agent.
        if (!TextUtils.isEmpty(userAgent)) {
            this.userAgent = userAgent;
        }
    }

    public final synchronized void setContentTypeBlacklist(List blacklist) {
        // A non-empty list replaces the whole blacklist with its non-empty entries lowercased; a
        // null or empty list keeps the current one.
        if (blacklist != null && blacklist.size() > 0) {
            List<String> lowercased = new ArrayList<String>(blacklist.size());
            for (int i = 0; i < blacklist.size(); ++i) {
                String checker = (String) blacklist.get(i);
                if (!TextUtils.isEmpty(checker)) {
                    lowercased.add(checker.toLowerCase());
                }
            }
            contentTypeBlacklist = new String[lowercased.size()];
            for (int i = 0; i < contentTypeBlacklist.length; ++i) {
                contentTypeBlacklist[i] = lowercased.get(i);
            }
            Logger.info("mContentTypeBlacklist=%s", lowercased.toString());
        }
    }

    private synchronized boolean checkFileSize() {
        // Runs once per start from whichever worker gets there first, hence the lock; fails when
        // the expected size is set and differs from fileLength, except over HTTPS.
        boolean isPass = true;
        if (!sizeChecked) {
            if (resourceType != Constant.ResourceType.RES_TYPE_HTTPS &&
                    extraParam != null &&
                    extraParam.fileSize > 0 &&
                    extraParam.fileSize != fileLength) {
                Logger.info("Download#hijack - *** hijack check size not passed - size:%d local size:%d",
                        extraParam.fileSize, fileLength);
                hijackStatus = 0;
                isPass = false;
            }
            sizeChecked = true;
        }
        return isPass;
    }

    private synchronized boolean checkHeadMd5(long start, long end, byte[] data) {
        // Only the chunk starting at offset 0 is hashed, and only if it reaches hashSize KB; with
        // hashSize 4 a chunk ending at 4096 or later has its first 4096 bytes compared with
        // headMd5. At most one check runs per start.
        if (!md5Checked &&
                resourceType != Constant.ResourceType.RES_TYPE_HTTPS &&
                extraParam != null &&
                start == 0) {
            if (extraParam.hashSize > 0 &&
                    !TextUtils.isEmpty(extraParam.headMd5) &&
                    !"0".equals(extraParam.headMd5) &&
                    end >= extraParam.hashSize * 1024) {
                // check head md5
                String localMd5 = ThreadPool.md5(data, 0, extraParam.hashSize * 1024);
                if (extraParam.headMd5.equals(localMd5)) {
                    Logger.info("Download#hijack - *** [readPartialContent] hijack check md5 pass");
                } else {
                    Logger.info("Download#hijack - *** [readPartialContent] hijack check md5 not passed - md5:%s local md5:%s",
                            extraParam.headMd5, localMd5);
                    hijackStatus = 1;
                    md5Checked = true;
                    return false;
                }
            }
            md5Checked = true;
        }
        return true;
    }

    /**
     * Runs every control and scheduling step on the task's looper, so start, stop, reset, write
     * passes and completion never overlap one another.
     */
    final class TaskHandler extends Handler {
        private DownloadTask task;

        TaskHandler(Looper looper) {
            super(looper);
            // Holds the enclosing task so each case reads task fields through one reference.
            task = DownloadTask.this;
        }

        @Override
        public final void handleMessage(Message msg) {
            // Codes: 1 create, 2 release, 3 start, 4 stop, 5 write pass, 6 add bytes, 7 complete,
            // 8 worker error, 9 reset, 10 probe, 11 hijack. Any exception is logged so one failing
            // step leaves the looper alive.
            try {
                switch (msg.what) {
                    case 5: {
                        if (task.isRunning()) {
                            // -1 means the write already reported an error; otherwise the bytes
                            // are counted and the pass either completes the file or posts the next
                            // pass.
                            int resWrite = task.writeChunks(WRITE_FILE_INTERVAL);
                            if (resWrite != -1) {
                                task.addDownloadedBytes(resWrite);
                                if (task.segmentManager.isComplete()) {
                                    task.onDownloadComplete();
                                } else {
                                    task.scheduleWriteChunks();
                                }
                            }
                        }
                    }
                    break;
                    case 1: {
                        Logger.info("handleCreateTask");
                        assert task.handler != null;
                        task.createTime = System.currentTimeMillis();
                    }
                    break;
                    case 2: {
                        Logger.info("handleReleaseTask");
                        // Quitting drops messages still queued behind this one and lets the thread
                        // end.
                        task.getLooper().quit();
                        task.handler = null;
                    }
                    break;
                    case 3: {
                        task.handleStartTask();
                    }
                    break;
                    case 4: {
                        Logger.info("handleStopTask");
                        if (task.isRunning()) {
                            synchronized (task) {
                                // Status 4 is set before closeTask so it pauses for the workers
                                // and flushes pending chunks; removing message 10 cancels a
                                // pending retry probe.
                                task.taskStatus = 4;
                                task.closeTask();
                                task.reportStatistics();
                            }
                            if (task.listener != null) {
                            }
                            task.handler.removeMessages(10);
                        }
                    }
                    break;
                    case 9: {
                        Logger.info("handleResetTask");
                        // Ignored when idle. Status 0 before closeTask means no flush; the record
                        // saved by closeTask is then deleted along with the target file.
                        if (task.taskStatus != 0) {
                            if (task.segmentManager != null) {
                                task.segmentManager.reset();
                            }
                            task.taskStatus = 0;
                            task.closeTask();
                            task.reportStatistics();
                            FileUtils.deleteFile(task.cfgFilePath);
                            FileUtils.deleteFile(task.filePath);
                        }
                    }
                    break;
                    case 10: {
                        task.tryDownload();
                    }
                    break;
                    case 11: {
                        task.onHijackError();
                    }
                    break;
                    case 7: {
                        task.onDownloadComplete();
                    }
                    break;
                    case 6: {
                        task.addDownloadedBytes(msg.arg1);
                    }
                    break;
                    case 8: {
                        Throwable e = (Throwable) msg.obj;
                        Logger.error("onDownloadThreadError e=", e.getMessage());
                        task.threadErrorCount++;
                        // The task fails only when every worker of the session has failed; with
                        // three runners the third failure reports the error.
                        if (task.threadErrorCount >= task.threads.size()) {
                            task.onDownloadError(e, task.lastResponseCode);
                        }
                    }
                    break;
                    default: {
                        Logger.error("default msg error. msg=" + msg.toString());
                    }
                }
                // The base Handler does nothing here; it is reached for every handled code.
                super.handleMessage(msg);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    /**
     * One network worker fetching segments with ranged GETs into pooled chunks; tryDownload also
     * uses an instance with index -1 to hold the probe connection.
     */
    final class DownloadRunner implements Runnable {

        int responseCode;
        HttpURLConnection connection;
        Future future;
        /**
         * Per-runner retry count for shouldRetry, reset at the start of each run.
         */
        private int retryCount = 0;
        /**
         * Cleared by closeTask; every read loop checks it, so workers stop at their next check
         * even without interruption.
         */
        volatile boolean running = true;
        /**
         * Current request as [start, end); readData moves start forward by each committed chunk.
         */
        private Segment range = new Segment(0, 0);
        /**
         * Passed to segmentManager.obtainSegment; -1 for the probe holder.
         */
        private int threadIndex;

        public DownloadRunner() {
            threadIndex = -1;
        }

        private DownloadRunner(int index) {
            threadIndex = index;
        }

        void disconnect() {
            // Can be called repeatedly; the connection is nulled after the first call.
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        }

        @Override
        public final void run() {
            // Interruption restarts the loop without using a retry, and the loop ends once running
            // is false; other failures retry in this thread up to the limit, then post message 8
            // with the runner's last status.
            Logger.info("DownloadRunner run begin, mUrl:" + currentUrl);
            retryCount = 0;
            while (running) {
                try {
                    subThreadDownloading();
                    break;
                } catch (InterruptedException e) {
                    Logger.warn("InterruptedException, but go on...");
                } catch (Exception e) {
                    if (running) {
                        if (shouldRetry(e)) {
                            continue;
                        }
                        lastResponseCode = responseCode;
                        Message msg = Message.obtain();
                        msg.what = 8;
                        msg.obj = e;
                        handler.sendMessage(msg);
                        break;
                    } else {
                        break;
                    }
                }
            }

        }

        void multiThreadDownload() throws Exception {
            // Runs on the looper from tryDownload; workers = clamp(remaining / 262144, 1, 3). For
            // 10485760 bytes remaining that is 40, so 3; for 300000 it is 1; for 0 remaining still
            // 1.
            Logger.info("Download#DownloadTask - multiThreadDownload called mFileLength:" + fileLength);
            if (listener != null) {
            }
            disconnect();
            long hasDownloadSize = downloadedBytes;
            long remainSize = fileLength - hasDownloadSize;
            if (remainSize < 0)
                remainSize = 0;
            int threadCount = Math.min(
                    Math.max((int) (remainSize / 262144), 1),
                    3);
            if (threads == null) {
                threads = new ArrayList<DownloadRunner>(threadCount);
            } else {
                threads.clear();
            }
            for (int i = 0; i < threadCount; ++i) {
                DownloadRunner r = new DownloadRunner(i);
                r.future = ThreadPool.getExecutor().submit(r);
                threads.add(r);
            }
            // Starts the looper write loop that drains what the workers commit.
            scheduleWriteChunks();
        }

        private boolean shouldRetry(Exception exception) {
            // Same schedule as the task-level retry(), but it sleeps inside the worker and changes
            // currentUrl and resourceType for every runner. An interrupted sleep still returns
            // true.
            Logger.info("Download#DownloadTask - retry called statusCode:%d,Exception:%s,cause:%s",
                    responseCode, exception.getMessage(), exception.getCause());
            retryCount++;
            if (retryCount <= MAX_RETRY_TIMES) {
                statistics.setValue(statId, "RetryTimes", 1, true);
                Logger.info("Download#DownloadTask - retry called mCurRetryCount:" + retryCount);
                int waitDelay = Math.min(5000, retryCount * 1000);
                if (retryCount != 1) {// first retry use the original mUrl
                    if (retryCount <= 3) {// set mOriginalUrl
                        currentUrl = originalUrl;
                    } else if (retryCount > 3) { // change to tianlei
                        ServerResourceParam param = getServerResource(Constant.ResourceType.RES_TYPE_TIANLEI);
                        if (param != null && FileUtils.isValidUrl(param.mUrl)) {
                            try {
                                URL url = new URL(param.mUrl);
                                statistics.setValue(statId, "UCDNSIP", url.getHost());
                                // resource type
                                resourceType = Constant.ResourceType.RES_TYPE_TIANLEI;
                                currentUrl = url;
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                try {
                    Thread.sleep(waitDelay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return true;
            }
            return false;
        }

        void setRequestHeaders(HttpURLConnection urlConnection) throws ProtocolException {
            // Automatic redirects are off so redirects are counted here; identity encoding keeps
            // byte counts equal to file offsets; connect and read timeouts are 5 s and 30 s. GET
            // is set last, so callers wanting HEAD set it afterwards.
            urlConnection.setInstanceFollowRedirects(false);
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(30000);
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            urlConnection.setRequestProperty("Accept-Encoding", "identity");
            urlConnection.setRequestProperty("User-Agent", userAgent);
            urlConnection.setRequestMethod("GET");
        }

        boolean isContentTypeAllowed(String contentType) {
            // A missing or empty Content-Type is allowed; otherwise its lowercase form is rejected
            // when it contains any blacklist entry.
            if (!TextUtils.isEmpty(contentType) && contentTypeBlacklist != null) {
                contentType = contentType.toLowerCase();
                for (String type : contentTypeBlacklist) {
                    if (contentType.contains(type)) {
                        return false;
                    }
                }
            }
            return true;
        }

        private void subThreadDownloading() throws Exception {
            // Returns when the manager reports completion or readData reports a hijack, waits when
            // no segment is free yet, and throws on an unexpected status.
            Logger.info("Download#DownloadTask - subThreadDownloading called");
            int redirectCount = 0;
            final int MAX_SUB_REDIRECT_COUNT = 5;
            while (running) {
                Segment segment = segmentManager.obtainSegment(threadIndex);
                if (segment != null) {
                    range.start = segment.start;
                    range.end = segment.end;
                } else {
                    if (segmentManager.isComplete()) {
                        return;
                    } else {
                        segmentManager.waitForSegment();
                        continue;
                    }
                }
                while (true) {
                    connection = (HttpURLConnection) currentUrl.openConnection();
                    statistics.setValue(statId, "ConnectCount", 1, true);

                    /** 增加Host请求头 **/
                    if (resourceType == Constant.ResourceType.RES_TYPE_TIANLEI) {
                        if (FileUtils.isIpAddress(currentUrl.getHost())) {
                            connection.setRequestProperty("Host", originalUrl.getHost());
                        }
                    }

                    setRequestHeaders(connection);
                    // Segment ends are exclusive and Range is inclusive, so [0, 262144) is sent as
                    // bytes=0-262143.
                    connection.setRequestProperty("Range", "bytes=" + range.start + "-" + (range.end - 1));
                    Logger.info("Download#DownloadTask - Range bytes=%d-%d,step:%d,mFileLength:%d",
                            range.start, range.end - 1, range.length(), fileLength);
                    responseCode = connection.getResponseCode();
                    if (responseCode == 206) {
                        if (!readData(range.start, range.end)) {
                            disconnect();
                            Logger.info("subThreadDownloading readData error, and disconnect.");
                            return;
                        }
                        break;
                    } else if ((responseCode == 301 || responseCode == 302) && redirectCount++ < MAX_SUB_REDIRECT_COUNT) {
                        statistics.setValue(statId, "RedirectTimes", 1, true);
                        String location = connection.getHeaderField("Location");
                        Logger.info("Download#subThreadDownloading - mUrl=" + connection.getURL().toString() + "redirecting to: " + location);
                        currentUrl = new URL(currentUrl, location);
                        disconnect();
                    } else {
                        throw new DownloadException(303, "responseCode error in multi-thread downloading,responseCode:" + responseCode);
                    }
                }

            }

        }

        /**
         * Reads the response body into data chunks.
         *
         * @return false if a hijack check failed
         */
        private boolean readData(long start, long end) throws Exception {
            // Reads into pooled chunks until the range end, end of stream or stop; returns false
            // only after a hijack check fails and message 11 is posted. An interruption ends
            // reading with true; any other failure becomes 305. Stream and connection are always
            // closed.
            InputStream inputStream = null;
            try {
                // When Content-Range parses, the server's range replaces the requested one.
                Segment rangeInfo = readContentRange();
                if (rangeInfo != null) {
                    start = rangeInfo.start;
                    end = rangeInfo.end;
                }
                inputStream = connection.getInputStream();
                int chunkReadLen = 0;
                while (running) {
                    // Advances by the previous chunk's length, e.g. a 1000-byte chunk at 0 makes
                    // the next start at 1000; 0 on the first pass.
                    start += chunkReadLen;
                    long dataChunkStart = start;

                    ChunkPool.DataChunk dataChunk = chunkPool.obtainEmptyDataChunk();
                    if (dataChunk == null) {
                        Logger.warn("obtainEmptyDataChunk return null.");
                        // No empty chunk: the loop asks again, with the length zeroed so start is
                        // not advanced twice.
                        chunkReadLen = 0;
                        continue;
                    }
                    int wantReadLen = dataChunk.data.length;
                    chunkReadLen = 0;
                    int lastReadLen;
                    while (true) {
                        // Fills the chunk until its buffer is full, the stream ends or the runner
                        // stops, so one chunk can span many socket reads.
                        lastReadLen = inputStream.read(dataChunk.data,
                                chunkReadLen,
                                wantReadLen - chunkReadLen);
                        if (lastReadLen > 0) {
                            if (waitingFirstByte) {
                                statistics.setValue(statId, "GetFirstByteDuration", statistics.getElapsedTime(statId), false);
                                waitingFirstByte = false;
                            }
                            chunkReadLen += lastReadLen;
                        }

                        if (lastReadLen < 0 || chunkReadLen >= wantReadLen ||
                                !running) {
                            break;
                        }
                    }
                    long dataChunkEnd = dataChunkStart + chunkReadLen;
                    // Bytes past the requested end are cut off so a chunk never covers data
                    // outside its segment.
                    if (dataChunkEnd > end) {
                        Logger.error("readData, dataChunkStart:%d, chunkReadLen:%d, dataChunkEnd:%d larger than RequestSegment.end:%d",
                                dataChunkStart, chunkReadLen, dataChunkEnd, end);
                        dataChunkEnd = end;
                    }
                    dataChunk.setRange(dataChunkStart, dataChunkEnd);
                    if (!checkFileSize() || !checkHeadMd5(dataChunk.start, dataChunk.end, dataChunk.data)) {
                        Message msg = Message.obtain();
                        msg.what = 11;
                        handler.sendMessage(msg);
                        chunkPool.recycleDataChunk(dataChunk);
                        return false;
                    }
                    Logger.info("Download#DownloadTask - readData read(%d,%d) length:%d",
                            dataChunk.start, dataChunk.end, dataChunk.length());
                    // range.start moves only for committed chunks, so it marks how far this
                    // request has been handed to the writer.
                    if (chunkPool.commitFullDataChunk(dataChunk)) {
                        range.start += chunkReadLen;
                    } else {
                        Logger.warn("readData, commitFullDataChunk fail.");
                        chunkPool.recycleDataChunk(dataChunk);
                    }
                    // EOF or reaching the range end finishes the segment; a stop leaves the loop
                    // and returns true below.
                    if (lastReadLen < 0 || dataChunkEnd == end) {
                        return true;
                    }
                }
            } catch (Exception e) {
                if (!(e instanceof InterruptedException)) {
                    Logger.error(e);
                    throw new DownloadException(305,
                            e.getMessage());
                } else {
                    Logger.warn("readData InterruptedException");
                }
            } finally {
                FileUtils.closeQuietly(inputStream);
                disconnect();
            }
            return true;

        }

        /**
         * Total length taken from the Content-Range header.
         */
        long getTotalLength() throws DownloadException {
            // Takes the number after the last '/', e.g. "bytes 0-127/265998" gives 265998; no
            // header gives 0, and an unparsable total raises 301.
            String contentRange = connection
                    .getHeaderField("Content-Range");
            long total = 0;
            if (contentRange != null) {
                try {
                    total = Long.parseLong(contentRange.substring(contentRange
                            .lastIndexOf('/') + 1));
                } catch (Exception e) {
                    throw new DownloadException(
                            301, "Content-Range parse 0");
                }
            }
            return total;
        }

        private Segment readContentRange() {
            // "bytes 0-11/265998" gives Segment(0, 12), the last byte plus one as the exclusive
            // end; any parse failure returns null so the requested range is kept.
            String contentRange = connection.getHeaderField("Content-Range");
            Segment seg = null;
            if (contentRange != null) {
                try {
                    //bytes 0-11/265998
                    long start = Long.parseLong(contentRange.substring(contentRange.indexOf(' ') + 1,
                            contentRange.indexOf('-')));
                    long total = Long.parseLong(contentRange.substring(contentRange.indexOf('-') + 1,
                            contentRange.indexOf('/'))) + 1;
                    seg = new Segment(start, total);
                } catch (Exception err) {
                    seg = null;
                }
            }
            Logger.info("readContentRangeFromHeader segment:%s", seg);
            return seg;
        }

    }

    /**
     * Reads the whole body from offset 0 when the server ignores Range (200), and has it written.
     * After a HEAD probe it opens a GET first.
     */
    final class SingleThreadRunnable implements Runnable {
        /**
         * The runner whose connection and range this task reuses; it is the only entry in threads.
         */
        private final DownloadRunner runner;

        SingleThreadRunnable(DownloadRunner runner) {
            this.runner = runner;
        }

        @Override
        public void run() {
            try {
                // After a HEAD probe the connection has no body, so a fresh GET without Range is
                // opened; after a GET probe its body is read directly.
                if (headRequestEnabled) {
                    runner.disconnect();
                    runner.connection = (HttpURLConnection) currentUrl.openConnection();
                    runner.setRequestHeaders(runner.connection);
                }
                // The looper write loop starts before reading so chunks are drained as they fill.
                scheduleWriteChunks();
                // a body of unknown length (-1) is read to the end, and its size is the file's
                if (runner.readData(0, fileLength < 0 ? Long.MAX_VALUE : fileLength) && runner.running && fileLength < 0) {
                    // readData moved range.start from 0 by each committed chunk, so it equals the
                    // bytes read, e.g. a 5000-byte body yields fileLength 5000.
                    fileLength = runner.range.start;
                    segmentManager.setFileSize(fileLength);
                }
            } catch (Exception e) {
                // Failures after a stop are dropped; otherwise message 8 fails the task at once,
                // since threads holds one runner.
                if (runner.running) {
                    Message msg = Message.obtain();
                    msg.what = 8;
                    msg.obj = e;
                    handler.sendMessage(msg);
                }
            }
        }
    }
}
