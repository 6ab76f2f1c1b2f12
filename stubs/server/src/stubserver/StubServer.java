package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's servers: one JDK HTTP server on 127.0.0.1 (default port 18080). All five
 * base URL strings of the app (serverurl, jjurl, lwpoliceurl, recoderurl, carurl) point at
 * http://127.0.0.1:18080/ and their paths do not collide. No reply is canned: lists come from the
 * files in the data directory, everything users do is kept in memory until the server stops.
 *
 * Seeded user (data/users.json): phone 13800000000, password 123456 (with favourites c01, c05).
 * SMS codes: SMSInterface.aspx makes a 4-digit code per request, prints
 * "SMS code for <phone>: <code>" on System.out and keeps it; lastCode(phone) returns it.
 * Sessions: cookie "SessionId" set by SoftLogin.aspx / Login.aspx (and SMSInterface.aspx for the
 * registration session). Session-bound endpoints answer "-1" for a missing or unknown session.
 *
 * Start: StubServer.start(port) inside a JVM (daemon threads, once per JVM), or from the project
 * root: javac -d target/stubserver stubs/server/src/stubserver/*.java
 *       java -cp target/stubserver stubserver.StubServer [port]
 * The data directory is the system property "stubserver.data" (default "stubs/server/data",
 * relative to the working directory). Files under data/www are served by GET (images, apk, ad page,
 * the web feedback page UserFeedback.aspx); data/<code>.html serves the weather of data/weather.json;
 * SpeechSound/<Id>.mp3 serves data/speech.mp3 for the Ids of letters and replies.
 */
public final class StubServer {
	static final String COOKIE = "SessionId";
	static final String AES_KEY = "valsavia.jjdd.16";
	static final String PHONE = "[1][34578]\\d{9}";
	static final String EMAIL = "^([a-zA-Z0-9]*[-_]?[a-zA-Z0-9]+)*@([a-zA-Z0-9]*[-_]?[a-zA-Z0-9]+)+[\\.][A-Za-z]{2,3}([\\.][A-Za-z]{2})?$";

	private static StubServer running;

	/** One client session; app is true for a login session, sms fields for a code request. */
	static final class Session {
		boolean app;
		String user;
		String smsPhone, smsCode;
	}

	private final HttpServer http;
	private final ExecutorService pool;
	private final Path data;
	private final SecureRandom random = new SecureRandom();

	// data files
	private final List<Object> ads, labels, config, news, police, tips, areas, cameras, roadAreas,
			roadInfo, letters, cars;
	private final Map<String, Object> version, weather;

	// state, guarded by this
	private final Map<String, String> users = new HashMap<String, String>();
	private final Map<String, Set<String>> favorites = new HashMap<String, Set<String>>();
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	private final Map<String, String> lastCodes = new ConcurrentHashMap<String, String>();
	private final List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> feedback = new ArrayList<Map<String, Object>>();
	private final List<String> statistics = new ArrayList<String>();
	private final Map<String, Long> hits = new HashMap<String, Long>();

	@SuppressWarnings("unchecked")
	private StubServer(int port, Path data) throws IOException {
		this.data = data;
		ads = list("ads.json");
		labels = list("labels.json");
		config = list("config.json");
		news = list("news.json");
		police = list("police.json");
		tips = list("tips.json");
		areas = list("areas.json");
		cameras = list("cameras.json");
		roadAreas = list("roadareas.json");
		roadInfo = list("roadinfo.json");
		letters = list("letters.json");
		cars = list("cars.json");
		version = (Map<String, Object>) read("version.json");
		weather = (Map<String, Object>) read("weather.json");
		for (Object o : list("users.json")) {
			Map<String, Object> u = (Map<String, Object>) o;
			users.put(str(u, "phone"), str(u, "password"));
			Set<String> f = new LinkedHashSet<String>();
			if (u.get("favorites") != null)
				for (Object id : (List<Object>) u.get("favorites"))
					f.add(String.valueOf(id));
			favorites.put(str(u, "phone"), f);
		}
		for (Object o : list("messages.json"))
			messages.add((Map<String, Object>) o);
		for (Object o : cameras)
			hits.put(str((Map<String, Object>) o, "Id"), (long) num(((Map<String, Object>) o).get("Hits"), 0));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "stubserver");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
	}

	/** Starts the server once per JVM on 127.0.0.1:port; a second call returns the running one. */
	public static synchronized StubServer start(int port) {
		if (running != null)
			return running;
		try {
			StubServer s = new StubServer(port, Paths.get(System.getProperty("stubserver.data", "stubs/server/data")));
			// The dispatcher thread takes its daemon flag from the thread that starts it.
			Thread t = new Thread(s.http::start);
			t.setDaemon(true);
			t.start();
			t.join();
			running = s;
			return s;
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException("stub server did not start on port " + port, e);
		}
	}

	/** Stops the server; a later start() makes a new one with fresh state. */
	public void stop() {
		http.stop(0);
		pool.shutdownNow();
		synchronized (StubServer.class) {
			if (running == this)
				running = null;
		}
	}

	/** The last SMS code made for this phone, or null. */
	public String lastCode(String phone) {
		return lastCodes.get(phone);
	}

	public static void main(String[] args) throws InterruptedException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		start(port);
		System.out.println("stub server on http://127.0.0.1:" + port + "/ data "
				+ Paths.get(System.getProperty("stubserver.data", "stubs/server/data")).toAbsolutePath());
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
			Map<String, String> form = new HashMap<String, String>();
			parseForm(ex.getRequestURI().getRawQuery(), form);
			if ("POST".equalsIgnoreCase(ex.getRequestMethod()))
				parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), form);
			String reply;
			Path file = null;
			synchronized (this) {
				Session s = sessions.get(cookie(ex));
				reply = dispatch(ex, path, form, s);
				if (reply == null && path.startsWith("/SpeechSound/") && path.endsWith(".mp3")) {
					String id = path.substring(13, path.length() - 4);
					if (speechIds().contains(id))
						file = data.resolve("speech.mp3");
				}
			}
			if (reply != null) {
				send(ex, 200, reply);
			} else {
				if (file == null && !path.startsWith("/SpeechSound/"))
					file = www(path);
				if (file == null || !Files.isRegularFile(file))
					send(ex, 404, "not found");
				else
					sendFile(ex, file);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "error");
		} finally {
			ex.close();
		}
	}

	private static void parseForm(String raw, Map<String, String> form) {
		if (raw == null || raw.isEmpty())
			return;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static String cookie(HttpExchange ex) {
		List<String> hs = ex.getRequestHeaders().get("Cookie");
		if (hs == null)
			return null;
		for (String h : hs)
			for (String part : h.split(";")) {
				part = part.trim();
				if (part.startsWith(COOKIE + "="))
					return part.substring(COOKIE.length() + 1);
			}
		return null;
	}

	private static void send(HttpExchange ex, int code, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(b);
		}
	}

	private void sendFile(HttpExchange ex, Path file) throws IOException {
		String n = file.getFileName().toString();
		String type = n.endsWith(".png") ? "image/png" : n.endsWith(".mp3") ? "audio/mpeg"
				: n.endsWith(".apk") ? "application/vnd.android.package-archive"
				: n.endsWith(".html") || n.endsWith(".aspx") ? "text/html; charset=utf-8" : "application/octet-stream";
		byte[] b = Files.readAllBytes(file);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, b.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(b);
		}
	}

	private Path www(String path) {
		Path root = data.resolve("www").toAbsolutePath().normalize();
		Path f = root.resolve(path.substring(1)).normalize();
		return f.startsWith(root) ? f : null;
	}

	/** "http://host:port/" as the client addressed this server. */
	private static String base(HttpExchange ex) {
		String host = ex.getRequestHeaders().getFirst("Host");
		if (host == null)
			host = "127.0.0.1:" + ex.getLocalAddress().getPort();
		return "http://" + host + "/";
	}

	private String newSession(HttpExchange ex, Session s) {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder id = new StringBuilder();
		for (byte x : b)
			id.append(String.format("%02x", x));
		sessions.put(id.toString(), s);
		ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + id + "; path=/");
		return id.toString();
	}

	// ---------------------------------------------------------------- endpoints

	/** The reply text, or null when the path is not an endpoint (then a file is served). */
	private String dispatch(HttpExchange ex, String path, Map<String, String> form, Session s) throws Exception {
		boolean app = s != null && s.app;
		Map<String, Object> n = notify(form);
		switch (path) {
		// serverurl
		case "/SoftLogin.aspx":
		case "/Login.aspx":
			return login(ex, n);
		case "/SoftAdvertisement.aspx":
			if (!app)
				return "-1";
			List<Object> out = new ArrayList<Object>();
			for (Object o : ads)
				out.add(withBase(ex, o, "ResourceURL", "NavigateURL"));
			return Json.write(out);
		case "/SoftLabelList.aspx":
			return app ? Json.write(labels) : "-1";
		case "/SoftConfig.aspx":
			return app ? Json.write(config) : "-1";
		case "/SoftStatistical.aspx":
			statistics.add((s == null ? "-" : s.user == null ? "guest" : s.user) + " " + form.get("Notify"));
			return "0";
		case "/Logout.aspx":
			if (!app)
				return "-1";
			s.user = null;
			return "0";
		case "/SoftAreaList.aspx":
			return app ? areaList(n) : "-1";
		case "/SoftVideoList.aspx":
			return app ? videoList(ex, n) : "-1";
		case "/SoftRemoteVideoList.aspx":
			return app ? remoteVideoList(ex, n) : "-1";
		case "/SoftSearch.aspx":
			return app ? search(ex, n) : "-1";
		case "/SoftVideoLink.aspx":
			return app ? videoLink(n) : "-1";
		case "/SoftFavorite.aspx":
			return app ? favorite(s, n) : "-1";
		case "/SMSInterface.aspx":
			return sms(ex, form);
		case "/RegisteredUsers.aspx":
			return setPassword(s, form, true);
		case "/UpdatePassword.aspx":
			return setPassword(s, form, false);
		case "/ChangePassword.aspx":
			return changePassword(s, form);
		case "/UserFeedback.aspx":
			// a page load (GET) gets the web feedback page, data/www/UserFeedback.aspx
			return "GET".equals(ex.getRequestMethod()) ? null : feedback(s, n);
		case "/GetVersion.aspx":
			return getVersion(ex, n);
		// jjurl
		case "/SoftMessageList.aspx":
			return app ? Json.write(page(news, num(get(n, "iPage"), 1), num(get(n, "iAPageCount"), 10))) : "-1";
		case "/SoftPoliceOnlineList.aspx":
			return app ? Json.write(page(police, num(get(n, "iPage"), 1), num(get(n, "iAPageCount"), 10))) : "-1";
		case "/SoftTipsList.aspx":
			return Json.write(page(tips, num(get(n, "iPage"), 1), num(get(n, "iAPageCount"), 10)));
		// recoderurl
		case "/SoftRoadAreaList.aspx":
			return Json.write(one("list", roadAreas));
		case "/SoftRoadInfoList.aspx":
			return roadInfo(form);
		// lwpoliceurl
		case "/Reply/List.aspx":
			return Json.write(one("list", page(letters, num(form.get("page"), 1), 10)));
		case "/Reply/MessageandReplyList.aspx":
			return messageList(form);
		case "/Message/Add.aspx":
			return addMessage(form);
		// carurl
		case "/WLMQJJLawInfo/wlmqjj":
			return lawInfo(form);
		default:
			// chinaweatherurl: data/<code>.html, that code's entry of data/weather.json; other codes are not found
			String code = path.replaceAll("^/data/(\\w+)\\.html$", "$1");
			return weather.containsKey(code) ? Json.write(one("weatherinfo", weather.get(code))) : null;
		}
	}

	private String login(HttpExchange ex, Map<String, Object> n) {
		if (n == null)
			return "-2";
		Session ns = new Session();
		ns.app = true;
		if (n.get("Username") != null) {
			String user = str(n, "Username");
			String pwd = users.get(user);
			// a Username no user holds, sent with an empty Password, is a guest's id (as MAC)
			if (pwd == null && !str(n, "Password").isEmpty())
				return "-1";
			if (pwd != null && !pwd.equals(str(n, "Password")))
				return "-2";
			if (pwd != null)
				ns.user = user;
		} else if (n.get("MAC") == null) {
			return "-2";
		}
		newSession(ex, ns);
		return "0";
	}

	private String areaList(Map<String, Object> n) {
		String label = str(n, "Id"), city = str(n, "City");
		List<Object> out = new ArrayList<Object>();
		for (Object o : areas) {
			Map<String, Object> a = map(o);
			if (str(a, "Label").equals(label) && (city.isEmpty() || city.equals(str(a, "City")))) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("Id", a.get("Id"));
				m.put("Name", a.get("Name"));
				out.add(m);
			}
		}
		return Json.write(out);
	}

	private String videoList(HttpExchange ex, Map<String, Object> n) {
		String area = str(n, "Id");
		List<Object> out = new ArrayList<Object>();
		for (Object o : cameras)
			if (str(map(o), "Area").equals(area))
				out.add(camera(ex, map(o)));
		return Json.write(out);
	}

	private String remoteVideoList(HttpExchange ex, Map<String, Object> n) {
		double lat, lon, latSpan, lonSpan;
		try {
			lat = Double.parseDouble(str(n, "Latitude"));
			lon = Double.parseDouble(str(n, "Longitude"));
			latSpan = Math.abs(Double.parseDouble(str(n, "LatSpan")));
			lonSpan = Math.abs(Double.parseDouble(str(n, "LongSpan")));
		} catch (NumberFormatException e) {
			return "-2";
		}
		String label = str(n, "Id");
		List<Object> out = new ArrayList<Object>();
		for (Object o : cameras) {
			Map<String, Object> c = map(o);
			if (!label.isEmpty() && !label.equals(labelOf(str(c, "Area"))))
				continue;
			if (Math.abs(dbl(c.get("Latitude")) - lat) <= latSpan / 2 && Math.abs(dbl(c.get("Longitude")) - lon) <= lonSpan / 2)
				out.add(camera(ex, c));
		}
		return Json.write(out);
	}

	private String search(HttpExchange ex, Map<String, Object> n) {
		String text = str(n, "Search").trim();
		List<Object> out = new ArrayList<Object>();
		if (!text.isEmpty())
			for (Object o : cameras)
				if (str(map(o), "Name").contains(text))
					out.add(camera(ex, map(o)));
		return Json.write(out);
	}

	private String videoLink(Map<String, Object> n) throws Exception {
		Map<String, Object> c = find(cameras, "Id", str(n, "Id"));
		if (c == null)
			return "-3";
		if (Boolean.TRUE.equals(c.get("MustPay")))
			return "-4"; // nothing here takes payment
		if (!Boolean.TRUE.equals(c.get("Enabled")))
			return "-2";
		String link = str(c, "VideoLink");
		if (link.isEmpty())
			return "-5";
		hits.merge(str(c, "Id"), 1L, Long::sum);
		return Json.write(one("Url", link.toLowerCase().startsWith("rtmp") ? link : encrypt(link)));
	}

	private String favorite(Session s, Map<String, Object> n) {
		Set<String> f = s.user == null ? null : favorites.get(s.user);
		if (f == null || !f.remove(str(n, "Delete")))
			return "-2";
		return "0";
	}

	private String sms(HttpExchange ex, Map<String, String> form) {
		String phone = val(form, "user_name").trim();
		if (!phone.matches(PHONE))
			return reply("1", "手机号码格式不正确");
		String code = String.format("%04d", random.nextInt(10000));
		Session ns = new Session();
		ns.smsPhone = phone;
		ns.smsCode = code;
		newSession(ex, ns);
		lastCodes.put(phone, code);
		System.out.println("SMS code for " + phone + ": " + code);
		return reply("0", "验证码已发送，请查收短信");
	}

	/** RegisteredUsers.aspx (register true) and UpdatePassword.aspx, checked against the SMS session. */
	private String setPassword(Session s, Map<String, String> form, boolean register) {
		String phone = val(form, "user_name"), pwd = val(form, "password");
		if (s == null || s.smsCode == null)
			return reply("1", "请先获取验证码");
		if (!phone.equals(s.smsPhone) || !val(form, "number").equalsIgnoreCase(s.smsCode))
			return reply("2", "验证码错误");
		if (pwd.length() < 6 || pwd.length() > 30)
			return reply("3", "密码长度为6~30位");
		if (!pwd.equals(val(form, "re_password")))
			return reply("4", "两次输入的密码不一致");
		if (register && users.containsKey(phone))
			return reply("5", "该手机号已注册");
		if (!register && !users.containsKey(phone))
			return reply("5", "该手机号未注册");
		users.put(phone, pwd);
		if (register)
			favorites.put(phone, new LinkedHashSet<String>());
		s.smsCode = null;
		return reply("0", register ? "注册成功" : "密码修改成功");
	}

	private String changePassword(Session s, Map<String, String> form) {
		if (s == null || !s.app || s.user == null)
			return reply("-1", "请先登录");
		String pwd = val(form, "newpassword");
		if (!val(form, "password").equals(users.get(s.user)))
			return reply("1", "旧密码错误");
		if (!pwd.matches("^[0-9A-Za-z]{6,30}$"))
			return reply("2", "密码包括英文字母或数字，长度为6~30位");
		if (!pwd.equals(val(form, "renewpassword")))
			return reply("3", "两次输入的密码不一致");
		users.put(s.user, pwd);
		return reply("0", "密码修改成功");
	}

	private String feedback(Session s, Map<String, Object> n) {
		if (s == null || !s.app)
			return "-1";
		if (n == null)
			return "-2";
		String content = str(n, "Content").trim();
		if (content.length() < 8 || content.length() > 500)
			return "-3";
		if (!str(n, "Mobile").matches(PHONE))
			return "-4";
		if (!str(n, "Email").matches(EMAIL))
			return "-5";
		Map<String, Object> f = new LinkedHashMap<String, Object>(n);
		f.put("User", s.user == null ? "" : s.user);
		f.put("CreateTime", now());
		feedback.add(f);
		return "0";
	}

	private String getVersion(HttpExchange ex, Map<String, Object> n) {
		String latest = str(version, "version");
		if (compareVersions(latest, str(n, "Version")) <= 0)
			return "0";
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("url", str(version, "url").replace("{base}", base(ex)));
		m.put("version", latest);
		return Json.write(m);
	}

	private String roadInfo(Map<String, String> form) {
		String area = val(form, "roadareaid");
		List<Object> of = new ArrayList<Object>();
		for (Object o : roadInfo)
			if (str(map(o), "Area").equals(area))
				of.add(one("Contentcontent", str(map(o), "Contentcontent")));
		return Json.write(one("list", page(of, num(form.get("page"), 1), num(form.get("pagecount"), 10))));
	}

	private String messageList(Map<String, String> form) {
		String user = val(form, "username").trim();
		if (user.isEmpty() || !users.containsKey(user))
			return Json.write(one("error", "请先登录"));
		List<Object> mine = new ArrayList<Object>();
		for (int k = messages.size() - 1; k >= 0; k--) {
			Map<String, Object> m = messages.get(k);
			if (str(m, "User").equals(user)) {
				Map<String, Object> r = new LinkedHashMap<String, Object>(m);
				r.remove("User");
				mine.add(r);
			}
		}
		return Json.write(one("list", page(mine, num(form.get("page"), 1), 10)));
	}

	private String addMessage(Map<String, String> form) {
		String user = val(form, "username").trim(), content = val(form, "content").trim();
		if (user.isEmpty() || !users.containsKey(user))
			return Json.write(one("error", "请先登录"));
		if (content.isEmpty())
			return Json.write(one("error", "留言内容不能为空"));
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("User", user);
		m.put("LWMessageCreateTime", now());
		m.put("LWMessageContent", content);
		m.put("LWReplyLsit", new ArrayList<Object>());
		messages.add(m);
		return Json.write(one("error", "留言成功，请等待回复"));
	}

	private String lawInfo(Map<String, String> form) {
		String plate = val(form, "carnumber").trim().toUpperCase(), type = val(form, "cartype");
		String query = val(form, "querytype");
		if (plate.length() != 6 || plate.contains("新") || !(type.equals("01") || type.equals("02"))
				|| !(query.equals("0") || query.equals("1")))
			return error("-1");
		Map<String, Object> car = null;
		for (Object o : cars)
			if (str(map(o), "carNumber").equalsIgnoreCase(plate) && str(map(o), "carType").equals(type))
				car = map(o);
		if (car == null)
			return error("0");
		String frame = str(car, "frame");
		if (frame.isEmpty())
			return error("-3");
		if (query.equals("0"))
			return Json.write(one("chassis", frame.substring(Math.max(0, frame.length() - 6))));
		List<Object> out = new ArrayList<Object>();
		Object vs = car.get("violations");
		if (vs != null)
			for (Object o : (List<?>) vs) {
				Map<String, Object> v = map(o);
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("jgName", str(v, "jgName"));
				m.put("carType", type);
				m.put("carNumber", "新" + str(car, "carNumber"));
				for (String k : new String[] { "lawTime", "lawAddress", "lawContent", "lawMoney", "lawScore", "lawHandle", "handleNumber" })
					m.put(k, str(v, k));
				out.add(m);
			}
		return out.isEmpty() ? error("0") : Json.write(out);
	}

	// ---------------------------------------------------------------- helpers

	private Map<String, Object> camera(HttpExchange ex, Map<String, Object> c) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("Id", str(c, "Id"));
		m.put("Name", str(c, "Name"));
		m.put("Enabled", Boolean.TRUE.equals(c.get("Enabled")));
		m.put("Remark", str(c, "Remark"));
		m.put("MustPay", Boolean.TRUE.equals(c.get("MustPay")));
		m.put("AdvertFileURL", str(c, "AdvertFileURL"));
		m.put("AdvertLinkURL", str(c, "AdvertLinkURL").replace("{base}", base(ex)));
		m.put("Hits", String.valueOf(hits.get(str(c, "Id"))));
		m.put("VideoLink", ""); // the link is handed out by SoftVideoLink.aspx only
		m.put("Latitude", dbl(c.get("Latitude")));
		m.put("Longitude", dbl(c.get("Longitude")));
		return m;
	}

	private String labelOf(String areaId) {
		Map<String, Object> a = find(areas, "Id", areaId);
		return a == null ? "" : str(a, "Label");
	}

	private Set<String> speechIds() {
		Set<String> ids = new LinkedHashSet<String>();
		for (Object o : letters)
			ids.add(str(map(o), "Id"));
		for (Map<String, Object> m : messages)
			for (Object r : (List<?>) m.get("LWReplyLsit"))
				ids.add(str(map(r), "LWReplyId"));
		ids.remove("");
		return ids;
	}

	private static Map<String, Object> withBase(HttpExchange ex, Object o, String... keys) {
		Map<String, Object> m = new LinkedHashMap<String, Object>(map(o));
		for (String k : keys)
			m.put(k, str(m, k).replace("{base}", base(ex)));
		return m;
	}

	/** Items of a 1-based page of the given size; empty past the end. */
	private static List<Object> page(List<Object> all, int page, int size) {
		List<Object> out = new ArrayList<Object>();
		if (page < 1 || size < 1)
			return out;
		for (int k = (page - 1) * size; k < all.size() && k < page * size; k++)
			out.add(all.get(k));
		return out;
	}

	static String encrypt(String plain) throws Exception {
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.US_ASCII), "AES"));
		return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
	}

	/** Compares dotted versions by their numbers: "1.10" is newer than "1.9". */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int k = 0; k < Math.max(x.length, y.length); k++) {
			long p = k < x.length ? num(x[k].replaceAll("\\D", ""), 0) : 0;
			long q = k < y.length ? num(y[k].replaceAll("\\D", ""), 0) : 0;
			if (p != q)
				return p < q ? -1 : 1;
		}
		return 0;
	}

	private static String reply(String success, String error) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("success", success);
		m.put("error", error);
		return Json.write(m);
	}

	private static String error(String code) {
		List<Object> l = new ArrayList<Object>();
		l.add(one("error", code));
		return Json.write(l);
	}

	private static Map<String, Object> one(String k, Object v) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put(k, v);
		return m;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> notify(Map<String, String> form) {
		try {
			Object o = Json.parse(form.getOrDefault("Notify", ""));
			return o instanceof Map ? (Map<String, Object>) o : null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> map(Object o) {
		return (Map<String, Object>) o;
	}

	private static Map<String, Object> find(List<Object> l, String key, String value) {
		for (Object o : l)
			if (str(map(o), key).equals(value))
				return map(o);
		return null;
	}

	private static Object get(Map<String, Object> m, String k) {
		return m == null ? null : m.get(k);
	}

	private static String str(Map<String, Object> m, String k) {
		Object v = get(m, k);
		return v == null ? "" : String.valueOf(v);
	}

	private static String val(Map<String, String> form, String k) {
		return form.getOrDefault(k, "");
	}

	private static int num(Object v, int def) {
		try {
			return v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(String.valueOf(v).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static double dbl(Object v) {
		return v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(String.valueOf(v));
	}

	private Object read(String name) throws IOException {
		return Json.parse(new String(Files.readAllBytes(data.resolve(name)), StandardCharsets.UTF_8));
	}

	@SuppressWarnings("unchecked")
	private List<Object> list(String name) throws IOException {
		return (List<Object>) read(name);
	}
}
