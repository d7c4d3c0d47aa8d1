/*
 * Keeps a map of named long and string values plus a start time for each run, keyed by ids from a
 * static counter that starts at 1. A run is opened with begin, filled through setValue, read by
 * collect and dropped by end. Every method locks the one shared instance, so threads can report
 * into the same run.
 */
package cn.uc.downloadlib.common;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Values collected for each download run, under an id from newStatId. An unknown or ended id is
 * ignored.
 */
public class StatisticsReporter {
    private static final StatisticsReporter instance = new StatisticsReporter();
    /**
     * getAndIncrement gives concurrent callers distinct ids.
     */
    private static final AtomicLong nextId = new AtomicLong(1);
    private final Map<Long, Map<String, Object>> values = new HashMap<Long, Map<String, Object>>();
    private final Map<Long, Long> beginTimes = new HashMap<Long, Long>();

    public static StatisticsReporter getInstance() {
        return instance;
    }

    public static long newStatId() {
        return nextId.getAndIncrement();
    }

    public synchronized void begin(long id) {
        // Calling begin again on a live id replaces its map and restarts its clock.
        values.put(id, new HashMap<String, Object>());
        beginTimes.put(id, System.currentTimeMillis());
    }

    /** add accumulates onto the value there */
    public synchronized void setValue(long id, String key, long value, boolean add) {
        Map<String, Object> map = values.get(id);
        if (map != null) {
            Object old = map.get(key);
            // With add, a Long already stored gets value added, so storing 5 and then adding 3
            // gives 8; a missing key or a String stored there is simply overwritten by value.
            map.put(key, add && old instanceof Long ? (Long) old + value : value);
        }
    }

    public synchronized void setValue(long id, String key, String value) {
        Map<String, Object> map = values.get(id);
        if (map != null) {
            map.put(key, value);
        }
    }

    /** ms since begin, 0 for an unknown id */
    public synchronized long getElapsedTime(long id) {
        Long begin = beginTimes.get(id);
        return begin == null ? 0 : System.currentTimeMillis() - begin;
    }

    public synchronized boolean collect(long id, Map out) {
        Map<String, Object> map = values.get(id);
        if (map == null) {
            return false;
        }
        // Copies the entries into the caller's map, so later setValue calls do not show up in out.
        out.putAll(map);
        return true;
    }

    public synchronized void end(long id) {
        values.remove(id);
        beginTimes.remove(id);
    }
}
