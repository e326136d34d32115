/*
 * Replacement server: stands in for the app's e-learning backend, which cannot be had.
 * A small HTTP server (com.sun.net.httpserver) reached as the JVM's HTTP proxy (http.proxyHost /
 * http.proxyPort), so every host the app names lands here; it routes by the request's path.
 * It loads seed.json beside it and keeps its state in memory: it checks passwords, records
 * enrolments, comments, notes, chats, photos and study time, and builds each course's
 * imsmanifest.xml and media files from the seed's sections.
 */
package stubserver;

import com.callerix.cloudclassroom_tzgwykt.tools.DesUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StubServer {

	/** One request: its form or query fields and its uploaded files. */
	static class Req {
		final Map<String, String> p = new HashMap<String, String>();
		final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		String path;

		String get(String k) {
			String v = p.get(k);
			return v == null ? "" : v;
		}

		int num(String k) {
			try {
				return Integer.parseInt(get(k).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
	}

	interface Handler {
		Object handle(Req r) throws Exception;
	}

	final JsonObject db;
	final Map<String, Handler> routes = new HashMap<String, Handler>();
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	final List<String> requests = new ArrayList<String>();
	HttpServer http;
	/** Course files whose path ends so stop after their first half until {@link #release()}. */
	volatile String holdEnd;
	volatile java.util.concurrent.CountDownLatch hold;

	public StubServer() {
		InputStream in = StubServer.class.getResourceAsStream("seed.json");
		db = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		long now = System.currentTimeMillis();
		for (JsonObject c : list("courses")) {
			// a course's age in days makes its create_time recent enough for the "new" lists
			long age = c.has("_age_days") ? c.get("_age_days").getAsLong() : 400;
			c.addProperty("create_time", time(new Date(now - age * 86400000L)));
		}
		for (JsonObject uc : list("user_courses")) {
			if (uc.get("complete_year").getAsString().equals("THIS_YEAR")) {
				uc.addProperty("complete_year", year());
			}
		}
		routes();
	}

	/** Starts on 127.0.0.1:port (0 = a free port). */
	public static StubServer start(int port) throws IOException {
		StubServer s = new StubServer();
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.http.createContext("/", s::serve);
		s.http.setExecutor(Executors.newFixedThreadPool(4));
		s.http.start();
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** Lets tests catch a course file mid-way: answers for paths ending with pathEnd send half, then wait. */
	public void holdHalfway(String pathEnd) {
		hold = new java.util.concurrent.CountDownLatch(1);
		holdEnd = pathEnd;
	}

	public void release() {
		holdEnd = null;
		if (hold != null) {
			hold.countDown();
		}
	}

	/** Lets tests answer a device path (such as "course!elective.do") with a fixed body. */
	public void answer(String path, String body) {
		route(path, r -> body);
	}

	/** The live data (seed.json as changed so far); tests read and change it. */
	public JsonObject data() {
		return db;
	}

	/** The paths asked so far, in order. */
	public synchronized List<String> requests() {
		return new ArrayList<String>(requests);
	}

	public static void main(String[] args) throws Exception {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("stub server on 127.0.0.1:" + s.port());
	}

	// ---------------------------------------------------------------- transport

	void serve(HttpExchange ex) throws IOException {
		try {
			Req r = read(ex);
			synchronized (this) {
				requests.add(r.path);
			}
			Handler h = routes.get(r.path);
			Object out;
			if (h != null) {
				out = h.handle(r);
			} else if (r.path.startsWith("/tm/course/")) {
				out = courseFile(r.path.substring("/tm/course/".length()));
			} else if (r.path.startsWith("/portal/")) {
				out = html(r.path, r);
			} else if (uploads.containsKey(r.path)) {
				out = uploads.get(r.path);
			} else if (find("resources", "url", r.path.substring(Math.min(3, r.path.length()))) != null) {
				out = new Media(pdf(2));
			} else if (r.path.matches("(?i).*\\.(jpg|jpeg|png|gif)$")) {
				out = image(r.path);
			} else {
				out = null;
			}
			if (out == null) {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else if (out instanceof Media && holdEnd != null && r.path.endsWith(holdEnd)) {
				sendHalfThenWait(ex, (Media) out, hold);
			} else if (out instanceof Media) {
				sendMedia(ex, (Media) out);
			} else if (out instanceof byte[]) {
				send(ex, 200, "application/octet-stream", (byte[]) out);
			} else if (out instanceof JsonElement) {
				send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
			} else {
				String s = out.toString();
				send(ex, 200, s.startsWith("<") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8",
						s.getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Course files, which honour Range (JSON answers never do). */
	static class Media {
		final byte[] data;

		Media(byte[] data) {
			this.data = data;
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	static void sendMedia(HttpExchange ex, Media m) throws IOException {
		String range = ex.getRequestHeaders().getFirst("Range");
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (range == null || !range.startsWith("bytes=")) {
			send(ex, 200, "application/octet-stream", m.data);
			return;
		}
		int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
		if (from >= m.data.length) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + m.data.length);
			send(ex, 416, "text/plain", new byte[0]);
			return;
		}
		ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (m.data.length - 1) + "/" + m.data.length);
		byte[] part = new byte[m.data.length - from];
		System.arraycopy(m.data, from, part, 0, part.length);
		send(ex, 206, "application/octet-stream", part);
	}

	static void sendHalfThenWait(HttpExchange ex, Media m, java.util.concurrent.CountDownLatch latch) throws IOException {
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		ex.sendResponseHeaders(200, m.data.length);
		OutputStream os = ex.getResponseBody();
		os.write(m.data, 0, m.data.length / 2);
		os.flush();
		try {
			latch.await();
			os.write(m.data, m.data.length / 2, m.data.length - m.data.length / 2);
			os.close();
		} catch (Exception e) {
			// the client went away (a paused download)
		}
	}

	static Req read(HttpExchange ex) throws IOException {
		Req r = new Req();
		r.path = ex.getRequestURI().getPath();
		String q = ex.getRequestURI().getRawQuery();
		if (q != null) {
			form(q, r.p);
		}
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			multipart(body, type.substring(type.indexOf("boundary=") + 9), r);
		} else if (body.length > 0) {
			form(new String(body, StandardCharsets.UTF_8), r.p);
		}
		return r;
	}

	static void form(String s, Map<String, String> into) {
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				into.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
	}

	static void multipart(byte[] body, String boundary, Req r) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + boundary)) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
			String name = attr(headers, "name");
			if (name == null) {
				continue;
			}
			if (attr(headers, "filename") != null) {
				r.files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
			} else {
				r.p.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	static String attr(String headers, String key) {
		int i = headers.indexOf(" " + key + "=\"");
		if (i < 0) {
			i = headers.indexOf(";" + key + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int from = i + key.length() + 3;
		return headers.substring(from, headers.indexOf('"', from));
	}

	// ---------------------------------------------------------------- crypto, time, data helpers

	/** The app's own DES helper, so both sides share one key. */
	static String encrypt(String plain) throws Exception {
		return DesUtil.encrypt(plain);
	}

	static String decrypt(String cipher) throws Exception {
		return DesUtil.decrypt(cipher);
	}

	static String time(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
	}

	static String year() {
		return new SimpleDateFormat("yyyy").format(new Date());
	}

	List<JsonObject> list(String name) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		if (db.has(name)) {
			for (JsonElement e : db.getAsJsonArray(name)) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	List<JsonObject> where(String name, Predicate<JsonObject> p) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : list(name)) {
			if (p.test(o)) {
				out.add(o);
			}
		}
		return out;
	}

	JsonObject find(String name, String key, String value) {
		for (JsonObject o : list(name)) {
			if (o.has(key) && o.get(key).getAsString().equals(value)) {
				return o;
			}
		}
		return null;
	}

	int nextId(String name, String key) {
		int max = 0;
		for (JsonObject o : list(name)) {
			max = Math.max(max, o.get(key).getAsInt());
		}
		// the ids of deleted rows stay listed as deleted, so they are not given again
		for (JsonElement e : db.has("_deleted_" + name) ? db.getAsJsonArray("_deleted_" + name) : new JsonArray()) {
			max = Math.max(max, e.getAsInt());
		}
		return max + 1;
	}

	/** Whether dotted version a is above b, part by part (1.10 is above 1.9). */
	static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d > 0;
			}
		}
		return false;
	}

	/** A copy without the server's own keys (those starting with '_'). */
	static JsonObject pub(JsonObject o) {
		JsonObject c = new JsonObject();
		for (Map.Entry<String, JsonElement> e : o.entrySet()) {
			if (!e.getKey().startsWith("_")) {
				c.add(e.getKey(), e.getValue());
			}
		}
		return c;
	}

	static JsonArray arr(List<JsonObject> items) {
		JsonArray a = new JsonArray();
		for (JsonObject o : items) {
			a.add(pub(o));
		}
		return a;
	}

	static JsonObject ok(String key, JsonElement value) {
		JsonObject o = new JsonObject();
		o.addProperty("status", 1);
		o.add(key, value);
		return o;
	}

	JsonObject course(int id) {
		return find("courses", "id", String.valueOf(id));
	}

	JsonObject user(Req r) {
		return find("users", "id", r.get("user_id"));
	}

	JsonArray courses(Predicate<JsonObject> p) {
		return arr(where("courses", p));
	}

	static boolean inCategory(JsonObject c, int subjectId) {
		return ("," + c.get("category").getAsString() + ",").contains("," + subjectId + ",");
	}

	// ---------------------------------------------------------------- endpoints

	void route(String path, Handler h) {
		routes.put("/tm/device/" + path, h);
	}

	void routes() {
		route("login.do", r -> {
			JsonObject u = find("users", "login_name", r.get("username"));
			String plain;
			try {
				plain = decrypt(r.get("password"));
			} catch (Exception e) {
				plain = null;
			}
			JsonObject o = new JsonObject();
			if (u == null || !u.get("_password").getAsString().equals(plain)) {
				o.addProperty("status", 0);
				o.addProperty("message", "用户名密码错误");
				return o;
			}
			o.addProperty("status", 1);
			o.addProperty("system_uuid", db.get("system_uuid").getAsString());
			o.addProperty("is_class_teacher", u.get("is_class_teacher").getAsString());
			o.add("user", pub(u));
			return o;
		});
		route("user_status.do", r -> {
			JsonObject u = user(r);
			JsonObject o = new JsonObject();
			o.addProperty("status", u != null && u.get("status").getAsInt() == 1 ? "1" : "0");
			o.addProperty("message", u == null ? "用户不存在" : u.get("status").getAsInt() == 1 ? "" : "该帐号已停用");
			if (u != null) {
				o.addProperty("clientid", u.get("clientid").getAsString());
			}
			return o;
		});
		route("version_check.do", r -> newer(db.get("version").getAsString(), r.get("version"))
				? "1:" + db.get("version_message").getAsString() : "0");
		routes.put("/tm/app/CloudClassRoom.apk", r -> "PK-apk".getBytes(StandardCharsets.UTF_8));
		route("reset_password.do", r -> {
			JsonObject u = find("users", "login_name", r.get("login_name"));
			if (u == null || !u.get("realname").getAsString().equals(r.get("user_name"))) {
				return "0";
			}
			u.addProperty("_password", "123456");
			return "1";
		});
		route("change_password.do", r -> {
			JsonObject u = user(r);
			if (u == null || !u.get("_password").getAsString().equals(decrypt(r.get("old_password")))) {
				return "0";
			}
			u.addProperty("_password", decrypt(r.get("new_password")));
			return "1";
		});
		route("upload_avatar.do", r -> {
			JsonObject u = user(r);
			byte[] img = r.files.get("image");
			if (u == null || img == null) {
				return "{\"status\":0}";
			}
			String path = "/upload/avatar/" + u.get("id").getAsString() + "_" + System.currentTimeMillis() + ".jpg";
			uploads.put("/tm" + path, img);
			u.addProperty("avatar", path);
			return ok("avatar", new JsonPrimitive(path));
		});
		route("check_submit.do", r -> "0");
		route("check_submit!uploadErrorLog.do", r -> "1");
		route("exception!push.do", r -> "1");
		route("datetime.do", r -> time(new Date()));
		route("study_sync.do", this::studySync);

		// home and catalogue
		route("recommend.do", this::recommend);
		route("recommend!subject.do", r -> {
			JsonObject cat = new JsonObject();
			for (JsonObject c : list("categories")) {
				if (c.get("id").getAsString().equals(r.get("category_id"))) {
					cat.addProperty("category_id", c.get("id").getAsString());
					cat.addProperty("category_name", c.get("name").getAsString());
				}
			}
			cat.add("subject", arr(where("subjects", s -> s.get("category_id").getAsString().equals(r.get("category_id")))));
			return ok("category", cat);
		});
		route("teacher.do", r -> ok("teacher", arr(list("teachers"))));
		route("teacher!course.do", r -> {
			JsonObject t = find("teachers", "id", r.get("teacher_id"));
			return ok("course", courses(c -> t != null && c.get("lecturer").getAsString().equals(t.get("teacher_name").getAsString())));
		});
		route("category.do", r -> {
			JsonArray groups = new JsonArray();
			groups.add(ok("category", arr(list("categories"))));
			return ok("category_group", groups);
		});
		route("subject.do", r -> ok("course", courses(c -> {
			for (JsonObject s : where("subjects", s -> s.get("category_id").getAsString().equals(r.get("category_id")))) {
				if (inCategory(c, s.get("id").getAsInt())) {
					return true;
				}
			}
			return false;
		})));
		route("subject!microcourse.do", r -> ok("subject", arr(where("subjects", s -> s.get("type").getAsInt() == 2))));
		route("course!list.do", r -> ok("course", courses(c -> inCategory(c, r.num("subject_id")))));
		route("channel!newCourse.do", r -> ok("course", courses(c -> {
			String t = c.get("create_time").getAsString();
			if ("2".equals(r.get("type"))) {
				return t.startsWith(r.get("date"));
			}
			return t.compareTo(time(new Date(System.currentTimeMillis() - r.num("date") * 86400000L))) >= 0;
		})));
		route("channel!hot.do", r -> {
			List<JsonObject> all = list("courses");
			all.sort((a, b) -> b.get("elective_count").getAsInt() - a.get("elective_count").getAsInt());
			return ok("course", arr(all.subList(0, Math.min(4, all.size()))));
		});
		route("channel!course.do", r -> {
			JsonObject ch = find("channels", "id", r.get("channel_id"));
			JsonArray ids = ch == null ? new JsonArray() : ch.getAsJsonArray("_courses");
			return ok("course", courses(c -> ids.contains(c.get("id"))));
		});
		route("channel.do", r -> ok("channel", arr(where("channels", c -> c.get("channel_type").getAsString().equals(r.get("channel_type"))))));
		route("search.do", r -> ok("course", courses(c -> !r.get("keyword").isEmpty() && c.get("course_name").getAsString().contains(r.get("keyword")))));
		route("course!type.do", r -> ok("course", courses(c -> c.get("course_type").getAsString().equals(r.get("type")))));
		route("course!year.do", r -> {
			List<JsonObject> done = where("user_courses", uc -> uc.get("user_id").getAsString().equals(r.get("user_id"))
					&& uc.get("status").getAsInt() == 1 && uc.get("complete_year").getAsString().startsWith(r.get("year")));
			return ok("course", courses(c -> done.stream().anyMatch(uc -> uc.get("course_id").equals(c.get("id")))));
		});

		// my courses
		route("user_course!all.do", this::userCourses);
		route("user_course.do", this::userCourses);
		route("course!assign.do", this::assigned);
		route("course.do", r -> {
			JsonObject c = course(r.num("course_id"));
			JsonArray a = new JsonArray();
			if (c != null) {
				a.add(pub(c));
			}
			return ok("course", a);
		});
		route("course!elective.do", this::elect);
		route("course!unelective.do", this::unelect);
		route("user_record.do", this::record);

		// course detail
		route("comment!list.do", r -> {
			JsonObject u = user(r);
			int before = r.get("comment_id").isEmpty() ? Integer.MAX_VALUE : r.num("comment_id");
			List<JsonObject> cs = where("comments", c -> c.get("course_id").getAsString().equals(r.get("course_id"))
					&& c.get("id").getAsInt() < before);
			cs.sort((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt());
			JsonObject o = ok("comment", arr(cs.subList(0, Math.min(10, cs.size()))));
			for (JsonObject c : cs) {
				if (u != null && c.get("_user_id").equals(u.get("id"))) {
					o.add("mycomment", pub(c));
				}
			}
			return o;
		});
		route("comment!send.do", r -> {
			JsonObject u = user(r);
			JsonObject c = course(r.num("course_id"));
			if (u == null || c == null || r.get("comment").trim().isEmpty()) {
				return "0";
			}
			JsonObject cm = new JsonObject();
			cm.addProperty("id", nextId("comments", "id"));
			cm.addProperty("course_id", c.get("id").getAsInt());
			cm.addProperty("_user_id", u.get("id").getAsInt());
			cm.addProperty("realname", u.get("realname").getAsString());
			cm.addProperty("avatar", u.get("avatar").getAsString());
			cm.addProperty("create_time", time(new Date()));
			cm.addProperty("comment", r.get("comment"));
			cm.addProperty("score", r.num("score"));
			JsonArray all = db.getAsJsonArray("comments");
			for (int i = all.size() - 1; i >= 0; i--) {
				JsonObject o = all.get(i).getAsJsonObject();
				if (o.get("course_id").equals(cm.get("course_id")) && o.get("_user_id").equals(cm.get("_user_id"))) {
					all.remove(i);
				}
			}
			all.add(cm);
			List<JsonObject> cs = where("comments", o -> o.get("course_id").equals(cm.get("course_id")));
			double sum = 0;
			for (JsonObject o : cs) {
				sum += o.get("score").getAsDouble();
			}
			c.addProperty("comment_count", cs.size());
			c.addProperty("comment_score", sum / cs.size());
			return "1";
		});
		route("course_note.do", r -> {
			JsonObject n = note(r);
			return n == null ? "" : n.get("note").getAsString();
		});
		route("course_note!save.do", r -> {
			JsonObject n = note(r);
			if (n == null) {
				n = new JsonObject();
				n.addProperty("user_id", r.get("user_id"));
				n.addProperty("course_id", r.get("course_id"));
				db.getAsJsonArray("notes").add(n);
			}
			n.addProperty("note", r.get("note"));
			return "1";
		});
		route("course_exam!start.do", r -> html("课程考试", r));
		route("evaluation.do", r -> html("培训评估", r));
		route("exam_user!classExam.do", r -> html("班级考试", r));
		route("exam_user!getExamList.do", r -> html("我的考试", r));

		// classes
		route("study_project.do", r -> {
			JsonObject o = new JsonObject();
			for (String kind : new String[] { "required", "optional" }) {
				JsonObject holder = new JsonObject();
				holder.add("course", arr(where("classes", c -> c.get("_kind").getAsString().equals(kind)
						&& c.getAsJsonArray("_members").contains(new JsonPrimitive(r.num("user_id"))))));
				JsonArray a = new JsonArray();
				a.add(holder);
				o.add(kind, a);
			}
			return o;
		});
		route("study_project!showRequired.do", this::classCourses);
		route("study_project!showOptional.do", this::classCourses);
		route("clazz!user.do", r -> {
			JsonObject c = find("classes", "id", r.get("class_id"));
			return ok("user", members(c));
		});
		route("clazz.do", r -> {
			// the sign-up state is the asking user's: members keep the seed's state, others have
			// a pending sign-up (1) or none (0)
			JsonPrimitive me = new JsonPrimitive(r.num("user_id"));
			JsonArray a = new JsonArray();
			for (JsonObject c : list("classes")) {
				JsonObject o = pub(c);
				if (!c.getAsJsonArray("_members").contains(me)) {
					o.addProperty("singn_verify", signs(c).contains(me) ? 1 : 0);
				}
				a.add(o);
			}
			return ok("clazz", a);
		});
		route("clazz!sign.do", r -> {
			JsonObject c = find("classes", "id", r.get("class_id"));
			JsonPrimitive me = new JsonPrimitive(r.num("user_id"));
			if (c == null || user(r) == null || c.get("sign_open").getAsInt() == 0
					|| c.getAsJsonArray("_members").contains(me) || signs(c).contains(me)) {
				return "-1";
			}
			signs(c).add(me);
			return "1";
		});
		route("clazz!schedule.do", r -> {
			JsonObject c = find("classes", "id", r.get("class_id"));
			JsonArray days = new JsonArray();
			for (JsonElement e : c == null ? new JsonArray() : c.getAsJsonArray("_schedule")) {
				// a day is kept as an offset from today, so "today or the next class day" is stable
				JsonObject d = pub(e.getAsJsonObject());
				long at = System.currentTimeMillis() + e.getAsJsonObject().get("_day").getAsLong() * 86400000L;
				d.addProperty("course_date", new SimpleDateFormat("yyyy年MM月dd日").format(new Date(at)));
				days.add(d);
			}
			return ok("schedule", days);
		});
		route("notice!send.do", r -> {
			JsonObject c = find("classes", "id", r.get("class_id"));
			if (c == null || r.get("content").trim().isEmpty()) {
				return "0";
			}
			JsonObject n = new JsonObject();
			n.addProperty("id", nextId("notices", "id"));
			n.addProperty("uuid", c.get("uuid").getAsString());
			n.addProperty("content", r.get("content"));
			n.addProperty("create_time", time(new Date()));
			db.getAsJsonArray("notices").add(n);
			return "1";
		});

		// groups and community
		route("group!list.do", r -> {
			JsonArray a = new JsonArray();
			for (JsonObject g : list("groups")) {
				JsonObject o = pub(g);
				o.addProperty("user_count", g.getAsJsonArray("_members").size());
				o.addProperty("status", g.getAsJsonArray("_members").contains(new JsonPrimitive(r.num("user_id"))) ? 1 : 0);
				a.add(o);
			}
			return ok("group", a);
		});
		route("group!join.do", r -> joinGroup(r, true));
		route("group!quit.do", r -> joinGroup(r, false));
		route("group!user.do", r -> ok("user", members(find("groups", "id", r.get("group_id")))));
		route("chat.do", r -> chats(r, r.num("id")));
		route("chat!submit.do", r -> {
			JsonObject u = user(r);
			if (u != null && !r.get("content").isEmpty()) {
				JsonObject c = new JsonObject();
				c.addProperty("id", nextId("chats", "id"));
				c.addProperty("relation_id", r.get("relation_id"));
				c.addProperty("user_id", u.get("id").getAsInt());
				c.addProperty("realname", u.get("realname").getAsString());
				c.addProperty("avatar", u.get("avatar").getAsString());
				c.addProperty("content", r.get("content"));
				c.addProperty("create_time", time(new Date()));
				db.getAsJsonArray("chats").add(c);
			}
			return chats(r, r.num("id"));
		});
		route("photo.do", r -> {
			int anchor = r.num("id");
			boolean newer = !"1".equals(r.get("type"));
			List<JsonObject> ps = where("photos", p -> p.get("relation_id").getAsString().equals(r.get("relation_id"))
					&& (newer ? p.get("id").getAsInt() > anchor : p.get("id").getAsInt() < anchor));
			ps.sort((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt());
			JsonArray a = new JsonArray();
			for (JsonObject p : ps.subList(0, Math.min(Math.max(1, r.num("count")), ps.size()))) {
				a.add(photo(p, r.num("user_id")));
			}
			JsonObject o = ok("photo", a);
			o.add("delete", db.getAsJsonArray("_deleted_photos"));
			return o;
		});
		route("photo!zancount.do", r -> {
			JsonArray a = new JsonArray();
			for (JsonObject p : where("photos", p -> p.get("relation_id").getAsString().equals(r.get("relation_id")))) {
				a.add(photo(p, r.num("user_id")));
			}
			return ok("photo", a);
		});
		route("photo!upload.do", r -> {
			JsonObject u = user(r);
			if (u == null || r.files.isEmpty()) {
				return "0";
			}
			for (byte[] img : r.files.values()) {
				int id = nextId("photos", "id");
				String url = "/upload/photo/" + id + ".jpg";
				uploads.put("/tm" + url, img);
				uploads.put("/tm/upload/photo/s_" + id + ".jpg", img);
				JsonObject p = new JsonObject();
				p.addProperty("id", id);
				p.addProperty("relation_id", r.get("relation_id"));
				p.addProperty("user_id", u.get("id").getAsInt());
				p.addProperty("realname", u.get("realname").getAsString());
				p.addProperty("url", url);
				p.addProperty("title", r.get("title"));
				p.addProperty("create_time", time(new Date()));
				p.add("_likes", new JsonArray());
				db.getAsJsonArray("photos").add(p);
			}
			return "1";
		});
		route("photo!zan.do", r -> {
			JsonObject p = find("photos", "id", r.get("photo_id"));
			if (p == null || user(r) == null) {
				return "0";
			}
			JsonArray likes = p.getAsJsonArray("_likes");
			JsonPrimitive me = new JsonPrimitive(r.num("user_id"));
			if (!likes.contains(me)) {
				likes.add(me);
			}
			return String.valueOf(likes.size());
		});
		route("photo!delete.do", r -> {
			JsonObject p = find("photos", "id", r.get("photo_id"));
			if (p == null || p.get("user_id").getAsInt() != r.num("user_id")) {
				return "0";
			}
			db.getAsJsonArray("photos").remove(p);
			db.getAsJsonArray("_deleted_photos").add(p.get("id"));
			return "1";
		});
		route("resource.do", r -> ok("resource", arr(where("resources", x -> x.get("relation_id").getAsString().equals(r.get("relation_id"))))));
		route("notice.do", r -> {
			// the system's notices and those of the user's own groups and classes
			JsonPrimitive me = new JsonPrimitive(r.num("user_id"));
			JsonArray mine = new JsonArray();
			mine.add(db.get("system_uuid"));
			for (String kind : new String[] { "groups", "classes" }) {
				for (JsonObject o : where(kind, x -> x.getAsJsonArray("_members").contains(me))) {
					mine.add(o.get("uuid"));
				}
			}
			return ok("notice", arr(where("notices", n -> mine.contains(n.get("uuid")))));
		});
		route("notice!register.do", r -> {
			JsonArray a = new JsonArray();
			a.add(db.get("system_uuid"));
			for (JsonObject g : list("groups")) {
				a.add(g.get("uuid"));
			}
			for (JsonObject c : list("classes")) {
				a.add(c.get("uuid"));
			}
			return ok("uuid", a);
		});
		route("pdf.do", r -> {
			JsonObject o = new JsonObject();
			o.addProperty("status", "1");
			o.addProperty("url", "/help/" + (r.get("name").isEmpty() ? "help" : r.get("name")) + ".pdf");
			return o;
		});
		routes.put("/tm/help/help.pdf", r -> new Media(pdf(3)));
		routes.put("/tm/help/about.pdf", r -> new Media(pdf(1)));
	}

	// ---------------------------------------------------------------- larger endpoints

	Object studySync(Req r) throws Exception {
		String data = r.get("data");
		String json;
		try {
			json = decrypt(data);
		} catch (Exception e) {
			json = data;
		}
		JsonObject sync = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("study_sync");
		JsonArray out = new JsonArray();
		for (JsonElement e : sync.getAsJsonArray("course")) {
			JsonObject c = e.getAsJsonObject();
			JsonObject uc = find("user_courses", "user_course_id", c.get("user_course_id").getAsString());
			if (uc == null) {
				continue;
			}
			int seconds = uc.has("_seconds") ? uc.get("_seconds").getAsInt() : 0;
			for (JsonElement s : c.getAsJsonArray("scorm_data")) {
				seconds += s.getAsJsonObject().get("session_time").getAsInt();
			}
			uc.addProperty("_seconds", seconds);
			JsonObject course = course(uc.get("course_id").getAsInt());
			double progress = Math.min(1, seconds / (course.get("period").getAsDouble() * 60));
			uc.addProperty("progress", progress);
			if (progress >= 1 && uc.get("status").getAsInt() == 0) {
				uc.addProperty("status", 1);
				uc.addProperty("complete_year", year());
			}
			JsonObject p = new JsonObject();
			p.add("course_id", uc.get("course_id"));
			p.addProperty("progress", progress);
			p.add("user_course_id", uc.get("user_course_id"));
			out.add(p);
		}
		return encrypt(ok("course", out).toString());
	}

	Object recommend(Req r) {
		JsonObject o = new JsonObject();
		o.addProperty("status", 1);
		o.add("recommend_big", arr(list("banners")));
		JsonArray small = new JsonArray();
		for (JsonObject ch : where("channels", c -> c.get("channel_type").getAsInt() == 0)) {
			JsonObject row = new JsonObject();
			row.add("category_name", ch.get("name"));
			JsonArray ids = ch.getAsJsonArray("_courses");
			JsonArray cs = new JsonArray();
			for (JsonObject c : where("courses", c -> ids.contains(c.get("id")))) {
				JsonObject rc = pub(c);
				rc.add("course_id", c.get("id"));
				cs.add(rc);
			}
			row.add("course", cs);
			small.add(row);
		}
		o.add("recommend_small", small);
		JsonObject teachers = new JsonObject();
		teachers.addProperty("category_name", "名师风采");
		teachers.add("teacher", arr(list("teachers")));
		o.add("recommend_teacher", teachers);
		JsonArray cats = new JsonArray();
		for (JsonObject c : list("categories")) {
			JsonObject rc = new JsonObject();
			rc.addProperty("category_id", c.get("id").getAsString());
			rc.add("category_name", c.get("name"));
			rc.add("subject", arr(where("subjects", s -> s.get("category_id").equals(c.get("id")))));
			cats.add(rc);
		}
		o.add("category", cats);
		return o;
	}

	/** The user's required and elective enrolments (types 0 and 1) and their courses. */
	Object userCourses(Req r) {
		List<JsonObject> ucs = where("user_courses", uc -> uc.get("user_id").getAsString().equals(r.get("user_id"))
				&& uc.get("type").getAsInt() != 2);
		JsonObject o = ok("course", courses(c -> ucs.stream().anyMatch(uc -> uc.get("course_id").equals(c.get("id")))));
		o.add("user_course", arr(ucs));
		return o;
	}

	/** Courses assigned to the user in a batch and not yet elected. */
	Object assigned(Req r) {
		JsonArray out = new JsonArray();
		for (JsonObject a : list("assigns")) {
			if (!a.getAsJsonArray("_users").contains(new JsonPrimitive(r.num("user_id")))) {
				continue;
			}
			JsonArray ids = a.getAsJsonArray("_courses");
			JsonObject o = new JsonObject();
			o.add("assign_id", a.get("assign_id"));
			o.add("assign_name", a.get("assign_name"));
			o.add("course", courses(c -> ids.contains(c.get("id")) && enrolment(r.get("user_id"), c.get("id").getAsInt()) == null));
			out.add(o);
		}
		return ok("assign", out);
	}

	JsonObject enrolment(String userId, int courseId) {
		for (JsonObject uc : list("user_courses")) {
			if (uc.get("user_id").getAsString().equals(userId) && uc.get("course_id").getAsInt() == courseId) {
				return uc;
			}
		}
		return null;
	}

	Object elect(Req r) {
		JsonObject o = new JsonObject();
		JsonObject c = course(r.num("course_id"));
		if (user(r) == null || c == null || enrolment(r.get("user_id"), c.get("id").getAsInt()) != null) {
			o.addProperty("status", 0);
			o.addProperty("message", "选课失败");
			return o;
		}
		JsonObject a = find("assigns", "assign_id", r.get("assign_id"));
		JsonObject uc = new JsonObject();
		uc.addProperty("user_course_id", nextId("user_courses", "user_course_id"));
		uc.addProperty("user_id", r.num("user_id"));
		uc.add("course_id", c.get("id"));
		uc.addProperty("type", a == null ? 1 : 0);
		uc.addProperty("status", 0);
		uc.addProperty("progress", 0);
		uc.addProperty("elective_time", time(new Date()));
		uc.addProperty("complete_year", "");
		uc.addProperty("assign_id", a == null ? 0 : a.get("assign_id").getAsInt());
		uc.addProperty("assign_name", a == null ? "" : a.get("assign_name").getAsString());
		uc.addProperty("class_name", "");
		uc.add("is_test", c.get("is_test"));
		db.getAsJsonArray("user_courses").add(uc);
		c.addProperty("elective_count", c.get("elective_count").getAsInt() + 1);
		o.addProperty("status", 1);
		o.addProperty("message", "选课成功");
		o.add("elective_count", c.get("elective_count"));
		o.add("user_course_id", uc.get("user_course_id"));
		return o;
	}

	Object unelect(Req r) {
		JsonObject o = new JsonObject();
		JsonObject uc = find("user_courses", "user_course_id", r.get("user_course_id"));
		if (uc == null || !uc.get("user_id").getAsString().equals(r.get("user_id")) || uc.get("type").getAsInt() == 2) {
			o.addProperty("status", 0);
			o.addProperty("message", "退选失败");
			return o;
		}
		db.getAsJsonArray("user_courses").remove(uc);
		JsonObject c = course(uc.get("course_id").getAsInt());
		c.addProperty("elective_count", Math.max(0, c.get("elective_count").getAsInt() - 1));
		o.addProperty("status", 1);
		o.addProperty("message", "退选成功");
		o.add("elective_count", c.get("elective_count"));
		return o;
	}

	Object record(Req r) {
		JsonObject u = user(r);
		JsonObject o = new JsonObject();
		o.addProperty("status", u == null ? 0 : 1);
		if (u == null) {
			return o;
		}
		double[] done = new double[3];
		for (JsonObject uc : where("user_courses", uc -> uc.get("user_id").getAsString().equals(r.get("user_id"))
				&& uc.get("status").getAsInt() == 1 && uc.get("complete_year").getAsString().startsWith(r.get("year")))) {
			done[uc.get("type").getAsInt()] += course(uc.get("course_id").getAsInt()).get("credit").getAsDouble();
		}
		JsonObject plan = u.getAsJsonObject("_plan");
		o.add("yearPlanRequired", plan.get("required"));
		o.add("yearPlanElective", plan.get("elective"));
		o.add("yearPlanPSA", plan.get("psa"));
		o.addProperty("completeRequired", done[0]);
		o.addProperty("completeElective", done[1]);
		o.addProperty("completePSA", done[2]);
		o.addProperty("isPass", done[0] >= plan.get("required").getAsDouble() && done[1] >= plan.get("elective").getAsDouble()
				&& done[2] >= plan.get("psa").getAsDouble() ? 1 : 0);
		return o;
	}

	/** A class's courses with the member's (automatic) enrolment in each. */
	Object classCourses(Req r) {
		JsonObject cl = find("classes", "id", r.get("class_id"));
		JsonArray out = new JsonArray();
		if (cl != null && cl.getAsJsonArray("_members").contains(new JsonPrimitive(r.num("user_id")))) {
			for (JsonElement id : cl.getAsJsonArray("_courses")) {
				JsonObject uc = null;
				for (JsonObject x : list("user_courses")) {
					if (x.get("user_id").getAsString().equals(r.get("user_id")) && x.get("course_id").equals(id) && x.get("type").getAsInt() == 2) {
						uc = x;
					}
				}
				if (uc == null) {
					uc = new JsonObject();
					uc.addProperty("user_course_id", nextId("user_courses", "user_course_id"));
					uc.addProperty("user_id", r.num("user_id"));
					uc.add("course_id", id);
					uc.addProperty("type", 2);
					uc.addProperty("status", 0);
					uc.addProperty("progress", 0);
					uc.addProperty("elective_time", time(new Date()));
					uc.addProperty("complete_year", "");
					uc.addProperty("assign_id", 0);
					uc.addProperty("assign_name", "");
					uc.add("class_name", cl.get("class_name"));
					uc.add("is_test", cl.get("_is_test"));
					db.getAsJsonArray("user_courses").add(uc);
				}
				JsonObject c = pub(course(id.getAsInt()));
				for (String k : new String[] { "user_course_id", "status", "progress", "is_test" }) {
					c.add(k, uc.get(k));
				}
				out.add(c);
			}
		}
		return ok("course", out);
	}

	/** The users waiting for a class's sign-up to be checked. */
	static JsonArray signs(JsonObject clazz) {
		if (!clazz.has("_signs")) {
			clazz.add("_signs", new JsonArray());
		}
		return clazz.getAsJsonArray("_signs");
	}

	JsonArray members(JsonObject holder) {
		JsonArray a = new JsonArray();
		if (holder != null) {
			for (JsonElement id : holder.getAsJsonArray("_members")) {
				a.add(pub(find("users", "id", id.getAsString())));
			}
		}
		return a;
	}

	Object joinGroup(Req r, boolean join) {
		JsonObject g = find("groups", "id", r.get("group_id"));
		if (g == null || user(r) == null) {
			return "0";
		}
		JsonArray m = g.getAsJsonArray("_members");
		JsonPrimitive me = new JsonPrimitive(r.num("user_id"));
		if (join == m.contains(me)) {
			return "0";
		}
		if (join) {
			m.add(me);
		} else {
			m.remove(me);
		}
		return "1";
	}

	Object chats(Req r, int after) {
		JsonObject o = ok("chat", arr(where("chats", c -> c.get("relation_id").getAsString().equals(r.get("relation_id"))
				&& c.get("id").getAsInt() > after)));
		o.add("delete", new JsonArray());
		return o;
	}

	JsonObject photo(JsonObject p, int userId) {
		JsonObject o = pub(p);
		JsonArray likes = p.getAsJsonArray("_likes");
		o.addProperty("zan_count", likes.size());
		o.addProperty("zan", likes.contains(new JsonPrimitive(userId)) ? 1 : 0);
		return o;
	}

	JsonObject note(Req r) {
		for (JsonObject n : list("notes")) {
			if (n.get("user_id").getAsString().equals(r.get("user_id")) && n.get("course_id").getAsString().equals(r.get("course_id"))) {
				return n;
			}
		}
		return null;
	}

	static String html(String title, Req r) {
		StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(title)
				.append("</title></head><body><h1>").append(title).append("</h1><ul>");
		for (Map.Entry<String, String> e : new java.util.TreeMap<String, String>(r.p).entrySet()) {
			b.append("<li>").append(e.getKey()).append(": ").append(e.getValue()).append("</li>");
		}
		return b.append("</ul></body></html>").toString();
	}

	// ---------------------------------------------------------------- course packages and media

	/** /tm/course/&lt;course_no&gt;/imsmanifest.xml or /tm/course/&lt;course_no&gt;/&lt;seg&gt;/&lt;file&gt;. */
	Object courseFile(String rest) throws IOException {
		String[] parts = rest.split("/");
		JsonObject c = find("courses", "course_no", parts[0]);
		if (c == null) {
			return null;
		}
		if (parts.length == 2 && parts[1].equals("imsmanifest.xml")) {
			return manifest(c);
		}
		if (parts.length != 3 || !segments(c).contains(parts[1])) {
			return null;
		}
		String f = parts[2];
		int type = c.get("courseware_type").getAsInt();
		if ((type == 1 || type == 6) && (f.equals("1.mp4") || c.get("definition").getAsInt() == 1 && (f.equals("1_L.mp4") || f.equals("1_H.mp4")))) {
			return new Media(filler("video " + rest, 48 * 1024));
		}
		if (type == 2 && f.equals("1.pdf")) {
			return new Media(pdf(c.has("_pages") ? c.get("_pages").getAsInt() : 3));
		}
		if (type == 3 && f.equals("1.mp3")) {
			return new Media(filler("audio " + rest, 32 * 1024));
		}
		if (type == 3 && f.equals("data.zip")) {
			return new Media(threeScreenZip(c));
		}
		if (type == 5 && f.equals("index.html")) {
			return "<html><body><h1>" + c.get("course_name").getAsString() + "</h1></body></html>";
		}
		return null;
	}

	List<String> segments(JsonObject c) {
		List<String> out = new ArrayList<String>();
		for (JsonElement s : c.getAsJsonArray("_sections")) {
			out.add(s.getAsJsonObject().get("seg").getAsString());
			if (s.getAsJsonObject().has("children")) {
				for (JsonElement ch : s.getAsJsonObject().getAsJsonArray("children")) {
					out.add(ch.getAsJsonObject().get("seg").getAsString());
				}
			}
		}
		return out;
	}

	String manifest(JsonObject c) {
		StringBuilder items = new StringBuilder();
		StringBuilder res = new StringBuilder();
		for (JsonElement e : c.getAsJsonArray("_sections")) {
			JsonObject s = e.getAsJsonObject();
			items.append("<item identifier=\"I_").append(s.get("seg").getAsString()).append("\" identifierref=\"")
					.append(s.get("seg").getAsString()).append("\"><title>").append(s.get("title").getAsString()).append("</title>");
			if (s.has("children")) {
				for (JsonElement ch : s.getAsJsonArray("children")) {
					String seg = ch.getAsJsonObject().get("seg").getAsString();
					items.append("<item identifier=\"I_").append(seg).append("\" identifierref=\"").append(seg).append("\"><title>")
							.append(ch.getAsJsonObject().get("title").getAsString()).append("</title></item>");
				}
			}
			items.append("</item>");
		}
		for (String seg : segments(c)) {
			res.append("<resource identifier=\"").append(seg).append("\" type=\"webcontent\" adlcp:scormtype=\"sco\" href=\"")
					.append(seg).append("/index.html\"/>");
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<manifest identifier=\"C" + c.get("id").getAsString()
				+ "\" xmlns=\"http://www.imsproject.org/xsd/imscp_rootv1p1p2\" xmlns:adlcp=\"http://www.adlnet.org/xsd/adlcp_rootv1p2\">"
				+ "<organizations default=\"ORG1\"><organization identifier=\"ORG1\"><title>" + c.get("course_name").getAsString()
				+ "</title>" + items + "</organization></organizations><resources>" + res + "</resources></manifest>";
	}

	byte[] threeScreenZip(JsonObject c) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ZipOutputStream z = new ZipOutputStream(bo);
		String dataXml = "<data><outline><chapter title=\"" + c.get("course_name").getAsString()
				+ "\" pos=\"00:00\"><point title=\"要点一\" pos=\"00:10\"/><point title=\"要点二\" pos=\"00:20\"/></chapter></outline>"
				+ "<slides><slide time=\"00:00\"/><slide time=\"00:10\"/><slide time=\"00:20\"/></slides></data>";
		String courseXml = "<course><nav title=\"课件\" action=\"play\" src=\"slides.pdf\"/>"
				+ "<nav title=\"资料\" action=\"list\" src=\"docs\"><doc title=\"讲义\" src=\"handout.pdf\"/></nav>"
				+ "<nav title=\"退出\" action=\"exit\" src=\"exit\"/></course>";
		Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
		entries.put("data.xml", dataXml.getBytes(StandardCharsets.UTF_8));
		entries.put("course.xml", courseXml.getBytes(StandardCharsets.UTF_8));
		entries.put("slides.pdf", pdf(3));
		entries.put("handout.pdf", pdf(2));
		for (Map.Entry<String, byte[]> e : entries.entrySet()) {
			z.putNextEntry(new ZipEntry(e.getKey()));
			z.write(e.getValue());
			z.closeEntry();
		}
		z.close();
		return bo.toByteArray();
	}

	/** A minimal valid PDF with the given number of blank pages. */
	static byte[] pdf(int pages) {
		List<String> objs = new ArrayList<String>();
		StringBuilder kids = new StringBuilder();
		for (int i = 0; i < pages; i++) {
			kids.append(3 + i).append(" 0 R ");
		}
		objs.add("<< /Type /Catalog /Pages 2 0 R >>");
		objs.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
		for (int i = 0; i < pages; i++) {
			objs.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] >>");
		}
		StringBuilder b = new StringBuilder("%PDF-1.4\n");
		List<Integer> offsets = new ArrayList<Integer>();
		for (int i = 0; i < objs.size(); i++) {
			offsets.add(b.length());
			b.append(i + 1).append(" 0 obj\n").append(objs.get(i)).append("\nendobj\n");
		}
		int xref = b.length();
		b.append("xref\n0 ").append(objs.size() + 1).append("\n0000000000 65535 f \n");
		for (int off : offsets) {
			b.append(String.format("%010d 00000 n \n", off));
		}
		b.append("trailer\n<< /Size ").append(objs.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		return b.toString().getBytes(StandardCharsets.ISO_8859_1);
	}

	static byte[] filler(String label, int size) {
		byte[] out = new byte[size];
		byte[] l = label.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < size; i++) {
			out[i] = l[i % l.length];
		}
		return out;
	}

	/** A plain one-colour picture for any image path the seed names. */
	static byte[] image(String path) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0x3F51B5 ^ (path.hashCode() & 0x7F7F7F)));
		g.fillRect(0, 0, 64, 64);
		g.dispose();
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ImageIO.write(img, path.toLowerCase().endsWith(".png") ? "png" : "jpg", bo);
		return bo.toByteArray();
	}
}
