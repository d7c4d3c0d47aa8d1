/*
 * Saves and loads the progress of one download as a java.util.Properties text file: the next range
 * offset, file size, duration, creation time, URL and unfinished ranges. Each save rewrites the
 * whole file and each load replaces the fields it parses, so nothing stays open between calls. The
 * two factories return null instead of an object when the first load or save fails.
 */
package cn.uc.downloadlib.logic;

import cn.uc.downloadlib.common.FileUtils;
import cn.uc.downloadlib.parameter.TaskParamExtra;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The progress file beside a download ("<file>.dat"), so that a stopped download resumes.
 */
public class DownloadCfgFile {
    private final String path;
    /**
     * Position up to which ranges have been requested, stored under the key "offset".
     */
    public long lastRequestRangeOffset;
    public List<Segment> downloadingSegments = new ArrayList<Segment>();
    public long createTime;
    public TaskParamExtra extraInfo;
    public String url;
    public long filesize;
    public long downloadDuration;

    private DownloadCfgFile(String path) {
        this.path = path;
    }

    /** null when the file can't be read */
    public static DownloadCfgFile loadDownloadCfgFile(String path) {
        DownloadCfgFile cfg = new DownloadCfgFile(path);
        // A missing file, a missing key or a malformed number all make loadCfgData return false.
        return cfg.loadCfgData() ? cfg : null;
    }

    /** null when the file can't be written */
    public static DownloadCfgFile newDownloadCfgFile(String path) {
        DownloadCfgFile cfg = new DownloadCfgFile(path);
        // Set before the first save so the new file records when it was made.
        cfg.createTime = System.currentTimeMillis();
        return cfg.saveCfgData() ? cfg : null;
    }

    public boolean loadCfgData() {
        Properties p = new Properties();
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            p.load(in);
            // Long.parseLong(null) throws NumberFormatException, so a file lacking any of these
            // four keys fails the whole load.
            lastRequestRangeOffset = Long.parseLong(p.getProperty("offset"));
            filesize = Long.parseLong(p.getProperty("filesize"));
            downloadDuration = Long.parseLong(p.getProperty("duration"));
            createTime = Long.parseLong(p.getProperty("createTime"));
            // A missing url key leaves url null; a save writes a null url as an empty string,
            // which loads back as "".
            url = p.getProperty("url");
            List<Segment> segments = new ArrayList<Segment>();
            // A missing segments key throws here and fails the load; an empty value splits to one
            // empty string, which the length check skips, so a file with no ranges still loads.
            for (String range : p.getProperty("segments").split(",")) {
                if (range.length() > 0) {
                    String[] ends = range.split("-");
                    segments.add(new Segment(Long.parseLong(ends[0]), Long.parseLong(ends[1])));
                }
            }
            // Fields above are assigned as they are parsed, so a failure partway leaves them
            // changed while this list keeps its old contents.
            downloadingSegments = segments;
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            FileUtils.closeQuietly(in);
        }
    }

    public boolean saveCfgData() {
        Properties p = new Properties();
        p.setProperty("offset", String.valueOf(lastRequestRangeOffset));
        p.setProperty("filesize", String.valueOf(filesize));
        p.setProperty("duration", String.valueOf(downloadDuration));
        p.setProperty("createTime", String.valueOf(createTime));
        p.setProperty("url", url == null ? "" : url);
        StringBuilder segments = new StringBuilder();
        for (Segment s : downloadingSegments) {
            // Each range is followed by a comma, so [0,100) and [200,300) give "0-100,200-300,".
            segments.append(s.start).append('-').append(s.end).append(',');
        }
        p.setProperty("segments", segments.toString());
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            p.store(out, null);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            FileUtils.closeQuietly(out);
        }
    }

    /** Takes over the progress kept in an older file of this format, and deletes it. */
    public boolean tryRecoverFromOldCfg(String oldPath) {
        // The old file must load fully; otherwise nothing is copied and it is kept.
        DownloadCfgFile old = loadDownloadCfgFile(oldPath);
        if (old == null) {
            return false;
        }
        lastRequestRangeOffset = old.lastRequestRangeOffset;
        downloadingSegments = old.downloadingSegments;
        filesize = old.filesize;
        downloadDuration = old.downloadDuration;
        // The old file is removed before this one is saved; createTime, url and extraInfo keep
        // this object's own values.
        new File(oldPath).delete();
        return saveCfgData();
    }

    /** Nothing is held open between saves. */
    public void close() {
    }

    @Override
    public String toString() {
        return "offset=" + lastRequestRangeOffset + ",filesize=" + filesize + ",segments=" + downloadingSegments
                + ",duration=" + downloadDuration + ",url=" + url;
    }
}
