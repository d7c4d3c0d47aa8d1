package cn.uc.gamesdk.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the HTTPDNS server, on 127.0.0.1. For a body "505|d1|d2_usedIp|..." it answers
 * "505|d1_127.0.0.1|d2_127.0.0.1|", each domain once. The bodies it received are kept.
 */
public class HttpDnsServer implements HttpHandler {
	private final HttpServer server;
	private final List<String> received = new CopyOnWriteArrayList<String>();

	/** port 0 takes any free port */
	public HttpDnsServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	/** the url to add to HttpDnsConfig.serverUrls */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/httpdns/request";
	}

	public List<String> received() {
		return received;
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String body = new String(SdkServer.readAll(exchange.getRequestBody()), "UTF-8");
		received.add(body);
		String[] fields = body.split("\\|");
		Set<String> domains = new LinkedHashSet<String>();
		for (int i = 1; i < fields.length; i++) {
			if (fields[i].length() > 0) {
				domains.add(fields[i].split("_")[0]);
			}
		}
		StringBuilder answer = new StringBuilder(fields[0]).append('|');
		for (String domain : domains) {
			answer.append(domain).append("_127.0.0.1|");
		}
		SdkServer.send(exchange, 200, answer.toString().getBytes("UTF-8"));
	}
}
