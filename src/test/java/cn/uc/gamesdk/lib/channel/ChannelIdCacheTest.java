/*
 * Checks the SDK's persisted local state: the channel-id config file on external storage, the
 * encrypted loaded-file check cache, two preference stores, URL-append parameter rules and the
 * release of bundled native libraries. Each test works through the public static or singleton API,
 * then reads the backing file or preferences directly to see what was stored. Several channel
 * tests rewrite the JSON config between calls, so a read has to cope with tampered or differently
 * shaped files. Paths derive from the base class's game id and sdcard root.
 */
package cn.uc.gamesdk.lib.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import cn.uc.gamesdk.SdkTestCase;
import cn.uc.gamesdk.lib.collection.URLAppendParamsCollection;
import cn.uc.gamesdk.lib.config.SdkConfig;
import cn.uc.gamesdk.lib.nativelib.SharedObjectCtrl;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

public class ChannelIdCacheTest extends SdkTestCase {
	/**
	 * Reads the whole config file as UTF-8 JSON; it throws if saveChannelId has not written the
	 * file yet, so every caller saves first.
	 */
	private static JSONObject config() throws Exception {
		return new JSONObject(new String(Files.readAllBytes(new File(ChannelIdCache.getConfigFilePath()).toPath()), "UTF-8"));
	}

	/**
	 * Overwrites the file outright without going through ChannelIdCache, so tests can plant values
	 * the cache never wrote.
	 */
	private static void writeConfig(JSONObject json) throws Exception {
		Files.write(new File(ChannelIdCache.getConfigFilePath()).toPath(), json.toString().getBytes("UTF-8"));
	}

	@Test
	public void aSavedChannelIdIsReadBack() throws Exception {
		ChannelIdCache.saveChannelId("ch1");
		// The path joins the external storage root, "ucgamesdk", the game id and "config", e.g.
		// <sdcard>/ucgamesdk/<GAME_ID>/config.
		assertEquals(new File(sdcard(), "ucgamesdk/" + GAME_ID + "/config").getPath(), ChannelIdCache.getConfigFilePath());
		assertEquals("ch1", ChannelIdCache.readChannelId());
	}

	@Test
	public void aTamperedPlainCopyIsRepaired() throws Exception {
		ChannelIdCache.saveChannelId("ch1");
		// Only the plain channelId field is changed; reading "ch1" back shows the read relies on
		// another stored copy, and the next assertion shows it rewrites the plain field to match.
		writeConfig(config().put("channelId", "evil"));

		assertEquals("ch1", ChannelIdCache.readChannelId());
		assertEquals("ch1", config().getString("channelId"));
	}

	@Test
	public void theV12FormReadsBack() throws Exception {
		ChannelIdCache.saveChannelId("ch1");
		// Setting encryptType to the V12_C value and blanking chVal puts the file into that form;
		// the following save must keep encryptType as it is.
		writeConfig(config().put("encryptType", EncryptTypes.Type.V12_C.value()).put("chVal", ""));
		ChannelIdCache.saveChannelId("ch2");

		assertEquals(EncryptTypes.Type.V12_C.value(), config().getString("encryptType"));
		// With both the encrypted and plain channel fields blanked, "ch2" can only come from the
		// V12 form written by the second save.
		writeConfig(config().put("channelIdEncrypt", "").put("channelId", ""));
		assertEquals("ch2", ChannelIdCache.readChannelId());
	}

	@Test
	public void noCardOrAnotherInstallGivesNothing() throws Exception {
		ChannelIdCache.saveChannelId("ch1");
		// A changed installTime makes the read give an empty string, and an unmounted card also
		// gives an empty string rather than an exception.
		writeConfig(config().put("installTime", 12345));
		assertEquals("", ChannelIdCache.readChannelId());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertEquals("", ChannelIdCache.readChannelId());
	}

	@Test
	public void loadedFileChecksAreKeptEncrypted() {
		LoadedFileCheckCache cache = LoadedFileCheckCache.getInstance();
		cache.putValue("f1", "md5-1");
		assertEquals("md5-1", cache.getValue("f1"));
		assertTrue(cache.contains("f1"));
		// The raw preference differs from "md5-1" while getValue returns it, so the cache encrypts
		// on write and decrypts on read.
		assertNotEquals("md5-1", SdkConfig.context.getSharedPreferences("loaded_file_check_config",
				Context.MODE_PRIVATE).getString("f1", ""));
		cache.remove("f1");
		assertFalse(cache.contains("f1"));
	}

	@Test
	public void preferenceStoresKeepTheirValues() {
		ServerPrefs.setSvrParam("svr1");
		assertEquals("svr1", ServerPrefs.getSvrParam());
		SystemConfigPrefs prefs = SystemConfigPrefs.getInstance();
		prefs.putValue("k", "v");
		assertEquals("v", prefs.getValue("k"));
		prefs.clear();
		assertNull(prefs.getValue("k"));
	}

	@Test
	public void urlParamsMatchTheWholeUrl() {
		Map<String, String> params = Collections.singletonMap("a", "1");
		URLAppendParamsCollection.putURLAppendParams("http://h/.*", params);
		assertEquals(params, URLAppendParamsCollection.getURLAppendParams("http://h/x"));
		assertNull(URLAppendParamsCollection.getURLAppendParams("https://other/http://h/x"));
		URLAppendParamsCollection.clearURLAppendParams();
		assertNull(URLAppendParamsCollection.getURLAppendParams("http://h/x"));
	}

	@Test
	public void nativeLibrariesAreCopiedOnceForThisAbi() throws Exception {
		File so = new File(SharedObjectCtrl.SO_DIR_PATH, "libx.so");
		// Deleting first makes getSoPath return "" because no copy exists; after releaseSo it
		// returns the file's path.
		so.delete();
		assertEquals("", SharedObjectCtrl.getSoPath("libx.so"));
		SharedObjectCtrl.releaseSo();
		assertEquals(so.getPath(), SharedObjectCtrl.getSoPath("libx.so"));
		assertEquals("native-lib-bytes\n", new String(Files.readAllBytes(so.toPath()), "UTF-8"));
		assertTrue(SharedObjectCtrl.getAbiBitness() == 32 || SharedObjectCtrl.getAbiBitness() == 64);

		// a copy whose MD5 matches is left as it is; another is copied again
		so.setLastModified(1000000000L);
		// A fixed timestamp shows whether releaseSo rewrote the file: an unchanged lastModified
		// means the matching copy was not touched.
		SharedObjectCtrl.releaseSo();
		assertEquals(1000000000L, so.lastModified());
		// Different contents break the MD5 match, so the next releaseSo restores the bundled
		// bytes.
		Files.write(so.toPath(), "changed".getBytes("UTF-8"));
		SharedObjectCtrl.releaseSo();
		assertEquals("native-lib-bytes\n", new String(Files.readAllBytes(so.toPath()), "UTF-8"));
	}
}
