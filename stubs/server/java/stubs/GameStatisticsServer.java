// Stand-in for the game-statistics server that com.tendcloud.tenddata.game talks to, on 127.0.0.1:
// it answers the in-app message rule fetch (gzip JSON, code 101), serves the message pages, and
// takes the POSTed events, push ids and show reports, which it keeps and prints.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPOutputStream;

public class GameStatisticsServer {
	/** The rule fetch: GET /api/inappMsg/<appId>/<version>. */
	public static final String RULES = "/api/inappMsg/";
	/** Where events, push ids and reports are POSTed. */
	public static final String EVENTS = "/events", PUSH_IDS = "/push/pushid", REPORTS = "/push/report";

	private final HttpServer server;
	private final List<String> messages = new ArrayList<>();
	private final Map<String, String> pages = new ConcurrentHashMap<>();
	private final Map<String, List<String>> received = new ConcurrentHashMap<>();

	public GameStatisticsServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** Adds an in-app message, {"rule":…,"msg":…}; the rules' version is the number of messages. */
	public synchronized void addMessage(String message) {
		messages.add(message);
	}

	public void addPage(String path, String html) {
		pages.put(path, html);
	}

	/** The bodies received at path (GETs too, as ""), oldest first. */
	public List<String> received(String path) {
		return received.getOrDefault(path, new ArrayList<>());
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		received.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>()).add(body);
		System.out.println("GameStatisticsServer: " + exchange.getRequestMethod() + " " + path + " " + body);
		byte[] answer;
		if (path.startsWith(RULES)) {
			answer = gzip(rules());
		} else if (pages.containsKey(path)) {
			answer = pages.get(path).getBytes(StandardCharsets.UTF_8);
		} else if (path.equals(EVENTS) || path.equals(PUSH_IDS) || path.equals(REPORTS)) {
			answer = "{}".getBytes(StandardCharsets.UTF_8);
		} else {
			answer = null;
		}
		exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : answer.length);
		if (answer != null) {
			exchange.getResponseBody().write(answer);
		}
		exchange.close();
	}

	private synchronized String rules() {
		return "{\"code\":101,\"data\":{\"version\":" + messages.size() + ",\"msgs\":[" + String.join(",", messages) + "]}}";
	}

	private static byte[] gzip(String text) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (OutputStream out = new GZIPOutputStream(bytes)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
		return bytes.toByteArray();
	}
}
