// A stand-in for the share statistics server (outside code): it takes the events that
// cn.sharesdk.framework.statistics.ShareStatistics POSTs on 127.0.0.1, keeps them and prints each one.
package stubs;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Any request on any path is queued and answered 200, bodiless; url's /events is never checked.
 */
public class ShareStatisticsServer {

	/** The JSON bodies received, in order. */
	public final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
	final HttpServer server;

	public ShareStatisticsServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			System.out.println("statistics server received: " + body);
			events.add(body);
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/events";
	}

	public void stop() {
		server.stop(0);
	}

}
