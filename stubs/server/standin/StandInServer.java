/*
 * Stand-in server for the news site (https://www.time.mk) and the app's backend (API.API_URL),
 * neither of which can be reached here. One HTTPS server on this machine's port 443; the hosts
 * file stubs/hosts points both names at it. It answers what the app asks from what it is sent and
 * what it holds: RSS feeds, tweets and the first accounts from the data folder, accounts and saved
 * news in memory for one run. Arguments: keystore (PKCS12), its password, data folder.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
	static final int TWEETS_PAGE_SIZE = 6;
	static final Map<String, Integer> TWEET_WINDOWS = Map.of("2h", 120, "6h", 360, "day", 1440);

	private final Path data;
	private final byte[] tokenKey = new byte[32];
	/** Accounts by id: user_name, password, email. */
	private final Map<Integer, JSONObject> users = new LinkedHashMap<>();
	/** Saved news by user id, then by news id. */
	private final Map<String, Map<Integer, JSONObject>> saved = new LinkedHashMap<>();
	private int lastNewsId = 0;

	StandInServer(Path data) throws Exception {
		this.data = data;
		new SecureRandom().nextBytes(tokenKey);
		JSONArray accounts = new JSONArray(Files.readString(data.resolve("users.json")));
		for (int i = 0; i < accounts.length(); i++) {
			users.put(i + 1, accounts.getJSONObject(i));
		}
	}

	public static void main(String[] args) throws Exception {
		char[] password = args[1].toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(args[0])) {
			keyStore.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);

		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		StandInServer standIn = new StandInServer(Paths.get(args[2]));
		server.createContext("/", standIn::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.out.println("Stand-in server on port 443, data from " + args[2]);
	}

	void handle(HttpExchange exchange) throws IOException {
		try {
			route(exchange);
		} catch (Exception e) {
			send(exchange, 400, "application/json; charset=utf-8", "{\"error\": " + JSONObject.quote("Неважечко барање: " + e) + "}");
		}
	}

	private void route(HttpExchange exchange) throws Exception {
		String[] path = exchange.getRequestURI().getPath().split("/");
		String route = exchange.getRequestMethod() + " /" + (path.length > 1 ? path[1] : "");
		String last = path[path.length - 1];
		byte[] requestBody = exchange.getRequestBody().readAllBytes();
		JSONObject body = requestBody.length > 0 ? new JSONObject(new String(requestBody, StandardCharsets.UTF_8)) : new JSONObject();
		synchronized (this) {
			switch (route) {
				case "GET /rss":
					rss(exchange, last);
					break;
				case "POST /register":
					register(exchange, body);
					break;
				case "POST /login":
					login(exchange, body);
					break;
				case "GET /get-user-mob":
					getUser(exchange, last);
					break;
				case "POST /update-email":
					updateEmail(exchange, body);
					break;
				case "POST /update-password":
					updatePassword(exchange, body);
					break;
				case "POST /savenmobile":
					saveNews(exchange, body);
					break;
				case "GET /mynewsmobile":
					myNews(exchange, last);
					break;
				case "POST /deletenmobile":
					deleteNews(exchange, body);
					break;
				case "GET /v2":
					tweets(exchange, path);
					break;
				default:
					send(exchange, 404, "text/plain", "Not found");
			}
		}
	}

	private void rss(HttpExchange exchange, String topic) throws Exception {
		Path feed = data.resolve("rss").resolve(topic + ".xml");
		if (!topic.matches("[a-z]+") || !Files.exists(feed)) {
			send(exchange, 404, "text/plain", "No such feed");
			return;
		}
		send(exchange, 200, "application/rss+xml; charset=utf-8", Files.readString(feed));
	}

	private void register(HttpExchange exchange, JSONObject body) throws Exception {
		String username = body.optString("username"), password = body.optString("password"), email = body.optString("email");
		if (username.isEmpty() || password.isEmpty() || email.isEmpty()) {
			json(exchange, 400, new JSONObject().put("error", "Сите полиња се задолжителни"));
		} else if (userId(username, null) != 0) {
			json(exchange, 409, new JSONObject().put("error", "Корисничкото име е зафатено"));
		} else {
			int id = users.size() + 1;
			users.put(id, new JSONObject().put("user_name", username).put("password", password).put("email", email));
			json(exchange, 200, new JSONObject().put("loggedInUser", token(id)));
		}
	}

	private void login(HttpExchange exchange, JSONObject body) throws Exception {
		int id = userId(body.optString("username"), body.optString("password"));
		json(exchange, 200, new JSONObject().put("loggedInUser", token(id)));
	}

	/** The id of the account with that name (and that password, unless null), or 0. */
	private int userId(String username, String password) {
		for (Map.Entry<Integer, JSONObject> user : users.entrySet()) {
			if (user.getValue().optString("user_name").equals(username)
				&& (password == null || user.getValue().optString("password").equals(password))) {
				return user.getKey();
			}
		}
		return 0;
	}

	/** A JWT, header.payload.signature, whose payload holds id_user. */
	private String token(int id) {
		try {
			Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
			String unsigned = base64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
				+ base64.encodeToString(new JSONObject().put("id_user", String.valueOf(id)).toString().getBytes(StandardCharsets.UTF_8));
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(tokenKey, "HmacSHA256"));
			return unsigned + "." + base64.encodeToString(mac.doFinal(unsigned.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private JSONObject user(String uid) {
		return uid.matches("\\d+") ? users.get(Integer.parseInt(uid)) : null;
	}

	private void getUser(HttpExchange exchange, String uid) throws Exception {
		JSONObject user = user(uid);
		if (user == null) {
			json(exchange, 404, new JSONObject().put("error", "Непостоечки корисник"));
		} else {
			json(exchange, 200, new JSONObject().put("email", user.getString("email")).put("user_name", user.getString("user_name")));
		}
	}

	private void updateEmail(HttpExchange exchange, JSONObject body) throws Exception {
		JSONObject user = user(body.optString("uid"));
		String email = body.optString("email");
		if (!email.contains("@")) {
			json(exchange, 400, new JSONObject().put("error", "Невалидна е-пошта"));
		} else if (user == null) {
			json(exchange, 404, new JSONObject().put("error", "Непостоечки корисник"));
		} else {
			user.put("email", email);
			json(exchange, 200, new JSONObject().put("success", true));
		}
	}

	private void updatePassword(HttpExchange exchange, JSONObject body) throws Exception {
		JSONObject user = user(body.optString("uid"));
		String password = body.optString("password");
		boolean success = user != null && !password.isEmpty();
		if (success) {
			user.put("password", password);
		}
		json(exchange, 200, new JSONObject().put("success", success));
	}

	private void saveNews(HttpExchange exchange, JSONObject body) throws Exception {
		boolean success = user(body.optString("uid")) != null;
		if (success) {
			saved.computeIfAbsent(body.getString("uid"), uid -> new LinkedHashMap<>()).put(++lastNewsId, body);
		}
		json(exchange, 200, new JSONObject().put("success", success));
	}

	private void myNews(HttpExchange exchange, String uid) throws Exception {
		StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel><title>Мои вести</title>\n");
		for (Map.Entry<Integer, JSONObject> entry : saved.getOrDefault(uid, Map.of()).entrySet()) {
			JSONObject news = entry.getValue();
			rss.append("<item><title>").append(xml(news.optString("title")))
				.append("</title><link>").append(xml(news.optString("link")))
				.append("</link><pubDate>").append(xml(news.optString("pubDate")))
				.append("</pubDate><description>").append(xml("<b>" + news.optString("source") + "</b> - <br/>" + news.optString("content")))
				.append("</description><guid>").append(entry.getKey())
				.append("</guid><enclosure url=\"").append(xml(news.optString("img"))).append("\" type=\"image/jpeg\"/></item>\n");
		}
		send(exchange, 200, "application/rss+xml; charset=utf-8", rss.append("</channel></rss>\n").toString());
	}

	private void deleteNews(HttpExchange exchange, JSONObject body) throws Exception {
		Map<Integer, JSONObject> news = saved.getOrDefault(body.optString("uid"), Map.of());
		boolean success = body.optString("id").matches("\\d+") && news.remove(Integer.parseInt(body.getString("id"))) != null;
		json(exchange, 200, new JSONObject().put("success", success));
	}

	/** GET /v2/tweets/window/page: the tweets inside the window, most favourites first, a page at a time. */
	private void tweets(HttpExchange exchange, String[] path) throws Exception {
		Integer window = path.length == 5 && path[2].equals("tweets") ? TWEET_WINDOWS.get(path[3]) : null;
		if (window == null || !path[4].matches("[1-9]\\d*")) {
			json(exchange, 404, new JSONObject().put("error", "Непостоечка страница"));
			return;
		}
		JSONArray all = new JSONArray(Files.readString(data.resolve("tweets.json")));
		List<JSONObject> inWindow = new ArrayList<>();
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getInt("ageMinutes") <= window) {
				inWindow.add(all.getJSONObject(i));
			}
		}
		inWindow.sort((a, b) -> b.optInt("favourites") - a.optInt("favourites"));
		JSONArray page = new JSONArray();
		int from = (Integer.parseInt(path[4]) - 1) * TWEETS_PAGE_SIZE;
		DateTimeFormatter time = DateTimeFormatter.ofPattern("HH:mm dd.MM.yyyy", Locale.ROOT);
		for (JSONObject tweet : inWindow.subList(Math.min(from, inWindow.size()), Math.min(from + TWEETS_PAGE_SIZE, inWindow.size()))) {
			String id = tweet.getString("tweetId");
			page.put(new JSONObject()
				.put("tweetId", id)
				.put("name", tweet.getString("name"))
				.put("nick", tweet.getString("nick"))
				.put("profilePicture", tweet.getString("profilePicture"))
				.put("profileUrl", "https://twitter.com/" + tweet.getString("nick"))
				.put("timestamp", ZonedDateTime.now().minusMinutes(tweet.getInt("ageMinutes")).format(time))
				.put("content", tweet.getString("content"))
				.put("retweets", String.valueOf(tweet.getInt("retweets")))
				.put("favourites", String.valueOf(tweet.getInt("favourites")))
				.put("reply", "https://twitter.com/intent/tweet?in_reply_to=" + id)
				.put("retweet", "https://twitter.com/intent/retweet?tweet_id=" + id)
				.put("favourite", "https://twitter.com/intent/like?tweet_id=" + id));
		}
		json(exchange, 200, new JSONObject().put("data", page));
	}

	private static String xml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void json(HttpExchange exchange, int code, JSONObject body) throws Exception {
		send(exchange, code, "application/json; charset=utf-8", body.toString());
	}

	private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
