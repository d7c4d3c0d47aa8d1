package cn.uc.downloadlib.logic;

/**
 * Handed to a DownloadTask by its caller.
 */
public interface DownloadListener {
}
