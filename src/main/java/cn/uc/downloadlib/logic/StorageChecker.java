/*
 * Counts written bytes to tell when the free space should be checked, and compares a directory's
 * usable space with what is needed.
 */
package cn.uc.downloadlib.logic;

import java.io.File;

/**
 * Checks the free space once for every CHECK_INTERVAL bytes written.
 */
public class StorageChecker {
    private static final long CHECK_INTERVAL = 4 * 1024 * 1024;
    /**
     * Starting at the interval makes the first needCheck call return true, then again after each
     * further 4 MiB.
     */
    private long uncheckedBytes = CHECK_INTERVAL;

    public boolean needCheck(int bytes) {
        uncheckedBytes += bytes;
        if (uncheckedBytes >= CHECK_INTERVAL) {
            uncheckedBytes = 0;
            return true;
        }
        return false;
    }

    public boolean hasEnoughSpace(String dir, long need) {
        // A null directory means the current directory.
        return new File(dir == null ? "." : dir).getUsableSpace() >= need;
    }
}
