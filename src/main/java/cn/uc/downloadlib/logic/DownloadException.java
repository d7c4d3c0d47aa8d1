/*
 * Checked exception for download failures that carries a numeric error code beside the message;
 * the cause form takes its message from the cause.
 */
package cn.uc.downloadlib.logic;

public class DownloadException extends Exception {
    private final int errorCode;

    public DownloadException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public DownloadException(int errorCode, Throwable cause) {
        super(cause.getMessage(), cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
