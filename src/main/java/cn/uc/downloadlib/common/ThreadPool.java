/*
 * Holds one shared cached thread pool for background work and computes CRC32 and MD5 digests of a
 * byte range as hex strings.
 */
package cn.uc.downloadlib.common;

import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

public class ThreadPool {
    /**
     * A cached pool makes threads as tasks arrive and reuses idle ones, with no fixed upper bound.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static ExecutorService getExecutor() {
        return executor;
    }

    /** CRC32 of the range, as lower-case hex */
    public static String crc(byte[] data, int offset, int length) {
        CRC32 crc32 = new CRC32();
        crc32.update(data, offset, length);
        // Long.toHexString drops leading zeros, so a CRC of 0x0000abcd gives "abcd" rather than
        // eight digits.
        return Long.toHexString(crc32.getValue());
    }

    /** MD5 of the range, as lower-case hex */
    public static String md5(byte[] data, int offset, int length) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data, offset, length);
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // %02x keeps leading zeros, so each of the 16 digest bytes adds two characters and
                // the result is 32 long.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // A missing MD5 provider or an out-of-bounds range both end here.
            return "";
        }
    }
}
