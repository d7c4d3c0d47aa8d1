package cn.uc.downloadlib.common;

import java.util.LinkedList;

/**
 * Download speed in bytes per second over the last samples. Each computeSpeed takes a sample; the
 * speed is kept until the next computeSpeed.
 */
public class SpeedMeter {
    private final int maxSamples;
    private final int minIntervalMs;
    private final LinkedList<long[]> samples = new LinkedList<long[]>();
    private long totalBytes;
    private long speed;

    /**
     * @param maxSamples    samples kept
     * @param minIntervalMs shortest span that gives a new speed
     */
    public SpeedMeter(int maxSamples, int minIntervalMs) {
        this.maxSamples = maxSamples;
        this.minIntervalMs = minIntervalMs;
    }

    public synchronized void addBytes(int bytes) {
        totalBytes += bytes;
    }

    public synchronized long computeSpeed() {
        long now = System.currentTimeMillis();
        samples.addLast(new long[]{now, totalBytes});
        if (samples.size() > maxSamples) {
            samples.removeFirst();
        }
        long[] first = samples.getFirst();
        if (now - first[0] >= minIntervalMs) {
            speed = (totalBytes - first[1]) * 1000 / (now - first[0]);
        }
        return speed;
    }

    public synchronized long getSpeed() {
        return speed;
    }

    public synchronized void reset() {
        samples.clear();
        totalBytes = 0;
        speed = 0;
    }
}
