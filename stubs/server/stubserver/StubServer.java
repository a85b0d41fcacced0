// Stand-in for the app's backend, written for the tests and the start command (not the real service):
// one JSON server on 127.0.0.1:80 (http) and :443 (https, key from the javax.net.ssl.trustStore keystore)
// for every *.example host the app calls, with real in-memory state that tests read, change and reset.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.*;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.*;
import javax.imageio.ImageIO;
import javax.net.ssl.*;

public final class StubServer {
	/** Vehicles, one per login ("loginPwd" is never sent back); tasks (status 0 not departed, 1 under way, 2 done). */
	public static final List<Map<String, Object>> vehicles = Collections.synchronizedList(new ArrayList<>());
	public static final List<Map<String, Object>> schedules = Collections.synchronizedList(new ArrayList<>());
	/** Params of each event/apply and location/update request, in arrival order. */
	public static final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<>());
	public static final List<Map<String, String>> locations = Collections.synchronizedList(new ArrayList<>());

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final Map<String, String> PAGES = Map.of(
			"about_us", "<html><body><h1 style=\"color:#1a73e8;width:100%\">关于我们</h1><p>城际约车司机端，为司机提供任务与出车服务。</p></body></html>",
			"user_agreement", "<html><body><h1 style=\"color:#1a73e8;width:100%\">用户协议</h1><p>使用本软件即表示您同意遵守本协议。</p></body></html>",
			"vehicle_agreement", "<html><body><h1 style=\"color:#1a73e8;width:100%\">运输协议</h1><p>承运方应安全、准时地将乘客送达目的地。</p></body></html>");
	private static HttpServer http, https;
	private static ExecutorService pool;

	static {
		System.setProperty("java.awt.headless", "true");
		reset();
	}

	/** Starts both listeners once per JVM; after stop() it starts them again. */
	public static synchronized void start() throws Exception {
		if (http != null) return;
		KeyStore ks = KeyStore.getInstance("PKCS12");
		char[] pw = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			ks.load(in, pw);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-backend");
			t.setDaemon(true);
			return t;
		});
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
		s.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https = s;
		for (HttpServer server : List.of(http, https)) {
			server.createContext("/", StubServer::handle);
			server.setExecutor(pool);
			server.start();
		}
	}

	/** Closes both listeners: the app then sees a network failure. */
	public static synchronized void stop() {
		if (http == null) return;
		http.stop(0);
		https.stop(0);
		pool.shutdownNow();
		http = https = null;
	}

	/** Puts every list back to the seed data. */
	public static void reset() {
		synchronized (vehicles) {
			vehicles.clear();
			vehicles.add(vehicle(21, "13800000001", "123456", "upload/avatar1.png", "京A·D1234", "张师傅"));
			vehicles.add(vehicle(22, "13800000002", "654321", "", "京B·C5678", "李师傅"));
			vehicles.add(vehicle(23, "13800000003", "111111", "", "京C·E9012", "王师傅"));
		}
		synchronized (schedules) {
			schedules.clear();
			task(101, 21, 0, 0, "北京西站", "天津站", "莲花池东路118号北京西站北广场", "2026-12-20 08:00", 5, 2, "");
			task(102, 21, 1, 0, "首都机场", "廊坊市", "首都机场T3航站楼", "2026-12-21 09:00", 30, 0, "包车：公司团建，全天用车");
			task(103, 21, 2, 0, "望京", "保定东站", "望京SOHO正门", "2026-12-22 07:30", 4, 1, "");
			task(104, 21, 4, 0, "国贸", "大兴机场", "国贸大厦东门", "2026-12-23 10:00", 1, 0, "");
			for (int i = 0; i < 8; i++)
				task(105 + i, 21, i % 2 * 2, 0, "北京南站", "石家庄站", "北京南站西进站口", "2026-12-" + (24 + i) + " 08:00", 6, 0, "");
			task(113, 21, 0, 2, "天津站", "北京西站", "天津站后广场", "2026-11-01 08:00", 5, 5, "");
			task(114, 21, 1, 2, "北京站", "承德市", "北京站东街", "2026-11-02 09:00", 20, 0, "包车：景区旅游，往返");
			task(115, 21, 2, 2, "中关村", "唐山站", "中关村大街27号", "2026-11-03 07:00", 4, 4, "");
			task(116, 21, 4, 2, "三里屯", "首都机场", "三里屯太古里南区", "2026-11-04 18:00", 1, 1, "");
			task(201, 22, 1, 1, "天安门", "八达岭长城", "天安门东地铁站B口", "2026-12-19 07:00", 40, 0, "包车：学校春游，含返程");
			task(202, 22, 4, 0, "西单", "北京南站", "西单大悦城北门", "2026-12-24 13:00", 1, 0, "");
			task(203, 22, 0, 0, "通州", "燕郊", "通州万达广场", "2026-12-25 08:30", 6, 3, "");
			task(204, 22, 2, 2, "回龙观", "张家口站", "回龙观地铁站A口", "2026-11-05 06:30", 4, 2, "");
		}
		events.clear();
		locations.clear();
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = Collections.synchronizedMap(new LinkedHashMap<>());
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static Map<String, Object> vehicle(int id, String name, String pwd, String img, String plate, String driver) {
		return map("id", id, "loginName", name, "loginPwd", pwd, "plateNumber", plate, "imgUrl", img,
				"driverPhone", "139000000" + id, "driverName", driver, "createTime", "2025-03-01 10:00:00",
				"insuranceDate", "2027-03-01", "verifyDate", "2027-06-01", "maintenanceDate", "2026-09-01",
				"modelId", 3, "seatCount", 7, "brand", "别克GL8", "company", "城际约车运输有限公司",
				"businessScope", "城际客运", "serviceLicense", "京交运管110" + id, "driveLicense", "1101050000" + id,
				"registeDate", "2025-02-20", "driverId", 1980 + id, "status", 1, "modelName", "商务车");
	}

	private static void task(int id, int vehicleId, int relateType, int status, String start, String end,
			String address, String depart, int passengers, int checked, String remark) {
		schedules.add(map("id", id, "startName", start, "endName", end, "startAddress", address,
				"departTime", depart, "returnTime", depart.substring(0, 11) + "21:00", "remark", remark,
				"passengerCount", passengers, "checkedCount", checked, "relateType", relateType, "status", status,
				"vehicleId", vehicleId));
	}

	private static String str(Map<String, ?> m, String key) {
		return String.valueOf(m.get(key));
	}

	private static int num(Object o) {
		try {
			return Integer.parseInt(String.valueOf(o).trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static Map<String, Object> reply(String msg, String key, Object value) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("status", msg == null ? 1 : 0);
		if (msg != null) r.put("msg", msg);
		if (key != null) r.put("data", Map.of(key, value));
		return r;
	}

	private static void handle(HttpExchange ex) {
		try (InputStream body = ex.getRequestBody()) {
			Map<String, String> p = new LinkedHashMap<>();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			String form = type == null || type.contains("form-urlencoded") ? new String(body.readAllBytes(), StandardCharsets.UTF_8) : "";
			for (String pair : (ex.getRequestURI().getRawQuery() + "&" + form).split("&")) {
				if (pair.isEmpty() || pair.equals("null")) continue;
				String[] kv = pair.split("=", 2);
				p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
			String path = ex.getRequestURI().getPath();
			Object answer = ex.getRequestMethod().equals("GET") ? image(path.substring(1)) : answer(path, p);
			if (answer == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			boolean png = answer instanceof byte[];
			byte[] out = png ? (byte[]) answer : GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", png ? "image/png" : "application/json; charset=UTF-8");
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	private static Object answer(String path, Map<String, String> p) {
		switch (path) {
		case "/driver/login.htm":
			synchronized (vehicles) {
				for (Map<String, Object> v : vehicles) {
					if (str(v, "loginName").equals(p.get("loginName")) && str(v, "loginPwd").equals(p.get("loginPwd"))) {
						Map<String, Object> copy = new LinkedHashMap<>(v);
						copy.remove("loginPwd");
						return reply(null, "vehicle", copy);
					}
				}
			}
			return reply("账号或者密码错误", null, null);
		case "/driver/schedule.htm":
			synchronized (schedules) {
				Map<String, Object> best = null;
				for (Map<String, Object> t : schedules) {
					if (!str(t, "vehicleId").equals(p.get("vehicleId")) || num(t.get("status")) > 1) continue;
					if (num(t.get("status")) == 1) {
						best = t;
						break;
					}
					int c = best == null ? -1 : str(t, "departTime").compareTo(str(best, "departTime"));
					if (c < 0 || c == 0 && num(t.get("id")) < num(best.get("id"))) best = t;
				}
				return best == null ? reply("暂无任务", null, null) : reply(null, "vehicleSchedule", new LinkedHashMap<>(best));
			}
		case "/driver/schedule/start.htm":
		case "/driver/schedule/finish.htm":
			synchronized (schedules) {
				for (Map<String, Object> t : schedules) {
					if (str(t, "id").equals(p.get("id"))) {
						t.put("status", path.endsWith("start.htm") ? 1 : 2);
						return reply(null, null, null);
					}
				}
			}
			return reply("任务不存在", null, null);
		case "/driver/schedule/queryPage.htm":
			List<Map<String, Object>> list = new ArrayList<>();
			synchronized (schedules) {
				for (Map<String, Object> t : schedules) {
					if (str(t, "vehicleId").equals(p.get("vehicleId")) && str(t, "status").equals(p.get("status")))
						list.add(new LinkedHashMap<>(t));
				}
			}
			list.sort(Comparator.comparingInt(t -> num(t.get("id"))));
			int size = Math.max(0, num(p.getOrDefault("pageSize", "10")));
			int from = Math.min(list.size(), (Math.max(1, num(p.getOrDefault("pageNo", "1"))) - 1) * size);
			return reply(null, "list", list.subList(from, Math.min(list.size(), from + size)));
		case "/driver/vehicle/event/apply.htm":
			if (p.getOrDefault("vehicleId", "").isEmpty() || p.getOrDefault("content", "").isEmpty())
				return reply("车辆或内容不能为空", null, null);
			events.add(p);
			return reply(null, null, null);
		case "/driver/vehicle/location/update.htm":
			locations.add(p);
			return reply(null, null, null);
		case "/app/configure/info.htm":
			String html = PAGES.get(p.getOrDefault("flag", ""));
			return html == null ? reply("无此配置", null, null) : reply(null, "configure", Map.of("content", html));
		default:
			return null;
		}
	}

	/** PNG bytes of a solid picture for a vehicle's imgUrl, null for any other path. */
	private static byte[] image(String img) throws IOException {
		int n = -1;
		synchronized (vehicles) {
			for (int i = 0; i < vehicles.size(); i++) if (!img.isEmpty() && img.equals(str(vehicles.get(i), "imgUrl"))) n = i;
		}
		if (n < 0) return null;
		BufferedImage bi = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.getHSBColor(0.55f + n * 0.27f, 0.6f, 0.9f).getRGB();
		for (int i = 0; i < 64 * 64; i++) bi.setRGB(i % 64, i / 64, rgb);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(bi, "png", bytes);
		return bytes.toByteArray();
	}
}
