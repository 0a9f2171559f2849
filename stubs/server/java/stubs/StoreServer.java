// Stand-in for the app store's server (order number, authorisation, result query, redeem, stat
// reports), for the start and the tests: it runs on 127.0.0.1, keeps and prints every request, and
// answers like the real one. It is billing: the result query and the redeem answer unpaid ("1")
// unless a test's own call sets another code.
package stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.teltavik.crypto.CryptoUtils;
import com.teltavik.tools.SdkConfig;

/**
 * Binds a free port, so configureSdk must run after construction; handle parses the query, picks
 * an answer by path and by which of appid, data or query is present, then records and prints it.
 */
public class StoreServer {

	static final String KEY = "CIPHER_KEY_PLACEHOLDER";

	/** Every request: its path under "path" and its query values. */
	public final List<Map<String, String>> received = new ArrayList<Map<String, String>>();
	/** IMSIs whose authorisation is refused as blacklisted. */
	public final Set<String> blacklist = new HashSet<String>();
	public String destNumber = "1065502011";
	public int popWindowFlag = 1;

	private final HttpServer server;
	private String resultCode = "1";
	private String redeemCode = "1";
	private int orders;

	public StoreServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Points SdkConfig's URLs at this server. */
	public void configureSdk() {
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		SdkConfig.serviceDataUrl = base + "/servicedata.do?";
		SdkConfig.passwordUrl = base + "/getpassword.do?";
		SdkConfig.logUploadUrl = base + "/log?";
	}

	public void setResultCode(String code) {
		resultCode = code;
	}

	public void setRedeemCode(String code) {
		redeemCode = code;
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized List<Map<String, String>> requests(String path) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> request : received) {
			if (request.get("path").equals(path)) {
				found.add(request);
			}
		}
		return found;
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new LinkedHashMap<String, String>();
		query.put("path", exchange.getRequestURI().getPath());
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			// Pairs with no name or no equals sign are dropped; a repeated name keeps its last
			// value.
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "utf-8"));
			}
		}
		String answer = "";
		try {
			answer = answer(query);
		} catch (Exception e) {
			e.printStackTrace();
		}
		synchronized (this) {
			received.add(query);
		}
		System.out.println("store stand-in: " + query);
		byte[] body = answer.getBytes("utf-8");
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private String answer(Map<String, String> query) throws Exception {
		String path = query.get("path");
		if (path.equals("/servicedata.do") && query.containsKey("appid")) {
			JSONObject order = new JSONObject().put("appid", query.get("appid")).put("chanelid", query.get("channelid"))
					.put("orderid", "ORD" + (++orders));
			return new JSONObject().put("", new JSONArray().put(order)).toString();
		} else if (path.equals("/servicedata.do") && query.containsKey("data")) {
			JSONObject order = new JSONObject(URLDecoder.decode(CryptoUtils.decrypt(query.get("data"), KEY), "utf-8"));
			query.put("order", order.toString());
			// A listed IMSI gives resultCode 1 and isBlacklisted true; any other gives 0.
			boolean blacklisted = blacklist.contains(order.optString("imsi"));
			return CryptoUtils.encrypt(new JSONObject().put("destNumber", destNumber).put("popWindowFlag", popWindowFlag)
					.put("isBlacklisted", blacklisted).put("resultCode", blacklisted ? "1" : "0").toString(), KEY);
		} else if (path.equals("/servicedata.do") && query.containsKey("query")) {
			query.put("order", CryptoUtils.decrypt(query.get("query"), KEY));
			return CryptoUtils.encrypt(new JSONObject().put("code", resultCode).toString(), KEY);
		} else if (path.equals("/getpassword.do")) {
			query.put("order", URLDecoder.decode(CryptoUtils.decrypt(query.get("data"), KEY), "utf-8"));
			return CryptoUtils.encrypt(new JSONObject().put("code", redeemCode).toString(), KEY);
		}
		return "";
	}
}
