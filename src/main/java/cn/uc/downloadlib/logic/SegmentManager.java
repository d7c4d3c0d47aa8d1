package cn.uc.downloadlib.logic;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Hands out the ranges of the file to the reading threads and counts what has been written.
 * Written bytes are kept as merged ranges, so a range written twice counts once. Restored ranges
 * are handed out first; once every range has been handed out, a range that is still missing is
 * handed out again when nothing has been written for HOLE_DELAY_MS, so a range left by a thread
 * that failed or gave up is fetched again.
 */
public class SegmentManager {
    private static final long HOLE_DELAY_MS = 1000;
    private static final long WAIT_MS = 200;
    private final int segmentSize;
    private long fileSize;
    private long lastRequestRangeOffset;
    private final LinkedList<Segment> written = new LinkedList<Segment>();
    private final LinkedList<Segment> pending = new LinkedList<Segment>();
    private long lastActivityTime;

    public SegmentManager(int segmentSize) {
        this.segmentSize = segmentSize;
    }

    public synchronized void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public synchronized long getFileSize() {
        return fileSize;
    }

    public synchronized long getLastRequestRangeOffset() {
        return lastRequestRangeOffset;
    }

    /** Everything below offset counts as written, but for the ranges set by setDownloadingSegments. */
    public synchronized void setLastRequestRangeOffset(long offset) {
        lastRequestRangeOffset = offset;
        written.clear();
        if (offset > 0) {
            written.add(new Segment(0, offset));
        }
    }

    /** The ranges below the offset that are not written yet. */
    public synchronized List<Segment> getDownloadingSegments() {
        return holes(lastRequestRangeOffset);
    }

    /** Restores the unwritten ranges below the offset; they are handed out first. */
    public synchronized void setDownloadingSegments(List<Segment> segments) {
        pending.clear();
        for (Segment s : segments) {
            pending.add(new Segment(s.start, s.end));
            LinkedList<Segment> rest = new LinkedList<Segment>();
            for (Segment w : written) {
                if (w.start < s.start) {
                    rest.add(new Segment(w.start, Math.min(w.end, s.start)));
                }
                if (w.end > s.end) {
                    rest.add(new Segment(Math.max(w.start, s.end), w.end));
                }
            }
            written.clear();
            written.addAll(rest);
        }
    }

    public synchronized long getDownloadedBytes() {
        long sum = 0;
        for (Segment s : written) {
            sum += s.length();
        }
        return sum;
    }

    public synchronized long getRemainingBytes() {
        return Math.max(0, fileSize - getDownloadedBytes());
    }

    /** True only once the size is known and every byte of it is written. */
    public synchronized boolean isComplete() {
        return fileSize > 0 && holes(fileSize).isEmpty();
    }

    public synchronized void reset() {
        lastRequestRangeOffset = 0;
        fileSize = 0;
        written.clear();
        pending.clear();
    }

    public synchronized void addWrittenSegment(Segment seg) {
        lastActivityTime = System.currentTimeMillis();
        if (seg.length() > 0) {
            long start = seg.start;
            long end = seg.end;
            LinkedList<Segment> merged = new LinkedList<Segment>();
            for (Segment w : written) {
                if (w.end < start || w.start > end) {
                    merged.add(w);
                } else {
                    start = Math.min(start, w.start);
                    end = Math.max(end, w.end);
                }
            }
            int i = 0;
            while (i < merged.size() && merged.get(i).start < start) {
                i++;
            }
            merged.add(i, new Segment(start, end));
            written.clear();
            written.addAll(merged);
            lastRequestRangeOffset = Math.max(lastRequestRangeOffset, end);
        }
        notifyAll();
    }

    /** null when there is nothing to hand out now */
    public synchronized Segment obtainSegment(int threadIndex) {
        long now = System.currentTimeMillis();
        while (!pending.isEmpty()) {
            Segment s = pending.removeFirst();
            List<Segment> missing = holesIn(s.start, s.end);
            if (!missing.isEmpty()) {
                pending.addAll(0, missing.subList(1, missing.size()));
                lastActivityTime = now;
                return missing.get(0);
            }
        }
        if (lastRequestRangeOffset < fileSize) {
            Segment s = new Segment(lastRequestRangeOffset, Math.min(lastRequestRangeOffset + segmentSize, fileSize));
            lastRequestRangeOffset = s.end;
            lastActivityTime = now;
            return s;
        }
        if (fileSize > 0 && now - lastActivityTime >= HOLE_DELAY_MS) {
            List<Segment> missing = holes(fileSize);
            if (!missing.isEmpty()) {
                lastActivityTime = now;
                Segment s = missing.get(0);
                return new Segment(s.start, Math.min(s.end, s.start + segmentSize));
            }
        }
        return null;
    }

    public synchronized void waitForSegment() throws InterruptedException {
        wait(WAIT_MS);
    }

    private List<Segment> holes(long limit) {
        return holesIn(0, limit);
    }

    private List<Segment> holesIn(long from, long to) {
        List<Segment> result = new ArrayList<Segment>();
        long pos = from;
        for (Segment w : written) {
            if (w.end <= pos) {
                continue;
            }
            if (w.start >= to) {
                break;
            }
            if (w.start > pos) {
                result.add(new Segment(pos, w.start));
            }
            pos = Math.max(pos, w.end);
        }
        if (pos < to) {
            result.add(new Segment(pos, to));
        }
        return result;
    }
}
