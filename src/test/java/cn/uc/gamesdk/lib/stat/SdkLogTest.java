/*
 * Runs the SDK logging and statistics code end to end. Log lines go to per-kind folders under the
 * game's logs directory on the emulated sdcard. Uploads go to a local SdkServer stub that records
 * each request's body and path. Each test starts a fresh stub; afterwards the stub is stopped and
 * the DEBUG level restored, because setLevel changes shared state. Uploads and fallback writes can
 * complete after the call that triggers them, so upload and waitFor poll for up to ten seconds
 * instead of asserting at once. setStatic resets private static flags so that one-time loading
 * runs again.
 */
package cn.uc.gamesdk.lib.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import cn.uc.gamesdk.SdkTestCase;
import cn.uc.gamesdk.lib.config.SdkConfig;
import cn.uc.gamesdk.lib.consts.UCLogLevel;
import cn.uc.gamesdk.lib.http.ServerHosts;
import cn.uc.gamesdk.lib.model.project.ProjectConfig;
import cn.uc.gamesdk.lib.rexproj.RexProjDao;
import cn.uc.gamesdk.lib.util.PathUtil;
import cn.uc.gamesdk.lib.util.file.FileUtil;
import cn.uc.gamesdk.stub.SdkServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SdkLogTest extends SdkTestCase {
	private SdkServer server;

	@Before
	public void startServer() throws Exception {
		server = new SdkServer(0);
	}

	@After
	public void stopServer() {
		server.stop();
		SdkLog.setLevel(UCLogLevel.DEBUG);
	}

	private void uploadsToServer() {
		// Points the "log" scope at the stub so that uploads from the code under test reach it.
		ServerHosts.putScopeUrl("log", server.url());
	}

	private static File logDir(String kind) {
		// Folder for one log kind, such as debuglog, errlog or statlog, under the game's logs
		// directory.
		return new File(sdcard(), "ucgamesdk/" + GAME_ID + "/logs/" + kind);
	}

	/**
	 * Joins the UTF-8 text of every file in the folder in listFiles order. A folder that does not
	 * exist gives an empty string, because listFiles returns null for it.
	 */
	private static String read(File dir) throws Exception {
		StringBuilder sb = new StringBuilder();
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				sb.append(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
			}
		}
		return sb.toString();
	}

	/** the n-th upload the server got, waiting up to 10 s for it */
	private JSONObject upload(int n) throws Exception {
		// If the upload never arrives, the loop gives up after ten seconds and the get call below
		// fails the test.
		long end = System.currentTimeMillis() + 10000;
		while (server.received().size() <= n && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		return server.received().get(n).getJSONObject("data");
	}

	/**
	 * Rereads the folder every 20 ms until the text appears or ten seconds pass. It returns the
	 * last content either way, so the caller's assertion can report it.
	 */
	private static String waitFor(File dir, String text) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		String content = read(dir);
		while (!content.contains(text) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			content = read(dir);
		}
		return content;
	}

	private static String decode(String s) throws Exception {
		// File-upload tests send their content as Base64 without line breaks; this turns it back
		// into UTF-8 text.
		return new String(Base64.decode(s, Base64.NO_WRAP), "UTF-8");
	}

	/**
	 * Sets a private static field by reflection so a test can reset state the class otherwise sets
	 * only once.
	 */
	private static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	@Test
	public void debugWritesItsLineIntoTheGamesDebugLog() throws Exception {
		SdkLog.debug("m", "a", "d");
		String log = read(logDir("debuglog"));
		// Expected last line: a millisecond timestamp and the three arguments, joined by backticks
		// and ending in CRLF. The (?s) flag lets .* span any earlier lines.
		assertTrue(log, log.matches("(?s).*\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}`m`a`d\r\n"));
	}

	@Test
	public void levelsGateDebugAndWarnButNotErrors() throws Exception {
		// At ERROR level, debug and warn lines are dropped, while both error calls are still
		// written.
		SdkLog.setLevel(UCLogLevel.ERROR);
		SdkLog.debug("m", "gated", "d");
		SdkLog.warn("m", "gated", "d");
		SdkLog.errorWithCode("m", "a", "DB", "x\ny", new Exception("boom"), 2, "v");
		SdkLog.error("m", "plain", "e");

		assertFalse(read(logDir("debuglog")).contains("gated"));
		assertFalse(read(logDir("warnlog")).contains("gated"));
		String err = read(logDir("errlog"));
		// The first error line splits on backticks into ten fields, and the code argument 2 lands
		// in field 4. Field 8 shows that the newline in "x\ny" and the appended exception text are
		// joined with <br>, which keeps the record on one line.
		String[] fields = err.split("\r\n")[0].split("`");
		assertEquals(10, fields.length);
		assertEquals("42", fields[3]);
		assertEquals("2", fields[4]);
		assertTrue(fields[8], fields[8].startsWith("x<br>y<br>java.lang.Exception: boom"));
		assertTrue(err.contains("`m`plain`42`"));
	}

	@Test
	public void aTimedStatWritesFromEnterToActionOnce() throws Exception {
		// A timed stat writes one line when an action follows enter. The second close for page.x
		// is not written, so "again" is absent. The statDelayed page writes both of its S actions.
		SdkLog.statNow("page.x", "enter", "", false);
		SdkLog.statNow("page.x", "close", "d", false);
		SdkLog.statNow("page.x", "close", "again", false);
		SdkLog.statDelayed("page.y", "enter", "", false);
		SdkLog.statDelayed("page.y", "S", "one", false);
		SdkLog.statDelayed("page.y", "S", "two", false);

		String log = read(logDir("statlog"));
		assertTrue(log, log.matches("(?s).*`page\\.x`close`\\d+`\\d+`42`d\r\n.*"));
		assertFalse(log.contains("again"));
		assertTrue(log.contains("`42`one") && log.contains("`42`two"));
	}

	@Test
	public void anImmediateStatIsUploadedOrWrittenWhenTheUploadFails() throws Exception {
		uploadsToServer();
		SdkLog.statNow("page.u", "enter", "", true);
		SdkLog.statNow("page.u", "close", "up", true);
		// The stub receives this uploaded page stat with type 2 and flag 2.
		JSONObject data = upload(0);
		assertEquals(2, data.getInt("type"));
		assertEquals(2, data.getInt("flag"));
		assertTrue(data.getString("content").contains("page.u`close`"));

		// With the log scope pointed at CLOSED the upload fails, and the same stat must then land
		// in statlog; waitFor allows for that write arriving late.
		ServerHosts.putScopeUrl("log", CLOSED);
		SdkLog.statNow("page.f", "enter", "", true);
		SdkLog.statNow("page.f", "close", "down", true);
		assertTrue(waitFor(logDir("statlog"), "page.f`close`").contains("`42`down"));
	}

	@Test
	public void costAndUntimedStatsAndFlushes() throws Exception {
		// logCost pairs enter with cost under the name cost-api.call. The "open" call gets only an
		// enter, so its cost line can only come from flushCostStats, which also clears its
		// timestamp to 0. closePageStats writes the close for page.p, which is still open.
		SdkLog.logCost("api", "call", "enter", "");
		SdkLog.logCost("api", "call", "cost", "x");
		SdkLog.statNoUpload("netRetrySucc", "S", "");
		SdkLog.logCost("api", "open", "enter", "");
		SdkLog.flushCostStats();
		SdkLog.statNow("page.p", "enter", "", false);
		SdkLog.closePageStats();

		String log = read(logDir("statlog"));
		assertTrue(log, log.matches("(?s).*`cost-api\\.call`cost`\\d+`\\d+`42`x\r\n.*"));
		// An untimed stat writes 0 in both numeric fields.
		assertTrue(log, log.contains("`netRetrySucc`S`0`0`42`\r\n"));
		assertTrue(log, log.contains("`cost-api.open`cost`"));
		assertTrue(log, log.contains("`page.p`close`"));
		assertEquals(0, Logger.getTimestamp("cost-api.open"));
	}

	@Test
	public void behaviourEventsCarryCiSessionSequenceAndFirstRun() throws Exception {
		uploadsToServer();
		// Emptying ci and re-running init makes StatLogger produce a ci. That ci is expected to
		// match the one read back from the game's config.properties below.
		setStatic(StatLogger.class, "ci", "");
		StatLogger.init();
		SdkConfig.statEnabled = true;
		StatLogger.logEventIfEnabled("ev");
		String first = upload(0).getString("content");
		StatLogger.logEventIfEnabled("ev");
		String second = upload(1).getString("content");

		String ci = FileUtil.readProperty(new File(sdcard(), "ucgamesdk/" + GAME_ID + "/config.properties").getPath(), "ci");
		// The first event after init carries sequence 1 and isfirst true, and the next event
		// raises the sequence to 2. A second init restarts the sequence at 1 and, with a ci
		// already present, reports isfirst false.
		assertTrue(first, first.contains("`ev`S`") && first.contains("ci:" + ci + "|csid:" + StatLogger.getSessionId()
				+ "|sequence:1|isfirst:true"));
		assertTrue(second, second.contains("|sequence:2|"));
		StatLogger.init();
		StatLogger.logEventIfEnabled("ev");
		assertTrue(upload(2).getString("content").contains("|sequence:1|isfirst:false"));
	}

	@Test
	public void businessReportsAreUploadedOrWrittenToTheNewStatFile() throws Exception {
		// A null result is expected to give bizRespCode -5 and bizResult 99. buildRecord alone
		// leaves bizResult empty and sets bizType to -1.
		assertTrue(StatReporter.buildResultRecord(500001, null).toString()
				.startsWith("bizId=500001`bizRespCode=-5`bizResult=99`bizType=5`"));
		assertTrue(StatReporter.buildRecord(123).toString().contains("`bizResult=`bizType=-1`"));

		uploadsToServer();
		StatReporter.reportFlag(200001, true);
		JSONObject data = upload(0);
		// Business reports arrive with type 8; reportFlag with true gives bizResult 1 and bizType
		// 6.
		assertEquals(8, data.getInt("type"));
		assertTrue(data.getString("content").contains("bizId=200001`bizRespCode=`bizResult=1`bizType=6`"));

		ServerHosts.putScopeUrl("log", CLOSED);
		// When the upload fails, the report goes to newstatlog, and that line also carries gameid.
		StatReporter.report(601001);
		assertTrue(waitFor(logDir("newstatlog"), "bizId=601001").contains("gameid=" + GAME_ID));
	}

	@Test
	public void downloadStatsAreUploadedAsTheyAre() throws Exception {
		uploadsToServer();
		StatLogger.uploadDownloadStat("dl-content");
		JSONObject data = upload(0);
		// Download stats arrive with type 4, and their content is passed through unchanged.
		assertEquals(4, data.getInt("type"));
		assertEquals("dl-content", data.getString("content"));
	}

	@Test
	public void finishedLogFilesAreUploadedFilteredAndDeleted() throws Exception {
		uploadsToServer();
		File dir = logDir("statlog");
		dir.mkdirs();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -1);
		// Yesterday's file counts as finished and is uploaded and deleted. Today's file, named by
		// buildLogFileName, must stay. Of the old file's two lines, the SdkHttpWorker one is
		// removed by the filter list, and the other loses its "cost-" prefix, giving
		// "t`Login.y`1`2`42`".
		String yesterday = new SimpleDateFormat("yyyyMMdd", Locale.US).format(day.getTime());
		File old = new File(dir, "stat_" + yesterday + "0000..log");
		Files.write(old.toPath(), ("t`cost-SdkHttpWorker.x`1`2`42`\r\nt`cost-Login.y`1`2`42`\r\n").getBytes("UTF-8"));
		File current = new File(dir, Logger.buildLogFileName(LogLevel.STAT));
		Files.write(current.toPath(), "t`now`1`2`42`\r\n".getBytes("UTF-8"));
		SdkConfig.statFilterList.add("SdkHttpWorker");

		// The upload thread runs in the background, so the test polls for both the upload and the
		// deletion.
		UploadLogController.setMaxSize(100);
		UploadLogController.setUploadFlags(2);
		UploadLogController.startUploadThread();

		JSONObject data = upload(0);
		assertEquals(1, data.getInt("flag"));
		assertEquals("t`Login.y`1`2`42`\r\n", decode(data.getString("content")));
		long end = System.currentTimeMillis() + 10000;
		while (old.exists() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertFalse(old.exists());
		assertTrue(current.exists());
	}

	@Test
	public void anOversizedLogFileIsReportedWithItsLineCountAndDeleted() throws Exception {
		uploadsToServer();
		File dir = logDir("errlog");
		dir.mkdirs();
		File big = new File(dir, "error_200001010000..log");
		FileOutputStream out = new FileOutputStream(big);
		// Three lines of 200 KiB each give a file of about 600 KiB. Instead of this content, the
		// uploader is expected to send a submitFileTooLargeErr report with the line count 3 and
		// then delete the file.
		byte[] line = new byte[200 * 1024];
		Arrays.fill(line, (byte) 'a');
		for (int i = 0; i < 3; i++) {
			out.write(line);
			out.write('\n');
		}
		out.close();
		UploadLogController.setUploadFlags(1);
		UploadLogController.startUploadThread();

		String report = decode(upload(0).getString("content"));
		assertTrue(report, report.contains("`submitFileTooLargeErr`" + GAME_ID + "`"));
		assertTrue(report, report.contains(": 3 "));
		long end = System.currentTimeMillis() + 10000;
		while (big.exists() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertFalse(big.exists());
	}

	@Test
	public void theFilterListIsLoadedFromTheCurrentResourceProject() throws Exception {
		// A valid project p1, saved through RexProjDao, acts as the current resource project. Its
		// conf/statcost_filter.ini lists one name per line, and blank lines must be skipped.
		// Resetting filterLoaded makes the next log call load the list again.
		ProjectConfig project = new ProjectConfig();
		project.setProjNbr("p1");
		project.setValid(true);
		new RexProjDao().save(project);
		File ini = new File(PathUtil.resolveProjectDir("p1"), "conf/statcost_filter.ini");
		ini.getParentFile().mkdirs();
		Files.write(ini.toPath(), "Filtered\n\n".getBytes("UTF-8"));
		setStatic(Logger.class, "filterLoaded", false);

		SdkLog.debug("m", "a", "d");

		assertEquals(Collections.singletonList("Filtered"), SdkConfig.statFilterList);
	}

	@Test
	public void theStartsFirstLinePrunesTheGamesOldLogs() throws Exception {
		File dir = logDir("debuglog");
		dir.mkdirs();
		// start() must prune an old debug file, a name with no underscore and a warn file from
		// twenty days ago, while keeping today's file. Resetting rulesLoaded makes pruning run
		// again, and start also writes a debug line naming NetworkChangeBroadcast.
		File old = new File(dir, "debug_2000010100..log");
		File today = new File(dir, Logger.buildLogFileName(LogLevel.DEBUG));
		File odd = new File(dir, "nounderscore.log");
		old.createNewFile();
		today.createNewFile();
		odd.createNewFile();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -20);
		File warn = new File(logDir("warnlog"), "warn_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(day.getTime()) + "00..log");
		warn.getParentFile().mkdirs();
		warn.createNewFile();
		setStatic(Logger.class, "rulesLoaded", false);

		start();

		assertFalse(old.exists());
		assertFalse(odd.exists());
		assertFalse(warn.exists());
		assertTrue(today.exists());
		assertTrue(read(dir).contains("NetworkChangeBroadcast"));
	}

	@Test
	public void sendLogPostsToTheLogService() throws Exception {
		uploadsToServer();
		// The key becomes the request path with a leading slash, and a reply from the stub counts
		// as success.
		assertTrue(SdkLog.sendLogToKey("c1", 1, 2, "log.collect.sdklog").isSuccess());
		assertEquals("/log.collect.sdklog", server.paths().get(0));
		assertEquals("c1", upload(0).getString("content"));
	}
}
