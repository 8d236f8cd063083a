import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Accounts: register with an SMS code, log in, reset the password, nickname and avatar; uploads;
 * feedback; the list of the maker's other apps.
 * - Users live in <data>/account/users.json {"<phone>":{"id","phone","password","username","avatar"}},
 *   with the phones whose SMS code was checked (each may register or reset its password once).
 * - The SMS gateway stand-in writes each code it "sends" to the log and to <data>/sms/<phone>.
 * - Uploads (multipart fields file and type) go to <data>/upload/<type>/<name> and are served back at
 *   /upload/<type>/<name>.
 * - Feedback is appended to <data>/feedbacks.json, one JSON object a line.
 * - Other apps: the JSON array <data>/more_apps.json (first copied from stubs/server/data/more_apps.json).
 * - POST /_stub/drop?path=P: the next request to P gets HTTP 503, as when the network drops.
 */
public class PartAccount {
	static Map<String, Object> users;
	static List<Object> checked;
	static final Set<String> drops = new HashSet<String>();
	static final Random random = new Random();

	@SuppressWarnings("unchecked")
	static void register(StubServer s) throws Exception {
		File state = s.file("account/users.json");
		Map<String, Object> saved = state.isFile() ? (Map<String, Object>) parse(read(state)) : null;
		users = saved == null ? new LinkedHashMap<String, Object>() : (Map<String, Object>) saved.get("users");
		checked = saved == null ? new ArrayList<Object>() : (List<Object>) saved.get("checked");
		File apps = s.file("more_apps.json");
		if (!apps.isFile()) {
			s.save("more_apps.json", Files.readAllBytes(new File("stubs/server/data/more_apps.json").toPath()));
		}
		s.on("/_stub/drop", r -> {
			drops.add(r.param("path"));
			r.json(Json.obj().put("code", 0));
		});
		// register: 1 = already registered
		on(s, "/mobile_users/verify_phone", r -> r.json(sms(r, users.get(r.param("phone")) == null)));
		// reset password: 1 = not registered
		on(s, "/mobile_users/new_verify", r -> r.json(sms(r, users.get(r.param("phone")) != null)));
		on(s, "/mobile_users/verify_code", r -> {
			File sms = s.file("sms/" + r.param("phone"));
			boolean ok = sms.isFile() && read(sms).equals(r.param("code"));
			if (ok && !checked.contains(r.param("phone"))) {
				checked.add(r.param("phone"));
				save(s);
			}
			r.json(Json.obj().put("code", ok ? 0 : 1));
		});
		on(s, "/mobile_users/register", r -> {
			String phone = r.param("phone");
			if (users.get(phone) != null || !checked.remove(phone)) {
				r.json(Json.obj().put("code", 1).put("description", "手机已注册"));
				return;
			}
			Map<String, Object> u = new LinkedHashMap<String, Object>();
			u.put("id", String.valueOf(users.size() + 1));
			u.put("phone", phone);
			u.put("password", r.param("password"));
			u.put("username", "用户" + phone.substring(phone.length() - 4));
			u.put("avatar", "");
			users.put(phone, u);
			save(s);
			r.json(Json.obj().put("code", 0));
		});
		on(s, "/mobile_users/reset_password", r -> {
			Map<String, Object> u = (Map<String, Object>) users.get(r.param("phone"));
			if (u == null || !checked.remove(r.param("phone"))) {
				r.json(Json.obj().put("code", 1).put("description", "重置密码失败"));
				return;
			}
			u.put("password", r.param("password"));
			save(s);
			r.json(Json.obj().put("code", 0));
		});
		on(s, "/mobile_users/login", r -> {
			Map<String, Object> u = (Map<String, Object>) users.get(r.param("phone"));
			if (u == null) {
				r.json(Json.obj().put("code", 1).put("description", "该手机号未注册"));
			} else if (!u.get("password").equals(r.param("password"))) {
				r.json(Json.obj().put("code", 1).put("description", "密码错误"));
			} else {
				r.json(user(u, "登录成功"));
			}
		});
		on(s, "/mobile_users/modify_username", r -> change(s, r, "username"));
		on(s, "/mobile_users/update_avatar", r -> change(s, r, "avatar"));
		on(s, "/upload", r -> {
			Request.Upload file = r.file("file");
			String type = r.param("type") == null ? "file" : r.param("type");
			String name = UUID.randomUUID() + file.filename.substring(Math.max(file.filename.lastIndexOf('.'), 0));
			s.save("upload/" + type + "/" + name, file.data);
			r.json(Json.obj().put("url", "http://" + r.host() + "/upload/" + type + "/" + name));
		});
		s.files("/upload/", s.file("upload"));
		on(s, "/feedbacks", r -> {
			Files.write(s.file("feedbacks.json").toPath(), (Json.write(r.params()) + "\n").getBytes(StandardCharsets.UTF_8),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			r.json(Json.obj().put("return", "1"));
		});
		on(s, "/more_apps/category.json", r -> {
			List<?> list = (List<?>) parse(read(s.file("more_apps.json")));
			r.json(Json.obj().put("total", list.size()).put("data", list));
		});
		s.files("/more_apps/icons/", new File("stubs/server/data/icons"));
	}

	/** Adds a handler that answers 503 once after /_stub/drop named its path. */
	static void on(StubServer s, String path, StubServer.Handler h) {
		s.on(path, r -> {
			if (drops.remove(path)) {
				r.text(503, "dropped");
			} else {
				h.handle(r);
			}
		});
	}

	/** Sends a new code to the phone when allowed: code 0, else 1. */
	static Json sms(Request r, boolean allowed) throws Exception {
		if (!allowed) {
			return Json.obj().put("code", 1);
		}
		String code = String.format("%06d", random.nextInt(1000000));
		r.server.save("sms/" + r.param("phone"), code.getBytes(StandardCharsets.UTF_8));
		System.out.println("SMS to " + r.param("phone") + ": " + code);
		return Json.obj().put("code", 0);
	}

	/** Sets a field of the user with id user_id (code 0 and the user), or code 1 when there is none. */
	@SuppressWarnings("unchecked")
	static void change(StubServer s, Request r, String field) throws Exception {
		for (Object o : users.values()) {
			Map<String, Object> u = (Map<String, Object>) o;
			if (u.get("id").equals(r.param("user_id"))) {
				u.put(field, r.param(field));
				save(s);
				r.json(user(u, "修改成功"));
				return;
			}
		}
		r.json(Json.obj().put("code", 1).put("description", "用户不存在"));
	}

	static Json user(Map<String, Object> u, String description) {
		return Json.obj().put("code", 0).put("description", description).put("id", u.get("id"))
				.put("username", u.get("username")).put("avatar", u.get("avatar"));
	}

	static void save(StubServer s) throws Exception {
		s.save("account/users.json", Json.write(Json.obj().put("users", users).put("checked", checked))
				.getBytes(StandardCharsets.UTF_8));
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim();
	}

	/** Reads JSON text into LinkedHashMap, ArrayList, String, Long, Double, Boolean or null. */
	static Object parse(String s) {
		return value(s, new int[] { 0 });
	}

	static Object value(String s, int[] at) {
		while (Character.isWhitespace(s.charAt(at[0]))) {
			at[0]++;
		}
		char c = s.charAt(at[0]);
		if (c == '{' || c == '[') {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			List<Object> list = new ArrayList<Object>();
			at[0]++;
			while (true) {
				while (Character.isWhitespace(s.charAt(at[0])) || s.charAt(at[0]) == ',') {
					at[0]++;
				}
				if (s.charAt(at[0]) == '}' || s.charAt(at[0]) == ']') {
					at[0]++;
					return c == '{' ? map : list;
				}
				if (c == '[') {
					list.add(value(s, at));
				} else {
					String key = (String) value(s, at);
					at[0] = s.indexOf(':', at[0]) + 1;
					map.put(key, value(s, at));
				}
			}
		}
		if (c == '"') {
			StringBuilder b = new StringBuilder();
			while ((c = s.charAt(++at[0])) != '"') {
				if (c == '\\') {
					c = s.charAt(++at[0]);
					if (c == 'u') {
						c = (char) Integer.parseInt(s.substring(at[0] + 1, at[0] + 5), 16);
						at[0] += 4;
					} else {
						c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c;
					}
				}
				b.append(c);
			}
			at[0]++;
			return b.toString();
		}
		int start = at[0];
		while (at[0] < s.length() && ",}] \t\r\n".indexOf(s.charAt(at[0])) < 0) {
			at[0]++;
		}
		String w = s.substring(start, at[0]);
		return w.equals("null") ? null : w.equals("true") || w.equals("false") ? Boolean.valueOf(w)
				: w.matches("-?\\d+") ? (Object) Long.valueOf(w) : Double.valueOf(w);
	}
}
