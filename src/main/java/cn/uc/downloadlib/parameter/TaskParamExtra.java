package cn.uc.downloadlib.parameter;

/**
 * What the caller knows of the file, checked against what is downloaded.
 */
public class TaskParamExtra {
    public int gameId;
    public int downloadId;
    public int contentType;
    /** KiB checked at the head (MD5) and the tail (CRC) */
    public int hashSize;
    /** ThreadPool.crc of the last hashSize KiB */
    public String tailCrc;
    /** ThreadPool.md5 of the first hashSize KiB; "0" for none */
    public String headMd5;
    /** expected size; 0 or less is not checked */
    public long fileSize;
}
