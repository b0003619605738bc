/*
 * 替代服务 (stand-in): 应用的网络服务 Service.asmx 在此无法获得, 本类是它的小型替身。
 * 以 SOAP 1.1 应答 ServiceASPX 与 HostService 发出的每个 web 方法 (不论请求用哪个命名空间),
 * 结果是 JSON 文本 [{"success":true,"data":[...]}] 或 [{"success":false,"error":"..."}]。
 * 数据存在内存中, 每次启动从 stubs/service-data.json (-Dservice.data) 读入; 注册、找回密码的
 * 短信验证码打印在日志里; 上传的照片可经 GET /photo/编号.jpg 取回。
 * 单独运行: main() 在 service.url 的主机与端口上启动; 测试在进程内用 start(port) / stop()。
 */
package com.garvaza.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ServiceStub {

	/** 一个 web 方法: 由参数算出 data (一行 JSONObject 或多行 List) */
	interface Method {
		Object run(P p) throws Exception;
	}

	/** 业务上的失败, 作为 {"success":false,"error":...} 返回 */
	static class Fail extends Exception {
		Fail(String error) {
			super(error);
		}
	}

	/** 请求参数 */
	static class P {
		final Map<String, String> m = new HashMap<String, String>();

		String s(String k) {
			String v = m.get(k);
			return v == null ? "" : v.trim();
		}

		int i(String k) {
			return (int) d(k);
		}

		double d(String k) {
			try {
				return Double.parseDouble(s(k));
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		boolean b(String k) {
			return s(k).equalsIgnoreCase("true");
		}

		// strPostJsons 的第一项
		JSONObject post() throws JSONException {
			return s("strPostJsons").isEmpty() ? new JSONObject() : new JSONArray(s("strPostJsons")).getJSONObject(0);
		}
	}

	private static final Map<String, Method> METHODS = new HashMap<String, Method>();
	private static Map<String, List<JSONObject>> db;
	private static JSONObject defaults;
	private static final Map<String, String> codes = new HashMap<String, String>(); // 手机号 -> 验证码
	private static final Set<String> verified = new HashSet<String>(); // 已验证的手机号
	private static final Map<Integer, byte[]> files = new ConcurrentHashMap<Integer, byte[]>(); // 上传的照片
	private static final Random random = new Random();
	private static HttpServer server;
	private static String base = "";

	public static void main(String[] args) throws Exception {
		URI uri = URI.create(System.getProperty("service.url", "http://127.0.0.1:3255/Service.asmx"));
		start(uri.getHost(), uri.getPort());
		System.out.println("service on http://" + uri.getHost() + ":" + uri.getPort() + uri.getPath());
	}

	public static void start(int port) throws IOException {
		start("127.0.0.1", port);
	}

	static void start(String host, int port) throws IOException {
		stop();
		load();
		base = "http://" + host + ":" + port;
		server = HttpServer.create(new InetSocketAddress(host, port), 0);
		server.createContext("/", ServiceStub::handle);
		server.start();
	}

	// 不持锁: 停服务器要等正在处理的请求 (invoke 持锁) 做完
	public static void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	// 读入数据文件, 清空运行中的状态
	private static void load() throws IOException {
		String file = System.getProperty("service.data", "stubs/service-data.json");
		try {
			JSONObject all = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), "UTF-8"));
			defaults = all.getJSONObject("_defaults");
			db = new HashMap<String, List<JSONObject>>();
			for (Iterator<String> it = all.keys(); it.hasNext();) {
				String table = it.next();
				JSONArray rows = table.startsWith("_") ? new JSONArray() : all.getJSONArray(table);
				for (int i = 0; i < rows.length(); i++) {
					t(table).add(fill(table, rows.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			throw new IOException(file + ": " + e.getMessage());
		}
		codes.clear();
		verified.clear();
		files.clear();
	}

	// ---------------------------------------------------------------- HTTP 与 SOAP

	private static void handle(HttpExchange ex) throws IOException {
		byte[] out;
		int status = 200;
		String type = "text/xml; charset=utf-8";
		if ("GET".equals(ex.getRequestMethod())) {
			String path = ex.getRequestURI().getPath();
			byte[] photo = path.matches("/photo/\\d{1,9}\\.jpg") ? files.get(Integer.valueOf(path.replaceAll("\\D", ""))) : null;
			out = photo != null ? photo : new byte[0];
			status = photo != null ? 200 : 404;
			type = "image/jpeg";
		} else {
			String name = "", ns = "", json = null;
			try {
				DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
				f.setNamespaceAware(true);
				Element body = child(f.newDocumentBuilder().parse(ex.getRequestBody()).getDocumentElement());
				while (body != null && !"Body".equals(body.getLocalName())) {
					body = next(body);
				}
				Element call = child(body);
				name = call.getLocalName();
				ns = call.getNamespaceURI() == null ? "" : call.getNamespaceURI();
				P p = new P();
				for (Element e = child(call); e != null; e = next(e)) {
					p.m.put(e.getLocalName().trim(), e.getTextContent());
				}
				json = invoke(name, p);
			} catch (Exception e) {
				json = null;
				name = "";
			}
			String xml;
			if (json != null) {
				xml = "<" + name + "Response xmlns=\"" + esc(ns) + "\"><" + name + "Result>" + esc(json) + "</" + name
						+ "Result></" + name + "Response>";
			} else {
				status = 500;
				xml = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
						+ (name.isEmpty() ? "无法读取请求" : "没有这个方法: " + esc(name)) + "</faultstring></soap:Fault>";
			}
			out = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
					+ xml + "</soap:Body></soap:Envelope>").getBytes("UTF-8");
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private static Element child(Node n) {
		Node c = n == null ? null : n.getFirstChild();
		while (c != null && !(c instanceof Element)) {
			c = c.getNextSibling();
		}
		return (Element) c;
	}

	private static Element next(Node n) {
		Node c = n.getNextSibling();
		while (c != null && !(c instanceof Element)) {
			c = c.getNextSibling();
		}
		return (Element) c;
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// 执行 web 方法, 没有这个方法时为 null
	@SuppressWarnings({ "rawtypes", "unchecked" })
	static synchronized String invoke(String name, P p) {
		Method method = METHODS.get(name);
		if (method == null) {
			return null;
		}
		JSONObject r = new JSONObject();
		try {
			try {
				Object data = method.run(p);
				r.put("success", true).put("data", data instanceof JSONObject ? new JSONArray().put(data)
						: new JSONArray((Collection) data));
			} catch (Fail e) {
				r.put("success", false).put("error", e.getMessage());
			} catch (Exception e) {
				r.put("success", false).put("error", "参数错误: " + e);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return new JSONArray().put(r).toString();
	}

	private static void on(String name, Method method) {
		METHODS.put(name, method);
	}

	// ---------------------------------------------------------------- 表与行

	private static List<JSONObject> t(String table) {
		List<JSONObject> rows = db.get(table);
		if (rows == null) {
			db.put(table, rows = new ArrayList<JSONObject>());
		}
		return rows;
	}

	private static Stream<JSONObject> q(String table) {
		return t(table).stream();
	}

	private static Stream<JSONObject> q(String table, String field, int value) {
		return q(table).filter(r -> r.optInt(field) == value);
	}

	private static JSONObject row(String table, int ident) {
		return q(table, "ident", ident).findFirst().orElse(null);
	}

	private static JSONObject need(String table, int ident, String error) throws Fail {
		JSONObject r = row(table, ident);
		if (r == null) {
			throw new Fail(error);
		}
		return r;
	}

	// 补上表的默认字段 (每行各自一份)
	private static JSONObject fill(String table, JSONObject r) {
		JSONObject d = copy(defaults.has(table) ? defaults.optJSONObject(table) : o());
		for (Iterator<String> it = d.keys(); it.hasNext();) {
			String k = it.next();
			if (!r.has(k)) {
				set(r, k, d.opt(k));
			}
		}
		return r;
	}

	private static JSONObject insert(String table, JSONObject r) {
		set(r, "ident", q(table).mapToInt(x -> x.optInt("ident")).max().orElse(0) + 1);
		t(table).add(fill(table, r));
		return r;
	}

	private static boolean delete(String table, Predicate<JSONObject> which) {
		return t(table).removeIf(which);
	}

	private static JSONObject set(JSONObject r, Object... kv) {
		try {
			for (int i = 0; i < kv.length; i += 2) {
				r.put((String) kv[i], kv[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return r;
	}

	private static JSONObject o(Object... kv) {
		return set(new JSONObject(), kv);
	}

	private static JSONObject copy(JSONObject r) {
		try {
			return new JSONObject(r.toString());
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	// 把 from 中 to 已有的字段写入 to
	private static JSONObject merge(JSONObject to, JSONObject from) {
		for (Iterator<String> it = from.keys(); it.hasNext();) {
			String k = it.next();
			if (to.has(k) && !k.equals("ident")) {
				set(to, k, from.opt(k));
			}
		}
		return to;
	}

	private static <T> List<T> page(Stream<T> rows, P p) {
		int size = p.i("PageSize") > 0 ? p.i("PageSize") : 16;
		return rows.skip((long) (Math.max(p.i("PageIndex"), 1) - 1) * size).limit(size).collect(Collectors.toList());
	}

	private static List<JSONObject> list(Stream<JSONObject> rows) {
		return rows.collect(Collectors.toList());
	}

	private static boolean has(String text, String key) {
		return key.isEmpty() || key.equals("全城") || text.contains(key);
	}

	private static long count(String table, String field, int value) {
		return q(table, field, value).count();
	}

	private static Comparator<JSONObject> newest() {
		return Comparator.comparing((JSONObject r) -> r.optInt("ident")).reversed();
	}

	private static Comparator<JSONObject> by(String field) {
		return Comparator.comparingDouble(r -> r.optDouble(field, 0));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// 与请求的经纬度之间的直线距离 (km); 请求没有位置时为 0
	private static double dist(P p, JSONObject r, String lat, String lng) {
		double la1 = Math.toRadians(p.d("dLocateLat")), la2 = Math.toRadians(r.optDouble(lat, 0));
		if (p.d("dLocateLat") == 0 && p.d("dLocateLng") == 0) {
			return 0;
		}
		double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2)
				* Math.pow(Math.sin(Math.toRadians(r.optDouble(lng, 0) - p.d("dLocateLng")) / 2), 2);
		return Math.round(12742 * Math.asin(Math.sqrt(h)) * 100) / 100.0;
	}

	private static Stream<JSONObject> photoRows(String kind, int source) {
		return q("photos", "ident_sources", source).filter(r -> r.optString("photo_kind").equals(kind));
	}

	// 某对象的照片 (JSON 数组文本)
	private static String photos(String kind, int source) {
		JSONArray a = new JSONArray();
		photoRows(kind, source).forEach(r -> a.put(o("ident", r.optInt("ident"), "photo_path", r.optString("photo_path"),
						"photo_original_path", r.optString("photo_path"), "photo_thumbnail_path", r.optString("photo_path"))));
		return a.toString();
	}

	// 保存上传的照片 (Base64)
	private static JSONObject upload(String kind, int source, String base64) throws Fail {
		if (base64.isEmpty()) {
			throw new Fail("没有照片");
		}
		JSONObject photo = insert("photos", o("photo_kind", kind, "ident_sources", source));
		files.put(photo.optInt("ident"), Base64.getMimeDecoder().decode(base64));
		return set(photo, "photo_path", base + "/photo/" + photo.optInt("ident") + ".jpg");
	}

	private static JSONObject user(int ident) {
		JSONObject u = row("customers", ident);
		return u == null ? o() : u;
	}

	private static JSONObject login(P p, String field) throws Fail {
		return need("customers", p.i(field), "请先登录");
	}

	// 加上用户的名字、头像、年龄、性别 (prefix 为 user_ 或 sender_)
	private static JSONObject withUser(JSONObject r, int ident, String prefix) {
		JSONObject u = user(ident);
		return set(r, prefix + "name", u.optString("user_name"), prefix + "face", u.optString("user_face"),
				prefix + "age", u.optInt("user_age"), prefix + "gender", u.optString("user_gender"));
	}

	// 他人可见的用户信息
	private static JSONObject brief(int ident) {
		JSONObject u = user(ident);
		return withUser(o("ident", ident, "user_remark", u.optString("user_remark"), "user_hobby", u.optString("user_hobby"),
				"user_service", u.optString("user_service"), "user_city", u.optString("user_city"), "user_photo",
				u.optInt("user_photo")), ident, "user_");
	}

	private static int age(String birthday) {
		return birthday.length() < 4 ? 0 : Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4));
	}

	static {
		customers();
		socials();
		doings();
		stores();
		trades();
		trainers();
		others();
	}

	// ---------------------------------------------------------------- 用户: 注册、登录、资料

	private static JSONObject byPhone(String phone) {
		return q("customers").filter(r -> r.optString("user_phone").equals(phone)).findFirst().orElse(null);
	}

	// 用户信息 (不含密码)
	private static JSONObject profile(JSONObject u) {
		JSONObject r = copy(u);
		r.remove("user_pwd");
		return r;
	}

	private static JSONObject sendCode(P p, boolean reset) throws Fail {
		String phone = p.s("strPhoneNo");
		if (phone.length() < 8) {
			throw new Fail("请输入正确的手机号");
		}
		if (reset != (byPhone(phone) != null)) {
			throw new Fail(reset ? "该手机号尚未注册" : "该手机号已注册");
		}
		String code = String.valueOf(100000 + random.nextInt(900000));
		codes.put(phone, code);
		verified.remove(phone);
		// Unlike the real service, which sends this code by SMS, this only prints it. RegTest and
		// HostServiceTest capture the line and take the digits after '<phone>: ', so changing its
		// format breaks them.
		System.out.println("短信验证码 " + phone + ": " + code);
		return o("SignupVerCode", "");
	}

	private static JSONObject matchCode(P p) throws Fail {
		String phone = p.s("strPhoneNo");
		if (!p.s("nPhoneCode").equals(codes.get(phone))) {
			throw new Fail("验证码错误");
		}
		codes.remove(phone);
		verified.add(phone);
		return o("strPhoneNo", phone);
	}

	private static String verifiedPhone(P p) throws Fail {
		String phone = p.s("strPhoneNo");
		if (!verified.remove(phone)) {
			throw new Fail("请先验证手机号");
		}
		if (p.s("strSignupPwd").length() < 6) {
			throw new Fail("密码至少6位");
		}
		return phone;
	}

	private static void customers() {
		on("customers_SignupBySentPhoneCode", p -> sendCode(p, false));
		on("customers_ResetBySentPhoneCode", p -> sendCode(p, true));
		on("customers_SignupByMatchPhoneCode", ServiceStub::matchCode);
		on("customers_ResetByMatchPhoneCode", ServiceStub::matchCode);
		on("customers_SignupByFinishMethod", p -> {
			String phone = verifiedPhone(p);
			JSONObject post = p.post();
			JSONObject u = insert("customers", o("user_phone", phone, "user_pwd", p.s("strSignupPwd"),
					"user_name", post.optString("user_name", phone), "user_gender", post.optString("user_gender", "男"),
					"user_brithday", post.optString("user_brithday"), "user_age", age(post.optString("user_brithday"))));
			return o("ident", set(u, "user_popCode", String.valueOf(100000 + u.optInt("ident"))).optInt("ident"));
		});
		on("customers_ResetByFinishMethod", p -> {
			String phone = verifiedPhone(p);
			set(byPhone(phone), "user_pwd", p.s("strSignupPwd"));
			return o("strPhoneNo", phone);
		});
		on("customers_SigninByPhoneNo", p -> {
			JSONObject u = byPhone(p.s("strPhoneNo"));
			if (u == null || !u.optString("user_pwd").equals(p.s("strSigninPwd"))) {
				throw new Fail("手机号或密码错误");
			}
			return o("ident", u.optInt("ident"));
		});
		on("customers_GetCustomerMasterByOwnerIdent", p -> {
			JSONObject u = profile(need("customers", p.i("nOwnerIdent"), "用户不存在"));
			int me = u.optInt("ident");
			List<Integer> groups = list(q("togethers").filter(g -> member(g, me))).stream()
					.map(g -> g.optInt("ident")).collect(Collectors.toList());
			return set(u, "followMe", count("follows", "ident_liker", me), "followTa", count("follows", "ident_owner", me),
					"followMeAddnew", q("follows", "ident_liker", me).filter(f -> !f.optBoolean("follow_useable")).count(),
					"unreadPM", q("messages", "ident_liker", me).filter(m -> !m.optBoolean("push_read")).count(),
					"unreadTM", q("channels").filter(m -> groups.contains(m.optInt("ident_channel")) && !read(m, me)).count(),
					"activeNumber", count("actives", "ident_owner", me));
		});
		on("customers_GetUserHomePageByOwnerIdent", p -> {
			int he = need("customers", p.i("nLikerIdent"), "用户不存在").optInt("ident");
			return set(brief(he), "followMe", count("follows", "ident_liker", he), "followTa", count("follows", "ident_owner", he),
					"followed", follow(p.i("nOwnerIdent"), he) != null);
		});
		on("customers_GetOwnerIdentByPopcode", p -> o("ident", q("customers")
				.filter(u -> u.optString("user_popCode").equals(p.s("nPopCode"))).findFirst()
				.orElseThrow(() -> new Fail("用户不存在")).optInt("ident")));
		on("customers_GetUserListByLocateEx", p -> page(q("customers")
				.filter(u -> u.optInt("ident") != p.i("nOwnerIdent") && has(u.optString("user_remark"), p.s("strUserRemark"))
						&& has(u.optString("user_hobby"), p.s("strUserHobby")) && has(u.optString("user_service"), p.s("strUserService"))
						&& (p.s("strOwnerGender").isEmpty() || u.optString("user_gender").equals(p.s("strOwnerGender"))))
				.map(u -> set(brief(u.optInt("ident")), "beeline_distance", dist(p, u, "user_locate_lat", "user_locate_lng")))
				.sorted(by("beeline_distance")), p));
		// 修改资料、位置、签名、隐私设置: strPostJsons 中的字段写入用户
		for (String name : new String[] { "customers_SetUserInfoByIdent", "customers_SetUserLocateByIdent",
				"customers_SetUserRemarkByIdent", "customers_SetUserStatusByIdent" }) {
			on(name, p -> {
				JSONObject u = need("customers", p.i("nIdent"), "用户不存在");
				JSONObject post = p.post();
				post.remove("user_pwd");
				post.remove("user_phone");
				post.remove("user_balance");
				if (post.has("user_face")) { // 头像: 上传所得照片的 ident
					int face = post.optInt("user_face");
					post.put("user_face_ident", face).put("user_face", face == 0 ? "" : base + "/photo/" + face + ".jpg");
				}
				merge(u, post);
				return o("ident", set(u, "user_age", age(u.optString("user_brithday"))).optInt("ident"));
			});
		}
		on("customers_SetUserPushcodeByIdent", p -> {
			JSONObject u = need("customers", p.i("nIdent"), "用户不存在");
			if (!q("customers").anyMatch(r -> r != u && r.optString("user_popCode").equals(p.s("strPushCode")))) {
				throw new Fail("推荐码不存在");
			}
			return o("ident", set(u, "user_pushcode", p.s("strPushCode")).optInt("ident"));
		});
		on("customers_UserFaceUploadAndResult", p -> {
			JSONObject photo = upload("face", 0, p.s("fp_base64str"));
			return o("user_face", photo.optInt("ident"), "photo_path", photo.optString("photo_path"));
		});
	}

	// ---------------------------------------------------------------- 关注、动态、赞、评论、私信

	private static JSONObject follow(int owner, int liker) {
		return q("follows", "ident_owner", owner).filter(f -> f.optInt("ident_liker") == liker).findFirst().orElse(null);
	}

	// 动态 (含发布人、距离、评论数、赞数、照片)
	private static JSONObject active(JSONObject a, P p) {
		int id = a.optInt("ident");
		return set(withUser(copy(a), a.optInt("ident_owner"), "user_"), "beeline_distance",
				dist(p, a, "active_locate_lat", "active_locate_lng"), "talkCount",
				q("talks", "ident_sources", id).filter(r -> r.optInt("talk_styles") == 3).count(), "supportCount",
				likes(id).count(), "beSupported", likes(id).anyMatch(r -> r.optInt("ident_owner") == p.i("ident_owner")),
				"photoDetails", photos("active", id));
	}

	private static Stream<JSONObject> likes(int active) {
		return q("standups", "ident_sources", active).filter(r -> r.optString("standup_kind").equals("active"));
	}

	private static void socials() {
		on("followMaster_PushToFollowMaster", p -> {
			int owner = login(p, "ident_owner").optInt("ident"), liker = p.i("ident_liker");
			need("customers", liker, "用户不存在");
			if (owner == liker || follow(owner, liker) != null) {
				throw new Fail(owner == liker ? "不能关注自己" : "已经关注过了");
			}
			return insert("follows", o("ident_owner", owner, "ident_liker", liker, "follow_times", now()));
		});
		on("followMaster_RemoveByFollowMaster", p -> {
			JSONObject f = follow(p.i("ident_owner"), p.i("ident_liker"));
			if (f == null || !delete("follows", r -> r == f)) {
				throw new Fail("尚未关注");
			}
			return f;
		});
		// 关注我的人 (读过后不再是新粉丝)
		on("followMaster_GetFollowMeListByOwnerIdent", p -> list(q("follows", "ident_liker", p.i("ident_liker"))
				.sorted(newest()).map(f -> {
					JSONObject r = set(brief(f.optInt("ident_owner")), "ident", f.optInt("ident"),
							"ident_owner", f.optInt("ident_owner"), "follow_useable", f.optBoolean("follow_useable"));
					set(f, "follow_useable", true);
					return r;
				})));
		on("followMaster_GetFollowTaListByOwnerIdent", p -> list(q("follows", "ident_owner", p.i("ident_owner"))
				.sorted(newest()).map(f -> set(brief(f.optInt("ident_liker")), "ident", f.optInt("ident"),
						"ident_liker", f.optInt("ident_liker")))));

		on("activeMaster_PushToActiveMaster", p -> {
			login(p, "ident_owner"); // 文字或照片 (照片在其后上传) 由发动态的页面检查
			return insert("actives", merge(fill("actives", o("ident_owner", p.i("ident_owner"), "active_timeout", now())), p.post()));
		});
		on("activeMaster_RemoveActiveMasterByIdent", p -> {
			JSONObject a = need("actives", p.i("ident"), "动态不存在");
			if (a.optInt("ident_owner") != p.i("ident_owner")) {
				throw new Fail("只能删除自己的动态");
			}
			int id = a.optInt("ident");
			long support = likes(id).count();
			delete("actives", r -> r == a);
			delete("standups", r -> r.optInt("ident_sources") == id && r.optString("standup_kind").equals("active"));
			delete("talks", r -> r.optInt("ident_sources") == id && r.optInt("talk_styles") == 3);
			delete("photos", r -> r.optInt("ident_sources") == id && r.optString("photo_kind").equals("active"));
			return o("ident", id, "supportCount", support);
		});
		// 附近: 按距离; 关注: 我关注的人与我自己, 新的在前
		on("activeMaster_GetActiveListByLocate", p -> page(q("actives").map(a -> active(a, p))
				.sorted(by("beeline_distance").thenComparing(newest())), p));
		on("activeMaster_GetActiveListByFactor", p -> page(q("actives")
				.filter(a -> a.optInt("ident_owner") == p.i("ident_owner") || follow(p.i("ident_owner"), a.optInt("ident_owner")) != null)
				.sorted(newest()).map(a -> active(a, p)), p));
		on("activeMaster_GetActiveListByUserLiker", p -> page(q("actives", "ident_owner", p.i("ident_liker"))
				.sorted(newest()).map(a -> active(a, p)), p));
		on("activePhotoMaster_ActivePhotoUploadAndAddnew", p -> upload("active",
				need("actives", p.i("ident_sources"), "动态不存在").optInt("ident"), p.s("fp_Base64str")));

		on("standupMaster_PushToStandupByActiveMaster", p -> {
			int owner = login(p, "ident_owner").optInt("ident"), id = need("actives", p.i("ident_sources"), "动态不存在").optInt("ident");
			if (likes(id).anyMatch(r -> r.optInt("ident_owner") == owner)) {
				throw new Fail("已经赞过了");
			}
			insert("standups", o("standup_kind", "active", "ident_sources", id, "ident_owner", owner, "standup_times", now()));
			return o("active_standuper", likes(id).count());
		});
		on("standupMaster_PopOutAcvtiveStanduperByOwner", p -> {
			if (!delete("standups", r -> r.optString("standup_kind").equals("active")
					&& r.optInt("ident_sources") == p.i("ident_sources") && r.optInt("ident_owner") == p.i("ident_owner"))) {
				throw new Fail("尚未赞过");
			}
			return o("active_standuper", likes(p.i("ident_sources")).count());
		});
		on("standupMaster_GetStanduperForActive", p -> list(likes(p.i("ident_sources"))
				.map(r -> withUser(o("ident", r.optInt("ident"), "ident_owner", r.optInt("ident_owner")), r.optInt("ident_owner"), "user_"))));

		// 评论: talk_styles 1 活动, 2 拼团, 3 动态
		String[][] talkOn = { { "talkMaster_PushToTalkMasterByDoing", "1", "doings" },
				{ "talkMaster_PushToTalkMasterByTogether", "2", "togethers" }, { "talkMaster_PushToTalkMasterByActive", "3", "actives" } };
		for (String[] t : talkOn) {
			on(t[0], p -> {
				login(p, "ident_owner");
				need(t[2], p.i("ident_sources"), "评论的对象不存在");
				if (p.s("strRemark").isEmpty()) {
					throw new Fail("请填写内容");
				}
				return insert("talks", o("talk_styles", Integer.parseInt(t[1]), "ident_sources", p.i("ident_sources"),
						"ident_owner", p.i("ident_owner"), "ident_taker", p.i("ident_taker"), "talk_remark", p.s("strRemark"),
						"talk_timeout", now()));
			});
		}
		on("talkMaster_GetTalkList", p -> list(q("talks", "ident_sources", p.i("ident_sources"))
				.filter(r -> r.optInt("talk_styles") == p.i("talk_styles")).sorted(newest())
				.map(r -> set(withUser(copy(r), r.optInt("ident_owner"), "user_"), "taker_name",
						user(r.optInt("ident_taker")).optString("user_name")))));
		on("talkMaster_RemoveTalkMasterByIdent", p -> {
			JSONObject r = need("talks", p.i("ident"), "评论不存在");
			if (r.optInt("ident_owner") != p.i("ident_owner")) {
				throw new Fail("只能删除自己的评论");
			}
			delete("talks", x -> x == r);
			return r;
		});

		// 私信: ident_sender 发给 ident_liker
		on("pushManager_GetSessionListByOwner", p -> {
			int me = p.i("ident_owner");
			Map<Integer, JSONObject> last = new HashMap<Integer, JSONObject>();
			q("messages").filter(m -> m.optInt("ident_sender") == me || m.optInt("ident_liker") == me).forEach(m -> last
					.put(m.optInt("ident_sender") == me ? m.optInt("ident_liker") : m.optInt("ident_sender"), m));
			return list(last.entrySet().stream().sorted((a, b) -> b.getValue().optInt("ident") - a.getValue().optInt("ident"))
					.map(e -> withUser(o("ident", e.getValue().optInt("ident"), "ident_liker", e.getKey(), "push_timeout",
							e.getValue().optString("push_times"), "push_remark", e.getValue().optString("push_remark"),
							"UnreadMessage", q("messages", "ident_sender", e.getKey())
									.filter(m -> m.optInt("ident_liker") == me && !m.optBoolean("push_read")).count()),
							e.getKey(), "user_")));
		});
		on("pushManager_GetPrivateMessageByUnreadLiker", p -> messages(p, q("messages", "ident_sender", p.i("ident_liker"))
				.filter(m -> m.optInt("ident_liker") == p.i("ident_owner") && !m.optBoolean("push_read"))));
		on("pushManager_GetPrivateMessageByLiker", p -> page(messages(p, q("messages").filter(m ->
				m.optInt("ident_sender") == p.i("ident_owner") && m.optInt("ident_liker") == p.i("ident_liker")
				|| m.optInt("ident_sender") == p.i("ident_liker") && m.optInt("ident_liker") == p.i("ident_owner"))).stream(), p));
		// 拼团群消息: push_readers 记下读过的人
		on("pushManager_GetTogetherMessageByChannel", p -> page(messages(p, q("channels", "ident_channel", p.i("ident_channel"))).stream(), p));
		on("pushManager_GetTogetherMessageByUnreadChannel", p -> messages(p, q("channels", "ident_channel", p.i("ident_channel"))
				.filter(m -> !read(m, p.i("ident_owner")))));
		on("pushManager_GetTogetherListByMyself", p -> list(q("togethers").filter(g -> member(g, p.i("ident_owner")))
				.sorted(newest()).map(ServiceStub::together)));
	}

	private static boolean read(JSONObject m, int me) {
		JSONArray readers = m.optJSONArray("push_readers");
		for (int i = 0; readers != null && i < readers.length(); i++) {
			if (readers.optInt(i) == me) {
				return true;
			}
		}
		return m.optInt("ident_sender") == me;
	}

	// 消息 (新的在前), 读过的标记为已读
	private static List<JSONObject> messages(P p, Stream<JSONObject> rows) {
		int me = p.i("ident_owner");
		return list(rows.sorted(newest()).map(m -> {
			JSONObject r = withUser(copy(m), m.optInt("ident_sender"), "sender_");
			set(r, "beItself", m.optInt("ident_sender") == me);
			if (m.has("push_readers") && !read(m, me)) {
				m.optJSONArray("push_readers").put(me);
			} else if (m.optInt("ident_liker") == me) {
				set(m, "push_read", true);
			}
			return r;
		}));
	}

	// ---------------------------------------------------------------- 活动、拼团、报名、兑换券

	private static JSONObject doing(JSONObject d, P p) {
		int id = d.optInt("ident");
		return set(copy(d), "beeline_distance", dist(p, d, "doing_lat", "doing_lng"), "photoDetails", photos("doing", id),
				"favorited", q("favorites", "ident_owner", p.i("nOwnerIdent"))
						.anyMatch(f -> f.optString("fav_kind").equals("doing") && f.optInt("ident_sources") == id),
				// 该用户在此活动摇中、未用的兑换券
				"doing_exchange", q("exchanges", "ident_owner", p.i("nOwnerIdent"))
						.filter(e -> e.optInt("ident_sources") == id && !e.optBoolean("exchange_finished")).mapToInt(e -> e.optInt("ident")).findFirst().orElse(0));
	}

	private static boolean member(JSONObject g, int user) {
		return g.optInt("ident_owner") == user || q("standups", "ident_sources", g.optInt("ident"))
				.anyMatch(s -> s.optString("standup_kind").equals("together") && s.optInt("ident_owner") == user);
	}

	private static Stream<JSONObject> joined(int together) {
		return q("standups", "ident_sources", together).filter(s -> s.optString("standup_kind").equals("together"));
	}

	// 拼团 (含人数、照片、发起人)
	private static JSONObject together(JSONObject g) {
		int id = g.optInt("ident");
		return set(withUser(copy(g), g.optInt("ident_owner"), "user_"), "together_standuper", joined(id).count() + 1,
				"photoDetails", photos("together", id), "together_photo",
				photoRows("together", id).map(r -> r.optString("photo_path")).findFirst().orElse(""));
	}

	// 报名的活动
	private static JSONObject standup(JSONObject s) {
		JSONObject d = row("doings", s.optInt("ident_sources"));
		JSONObject t = row("trades", s.optInt("ident_trade"));
		return set(merge(copy(d == null ? o() : d), s), "ident", s.optInt("ident"), "doing_ident", s.optInt("ident_sources"),
				"standup_name", s.optString("standup_name"), "standup_amount", s.optInt("standup_amount"),
				"standup_times", s.optString("standup_times"), "standup_coupon", s.optDouble("standup_coupon", 0),
				"standup_cash", s.optDouble("standup_cash", 0), "trade_status", s.optString("trade_status"),
				"ident_trade", s.optInt("ident_trade"), "QrcodeDetails", (t == null ? new JSONArray() : qrcodes(t)).toString());
	}

	private static void doings() {
		on("doingMaster_GetDoingListByDefalut", p -> list(q("doings")
				.filter(d -> has(d.optString("doing_loc1"), p.s("strLocateLoc1")) && has(d.optString("doing_loc2"), p.s("strLocateLoc2")))
				.map(d -> doing(d, p)).sorted(by("beeline_distance"))));
		on("doingMaster_GetDoingListByLocate", p -> page(q("doings")
				.filter(d -> has(d.optString("doing_loc1"), p.s("strLocateLoc1")) && has(d.optString("doing_loc2"), p.s("strLocateLoc2"))
						&& (p.s("strDoingClasses").equals("全部") || has(d.optString("doing_classes"), p.s("strDoingClasses")))
						&& has(d.optString("doing_theme"), p.s("strDoingTheme")))
				.map(d -> doing(d, p)).sorted(by("beeline_distance")), p));
		on("doingMaster_GetDoingMasterByIdent", p -> doing(need("doings", p.i("nIdent"), "活动不存在"), p));
		on("favorites_GetDoingListByFavorites", p -> list(q("favorites", "ident_owner", p.i("ident_owner"))
				.filter(f -> f.optString("fav_kind").equals("doing")).map(f -> row("doings", f.optInt("ident_sources")))
				.filter(d -> d != null).map(d -> doing(d, p))));
		on("standupMaster_GetDoingListByStanduper", p -> list(q("standups", "ident_owner", p.i("ident_owner"))
				.filter(s -> s.optString("standup_kind").equals("doing") && s.optString("standup_styles").equals(p.s("standup_styles")))
				.sorted(newest()).map(ServiceStub::standup)));
		on("standupMaster_GetDoingListByTradeManager", p -> list(q("standups", "ident_owner", p.i("ident_owner"))
				.filter(s -> s.optString("standup_kind").equals("doing") && s.optString("trade_status").equals(p.s("trade_status")))
				.sorted(newest()).map(ServiceStub::standup)));
		// 活动预订/报名: 兑换券 (该活动的奖品) 抵扣, 应付为 0 时即为已付
		on("standupMaster_PushToStandupByDoingMaster", p -> {
			int me = login(p, "ident_owner").optInt("ident"), n = p.post().optInt("standup_amount");
			JSONObject d = need("doings", p.i("ident_sources"), "活动不存在");
			JSONObject e = p.i("ident_exchange") == 0 ? null : need("exchanges", p.i("ident_exchange"), "兑换券不存在");
			if (n < 1) {
				throw new Fail("请填写数量");
			}
			if (e != null && (e.optInt("ident_owner") != me || e.optInt("ident_sources") != d.optInt("ident") || e.optBoolean("exchange_finished"))) {
				throw new Fail("兑换券不可用");
			}
			double coupon = e == null ? 0 : Math.min(e.optDouble("exchange_amount"), d.optDouble("doing_cost") * n);
			double cash = d.optDouble("doing_cost") * n - coupon;
			if (e != null) {
				set(e, "exchange_finished", true);
			}
			return insert("standups", o("standup_kind", "doing", "ident_sources", d.optInt("ident"), "ident_owner", me, "standup_styles", "0",
					"standup_name", p.post().optString("standup_name"), "standup_amount", n, "standup_coupon", coupon, "standup_cash", cash,
					"trade_status", cash == 0 ? "1" : "0", "standup_times", now()));
		});

		on("togetherMaster_GetTogetherListByTeamLocate", p -> page(q("togethers")
				.filter(g -> has(g.optString("together_theme"), p.s("strTogetherTheme"))
						&& has(g.optString("together_classes"), p.s("strTogetherClasses"))
						&& has(user(g.optInt("ident_owner")).optString("user_gender"), p.s("strOwnerGender")))
				.map(g -> set(together(g), "beeline_distance", dist(p, g, "together_lat", "together_lng")))
				.sorted(by("beeline_distance").thenComparing(newest())), p));
		on("togetherMaster_GetTogetherMasterByIdent", p -> together(need("togethers", p.i("nIdent"), "该群不存在")));
		on("togetherMaster_PostTogetherMasterByOwner", p -> {
			login(p, "ident_owner");
			JSONObject post = p.post();
			if (post.optString("together_theme").trim().isEmpty()) {
				throw new Fail("请填写主题");
			}
			return insert("togethers", merge(fill("togethers", o("ident_owner", p.i("ident_owner"), "together_start", now())), post));
		});
		on("togetherPhotoMaster_TogetherPhotoUploadAndAddnew", p -> upload("together",
				need("togethers", p.i("ident_sources"), "该群不存在").optInt("ident"), p.s("fp_Base64str")));
		// 成员: 发起人在前
		on("standupMaster_GetStanduperForTogether", p -> {
			JSONObject g = need("togethers", p.i("ident_sources"), "该群不存在");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			rows.add(o("ident", 0, "ident_owner", g.optInt("ident_owner")));
			joined(g.optInt("ident")).forEach(s -> rows.add(o("ident", s.optInt("ident"), "ident_owner", s.optInt("ident_owner"))));
			return list(rows.stream().map(r -> withUser(set(r, "user_phone", user(r.optInt("ident_owner")).optString("user_phone"),
					"user_remark", user(r.optInt("ident_owner")).optString("user_remark"),
					"beMaster", r.optInt("ident_owner") == g.optInt("ident_owner"),
					"beItself", r.optInt("ident_owner") == p.i("ident_owner")), r.optInt("ident_owner"), "user_")));
		});
		on("standupMaster_PushToStandupByTogetherMaster", p -> {
			int me = login(p, "ident_owner").optInt("ident");
			JSONObject g = need("togethers", p.i("ident_sources"), "该群不存在");
			if (member(g, me)) {
				throw new Fail("已经是该群成员");
			}
			insert("standups", o("standup_kind", "together", "ident_sources", g.optInt("ident"), "ident_owner", me, "standup_times", now()));
			return o("together_standuper", joined(g.optInt("ident")).count() + 1);
		});
		on("standupMaster_QuitAndDropTogetherForOwner", p -> {
			JSONObject g = need("togethers", p.i("ident_sources"), "该群不存在");
			int id = g.optInt("ident");
			if (g.optInt("ident_owner") == p.i("ident_owner")) { // 发起人解散该群
				delete("togethers", r -> r == g);
				delete("standups", s -> s.optInt("ident_sources") == id && s.optString("standup_kind").equals("together"));
			} else if (!delete("standups", s -> s.optInt("ident_sources") == id && s.optString("standup_kind").equals("together")
					&& s.optInt("ident_owner") == p.i("ident_owner"))) {
				throw new Fail("不是该群成员");
			}
			return o("ident", id);
		});
		on("standupMaster_RemoveStanduperForTogether", p -> {
			JSONObject g = need("togethers", p.i("ident_sources"), "该群不存在");
			if (g.optInt("ident_owner") != p.i("ident_owner")) {
				throw new Fail("只有发起人可以移除成员");
			}
			if (!delete("standups", s -> s.optInt("ident") == p.i("ident") && s.optString("standup_kind").equals("together"))) {
				throw new Fail("该成员不存在");
			}
			return o("supportCount", joined(g.optInt("ident")).count() + 1);
		});

		// 摇一摇: 每人每天 3 次, 从奖品中随机抽取, 中奖 (等级>0) 得兑换券
		on("doingRandctrl_PushToRandomController", p -> {
			int me = login(p, "ident_owner").optInt("ident");
			String today = now().substring(0, 10);
			long left = 3 - q("draws", "ident_owner", me).filter(d -> d.optString("draw_date").equals(today)).count();
			List<JSONObject> prizes = list(q("prizes", "ident_sources", p.i("ident_sources")));
			if (left <= 0 || prizes.isEmpty()) {
				throw new Fail(prizes.isEmpty() ? "该活动没有奖品" : "今日抽奖次数已用完");
			}
			JSONObject prize = prizes.get(random.nextInt(prizes.size()));
			insert("draws", o("ident_owner", me, "draw_date", today, "ident_rand", prize.optInt("ident")));
			int winer = 0;
			if (prize.optInt("rand_level") > 0) {
				Calendar valid = Calendar.getInstance();
				valid.add(Calendar.DATE, prize.optInt("rand_valid_day", 30));
				winer = insert("exchanges", o("ident_owner", me, "ident_sources", prize.optInt("ident_sources"), "ident_rand",
						prize.optInt("ident"), "exchange_amount", prize.optDouble("rand_amount", 0), "exchange_valid",
						new SimpleDateFormat("yyyy-MM-dd").format(valid.getTime()))).optInt("ident");
			}
			return o("left", left - 1, "level", prize.optInt("rand_level"), "winer", winer);
		});
		on("doingRandctrl_GetDoingExchangeInfo", p -> need("exchanges", p.i("ident_exchange"), "兑换券不存在"));
		on("doingRandctrl_GetDoingExchangeListByOwner", p -> list(q("exchanges", "ident_owner", p.i("ident_owner"))
				.filter(e -> !e.optBoolean("exchange_finished") && e.optInt("ident_sources") != 0)
				.map(e -> set(copy(e), "doing_theme", row("doings", e.optInt("ident_sources")) == null ? ""
						: row("doings", e.optInt("ident_sources")).optString("doing_theme")))));
		// 店铺奖品的兑换券 (ident_goods 为空或"0"时不限商品)
		on("doingRandctrl_GetStoreRandExchangeList", p -> page(q("exchanges", "ident_owner", p.i("ident_owner"))
				.filter(e -> e.optInt("ident_sources") == 0 && e.optBoolean("exchange_finished") == p.b("exchange_finished"))
				.filter(e -> row("goods", row("prizes", e.optInt("ident_rand")).optInt("ident_goods")) != null).map(e -> {
					JSONObject prize = row("prizes", e.optInt("ident_rand"));
					return set(goodsView(row("goods", prize.optInt("ident_goods")), p), "ident", e.optInt("ident"), "exchange_amount",
							e.optDouble("exchange_amount"), "exchange_valid", e.optString("exchange_valid"), "exchange_remark",
							e.optInt("exchange_amount") + "元", "exchange_valid_day", prize.optInt("rand_valid_day", 30));
				})
				.filter(g -> (p.i("ident_store") == 0 || g.optInt("ident_store") == p.i("ident_store"))
						&& (p.s("ident_goods").isEmpty() || p.s("ident_goods").equals("0") || ("," + p.s("ident_goods") + ",").contains("," + g.optInt("ident_goods") + ","))),
				p));
	}

	// ---------------------------------------------------------------- 店铺、分类、商品、收藏

	// 店铺 (含距离、照片、是否已收藏)
	private static JSONObject storeView(JSONObject s, P p) {
		int id = s.optInt("ident");
		return set(copy(s), "beeline_distance", dist(p, s, "store_locate_lat", "store_locate_lng"), "photoDetails", photos("store", id),
				"store_been_collected", favorite("store", p.i("ident_owner"), id, 0) != null);
	}

	// 商品与其店铺 (ident_goods 同 ident)
	private static JSONObject goodsView(JSONObject g, P p) {
		JSONObject r = copy(g);
		JSONObject s = row("stores", g.optInt("ident_store"));
		for (Iterator<String> it = s.keys(); it.hasNext();) {
			String k = it.next();
			if (k.startsWith("store_") || k.equals("ident_kind")) {
				set(r, k, s.opt(k));
			}
		}
		int id = g.optInt("ident");
		return set(r, "ident_goods", id, "beeline_distance", dist(p, s, "store_locate_lat", "store_locate_lng"),
				"photoDetails", photos("goods", id), "goods_been_collected", favorite("goods", p.i("ident_owner"), 0, id) != null);
	}

	private static JSONObject favorite(String kind, int owner, int store, int goods) {
		return q("favorites", "ident_owner", owner).filter(f -> f.optString("fav_kind").equals(kind)
				&& (store == 0 || f.optInt("ident_store") == store) && (goods == 0 || f.optInt("ident_goods") == goods)).findFirst().orElse(null);
	}

	private static Stream<JSONObject> storesIn(P p) {
		return q("stores").filter(s -> has(s.optString("store_loc1"), p.s("strLocateLoc1"))
				&& has(s.optString("store_loc2"), p.s("strLocateLoc2")) && has(s.optString("store_loc3"), p.s("strLocateLoc3"))
				&& has(s.optString("store_loc4"), p.s("strLocateLoc4")));
	}

	private static Stream<JSONObject> goodsIn(P p) {
		Set<Integer> stores = storesIn(p).map(s -> s.optInt("ident")).collect(Collectors.toSet());
		return q("goods").filter(g -> stores.contains(g.optInt("ident_store"))).map(g -> goodsView(g, p));
	}

	private static boolean classes(JSONObject r, String classes) {
		return classes.isEmpty() || classes.equals("0") || r.optString("ident_classes").equals(classes);
	}

	private static void stores() {
		// PageOrder: 0 离我最近, 1 评价最高, 2 人气最高, 3 价格最低, 4 默认排序
		Method factor = p -> {
			String merchant = p.s("strStoreMerchant"), range = p.s("strStoreRange");
			Comparator<JSONObject>[] orders = orders(by("beeline_distance"), by("store_state_score").reversed(),
					by("store_state_sales").reversed(), by("store_person"), by("ident"));
			return page(storesIn(p).filter(s -> (p.i("nStoreKind") == 0 || s.optInt("ident_kind") == p.i("nStoreKind"))
					&& classes(s, p.s("nStoreClasses")) && (merchant.isEmpty() && range.isEmpty()
							|| !merchant.isEmpty() && s.optString("store_merchant").contains(merchant)
							|| !range.isEmpty() && s.optString("store_range").contains(range)))
					.map(s -> storeView(s, p)).sorted(orders[Math.min(Math.max(p.i("PageOrder"), 0), 4)]), p);
		};
		on("storeMaster_GetStoreListByFactor", factor);
		on("storeMaster_GetStoreCoordinatesListByFactor", factor);
		on("storeMaster_GetStoreListByPhotoBar", p -> list(storesIn(p).filter(s -> s.optBoolean("store_photobar"))
				.map(s -> storeView(s, p))));
		on("storeMaster_GetStoreMaster", p -> storeView(need("stores", p.i("ident_store"), "店铺不存在"), p));
		on("storeKindMaster_GetAppClassesListByKind", p -> list(q("classes", "ident_kind", p.i("ident_kind"))
				.filter(c -> c.optInt("classes_parent") == p.i("ident_classes") && (p.s("strLocateLoc2").isEmpty()
						|| storesIn(p).anyMatch(s -> s.optInt("ident_classes") == c.optInt("ident"))))));
		on("disManager_GetArealistByCity", p -> list(q("areas").filter(a -> a.optString("area_loc1").equals(p.s("strLocateLoc1"))
				&& a.optString("area_loc2").equals(p.s("strLocateLoc2")))));

		on("storeGoodsMaster_GetStoreGoodsMaster", p -> goodsView(need("goods", p.i("ident_goods"), "商品不存在"), p));
		on("storeGoodsMaster_GetGoodsListByStore", p -> page(q("goods", "ident_store", p.i("ident_store"))
				.filter(g -> classes(g, p.s("ident_classes")) && (p.i("ident_styles") == 0 || g.optInt("ident_styles") == p.i("ident_styles")))
				.map(g -> goodsView(g, p)), p));
		on("storeGoodsMaster_GetGoodsListByKindLocate", p -> page(goodsIn(p).filter(g -> g.optInt("ident_kind") == p.i("ident_kind")
				&& classes(g, p.s("ident_classes")) && (p.i("ident_styles") == 0 || g.optInt("ident_styles") == p.i("ident_styles"))), p));
		on("storeGoodsMaster_GetStoreGoodsListByCustom", p -> page(goodsIn(p).sorted(by("beeline_distance")), p));
		on("storeGoodsMaster_GetStoreGoodsListByPhotoBar", p -> list(goodsIn(p).filter(g -> g.optBoolean("goods_photobar"))));
		// PageOrder: 6 默认, 1 销量最高, 2 评分最高, 4 学时价最低, 5 套餐价最低; 价格 0 为不限
		on("storeGoodsMaster_GetGoodsListByStoreFactor", p -> {
			Comparator<JSONObject>[] orders = orders(by("ident"), by("goods_state_sales").reversed(),
					by("goods_state_score").reversed(), by("ident"), by("goods_prices"), by("goods_mark_prices"), by("ident"));
			return page(goodsIn(p).filter(g -> g.optInt("ident_kind") == p.i("ident_kind")
					&& between(g.optDouble("goods_prices"), p.i("nMinPrices"), p.i("nMaxPrices"))
					&& between(g.optDouble("goods_mark_prices"), p.i("nMinMarkPrices"), p.i("nMaxMarkPrices"))
					&& has(g.optString("store_merchant"), p.s("strStoreSearchKey"))
					&& has(g.optString("goods_theme"), p.s("strGoodsSearchKey")))
					.sorted(orders[Math.min(Math.max(p.i("PageOrder"), 0), 6)]), p);
		});
		on("storeSpecsMaster_GetStoreSpecsListByLotCode", p -> {
			JSONObject g = need("goods", p.i("ident_goods"), "商品不存在");
			return list(q("specs", "ident_goods", g.optInt("ident")).map(s -> s.optInt("specs_lot_code")).distinct().sorted()
					.map(lot -> o("specs_lot_code", lot, "regionSpecsDetails", new JSONArray(list(q("specs", "ident_goods",
							g.optInt("ident")).filter(s -> s.optInt("specs_lot_code") == lot))).toString())));
		});

		// 收藏店铺、商品
		for (String kind : new String[] { "store", "goods" }) {
			String name = kind.equals("store") ? "Store" : "StoreGoods";
			on("storeFavorites_Add" + name + "ToFavorites", p -> {
				int me = login(p, "ident_owner").optInt("ident");
				JSONObject r = need(kind.equals("store") ? "stores" : "goods", p.i(kind.equals("store") ? "ident_store" : "ident_goods"), "收藏的对象不存在");
				if (favorite(kind, me, p.i("ident_store"), p.i("ident_goods")) != null) {
					throw new Fail("已经收藏过了");
				}
				set(r, kind + "_state_collects", r.optInt(kind + "_state_collects") + 1);
				return insert("favorites", o("fav_kind", kind, "ident_owner", me, "ident_store", p.i("ident_store"), "ident_goods", p.i("ident_goods")));
			});
			on("storeFavorites_Remove" + name + "FromFavorites", p -> {
				JSONObject f = favorite(kind, p.i("ident_owner"), p.i("ident_store"), p.i("ident_goods"));
				if (f == null) {
					throw new Fail("尚未收藏");
				}
				delete("favorites", r -> r == f);
				JSONObject r = row(kind.equals("store") ? "stores" : "goods", f.optInt(kind.equals("store") ? "ident_store" : "ident_goods"));
				if (r != null) {
					set(r, kind + "_state_collects", Math.max(0, r.optInt(kind + "_state_collects") - 1));
				}
				return f;
			});
		}
		on("storeFavorites_GetStoreGoodsListByFavorites", p -> page(q("favorites", "ident_owner", p.i("ident_owner"))
				.filter(f -> f.optString("fav_kind").equals("goods")).sorted(newest()).map(f -> row("goods", f.optInt("ident_goods")))
				.filter(g -> g != null).map(g -> goodsView(g, p)), p));
	}

	@SafeVarargs
	private static Comparator<JSONObject>[] orders(Comparator<JSONObject>... orders) {
		return orders;
	}

	private static boolean between(double value, int min, int max) {
		return (min == 0 || value >= min) && (max == 0 || value <= max);
	}

	// ---------------------------------------------------------------- 订单、退款、评价、账单

	private static final String[] STATUS = { "未付款", "未消费", "待评价", "已完成" };
	private static final String[] REFUND = { "", "退款审核中", "已退款", "退款未通过" };

	// 已付订单每件商品的消费二维码
	private static JSONArray qrcodes(JSONObject t) {
		JSONArray a = new JSONArray();
		if (t.optInt("trade_status") >= 1) {
			q("trade_items", "ident_trade", t.optInt("ident")).forEach(i -> a.put(o("ident_goods", i.optInt("ident_goods"),
					"goods_theme", i.optString("goods_theme"), "qrcode_number", String.format("%04d%08d", t.optInt("ident"), i.optInt("ident")),
					"qrcode_used", t.optInt("trade_status") >= 2, "qrcode_status_info", t.optInt("trade_status") >= 2 ? "已使用" : "未使用",
					"qrcode_number_reader", String.format("%04d %04d %04d", t.optInt("ident"), i.optInt("ident") / 10000, i.optInt("ident") % 10000))));
		}
		return a;
	}

	// 订单 (含店铺、商品、二维码)
	private static JSONObject trade(JSONObject t) {
		JSONObject r = set(copy(t), "store_face", "", "store_merchant", "", "store_range", "", "store_phone", "", "store_loc1", "",
				"store_loc2", "", "store_loc3", "", "store_locate", "", "store_locate_lat", 0, "store_locate_lng", 0, "store_photo", "",
				"ident_kind", 0);
		JSONObject store = row("stores", t.optInt("ident_store"));
		if (store != null) {
			merge(r, store);
		}
		JSONArray items = new JSONArray(list(q("trade_items", "ident_trade", t.optInt("ident"))));
		JSONArray qrcodes = qrcodes(t);
		return set(r, "trade_status_info", STATUS[Math.min(t.optInt("trade_status"), 3)],
				"trade_refund_status_info", REFUND[Math.min(t.optInt("trade_refund_status"), 3)],
				"goods_theme", items.length() > 0 ? items.optJSONObject(0).optString("goods_theme") : "",
				"tradeGoodsCount", items.length(), "tradeGoodsDetails", items.toString(),
				"QrcodeCount", qrcodes.length(), "QrcodeDetails", qrcodes.toString());
	}

	// 按购物车算出各商品金额: 兑换券抵扣其所属商品 (或第一件商品)
	private static JSONObject cart(P p, JSONObject post) throws Exception {
		int me = login(p, "ident_owner").optInt("ident");
		Object details = post.opt("tradeGoodsDetails");
		JSONArray in = details instanceof JSONArray ? (JSONArray) details : new JSONArray(String.valueOf(details));
		JSONObject exchange = p.i("ident_exchange") == 0 ? null : need("exchanges", p.i("ident_exchange"), "兑换券不存在");
		if (exchange != null && (exchange.optInt("ident_owner") != me || exchange.optBoolean("exchange_finished"))) {
			throw new Fail("兑换券不可用");
		}
		JSONObject prize = exchange == null ? null : row("prizes", exchange.optInt("ident_rand"));
		JSONArray items = new JSONArray();
		double total = 0, cash = 0, off = exchange == null ? 0 : exchange.optDouble("exchange_amount");
		for (int i = 0; i < in.length(); i++) {
			JSONObject item = in.getJSONObject(i);
			JSONObject g = need("goods", item.optInt("ident_goods"), "商品不存在");
			if (g.optInt("ident_store") != p.i("ident_store")) {
				throw new Fail("商品不属于该店铺");
			}
			JSONObject spec = q("specs", "ident_goods", g.optInt("ident"))
					.filter(s -> s.optString("ident").equals(item.optString("ident_specs"))).findFirst().orElse(null);
			double price = spec == null ? g.optDouble("goods_prices") : spec.optDouble("specs_prices");
			int n = Math.max(item.optInt("trade_count", 1), 1);
			double amount = price * n;
			double exchangeAmount = off > 0 && (prize == null || prize.optInt("ident_goods") == 0
					|| prize.optInt("ident_goods") == g.optInt("ident")) ? Math.min(off, amount) : 0;
			off -= exchangeAmount;
			items.put(o("ident_goods", g.optInt("ident"), "ident_specs", item.optString("ident_specs"), "goods_theme",
					spec == null ? g.optString("goods_theme") : g.optString("goods_theme") + " " + spec.optString("specs_name"),
					"goods_prices", price, "goods_count", n, "goods_amount", amount, "goods_exchange_amount", exchangeAmount,
					"goods_discount", 1, "goods_discount_amount", 0, "goods_actual_amount", amount - exchangeAmount));
			total += amount;
			cash += amount - exchangeAmount;
		}
		if (items.length() == 0) {
			throw new Fail("购物车是空的");
		}
		return o("tradeGoodsCount", items.length(), "tradeGoodsDetails", items, "tradeGoodsAmount", total,
				"tradeExchangeAmount", total - cash, "tradeCashAmount", cash);
	}

	private static void trades() {
		on("storeTradeMaster_GetStoreShopingCartDtl", p -> cart(p, p.post()));
		// 下单: 应付为 0 时直接为未消费 (已付)
		on("storeTradeMaster_PushToStoreTradeMaster", p -> {
			JSONObject post = p.post();
			JSONObject c = cart(p, post);
			double cash = c.getDouble("tradeCashAmount");
			JSONObject t = insert("trades", merge(fill("trades", o("ident_owner", p.i("ident_owner"), "ident_store", p.i("ident_store"),
					"ident_exchange", p.i("ident_exchange"), "trade_times", now())), post));
			set(t, "trade_amount", c.getDouble("tradeGoodsAmount"), "trade_goods_amount", c.getDouble("tradeGoodsAmount"),
					"trade_cash_amount", cash, "trade_status", cash == 0 ? 1 : 0);
			JSONArray items = c.getJSONArray("tradeGoodsDetails");
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = insert("trade_items", set(items.getJSONObject(i), "ident_trade", t.optInt("ident")));
				JSONObject g = row("goods", item.optInt("ident_goods"));
				set(g, "goods_state_sales", g.optInt("goods_state_sales") + item.optInt("goods_count"));
			}
			if (p.i("ident_exchange") != 0) {
				set(row("exchanges", p.i("ident_exchange")), "exchange_finished", true);
			}
			return o("ident", t.optInt("ident"), "trade_cash_amount", cash);
		});
		on("storeTradeMaster_GetStoreTradeListByStatus", p -> page(q("trades", "ident_owner", p.i("ident_owner"))
				.filter(t -> p.b("trade_refunding") ? t.optInt("trade_refund_status") > 0
						: p.i("trade_status") == 99 || t.optInt("trade_status") == p.i("trade_status") && t.optInt("trade_refund_status") == 0)
				.filter(t -> !p.b("trade_rating") || t.optBoolean("trade_rating"))
				.filter(t -> p.i("ident_kind") == 0 || row("stores", t.optInt("ident_store")).optInt("ident_kind") == p.i("ident_kind"))
				.sorted(newest()).map(ServiceStub::trade), p));
		on("storeTradeMaster_GetStoreTradeMaster", p -> {
			JSONObject t = need("trades", p.i("ident_trade"), "订单不存在");
			if (t.optInt("ident_owner") != p.i("ident_owner")) {
				throw new Fail("订单不存在");
			}
			return trade(t);
		});
		// 退款: 已付未消费、未申请过的订单, 退款额不超过实付
		on("storeRefundMaster_PushToTradeRefundMaster", p -> {
			JSONObject t = need("trades", p.i("ident_trade"), "订单不存在");
			JSONObject post = p.post();
			if (t.optInt("ident_owner") != p.i("ident_owner") || t.optInt("trade_status") != 1 || t.optInt("trade_refund_status") != 0) {
				throw new Fail("该订单不能退款");
			}
			double amount = post.optDouble("refund_amount", t.optDouble("trade_cash_amount"));
			if (amount <= 0 || amount > t.optDouble("trade_cash_amount")) {
				throw new Fail("退款金额不正确");
			}
			return set(t, "trade_refund_status", 1, "trade_refund_amount", amount, "trade_refund_remark", post.optString("refund_remark"));
		});
		on("storeRatingMaster_GetTradeRatingListByStoreGoods", p -> page(q("ratings", "ident_store", p.i("ident_store"))
				.filter(r -> p.i("ident_goods") == 0 || r.optInt("ident_goods") == p.i("ident_goods")).sorted(newest())
				.map(r -> set(withUser(copy(r), r.optInt("ident_owner"), "user_"), "photoDetails", photos("rating", r.optInt("ident")))), p));
		// 账单: boset 0 全部, 1 收入, 2 支出; billYear 为 0 时取最近有账单的月份
		on("storeBillMaster_GetBillItemised", p -> {
			JSONObject u = need("customers", p.i("ident_owner"), "用户不存在");
			List<JSONObject> bills = list(q("bills", "ident_owner", u.optInt("ident")).sorted(newest()));
			String month = p.i("billYear") == 0 ? (bills.isEmpty() ? now() : bills.get(0).optString("billing_times")).substring(0, 7)
					: String.format("%04d-%02d", p.i("billYear"), p.i("billMonth"));
			List<JSONObject> in = list(bills.stream().filter(b -> b.optString("billing_times").startsWith(month)));
			String upper = bills.stream().map(b -> b.optString("billing_times").substring(0, 7)).filter(m -> m.compareTo(month) < 0)
					.max(String::compareTo).orElse(""), lower = bills.stream().map(b -> b.optString("billing_times").substring(0, 7))
					.filter(m -> m.compareTo(month) > 0).min(String::compareTo).orElse("");
			List<JSONObject> shown = page(in.stream().filter(b -> p.i("boset") == 0 || b.optInt("boset") == p.i("boset")), p);
			return o("billYear", month.substring(0, 4), "billMonth", Integer.parseInt(month.substring(5)), "billAssets",
					u.optString("user_balance"), "billIncome", in.stream().filter(b -> b.optInt("boset") == 1)
							.mapToDouble(b -> b.optDouble("billing_amount")).sum(),
					"billExpend", in.stream().filter(b -> b.optInt("boset") == 2).mapToDouble(b -> b.optDouble("billing_amount")).sum(),
					"billUpper", !upper.isEmpty(), "upperYear", upper.isEmpty() ? 0 : upper.substring(0, 4),
					"upperMonth", upper.isEmpty() ? 0 : Integer.parseInt(upper.substring(5)), "billLower", !lower.isEmpty(),
					"lowerYear", lower.isEmpty() ? 0 : lower.substring(0, 4), "lowerMonth", lower.isEmpty() ? 0 : Integer.parseInt(lower.substring(5)),
					"billCount", shown.size(), "billDetails", new JSONArray(shown));
		});
	}

	// ---------------------------------------------------------------- 驾校、教练、学员、学时

	private static JSONObject school(JSONObject s, P p) {
		int id = s.optInt("ident");
		return set(copy(s), "beeline_distance", dist(p, s, "school_locate_lat", "school_locate_lng"), "photoDetails",
				photos("school", id), "photoCount", photoRows("school", id).count());
	}

	private static JSONObject trainee(P p) throws Fail {
		return q("trainees", "ident_owner", login(p, "ident_owner").optInt("ident")).sorted(newest()).findFirst().orElse(null);
	}

	private static void trainers() {
		Method schools = p -> page(q("schools").filter(s -> has(s.optString("school_loc1"), p.s("strLocateLoc1"))
				&& has(s.optString("school_loc2"), p.s("strLocateLoc2")) && has(s.optString("school_loc3"), p.s("strLocateLoc3"))
				&& (has(s.optString("school_name"), p.s("strSchoolSearch")) || has(s.optString("school_full_name"), p.s("strSchoolSearch")))
				&& has(s.optString("school_range"), p.s("strSchoolRange"))).map(s -> school(s, p)).sorted(by("beeline_distance")), p);
		on("trainerMaster_GetTrainerSchoolListByFactor", schools);
		on("trainerMaster_GetTrainerCoordinatesListByFactor", schools);
		on("trainerMaster_GetTrainerSchoolMaster", p -> school(need("schools", p.i("ident_school"), "驾校不存在"), p));
		on("trainerMaster_GetTrainerMaster", p -> {
			JSONObject t = q("trainers").filter(r -> r.optInt("ident") == p.i("ident_trainer") || p.i("ident_trainer") == 0
					&& (!p.s("trainer_name").isEmpty() && r.optString("trainer_name").equals(p.s("trainer_name"))
							|| !p.s("trainer_phone").isEmpty() && r.optString("trainer_phone").equals(p.s("trainer_phone"))))
					.findFirst().orElseThrow(() -> new Fail("教练不存在"));
			JSONObject s = row("schools", t.optInt("ident_school"));
			return set(copy(t), "trainer_school", s == null ? "" : s.optString("school_name"), "school_loc3",
					s == null ? "" : s.optString("school_loc3"));
		});
		// 学员报名 (每人一条, 再次报名时更新)
		on("trainerMaster_PushToTrainerEntryByOwnerAndSchool", p -> {
			JSONObject post = p.post(), entry = trainee(p);
			need("schools", p.i("ident_school"), "驾校不存在");
			if (p.i("ident_trainer") != 0) {
				need("trainers", p.i("ident_trainer"), "教练不存在");
			}
			if (post.optString("trainee_name").trim().isEmpty() || post.optString("trainee_phone").trim().isEmpty()) {
				throw new Fail("请填写姓名与电话");
			}
			if (entry == null) {
				entry = insert("trainees", o("ident_owner", p.i("ident_owner")));
			}
			return merge(set(entry, "ident_school", p.i("ident_school"), "ident_trainer", p.i("ident_trainer")), post);
		});
		on("trainerMaster_GetTraineeInfoByOwner", p -> {
			JSONObject entry = trainee(p);
			return entry == null ? new ArrayList<JSONObject>() : entry;
		});
		on("trainerMaster_PushToTrainerEntryOfPerfectDetails", p -> {
			JSONObject entry = need("trainees", p.i("ident_trainee"), "学员不存在"), post = p.post();
			if (post.has("trainee_face")) {
				JSONObject face = row("photos", post.optInt("trainee_face"));
				set(post, "trainee_face", face == null ? entry.optString("trainee_face") : face.optString("photo_path"));
			}
			return merge(entry, post);
		});
		on("trainerMaster_TraineeFaceAndIdcardPhotoUploadAndResult", p -> o("fp", upload("trainee", 0, p.s("fp_base64str")).optInt("ident")));
		// 学时: 学员出示学时码, 教练确认后开始计时 (teach_status: waiting → teaching → finished)
		on("trainerTeachMaster_PushToTrainerTeaching", p -> {
			JSONObject entry = need("trainees", p.i("ident_entry"), "学员不存在"), post = p.post();
			delete("teachings", r -> r.optInt("ident_entry") == entry.optInt("ident") && r.optString("teach_status").equals("waiting"));
			return insert("teachings", merge(fill("teachings", o("ident_entry", entry.optInt("ident"), "teaching_daily", now().substring(0, 10),
					"teach_code", String.valueOf(10000000 + random.nextInt(90000000)), "teach_status", "waiting")), post));
		});
		on("trainerTeachMaster_GetTrainerTeachStatistic", p -> {
			int entry = need("trainees", p.i("ident_entry"), "学员不存在").optInt("ident");
			List<JSONObject> all = list(q("teachings", "ident_entry", entry).sorted(newest()));
			String status = all.isEmpty() ? "none" : all.get(0).optString("teach_status");
			// 计时中 (教练扫码后) 学时按秒发, 不然按分钟
			JSONObject r = o("teach_status", status, "teach_hours", minutes(all.stream(), "") * (status.equals("teaching") ? 60 : 1));
			for (String stage : new String[] { "2", "3" }) {
				Map<String, Integer> daily = new TreeMap<String, Integer>();
				all.stream().filter(t -> t.optString("teaching_stage").contains(stage.equals("2") ? "二" : "三")
						&& t.optString("teach_status").equals("finished"))
						.forEach(t -> daily.merge(t.optString("teaching_daily"), (int) (t.optDouble("teaching_hours") * 60), Integer::sum));
				JSONArray details = new JSONArray();
				daily.forEach((day, m) -> details.put(o("teaching_daily", day, "teaching_daily_hours", m / 60.0 + "小时")));
				set(r, "stage" + stage + "_hours", minutes(all.stream(), stage.equals("2") ? "二" : "三"),
						"stage" + stage + "_hours_count", details.length(), "stage" + stage + "_hours_details", details.toString());
			}
			return r;
		});
	}

	// 已完成的学时 (分钟)
	private static int minutes(Stream<JSONObject> teachings, String stage) {
		return (int) teachings.filter(t -> t.optString("teach_status").equals("finished") && t.optString("teaching_stage").contains(stage))
				.mapToDouble(t -> t.optDouble("teaching_hours") * 60).sum();
	}

	// ---------------------------------------------------------------- 应用中心、版本

	private static void others() {
		on("centerMaster_GetAppCenterList", p -> page(q("centers").sorted(newest()), p));
		on("appUpgrade_AppUpgradeCheckout", p -> {
			JSONObject v = q("versions", "platform", p.i("nPlatformId"))
					.max(Comparator.comparing((JSONObject r) -> version(r.optString("publish_version"))))
					.orElseThrow(() -> new Fail("没有该平台的版本"));
			return set(copy(v), "beWantUpgrade", version(v.optString("publish_version")).compareTo(version(p.s("strCurrAppVarsion"))) > 0 ? "True" : "False");
		});
	}

	// 版本号比较用: 各段补足 5 位
	private static String version(String v) {
		StringBuilder sb = new StringBuilder();
		for (String part : v.split("\\.")) {
			sb.append(String.format("%5s", part.replaceAll("\\D", ""))).append('.');
		}
		return sb.toString();
	}
}
