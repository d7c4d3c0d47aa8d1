/*
 * Runs DownloadTask end to end against an in-process HttpServer that serves one fixed random body,
 * and checks SegmentManager, ChunkPool and DownloadCfgFile directly. Handler flags turn Range
 * support, chunked replies and slow writes on or off, and the recorded headers show what each
 * request sent. Download tests start a task, poll waitForEnd until the status leaves 0 or 1, then
 * expect 2 for success, 3 with an error code, or 4 after a stop.
 */
package cn.uc.downloadlib.logic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.uc.downloadlib.common.ThreadPool;
import cn.uc.downloadlib.parameter.Constant;
import cn.uc.downloadlib.parameter.ServerResourceParam;
import cn.uc.downloadlib.parameter.TaskInfo;
import cn.uc.downloadlib.parameter.TaskParamExtra;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
	/**
	 * 700 KiB is 716800 bytes, so the 256 KiB ranges are 0-262143, 262144-524287 and a short
	 * 524288-716799. Seed 7 keeps the body the same on every run.
	 */
	private static final byte[] BODY = new byte[700 * 1024];
	static {
		new Random(7).nextBytes(BODY);
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer server;
	private String base;
	/** the Range header of every GET, "" when there was none */
	private final List<String> ranges = new CopyOnWriteArrayList<String>();
	/**
	 * Holds the User-Agent of every request, HEAD included; a missing header is stored as "null"
	 * by String.valueOf.
	 */
	private final List<String> agents = new CopyOnWriteArrayList<String>();
	/**
	 * When false, Range headers are ignored and the whole body comes back with status 200.
	 */
	private volatile boolean honourRange = true;
	/** a 200 without Content-Length */
	private volatile boolean chunked;
	/**
	 * Sleep after each 16 KiB write, which slows a download enough to stop it midway.
	 */
	private volatile int slowMs;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/f", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serveFile(ex, "application/octet-stream");
			}
		});
		server.createContext("/page", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serveFile(ex, "text/html");
			}
		});
		server.createContext("/r", redirectTo("/f"));
		// /r sends one redirect to /f, while /loop redirects to itself without end.
		server.createContext("/loop", redirectTo("/loop"));
		// The default executor runs exchanges on the server's own thread one at a time; a pool
		// serves parallel segment requests and slow replies together.
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		server.start();
		// Port 0 asked the system for a free port, which is read back here to build every request
		// URL.
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private static HttpHandler redirectTo(final String location) {
		return new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				ex.getResponseHeaders().add("Location", location);
				// A length of -1 sends no body, so the client sees only the 302 status and its
				// Location.
				ex.sendResponseHeaders(302, -1);
				ex.close();
			}
		};
	}

	private void serveFile(HttpExchange ex, String type) throws IOException {
		// HEAD requests are left out of ranges, so ranges lists only requests that carry a body.
		boolean head = "HEAD".equals(ex.getRequestMethod());
		String range = ex.getRequestHeaders().getFirst("Range");
		agents.add(String.valueOf(ex.getRequestHeaders().getFirst("User-Agent")));
		if (!head) {
			ranges.add(range == null ? "" : range);
		}
		ex.getResponseHeaders().add("Content-Type", type);
		int start = 0;
		int end = BODY.length;
		int status = 200;
		if (honourRange && range != null) {
			// "bytes=262144-524287" gives start 262144 and exclusive end 524288. An end past the
			// body is clamped, so the last range sends 192512 bytes.
			String[] ends = range.substring("bytes=".length()).split("-");
			start = Integer.parseInt(ends[0]);
			end = Math.min(BODY.length, Integer.parseInt(ends[1]) + 1);
			status = 206;
			ex.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + (end - 1) + "/" + BODY.length);
		}
		if (!chunked) {
			ex.getResponseHeaders().add("Content-Length", String.valueOf(end - start));
		}
		// A length of 0 makes HttpServer use chunked encoding, so the client learns no length; -1
		// is for HEAD.
		ex.sendResponseHeaders(status, head ? -1 : chunked ? 0 : end - start);
		if (!head) {
			OutputStream out = ex.getResponseBody();
			try {
				for (int pos = start; pos < end; pos += 16 * 1024) {
					out.write(BODY, pos, Math.min(16 * 1024, end - pos));
					if (slowMs > 0) {
						Thread.sleep(slowMs);
					}
				}
			} catch (InterruptedException e) {
			} catch (IOException e) {
				// the task hung up
			}
		}
		ex.close();
	}

	private String path() {
		return new File(tmp.getRoot(), "file.bin").getPath();
	}

	/**
	 * Returns the last status seen, which is still 0 or 1 if ms runs out, so the callers' status
	 * asserts catch a hang.
	 */
	private static TaskInfo waitForEnd(DownloadTask task, long ms) throws Exception {
		TaskInfo info = new TaskInfo();
		long end = System.currentTimeMillis() + ms;
		do {
			Thread.sleep(1);
			// retries are delayed messages, and Robolectric's clock moves only when told
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			task.fillTaskInfo(info);
		} while ((info.mTaskStatus == 0 || info.mTaskStatus == 1) && System.currentTimeMillis() < end);
		return info;
	}

	/**
	 * createTask runs before startTask. Every task writes to the same path, so files left by
	 * earlier steps affect later runs.
	 */
	private DownloadTask start(String url, TaskParamExtra extra) {
		DownloadTask task = new DownloadTask(url, path(), extra, null);
		task.createTask();
		task.startTask();
		return task;
	}

	private void assertDownloaded() throws Exception {
		assertArrayEquals(BODY, Files.readAllBytes(new File(path()).toPath()));
	}

	@Test
	public void aRangedDownloadUsesSegmentsAndCompletes() throws Exception {
		DownloadTask task = start(base + "/f", null);
		TaskInfo info = waitForEnd(task, 30000);
		Map stats = new HashMap();
		task.fillStatData(stats);

		// Status 2 is success and also appears as the Long 2 under "Status" in the stat data.
		assertEquals(2, info.mTaskStatus);
		assertEquals(2L, stats.get("Status"));
		assertEquals(BODY.length, info.mFileSize);
		assertDownloaded();
		// The middle 256 KiB range shows the body was fetched in segments, not as one stream.
		assertTrue(ranges.toString(), ranges.contains("bytes=262144-524287"));

		ranges.clear();
		// A second task on the finished file counts every byte and sends no GET at all.
		info = waitForEnd(start(base + "/f", null), 30000);
		assertEquals(2, info.mTaskStatus);
		assertEquals(BODY.length, info.mFileSize);
		assertEquals(BODY.length, info.mDownloadBytes);
		assertTrue(ranges.toString(), ranges.isEmpty());
	}

	@Test
	public void aStreamOfUnknownLengthReplacesALongerOldFile() throws Exception {
		honourRange = false;
		chunked = true;
		// The 900 KiB leftover is longer than the body, so the exact-bytes check passes only if
		// the old tail is cut off.
		Files.write(new File(path()).toPath(), new byte[900 * 1024]);
		TaskInfo info = waitForEnd(start(base + "/f", null), 30000);

		assertEquals(2, info.mTaskStatus);
		assertEquals(BODY.length, info.mFileSize);
		assertDownloaded();
	}

	@Test
	public void aServerThatIgnoresRangeIsReadAsOneStream() throws Exception {
		honourRange = false;
		DownloadTask task = start(base + "/f", null);
		TaskInfo info = waitForEnd(task, 30000);

		assertEquals(2, info.mTaskStatus);
		assertDownloaded();
		// Exactly one GET arrived, with no Range header, and it fetched the whole body.
		assertEquals(Collections.singletonList(""), ranges);
	}

	@Test
	public void aStoppedDownloadResumesFromItsProgressFile() throws Exception {
		slowMs = 20;
		DownloadTask first = start(base + "/f", null);
		long end = System.currentTimeMillis() + 20000;
		TaskInfo info = new TaskInfo();
		// Polls until at least 64 KiB is counted, so with the slowed server the stop lands
		// mid-download.
		do {
			Thread.sleep(20);
			first.fillTaskInfo(info);
		} while (info.mDownloadBytes < 64 * 1024 && System.currentTimeMillis() < end);
		first.stopTask();
		info = waitForEnd(first, 20000);
		// Status 4 follows stopTask, and the .dat progress file stays beside the partial file for
		// the next task.
		assertEquals(4, info.mTaskStatus);
		assertTrue(new File(path() + ".dat").exists());
		first.releaseTask();

		slowMs = 0;
		ranges.clear();
		DownloadTask second = start(base + "/f", null);
		info = waitForEnd(second, 30000);

		assertEquals(2, info.mTaskStatus);
		assertDownloaded();
		// a range whose thread had written nothing yet is asked for whole, but not every range
		assertFalse(ranges.toString(), ranges.containsAll(Arrays.asList("bytes=0-262143", "bytes=262144-524287", "bytes=524288-716799")));
	}

	@Test
	public void resetDeletesTheFileAndReleaseEndsTheThread() throws Exception {
		DownloadTask task = start(base + "/f", null);
		assertEquals(2, waitForEnd(task, 30000).mTaskStatus);

		// Deletion happens on the task's own thread, so the loop polls for up to 10 s until the
		// file is gone.
		task.resetTask();
		long end = System.currentTimeMillis() + 10000;
		while (new File(path()).exists() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertFalse(new File(path()).exists());
		assertFalse(new File(path() + ".dat").exists());

		// releaseTask makes the task thread exit; join waits up to 10 s, and isAlive confirms it
		// ended.
		task.releaseTask();
		task.join(10000);
		assertFalse(task.isAlive());
	}

	@Test
	public void aMissingFileEndsInAnErrorAfterTheRetries() throws Exception {
		// No context serves "/missing", so the server answers 404; retries come first, hence the
		// 40 s limit.
		DownloadTask task = start(base + "/missing", null);
		TaskInfo info = waitForEnd(task, 40000);

		assertEquals(3, info.mTaskStatus);
		assertEquals(300, info.mErrorCode);
	}

	@Test
	public void aBlacklistedContentTypeIsRefused() throws Exception {
		DownloadTask task = new DownloadTask(base + "/f", path(), null, null);
		// The entry differs from the served "application/octet-stream" only in case, so refusal
		// with code 302 shows the match ignores case.
		task.setContentTypeBlacklist(Arrays.asList("application/OCTET-stream"));
		task.createTask();
		task.startTask();
		TaskInfo info = waitForEnd(task, 40000);

		assertEquals(3, info.mTaskStatus);
		assertEquals(302, info.mErrorCode);
	}

	@Test
	public void sizeHeadAndTailChecksCatchAChangedFile() throws Exception {
		TaskParamExtra extra = new TaskParamExtra();
		// The expected values come from the body itself: an MD5 of the first 1024 bytes, a CRC of
		// the last 1024 and the exact size.
		extra.hashSize = 1;
		extra.headMd5 = ThreadPool.md5(BODY, 0, 1024);
		extra.tailCrc = ThreadPool.crc(BODY, BODY.length - 1024, 1024);
		extra.fileSize = BODY.length;
		assertEquals(2, waitForEnd(start(base + "/f", extra), 30000).mTaskStatus);
		assertDownloaded();

		// Each wrong extra breaks one check: size one byte over, a bad head MD5, or a good head
		// with a bad tail CRC.
		TaskParamExtra[] wrong = { new TaskParamExtra(), new TaskParamExtra(), new TaskParamExtra() };
		wrong[0].fileSize = BODY.length + 1;
		wrong[1].hashSize = 1;
		wrong[1].headMd5 = "bad";
		wrong[2].hashSize = 1;
		wrong[2].headMd5 = extra.headMd5;
		wrong[2].tailCrc = "bad";
		for (TaskParamExtra w : wrong) {
			// Deleting the file and .dat first stops the finished earlier download from being
			// accepted without a new fetch.
			new File(path()).delete();
			new File(path() + ".dat").delete();
			TaskInfo info = waitForEnd(start(base + "/f", w), 30000);
			assertEquals(3, info.mTaskStatus);
			assertEquals(313, info.mErrorCode);
		}
	}

	@Test
	public void redirectsAreFollowed() throws Exception {
		assertEquals(2, waitForEnd(start(base + "/r", null), 30000).mTaskStatus);
		assertDownloaded();

		// a redirect that never ends is an error, not a task that runs on
		new File(path()).delete();
		new File(path() + ".dat").delete();
		// A redirect that never ends must finish as error 300.
		TaskInfo info = waitForEnd(start(base + "/loop", null), 30000);
		assertEquals(3, info.mTaskStatus);
		assertEquals(300, info.mErrorCode);
	}

	@Test
	public void aChangedFileSwitchesToTheHttpsResourceUnlessItWasRemoved() throws Exception {
		TaskParamExtra extra = new TaskParamExtra();
		// A size of 1 cannot match the 716800-byte body, so the file at the main URL counts as
		// changed.
		extra.fileSize = 1;
		DownloadTask task = new DownloadTask(base + "/page", path(), extra, null);
		// "image" matches neither text/html nor application/octet-stream, so this blacklist
		// refuses nothing here.
		task.setContentTypeBlacklist(Arrays.asList("image"));
		task.setUserAgent("agent/1");
		task.setNetworkType(1);
		assertTrue(task.addServerResource(new ServerResourceParam(base + "/f", Constant.ResourceType.RES_TYPE_HTTPS)));
		assertFalse(task.addServerResource(new ServerResourceParam(base + "/f", Constant.ResourceType.RES_TYPE_HTTPS)));
		task.createTask();
		task.startTask();

		assertEquals(2, waitForEnd(task, 30000).mTaskStatus);
		assertDownloaded();
		assertTrue(agents.contains("agent/1"));
		Map<String, Object> stats = new HashMap<String, Object>();
		task.fillStatData(stats);
		assertEquals("wifi", stats.get("NetType"));
		assertEquals(2L, stats.get("Status"));

		new File(path()).delete();
		new File(path() + ".dat").delete();
		DownloadTask removed = new DownloadTask(base + "/f", path(), extra, null);
		removed.addServerResource(new ServerResourceParam(base + "/f", Constant.ResourceType.RES_TYPE_HTTPS));
		// With the HTTPS resource removed, the same size mismatch ends in error 313 instead of a
		// switch.
		removed.removeServerResource(Constant.ResourceType.RES_TYPE_HTTPS);
		removed.createTask();
		removed.startTask();
		assertEquals(313, waitForEnd(removed, 30000).mErrorCode);
	}

	@Test
	public void segmentsAreCountedOnceAndUnfinishedRangesComeFirst() throws Exception {
		// Segment size is 100; with no file size known yet, nothing counts as complete.
		SegmentManager m = new SegmentManager(100);
		assertFalse(m.isComplete());
		// 250 bytes splits into [0,100), [100,200) and a short [200,250).
		m.setFileSize(250);
		Segment a = m.obtainSegment(0);
		Segment b = m.obtainSegment(1);
		assertEquals(0, a.start);
		assertEquals(100, b.start);
		// [0,60) and [40,100) overlap on [40,60) and cover [0,100) once, so the count is 100, not
		// 120; the empty [100,100) adds nothing.
		m.addWrittenSegment(new Segment(0, 60));
		m.addWrittenSegment(new Segment(40, 100));
		m.addWrittenSegment(new Segment(100, 100));
		assertEquals(100, m.getDownloadedBytes());
		// [100,200) was handed out but not written, so it is the only unfinished range; [200,250)
		// was never handed out.
		assertEquals("[[100,200)]", m.getDownloadingSegments().toString());

		SegmentManager resumed = new SegmentManager(100);
		resumed.setFileSize(250);
		// Restoring just the saved offset and the unfinished list reproduces the same 100
		// downloaded bytes.
		resumed.setLastRequestRangeOffset(m.getLastRequestRangeOffset());
		resumed.setDownloadingSegments(m.getDownloadingSegments());
		assertEquals(100, resumed.getDownloadedBytes());
		// The unfinished [100,200) comes back before new space, then [200,250) from the saved
		// offset, then null once all 250 bytes are handed out.
		assertEquals(100, resumed.obtainSegment(0).start);
		assertEquals(200, resumed.obtainSegment(0).start);
		assertTrue(resumed.obtainSegment(0) == null);
		resumed.addWrittenSegment(new Segment(100, 250));
		assertTrue(resumed.isComplete());
	}

	@Test
	public void theChunkPoolNeverHandsBackNullAndWaitsForFullChunks() throws Exception {
		ChunkPool pool = new ChunkPool();
		ChunkPool.DataChunk chunk = pool.obtainEmptyDataChunk();
		assertNotNull(chunk);
		long t0 = System.currentTimeMillis();
		// With no full chunk, the call blocks for about 100 ms and returns an empty list; the 90
		// ms bound allows for clock coarseness.
		assertTrue(pool.obtainFullDataChunks(100).isEmpty());
		assertTrue(System.currentTimeMillis() - t0 >= 90);
		chunk.setRange(0, 10);
		assertTrue(pool.commitFullDataChunk(chunk));
		List<ChunkPool.DataChunk> full = pool.obtainFullDataChunks(0);
		assertEquals(1, full.size());
		full.clear();
	}

	@Test
	public void theProgressFileRoundTrips() throws Exception {
		String p = new File(tmp.getRoot(), "x.dat").getPath();
		DownloadCfgFile cfg = DownloadCfgFile.newDownloadCfgFile(p);
		cfg.filesize = 500;
		cfg.lastRequestRangeOffset = 300;
		cfg.downloadingSegments.add(new Segment(10, 20));
		cfg.downloadDuration = 4;
		cfg.url = "http://h/f";
		cfg.saveCfgData();

		DownloadCfgFile back = DownloadCfgFile.loadDownloadCfgFile(p);
		assertEquals(500, back.filesize);
		assertEquals(300, back.lastRequestRangeOffset);
		assertEquals("[[10,20)]", back.downloadingSegments.toString());
		assertEquals(cfg.createTime, back.createTime);
		assertEquals("http://h/f", back.url);
		// Overwriting the file with "junk" makes load return null rather than throw.
		Files.write(new File(p).toPath(), "junk".getBytes());
		assertTrue(DownloadCfgFile.loadDownloadCfgFile(p) == null);
	}
}
