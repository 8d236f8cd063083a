import java.io.File;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The writing discussion (WriteDetail): per article (write_id, a positive number) the agree (1),
 * disagree (2) and neutral (3) counts and the comments, newest first. Comments page by their id:
 * a page answers local_min = the smallest id it holds, or -1 when nothing older is left.
 * Each article's state is kept in <data>/writing/<write_id>.json, and read back at start.
 * The author's name and avatar come from the account part's user of id student_id. Each path takes
 * PartAccount's /_stub/drop (the next request to it fails).
 */
public class PartWriting {
	static final int PAGE = 10;

	static class Article {
		int approval, neutral, opposition;
		final List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
	}

	static final Map<Integer, Article> articles = new LinkedHashMap<Integer, Article>();
	static int nextId = 1;

	@SuppressWarnings("unchecked")
	static void register(StubServer s) throws Exception {
		File[] saved = s.file("writing").listFiles();
		for (int i = 0; saved != null && i < saved.length; i++) {
			Map<String, Object> m = (Map<String, Object>) PartAccount.parse(PartAccount.read(saved[i]));
			Article a = new Article();
			a.approval = ((Number) m.get("approval")).intValue();
			a.neutral = ((Number) m.get("neutral")).intValue();
			a.opposition = ((Number) m.get("opposition")).intValue();
			for (Object c : (List<Object>) m.get("comments")) {
				a.comments.add((Map<String, Object>) c);
				nextId = Math.max(nextId, ((Number) ((Map<String, Object>) c).get("id")).intValue() + 1);
			}
			articles.put(Integer.valueOf(saved[i].getName().replace(".json", "")), a);
		}
		PartAccount.on(s, "/xmtf/v1/api/write_comment_index", r -> {
			Article a = article(r);
			if (a != null) {
				r.json(page(a, Integer.MAX_VALUE).put("approval", a.approval).put("neutral", a.neutral)
						.put("opposition", a.opposition));
			}
		});
		PartAccount.on(s, "/xmtf/v1/api/write_comment_push", r -> {
			Article a = article(r);
			if (a != null) {
				r.json(page(a, Integer.parseInt(r.param("local_min"))));
			}
		});
		PartAccount.on(s, "/xmtf/v1/api/comment_add_one", r -> {
			Article a = article(r);
			if (a != null && argument(r)) {
				String arg = r.param("argument");
				if (arg.equals("1")) {
					a.approval++;
				} else if (arg.equals("2")) {
					a.opposition++;
				} else {
					a.neutral++;
				}
				save(r, a);
				r.json(Json.obj().put("code", 0));
			}
		});
		PartAccount.on(s, "/xmtf/v1/api/comment_create", r -> {
			Article a = article(r);
			if (a == null || !argument(r)) {
				return;
			}
			String content = r.param("content");
			if (content == null || content.trim().isEmpty()) {
				r.text(400, "content is empty");
				return;
			}
			Map<String, Object> user = user(r.param("student_id"));
			if (user == null) {
				r.text(404, "no such student: " + r.param("student_id"));
				return;
			}
			Map<String, Object> c = new LinkedHashMap<String, Object>();
			c.put("id", nextId++);
			c.put("student_id", r.param("student_id"));
			c.put("username", user.get("username"));
			c.put("avatar", user.get("avatar"));
			c.put("content", content);
			c.put("argument", Integer.parseInt(r.param("argument")));
			c.put("created_at", OffsetDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx")));
			a.comments.add(0, c);
			save(r, a);
			r.json(Json.obj().put("code", 0).put("id", c.get("id")));
		});
		// For tests: forgets an article's counts and comments.
		s.on("/_stub/write_reset", r -> {
			Article a = article(r);
			if (a != null) {
				articles.remove(Integer.parseInt(r.param("write_id")));
				r.server.file("writing/" + r.param("write_id") + ".json").delete();
				r.json(Json.obj().put("code", 0));
			}
		});
	}

	/** The article that write_id names; a missing or non-positive id answers 400 and gives null. */
	static Article article(Request r) throws Exception {
		String id = r.param("write_id");
		if (id == null || !id.matches("\\d+") || Integer.parseInt(id) < 1) {
			r.text(400, "bad write_id: " + id);
			return null;
		}
		return articles.computeIfAbsent(Integer.parseInt(id), k -> new Article());
	}

	/** Whether argument is 1 (agree), 2 (disagree) or 3 (neutral); otherwise answers 400. */
	static boolean argument(Request r) throws Exception {
		String arg = r.param("argument");
		if (arg == null || !arg.matches("[123]")) {
			r.text(400, "bad argument: " + arg);
			return false;
		}
		return true;
	}

	/** Up to PAGE comments older than min (by id), newest first. */
	static Json page(Article a, int min) {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		boolean more = false;
		for (Map<String, Object> c : a.comments) {
			if (((Number) c.get("id")).intValue() >= min) {
				continue;
			}
			if (data.size() < PAGE) {
				data.add(c);
			} else {
				more = true;
			}
		}
		return Json.obj().put("data", data).put("local_min", more ? data.get(data.size() - 1).get("id") : -1);
	}

	/** The user of that id as the account part holds it (username, avatar), or null. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> user(String id) {
		for (Object u : PartAccount.users.values()) {
			if (((Map<String, Object>) u).get("id").equals(id)) {
				return (Map<String, Object>) u;
			}
		}
		return null;
	}

	static void save(Request r, Article a) throws Exception {
		int id = Integer.parseInt(r.param("write_id"));
		r.server.save("writing/" + id + ".json", Json.obj().put("approval", a.approval).put("neutral", a.neutral)
				.put("opposition", a.opposition).put("comments", a.comments).toString().getBytes("UTF-8"));
	}
}
