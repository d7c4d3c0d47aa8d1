package cn.uc.gamesdk.lib.stat;

import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.SdkTestCase;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class SdkLogTest extends SdkTestCase {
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

	@Test
	public void debugWritesItsLineIntoTheGamesDebugLog() throws Exception {
		SdkLog.debug("m", "a", "d");
		String log = read(new File(sdcard(), "ucgamesdk/" + GAME_ID + "/logs/debuglog"));
		assertTrue(log, log.matches("(?s).*\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}`m`a`d\r\n"));
	}
}
