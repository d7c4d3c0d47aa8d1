/*
 * Tests HTTP-based domain resolution: DomainResolver sends batched lookups to the URLs in
 * HttpDnsConfig.serverUrls and caches each answer as a DomainElement that hands out addresses.
 * Failed addresses are reported on the next request, answers with an error status are dropped,
 * empty answers are asked again once the ttl runs out, and a connectivity broadcast resolves
 * cached domains again. Setup points the static config at a fresh local HttpDnsServer and clears
 * its request log, so each test sees only its own requests.
 */
package cn.uc.gamesdk.lib.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import cn.uc.gamesdk.SdkTestCase;
import cn.uc.gamesdk.stub.HttpDnsServer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DomainResolverTest extends SdkTestCase {
	private HttpDnsServer dns;

	@Before
	public void startResolver() throws Exception {
		// Port 0 lets the system pick a free port; url() reports the real one.
		dns = new HttpDnsServer(0);
		HttpDnsConfig.serverUrls.clear();
		HttpDnsConfig.serverUrls.add(dns.url());
		DomainResolver.reResolveAll();
		dns.received().clear();
	}

	@After
	public void stopResolver() {
		dns.stop();
	}

	@Test
	public void aLookupAsksTheResolverOnceThenUsesTheCache() {
		// The request body lists each requested domain followed by a pipe after a leading field:
		// "505|a1.t|b1.t|".
		assertTrue(DomainResolver.resolveDomains(DomainResolver.REQUEST_CODE_DOMAIN, new String[] { "a1.t", "b1.t" }));
		assertEquals("505|a1.t|b1.t|", dns.received().get(0));

		// b1.t was already resolved by the batch call, so this lookup is answered from the cache
		// and the request count stays at 1.
		DomainElement b = DomainResolver.getDomainElement("b1.t");
		assertEquals(Collections.singleton("127.0.0.1"), b.getIpSet());
		assertEquals(1, dns.received().size());
	}

	@Test
	public void aFailedAddressIsSentBackWhenTheListIsFetchedAgain() {
		// An uncached domain triggers a request, request 0; poll hands out its one address, and
		// after that address is marked failed none is left.
		DomainElement e = DomainResolver.getDomainElement("c1.t");
		assertEquals("127.0.0.1", e.poll());
		e.markIpFailed("127.0.0.1");
		assertFalse(e.hasIp());

		e.request();

		assertEquals("505|c1.t_127.0.0.1|c1.t|c1.t|", dns.received().get(1));
		assertTrue(e.hasIp());
	}

	@Test
	public void aResolverThatAnswersAnErrorIsNotBelieved() throws Exception {
		// The body is a well-formed answer but the status is 500, so no element is created for
		// d1.t.
		HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		bad.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				byte[] body = "505|d1.t_127.0.0.9|".getBytes();
				ex.sendResponseHeaders(500, body.length);
				ex.getResponseBody().write(body);
				ex.close();
			}
		});
		bad.start();
		try {
			HttpDnsConfig.serverUrls.clear();
			HttpDnsConfig.serverUrls.add("http://127.0.0.1:" + bad.getAddress().getPort() + "/");
			DomainResolver.reResolveAll();
			assertNull(DomainResolver.getDomainElement("d1.t"));
		} finally {
			bad.stop(0);
		}
	}

	@Test
	public void anEmptyAnswerIsAskedAgainOnceTheTtlRunsOut() throws Exception {
		// The flag switches the server between a one-address answer and an empty one.
		final AtomicBoolean empty = new AtomicBoolean(false);
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				byte[] body = (empty.get() ? "505|" : "505|f1.t_127.0.0.1|").getBytes();
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
				ex.close();
			}
		});
		s.start();
		try {
			HttpDnsConfig.serverUrls.clear();
			HttpDnsConfig.serverUrls.add("http://127.0.0.1:" + s.getAddress().getPort() + "/");
			DomainResolver.reResolveAll();
			DomainElement e = DomainResolver.getDomainElement("f1.t");
			empty.set(true);
			e.request();
			assertFalse(e.hasIp());

			empty.set(false);
			// A ttl of 1 second, stored as 1000 ms, lets the empty entry expire; polling for up to
			// 5 s waits for the repeat request to refill it.
			HttpDnsConfig.setTtl(1);
			String ip = e.poll();
			long end = System.currentTimeMillis() + 5000;
			while (!"127.0.0.1".equals(ip) && System.currentTimeMillis() < end) {
				Thread.sleep(50);
				ip = e.poll();
			}
			assertEquals("127.0.0.1", ip);
		} finally {
			// The config is static, so the default ttl is restored for later tests.
			HttpDnsConfig.setTtl(86400);
			s.stop(0);
		}
	}

	@Test
	public void tunablesKeepOnlyValidValues() {
		// The ttl is given in seconds and kept in milliseconds (2 gives 2000); 0 is refused and
		// the earlier value stays.
		HttpDnsConfig.setTtl(2);
		assertEquals(2000, HttpDnsConfig.getTtl());
		HttpDnsConfig.setTtl(0);
		assertEquals(2000, HttpDnsConfig.getTtl());
		HttpDnsConfig.setTtl(86400);
		HttpDnsConfig.putResult("h.t", true);
		assertTrue(HttpDnsConfig.isResolved("h.t"));
	}

	@Test
	public void aNetworkChangeResolvesTheCachedDomainsAgain() throws Exception {
		DomainResolver.getDomainElement("e1.t");
		dns.received().clear();

		// Idling the main looper delivers the broadcast; the repeat request may reach the server
		// later, so the test polls up to 10 s.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();

		long end = System.currentTimeMillis() + 10000;
		while (dns.received().isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertTrue(dns.received().toString(), dns.received().get(0).contains("|e1.t|"));
	}
}
