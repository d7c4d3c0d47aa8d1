package cn.uc.downloadlib.parameter;

/**
 * A download task's state, filled by DownloadTask.fillTaskInfo.
 */
public class TaskInfo {
    public String mFileName;
    public long mFileSize;
    public long mDownloadBytes;
    public long mDownloadSpeed;
    /** 0 idle, 1 running, 2 complete, 3 error, 4 stopped */
    public int mTaskStatus;
    public int mErrorCode;
    /** seconds */
    public long mDownloadDuration;
}
