package cn.uc.gamesdk;

import android.os.Environment;

import cn.uc.gamesdk.lib.config.GameInfo;
import cn.uc.gamesdk.lib.config.SdkConfig;
import cn.uc.gamesdk.lib.dns.HttpDnsConfig;
import cn.uc.gamesdk.lib.dns.NetworkChangeBroadcast;
import cn.uc.gamesdk.lib.http.ServerHosts;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the library as a game does: the game's data, then the init.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
	protected static final int GAME_ID = 123;
	/** nothing listens here, so a request to it fails at once */
	protected static final String CLOSED = "http://127.0.0.1:1/";

	@Before
	public void initSdk() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HttpDnsConfig.serverUrls.clear();
		HttpDnsConfig.serverUrls.add(CLOSED);
		ServerHosts.putScopeUrl("log", CLOSED);
		start();
	}

	/** the game's data, then the init, on this test's new application */
	protected static void start() throws Exception {
		SdkConfig.gameInfo = new GameInfo(7, GAME_ID, 1, "s1");
		SdkConfig.ucId = 42;
		SdkConfig.timestamps.clear();
		SdkConfig.statFilterList.clear();
		SdkConfig.isInitialized = true;
		Field receiver = NetworkChangeBroadcast.class.getDeclaredField("receiver");
		receiver.setAccessible(true);
		receiver.set(null, null);
		SdkConfig.init(RuntimeEnvironment.getApplication());
	}

	protected static File sdcard() {
		return Environment.getExternalStorageDirectory();
	}
}
