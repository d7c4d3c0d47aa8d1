/*
 * Recycles fixed 64 KiB buffers between reading threads and a writer: a reader takes an empty
 * chunk, fills it and commits it, and the writer drains every full chunk in one call and hands
 * each back with recycleDataChunk. Both queues are unbounded and thread-safe; only the count of
 * created chunks is guarded by the pool's own lock.
 */
package cn.uc.downloadlib.logic;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Buffers between the reading threads and the file writer. At most MAX_CHUNKS chunks exist; a
 * reader waits for a free one rather than getting null.
 */
public class ChunkPool {
    static final int CHUNK_SIZE = 64 * 1024;
    private static final int MAX_CHUNKS = 32;
    private final LinkedBlockingQueue<DataChunk> emptyChunks = new LinkedBlockingQueue<DataChunk>();
    private final LinkedBlockingQueue<DataChunk> fullChunks = new LinkedBlockingQueue<DataChunk>();
    /**
     * Counts chunks ever made; it never goes down, so it stays at most MAX_CHUNKS.
     */
    private int created;

    public static class DataChunk extends Segment {
        public final byte[] data = new byte[CHUNK_SIZE];

        DataChunk() {
            super(0, 0);
        }

        public void setRange(long start, long end) {
            this.start = start;
            this.end = end;
        }
    }

    public DataChunk obtainEmptyDataChunk() throws InterruptedException {
        // Polling first serves a recycled chunk without taking the lock.
        DataChunk chunk = emptyChunks.poll();
        if (chunk != null) {
            return chunk;
        }
        synchronized (this) {
            if (created < MAX_CHUNKS) {
                created++;
                return new DataChunk();
            }
        }
        // Reached only once MAX_CHUNKS chunks exist; blocks until some chunk is recycled or the
        // thread is interrupted.
        return emptyChunks.take();
    }

    public boolean commitFullDataChunk(DataChunk chunk) {
        fullChunks.add(chunk);
        return true;
    }

    public void recycleDataChunk(DataChunk chunk) {
        emptyChunks.add(chunk);
    }

    /**
     * All full chunks, waiting up to waitMs when there are none.
     */
    public List<DataChunk> obtainFullDataChunks(int waitMs) throws InterruptedException {
        List<DataChunk> chunks = new ArrayList<DataChunk>();
        // Waits only when the queue is empty; a waitMs of zero or less never blocks and returns an
        // empty list if nothing is queued.
        if (fullChunks.isEmpty() && waitMs > 0) {
            DataChunk first = fullChunks.poll(waitMs, TimeUnit.MILLISECONDS);
            if (first != null) {
                chunks.add(first);
            }
        }
        // Takes whatever else is queued at this moment, so one call can return many chunks.
        fullChunks.drainTo(chunks);
        return chunks;
    }
}
