/*
 * Tests the SDK's HTTP layer: HttpWorker2 sends a service request to the URL that ServerHosts maps
 * to the text before the first dot of the service name. It retries through addresses from HTTP DNS
 * and wraps each reply in an SdkResponse whose code tells the outcome. It also covers MultiRequest
 * batching, the plain HttpWorker and HttpResponse, side effects of SdkResponse through
 * SdkConfig.callbackListener and the update-frequency listener, and URL building in ServerHosts.
 * Each test gets a fresh SdkServer on scope "t" and an HttpDnsServer, and extra servers made by
 * serve() are stopped after each test.
 */
package cn.uc.gamesdk.lib.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import cn.uc.gamesdk.SdkTestCase;
import cn.uc.gamesdk.lib.callback.ResultCallback;
import cn.uc.gamesdk.lib.config.SdkConfig;
import cn.uc.gamesdk.lib.consts.LibCallBackType;
import cn.uc.gamesdk.lib.dns.DomainResolver;
import cn.uc.gamesdk.lib.dns.HttpDnsConfig;
import cn.uc.gamesdk.lib.payload.HeartBeatData;
import cn.uc.gamesdk.lib.protocol.entry.RequestEntry;
import cn.uc.gamesdk.stub.HttpDnsServer;
import cn.uc.gamesdk.stub.SdkServer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HttpWorker2Test extends SdkTestCase {
	private SdkServer server;
	private HttpDnsServer dns;
	/**
	 * Holds the servers made by serve() so stopStandIns can stop them all.
	 */
	private final List<HttpServer> others = new ArrayList<HttpServer>();

	@Before
	public void startStandIns() throws Exception {
		server = new SdkServer(0);
		dns = new HttpDnsServer(0);
		// Scope "t" sends every "t.*" service to the local SdkServer, e.g. "t.echo" arrives as
		// path /t.echo.
		ServerHosts.putScopeUrl("t", server.url());
		HttpDnsConfig.serverUrls.clear();
		HttpDnsConfig.serverUrls.add(dns.url());
		// forgets the resolver that answered first in an earlier test
		DomainResolver.reResolveAll();
		dns.received().clear();
	}

	@After
	public void stopStandIns() {
		server.stop();
		dns.stop();
		for (HttpServer s : others) {
			s.stop(0);
		}
	}

	/**
	 * The echo service returns the session id as "sid", so each test can tell its reply apart.
	 */
	private static HeartBeatData heartBeat(String sid) {
		HeartBeatData data = new HeartBeatData();
		data.setSessionId(sid);
		return data;
	}

	/** a server that answers every request with the handler's reply */
	private String serve(HttpHandler handler) throws Exception {
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", handler);
		s.start();
		others.add(s);
		return "http://127.0.0.1:" + s.getAddress().getPort() + "/";
	}

	/**
	 * Sends status 200 with the exact content length, then the UTF-8 body.
	 */
	private static void answer(HttpExchange ex, String body) throws java.io.IOException {
		byte[] bytes = body.getBytes("UTF-8");
		ex.sendResponseHeaders(200, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	@Test
	public void postSimpleSendsTheEncryptedRequestAndReadsTheReply() throws Exception {
		// The third argument arrives in the request as client.mve.
		SdkResponse resp = HttpWorker2.postSimple("t.echo", heartBeat("s1"), "v");

		assertTrue(resp.isSuccess());
		assertEquals("s1", resp.getJsonData().getString("sid"));
		assertEquals("/t.echo", server.paths().get(0));
		JSONObject sent = server.received().get(0);
		assertEquals("t.echo", sent.getString("service"));
		assertEquals(GAME_ID, sent.getJSONObject("game").getInt("gameId"));
		assertEquals("v", sent.getJSONObject("client").getString("mve"));
	}

	@Test
	public void postWithExtraSendsTheJsonAsData() throws Exception {
		// The JSON string is sent as the request data; the echo returns it, so k is 2.
		SdkResponse resp = HttpWorker2.postWithExtra(null, "t.x", "{\"k\":2}", "v");
		assertEquals(2, resp.getJsonData().getInt("k"));
	}

	@Test
	public void aFailedDomainRequestIsRetriedOnTheHttpDnsAddress() throws Exception {
		final SdkServer real = server;
		String url = serve(new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				// Requests whose Host starts with "localhost" get an HTML page and fail, while
				// requests to the bare address are handed to the SdkServer, so only the retry on
				// the resolved address succeeds.
				if (ex.getRequestHeaders().getFirst("Host").startsWith("localhost")) {
					answer(ex, "<html>portal</html>");
				} else {
					real.handle(ex);
				}
			}
		});
		ServerHosts.putScopeUrl("fb", url.replace("127.0.0.1", "localhost"));

		SdkResponse resp = HttpWorker2.postSimple("fb.echo", heartBeat("s2"), "v");

		assertEquals(1, resp.getCode());
		assertEquals("505|localhost|localhost|localhost|", dns.received().get(0));
		assertEquals(Collections.singleton("127.0.0.1"), DomainResolver.getDomainElement("localhost").getIpSet());
	}

	@Test
	public void theFallbackMarksAnAddressThatFails() throws Exception {
		// Port 1 refuses every connection, so both attempts fail with -5 and the failed resolved
		// address is reported to the resolver on its next request.
		ServerHosts.putScopeUrl("dead", "http://dead.test:1/");
		SdkResponse resp = HttpWorker2.postSimple("dead.x", heartBeat(""), "v");

		assertEquals(-5, resp.getCode());
		// the failed address went back to the resolver as used
		assertTrue(dns.received().toString(), dns.received().toString().contains("dead.test_127.0.0.1"));
	}

	@Test
	public void postAsyncHandsTheReplyToTheCallback() throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		final AtomicReference<SdkResponse> result = new AtomicReference<SdkResponse>();
		final AtomicReference<Integer> code = new AtomicReference<Integer>();
		HttpWorker2.postAsync("t.a", heartBeat("s3"), new ResultCallback<SdkResponse>() {
			@Override
			public void callback(Integer c, SdkResponse resp) {
				code.set(c);
				result.set(resp);
				done.countDown();
			}
		}, "v");

		assertTrue(done.await(20, TimeUnit.SECONDS));
		// The callback gets code -2 together with a successful response.
		assertEquals(Integer.valueOf(-2), code.get());
		assertTrue(result.get().isSuccess());
	}

	@Test
	public void closeAbortsARunningPostSync() throws Exception {
		final CountDownLatch arrived = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		// The handler blocks until released, so postSync is still waiting for its reply when close
		// is called.
		String url = serve(new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				arrived.countDown();
				try {
					release.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
				answer(ex, "late");
			}
		});
		ServerHosts.putScopeUrl("slow", url);
		final HttpWorker2 worker = new HttpWorker2();
		final AtomicReference<SdkResponse> result = new AtomicReference<SdkResponse>();
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				result.set(worker.postSync("slow.x", heartBeat(""), "v"));
			}
		});
		t.start();
		assertTrue(arrived.await(10, TimeUnit.SECONDS));
		// close makes the running postSync return -11 without any DNS fallback request; the
		// handler is released only after the join so its thread can finish.
		worker.close();
		t.join(10000);
		release.countDown();

		assertEquals(-11, result.get().getCode());
		assertTrue(dns.received().isEmpty());
	}

	@Test
	public void aBatchGoesOutAsOneCombineRequest() throws Exception {
		// The batch goes to scope "mcs" as service mcs.combine with each sub-request in the data
		// array; takeResult hands a result out once and then gives null.
		ServerHosts.putScopeUrl("mcs", server.url());
		MultiRequest batch = MultiRequest.getInstance();
		batch.reset();
		batch.addRequest("a.x", heartBeat("s4"));

		assertTrue(batch.syncRequest());

		JSONObject sent = server.received().get(0);
		assertEquals("mcs.combine", sent.getString("service"));
		assertEquals("a.x", sent.getJSONArray("data").getJSONObject(0).getString("service"));
		SdkResponse sub = batch.takeResult("a.x", true);
		assertEquals("s4", sub.getJsonData().getString("sid"));
		assertNull(batch.takeResult("a.x", true));
	}

	@Test
	public void failureCodesTellOfflineUninitialisedAndNoResponse() throws Exception {
		ServerHosts.putScopeUrl("ucid", CLOSED);
		ServerHosts.putScopeUrl("system", CLOSED);
		// With both scopes closed and the SDK uninitialised, ucid.x gives -4 while system.config
		// still goes out and fails with -5; with no active network the code is -3.
		SdkConfig.isInitialized = false;
		assertEquals(-4, HttpWorker2.postSimple("ucid.x", heartBeat(""), "v").getCode());
		assertEquals(-5, HttpWorker2.postSimple("system.config", heartBeat(""), "v").getCode());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(-3, HttpWorker2.postSimple("ucid.x", heartBeat(""), "v").getCode());
	}

	@Test
	public void aReplyThatFailsTheCheckIsRetriedOnceThenFails() throws Exception {
		final List<String> hits = new ArrayList<String>();
		// A plain-text reply fails the response check; the request is sent twice, then the call
		// reports failure.
		String url = serve(new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				hits.add("hit");
				answer(ex, "plain text");
			}
		});
		ServerHosts.putScopeUrl("bad", url);

		SdkResponse resp = HttpWorker2.postSimple("bad.x", heartBeat(""), "v");

		assertFalse(resp.isSuccess());
		// the url is an address already, so there is no resolved one to try
		assertEquals(2, hits.size());
	}

	@Test
	public void plainHttpWorkerPostReadsTheJsonReply() throws Exception {
		String url = serve(new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				answer(ex, "{\"id\":5,\"state\":{\"code\":2000000,\"msg\":\"ok\"},\"data\":{}}");
			}
		});
		// HttpWorker.post parses the JSON reply into id and state; an empty URL gives -1.
		HttpResponse resp = new HttpWorker().post(url, "{}");
		assertTrue(resp.isSuccess());
		assertEquals(5, resp.getId());
		assertEquals(-1, new HttpWorker().post("", "{}").getCode());
	}

	@Test
	public void anEmptyReplyKeepsItsNetworkErrorCode() {
		// An empty body keeps the network-error code -5.
		assertEquals(-5, new HttpResponse("").getCode());
	}

	@Test
	public void replyCodeElevenAsksForLoginOnTheMainThread() throws Exception {
		final List<Integer> calls = new ArrayList<Integer>();
		SdkConfig.callbackListener = new ResultCallback<Integer>() {
			@Override
			public void callback(Integer code, Integer type) {
				calls.add(type);
			}
		};
		// State code 11 on a ucid service fires STOP_NOTIFICATION_SHOW at once and
		// ENTER_SDKUI_LOGIN after the main looper runs; on system.config only the first fires.
		new SdkResponse("ucid.x", "{\"state\":{\"code\":11,\"msg\":\"m\"},\"data\":{}}");
		assertEquals(Collections.singletonList(LibCallBackType.STOP_NOTIFICATION_SHOW), calls);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LibCallBackType.ENTER_SDKUI_LOGIN, (int) calls.get(1));

		calls.clear();
		new SdkResponse("system.config", "{\"state\":{\"code\":11,\"msg\":\"m\"},\"data\":{}}");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Collections.singletonList(LibCallBackType.STOP_NOTIFICATION_SHOW), calls);
	}

	@Test
	public void aReplyIsParsedWithItsFlagsAndUpdateFrequency() throws Exception {
		final CountDownLatch heard = new CountDownLatch(1);
		final int[] freq = new int[1];
		// The listener is static, so it is cleared right after parsing; the latch covers a
		// frequency report that may arrive on another thread.
		SdkResponse.setListener(new UpdateFreqListener() {
			@Override
			public void onUpdateFreq(int updateFreq) {
				freq[0] = updateFreq;
				heard.countDown();
			}
		});
		SdkResponse resp = new SdkResponse("t.x", "{\"id\":3,\"state\":{\"code\":1,\"msg\":\"m\",\"updateFreq\":7},"
				+ "\"data\":{\"openTestGame\":{\"status\":\"A\"},\"isAlpha\":1}}");
		SdkResponse.setListener(null);

		assertTrue(resp.isOk());
		assertEquals(3, resp.getId());
		assertTrue(resp.isOpenTest());
		assertTrue(resp.isAlpha());
		assertTrue(heard.await(10, TimeUnit.SECONDS));
		assertEquals(7, freq[0]);

		// With data as an array rather than an object, both the open-test and alpha flags read
		// false.
		SdkResponse list = new SdkResponse("t.x", "{\"id\":4,\"state\":{\"code\":1,\"msg\":\"m\"},\"data\":[]}");
		assertFalse(list.isOpenTest());
		assertFalse(list.isAlpha());
	}

	@Test
	public void serverHostsBuildsUrlsFromScopes() {
		// URLs depend on the scope: mcs and vip map to different hosts and paths, getApiUrl
		// appends ver, fr and cver, a null service gives null, and test mode sends an unknown
		// scope to the test host.
		assertEquals("https://api.gamehub.example/mcs/mcs.combine", ServerHosts.buildUrl("mcs.combine"));
		assertEquals("http://api2.gamehub.example/cs/data/host/vip.a", ServerHosts.buildUrl("vip.a"));
		assertTrue(ServerHosts.getApiUrl("t.a", "2").endsWith("/t.a?ver=2&fr=android&cver=4.1.8.1"));
		assertNull(ServerHosts.buildUrl(null));
		SdkConfig.isTestMode = true;
		try {
			assertEquals("http://test.gamehub.example/cs/data/host/none.a", ServerHosts.buildUrl("none.a"));
		} finally {
			SdkConfig.isTestMode = false;
		}
	}
}
