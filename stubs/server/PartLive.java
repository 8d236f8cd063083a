import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Live lessons and lesson series (LiveBroadcast, MicroClassLiveActivity, MicroLiveDetailActivity,
 * LiveContent_vhallnew). The courses are the seed below: live courses (pub_status 1 upcoming, 2 on
 * air) and series with their lessons (pub_status 1 not started, 2 published; audio_stream is the
 * CC video id, empty while the video is not out). video_index lists both, course_menu lists the
 * live courses and the lessons by date, series_index a series' lessons, open_courses/<id>.json a
 * live course. Comments (user_comment) are kept in memory and in <data>/live/comments.tsv, one a
 * line: id, lesson id, student id, time, text; they show the name and avatar of that account. cc/<CC user>/<audio_stream>
 * is a lesson's video stream (a sound stands for it). /_stub/live?state=empty withdraws every course,
 * state=live every series, state=down makes these paths answer 500, state= (empty) puts things back.
 */
public class PartLive {
	static final String PIC = "http://api.courses.example/live_pics/live.png";
	/** id, title, pub_status, publish_date, vhall_id, description */
	static final String[][] LIVE = {
			{ "101", "托福听力直播答疑", "2", "2025-06-02 19:00:00", "vh101", "听力常见问题现场答疑。" },
			{ "102", "托福写作直播课", "1", "2025-06-03 20:00:00", "vh102", "独立写作的结构和开头。" },
			{ "103", "托福阅读直播课", "1", "2025-06-05 20:00:00", "vh103", "阅读长难句拆分。" } };
	/** id, title, update_cycle; then its lessons: id, title, pub_status, publish_date, audio_stream */
	static final String[][][] SERIES = {
			{ { "201", "托福听力精讲", "每周一更新" },
					{ "2011", "听力第一讲", "2", "2025-06-02 08:00:00", "cc2011" },
					{ "2012", "听力第二讲", "2", "2025-06-02 09:00:00", "cc2012" },
					{ "2013", "听力第三讲", "1", "2025-06-09 08:00:00", "" } },
			{ { "202", "托福口语入门", "每周三更新" },
					{ "2021", "口语第一讲", "2", "2025-06-04 08:00:00", "" },
					{ "2022", "口语第二讲", "1", "2025-06-11 08:00:00", "" } },
			{ { "203", "托福写作基础", "每周五更新" },
					{ "2031", "写作第一讲", "1", "2025-06-06 08:00:00", "" } } };
	static final List<String[]> comments = new ArrayList<String[]>();
	static String state = "";

	static void register(StubServer s) throws Exception {
		File saved = s.file("live/comments.tsv");
		if (saved.isFile()) {
			for (String line : Files.readAllLines(saved.toPath())) {
				comments.add(line.split("\t", 5));
			}
		}
		s.on("/live_pics/", r -> r.file(new File("stubs/server/live.png")));
		s.on("/cc/", r -> {
			if (!video(r.path().substring(r.path().lastIndexOf('/') + 1))) {
				r.text(404, "no video " + r.path());
				return;
			}
			r.file(new File("stubs/server/listening.mp3"));
		});
		s.on("/_stub/live", r -> {
			state = r.param("state") == null ? "" : r.param("state");
			r.json(Json.obj().put("state", state));
		});
		s.on("/xmtf/v1/api/video_index", r -> {
			if (!down(r)) {
				Json live = Json.arr(), series = Json.arr();
				for (String[] c : courses()) {
					live.add(course(c));
				}
				for (String[][] se : series()) {
					series.add(Json.obj().put("id", Integer.valueOf(se[0][0])).put("title", se[0][1])
							.put("update_cycle", se[0][2]).put("image", PIC).put("count", published(se)));
				}
				r.json(Json.obj().put("live_couse", live).put("series_course", series));
			}
		});
		s.on("/app/v1/api/course_menu", r -> {
			if (!down(r)) {
				TreeMap<String, Json> byDate = new TreeMap<String, Json>();
				for (String[] c : courses()) {
					byDate.put(c[3] + c[0], course(c).put("video_type", 1).put("series_name_id", 0)
							.put("series_name_title", "").put("series_name_update_cycle", "").put("series_name_count", 0));
				}
				for (String[][] se : series()) {
					for (int i = 1; i < se.length; i++) {
						byDate.put(se[i][3] + se[i][0], lesson(se[i]).put("video_type", 2).put("vhall_id", "")
								.put("series_name_id", Integer.valueOf(se[0][0])).put("series_name_title", se[0][1])
								.put("series_name_update_cycle", se[0][2]).put("series_name_count", published(se)));
					}
				}
				r.json(Json.obj().put("count", byDate.size()).put("data", byDate.values()));
			}
		});
		s.on("/xmtf/v1/api/series_index", r -> {
			if (!down(r)) {
				Json lessons = Json.arr();
				int n = 0;
				for (String[][] se : series()) {
					if (se[0][0].equals(r.param("id"))) {
						for (int i = 1; i < se.length; i++, n++) {
							lessons.add(lesson(se[i]));
						}
					}
				}
				r.json(Json.obj().put("update_count", n).put("data", lessons));
			}
		});
		s.on("/open_courses/user_comment", r -> {
			String text = r.param("comment");
			if (down(r)) {
				return;
			}
			if (text == null || text.trim().isEmpty() || r.param("student_id") == null || !known(r.param("play_id"))) {
				r.json(Json.obj().put("code", 1));
				return;
			}
			int id = comments.isEmpty() ? 1 : Integer.parseInt(comments.get(comments.size() - 1)[0]) + 1;
			String[] c = { "" + id, r.param("play_id"), r.param("student_id"),
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), text.replace('\t', ' ').replace("\n", " ") };
			comments.add(c);
			s.save("live/comments.tsv", String.join("\n", lines()).getBytes("UTF-8"));
			r.json(Json.obj().put("code", 0));
		});
		s.on("/open_courses/", PartLive::openCourses);
	}

	/** open_courses/<id>.json, and .../<lesson>/live_comments/comment_index|comment_pull|comment_push.json */
	static void openCourses(Request r) throws Exception {
		if (down(r)) {
			return;
		}
		String[] p = r.path().substring("/open_courses/".length()).split("/");
		if (p.length == 1) {
			for (String[] c : courses()) {
				if (p[0].equals(c[0] + ".json")) {
					r.json(Json.obj().put("pub_status", Integer.valueOf(c[2])).put("description", c[5]).put("title", c[1])
							.put("vhall_id", c[4]));
					return;
				}
			}
			r.text(404, "no course " + p[0]);
			return;
		}
		// Newest first: all of a lesson's comments, those above local_max (pull) or the 10 below local_min (push).
		List<Json> data = new ArrayList<Json>();
		long max = r.param("local_max") == null ? 0 : Long.parseLong(r.param("local_max"));
		long min = r.param("local_min") == null ? Long.MAX_VALUE : Long.parseLong(r.param("local_min"));
		for (int i = comments.size() - 1; i >= 0 && (data.size() < 10 || p[2].startsWith("comment_pull")); i--) {
			String[] c = comments.get(i);
			long id = Long.parseLong(c[0]);
			if (c[1].equals(p[0]) && id > max && id < min) {
				Map<?, ?> u = user(c[2]);
				data.add(Json.obj().put("id", (int) id).put("user_id", Integer.valueOf(c[2]))
						.put("avatar", u == null ? "" : String.valueOf(u.get("avatar")))
						.put("username", u == null ? "学员" + c[2] : String.valueOf(u.get("username")))
						.put("comment", c[4]).put("comment_time", c[3]));
			}
		}
		Json reply = Json.obj().put("count", data.size()).put("data", data);
		reply.put("local_max", data.isEmpty() ? 0 : data.get(0).get("id"));
		r.json(reply.put("local_min", data.isEmpty() ? 0 : data.get(data.size() - 1).get("id")));
	}

	/** The account (PartAccount) with this id, or null: comments show its name and avatar. */
	static Map<?, ?> user(String id) {
		for (Object u : PartAccount.users == null ? List.of() : PartAccount.users.values()) {
			if (u instanceof Map && id.equals(String.valueOf(((Map<?, ?>) u).get("id")))) {
				return (Map<?, ?>) u;
			}
		}
		return null;
	}

	static boolean down(Request r) throws Exception {
		if ("down".equals(state)) {
			r.text(500, "the courses service is down");
		}
		return "down".equals(state);
	}

	static List<String[]> courses() {
		return "empty".equals(state) ? new ArrayList<String[]>() : List.of(LIVE);
	}

	static List<String[][]> series() {
		return "empty".equals(state) || "live".equals(state) ? new ArrayList<String[][]>() : List.of(SERIES);
	}

	static Json course(String[] c) {
		return Json.obj().put("id", Integer.valueOf(c[0])).put("title", c[1]).put("description", c[5])
				.put("audio_stream", "").put("pub_status", Integer.valueOf(c[2])).put("publish_date", c[3])
				.put("course_picture", PIC).put("vhall_id", c[4]).put("teacher", "王老师").put("category", "直播");
	}

	static Json lesson(String[] l) {
		return Json.obj().put("id", Integer.valueOf(l[0])).put("pub_status", Integer.valueOf(l[2])).put("title", l[1])
				.put("teacher", "李老师").put("category", "微课").put("audio_stream", l[4])
				.put("description", "<p>" + l[1] + "的内容提要。</p>").put("publish_date", l[3]).put("course_picture", PIC);
	}

	static int published(String[][] se) {
		int n = 0;
		for (int i = 1; i < se.length; i++) {
			n += "2".equals(se[i][2]) ? 1 : 0;
		}
		return n;
	}

	/** A lesson's CC video id. */
	static boolean video(String id) {
		for (String[][] se : series()) {
			for (int i = 1; i < se.length; i++) {
				if (!id.isEmpty() && se[i][4].equals(id)) {
					return true;
				}
			}
		}
		return false;
	}

	/** A live course or a lesson takes comments. */
	static boolean known(String id) {
		for (String[] c : LIVE) {
			if (c[0].equals(id)) {
				return true;
			}
		}
		for (String[][] se : SERIES) {
			for (int i = 1; i < se.length; i++) {
				if (se[i][0].equals(id)) {
					return true;
				}
			}
		}
		return false;
	}

	static List<String> lines() {
		List<String> out = new ArrayList<String>();
		for (String[] c : comments) {
			out.add(String.join("\t", c));
		}
		return out;
	}
}
