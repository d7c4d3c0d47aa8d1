package cn.uc.downloadlib.logic;

import java.util.Comparator;

/**
 * Orders a task's chunks by their place in the file.
 */
public class DataChunkComparator implements Comparator<ChunkPool.DataChunk> {
    public DataChunkComparator(DownloadTask task) {
    }

    @Override
    public int compare(ChunkPool.DataChunk a, ChunkPool.DataChunk b) {
        return Long.compare(a.start, b.start);
    }
}
