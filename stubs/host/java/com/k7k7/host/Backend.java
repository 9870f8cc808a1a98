// Stands in for the SDK's backend (a game's server): loopback HTTP, form-encoded POSTs in, JSON out.
package com.k7k7.host;

import com.sun.net.httpserver.*;
import org.json.*;

import java.io.*;
import java.net.*;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class Backend {
	public static final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());
	public static volatile int latestVersionCode = defaultVersion();
	private static final AtomicInteger busy = new AtomicInteger();
	private static final Map<String, Order> orders = new LinkedHashMap<>();
	private static final Map<String, Integer> coins = new HashMap<>();
	private static int logins, orderCount;
	private static HttpServer server;
	private static String baseUrl;

	public static final class Request {
		public final String method, path;
		public final Map<String, String> params, headers;

		Request(String method, String path, Map<String, String> params, Map<String, String> headers) {
			this.method = method; this.path = path; this.params = params; this.headers = headers;
		}

		@Override public String toString() {
			StringJoiner j = new StringJoiner(", ", method + " " + path + " {", "}");
			params.forEach((k, v) -> j.add(k + "=" + (v.length() > 256 ? v.substring(0, 32) + "…(" + v.length() + ")" : v)));
			return j.toString();
		}
	}

	private static final class Order {
		final String id, user, product, count;
		boolean paid, delivered;

		Order(String id, String user, String product, String count) {
			this.id = id; this.user = user; this.product = product; this.count = count;
		}
	}

	public static String baseUrl() { return baseUrl; }

	public static int inFlight() { return busy.get(); }

	/** Listens at the base URL that the app's config names. */
	public static synchronized void start(String url) {
		if (server != null) return;
		baseUrl = url;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(url).getPort()), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext("/", Backend::handle);
		server.setExecutor(Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; }));
		server.start();
	}

	public static synchronized void reset() {
		received.clear(); orders.clear(); coins.clear();
		logins = orderCount = 0;
		latestVersionCode = defaultVersion();
	}

	public static synchronized void markPaid(String orderId) {
		if (!orders.containsKey(orderId)) throw new IllegalArgumentException("无此订单: " + orderId);
		orders.get(orderId).paid = true;
	}

	private static int defaultVersion() { return Integer.getInteger("backend.latest_version", 1); }

	private static void handle(HttpExchange ex) throws IOException {
		busy.incrementAndGet();
		try {
			Map<String, String> params = new LinkedHashMap<>(), headers = new LinkedHashMap<>();
			parse(new String(ex.getRequestBody().readAllBytes(), UTF_8), params);
			ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(Locale.ROOT), v.isEmpty() ? "" : v.get(0)));
			String path = ex.getRequestURI().getPath();
			received.add(new Request(ex.getRequestMethod(), path, params, headers));
			JSONObject answer = answer(path, params);
			byte[] body = (answer == null ? "not found: " + path : answer.toString()).getBytes(UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			ex.sendResponseHeaders(answer == null ? 404 : 200, body.length);
			ex.getResponseBody().write(body);
		} finally {
			ex.close();
			busy.decrementAndGet();
		}
	}

	private static void parse(String form, Map<String, String> into) {
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
					URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), UTF_8));
		}
	}

	private static synchronized JSONObject answer(String path, Map<String, String> p) {
		String user = v(p, "userid");
		switch (path) {
		case "/sdk/xiaomi/login":
			String uid = v(p, "miuid");
			if (uid.isEmpty() || v(p, "misession").isEmpty()) return reply(1001, "参数错误");
			if (uid.startsWith("banned")) return reply(1002, "账号已被封禁");
			return ok("token", "tk-" + uid + "-" + ++logins, "userid", "u-" + uid);
		case "/sdk/update/check":
			int latest = latestVersionCode;
			String mine = v(p, "versioncode").trim(), name = "1.0." + latest;
			return ok("hasupdate", latest > (mine.matches("\\d{1,9}") ? Integer.parseInt(mine) : 0),
					"versionname", name, "versioncode", latest, "log", name + "版本更新",
					"url", baseUrl() + "/download/" + v(p, "gameid") + "-" + latest + ".apk");
		case "/sdk/account/unregister":
			coins.remove(user);
			return ok();
		case "/sdk/account/avatar":
			String avatar = v(p, "avatar");
			return ok("avatar", avatar, "avatarurl", baseUrl() + "/avatar/" + avatar + ".png");
		case "/sdk/account/avatar/upload":
			if (v(p, "image").isEmpty()) return reply(1, "图片为空");
			return ok("avatar", "custom", "avatarurl", baseUrl() + "/avatar/custom-" + user + ".png");
		case "/sdk/account/gender":
			String g = v(p, "gender");
			return g.matches("[012]") ? ok("gender", Integer.parseInt(g)) : reply(1, "性别参数错误");
		case "/sdk/account/nick":
			String nick = v(p, "nick");
			int coin = coins.getOrDefault(user, 1000), cost = 100;
			if (nick.codePointCount(0, nick.length()) > 12) return reply(1, "昵称过长");
			if (coin < cost) return reply(2, "元宝不足");
			coins.put(user, coin - cost);
			return ok("nick", nick, "time", System.currentTimeMillis() / 1000, "cost", cost, "coin", coin - cost);
		case "/sdk/pay/order":
			Matcher m = Pattern.compile("([^:]+):(\\d+)").matcher(v(p, "paytoken"));
			if (!m.matches()) return reply(4001, "订单无效");
			Order o = new Order("o-" + ++orderCount, user, m.group(1), m.group(2));
			orders.put(o.id, o);
			return ok("orderid", o.id, "userinfo", user, "productcode", o.product, "count", o.count,
					"realname", realName(user));
		case "/sdk/pay/restore":
			JSONArray list = new JSONArray();
			for (Order x : orders.values()) {
				if (!x.user.equals(user) || !x.paid || x.delivered) continue;
				x.delivered = true;
				list.put(json("orderid", x.id, "productcode", x.product, "count", x.count));
			}
			return ok("orders", list);
		case "/sdk/data/event":
		case "/sdkop/report/pushtoken":
		case "/sdkop/report/pushclick":
			return ok();
		default:
			return null;
		}
	}

	// a user id containing "minor" is a minor under a play-time limit
	private static JSONObject realName(String user) {
		boolean adult = !user.contains("minor");
		int limit = adult ? 0 : 3600, times = 0;
		for (Order o : orders.values()) if (o.user.equals(user)) times++;
		return json("idnumber", String.format("110101********%04d", Math.floorMod(user.hashCode(), 10000)), "name", user,
				"date", LocalDate.now().toString(), "status", 1, "desc", "已实名", "times", times, "adult", adult,
				"antiaddictionstatus", adult ? 0 : 1, "antiaddictioninterval", limit, "antiaddictionlefttime", limit,
				"antiaddictiondesc", adult ? "" : "未成年人每日限玩1小时");
	}

	private static String v(Map<String, String> p, String key) { return p.getOrDefault(key, ""); }

	private static JSONObject ok(Object... data) { return reply(0, "成功", data); }

	private static JSONObject reply(int code, String msg, Object... data) {
		return json("code", code, "msg", msg, "data", json(data));
	}

	private static JSONObject json(Object... keysAndValues) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < keysAndValues.length; i += 2) o.put((String) keysAndValues[i], keysAndValues[i + 1]);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return o;
	}
}
