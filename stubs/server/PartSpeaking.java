import java.io.File;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Speaking practice. exam_talk?title= lists the topics of an exam-recall bank (the names of the app's
 * Final.jijingtiku), tpo_banks.json the TPO speaking tasks. An answer is a recording that the app
 * uploaded (account part's /upload) and then saved with audio_upload (student_id, id, audio, label:
 * 1 exam_talk_id, 2 tpo_id, else select_id); it answers code 1 when kept, as the app reads it.
 * history_audio lists a student's own answers to a question, other_audio the other students'
 * answers, newest first, PAGE at a time: local_min = the smallest audio_id of the page, or -1 when
 * nothing older is left, and audio_push?local_min= gives the next page. add_one?id= counts a play.
 * An answer carries its author's username and avatar from the account part (else the student id).
 * The answers are kept in <data>/speaking/answers.json; /_stub/speaking_reset goes back to the seeds.
 * Each path the app calls answers 503 once after /_stub/drop?path= (see PartAccount.on).
 */
public class PartSpeaking {
	static final int PAGE = 5;
	static final File AUDIO = new File("stubs/server/speaking.mp3");
	static final File AVATAR = new File("stubs/server/speaking.png");
	static final String BASE_URL = "http://api.app.example/speaking/";
	static final String[] KEYS = { "exam_talk_id", "tpo_id", "select_id" };
	static final Map<String, List<Json>> topics = new LinkedHashMap<String, List<Json>>();
	static final List<Json> tpo = new ArrayList<Json>();
	static final List<Map<String, Object>> answers = new ArrayList<Map<String, Object>>();
	static int nextId;

	static void register(StubServer s) throws Exception {
		String[][] banks = { { "个人偏好", "你喜欢独自学习还是和同学一起学习？", "你更喜欢在家吃饭还是去餐馆？" },
				{ "二选一", "大学生应该住校还是住在校外？", "旅行时你喜欢跟团还是自由行？" },
				{ "校园生活", "描述你校园里最喜欢的地方。", "说说一次难忘的社团活动。" },
				{ "学术讲座", "根据讲座，概括动物迁徙的两个原因。", "根据讲座，说明城市绿地的两个作用。" } };
		int id = 1;
		for (String[] bank : banks) {
			List<Json> list = new ArrayList<Json>();
			for (int i = 1; i < bank.length; i++, id++) {
				// The last topic of each bank has no sample audio.
				list.add(Json.obj().put("id", id).put("summary", bank[i])
						.put("content", "<p>范文：" + bank[i] + " 我的观点是……，原因有二。</p>")
						.put("audio", i == bank.length - 1 ? null : BASE_URL + "sample/" + id + ".mp3"));
			}
			topics.put(bank[0], list);
		}
		for (int t = 1; t <= 3; t++) {
			tpo.add(Json.obj().put("tpo_title", "TPO " + t).put("library", Json.arr()
					.add(Json.obj().put("id", 100 * t + 1).put("title", "TPO " + t + " Task 1")
							.put("content", "描述一位对你有帮助的人。"))
					.add(Json.obj().put("id", 100 * t + 2).put("title", "Task 2")
							.put("content", "你同意学生应该参加社会实践吗？"))));
		}
		seed();
		PartAccount.on(s, "/v1/api/exam_talk", r -> {
			List<Json> list = topics.get(r.param("title"));
			if (list == null) {
				r.text(404, "no topics for title " + r.param("title"));
			} else {
				r.json(Json.obj().put("data", list));
			}
		});
		PartAccount.on(s, "/tpo_banks.json", r -> r.json(Json.obj().put("data", tpo)));
		PartAccount.on(s, "/v1/api/audio_upload", r -> {
			String student = r.param("student_id"), question = r.param("id"), audio = r.param("audio");
			if (empty(student) || empty(question) || empty(audio) || r.param("label") == null) {
				r.json(Json.obj().put("code", 0).put("description", "student_id, id, audio and label are needed"));
				return;
			}
			String label = r.param("label");
			Map<?, ?> user = null;
			for (Object u : PartAccount.users.values()) {
				if (student.equals(((Map<?, ?>) u).get("id"))) {
					user = (Map<?, ?>) u;
				}
			}
			answers.add(answer(student, user == null ? null : (String) user.get("username"),
					user == null ? null : (String) user.get("avatar"), KEYS["1".equals(label) ? 0 : "2".equals(label) ? 1 : 2],
					question, audio, OffsetDateTime.now(ZoneOffset.ofHours(8))));
			save(r.server);
			r.json(Json.obj().put("code", 1).put("description", "保存成功"));
		});
		PartAccount.on(s, "/xmtf/v1/api/history_audio", r -> {
			List<Json> data = new ArrayList<Json>();
			for (Map<String, Object> a : answersTo(r)) {
				if (a.get("student_id").equals(r.param("student_id"))) {
					data.add(Json.obj().put("audio", a.get("audio")).put("created_at", a.get("created_at"))
							.put("id", a.get("audio_id")));
				}
			}
			r.json(Json.obj().put("data", data));
		});
		PartAccount.on(s, "/xmtf/v1/api/other_audio", r -> r.json(page(r, Integer.MAX_VALUE)));
		PartAccount.on(s, "/xmtf/v1/api/audio_push", r -> r.json(page(r, Integer.parseInt(r.param("local_min")))));
		PartAccount.on(s, "/xmtf/v1/api/add_one", r -> {
			for (Map<String, Object> a : answers) {
				if (String.valueOf(a.get("audio_id")).equals(r.param("id"))) {
					a.put("play_amount", (Integer) a.get("play_amount") + 1);
					save(r.server);
					r.json(Json.obj().put("code", 0).put("play_amount", a.get("play_amount")));
					return;
				}
			}
			r.text(404, "no such audio: " + r.param("id"));
		});
		PartAccount.on(s, "/speaking/sample/", r -> r.file(AUDIO));
		PartAccount.on(s, "/speaking/audio/", r -> r.file(AUDIO));
		s.on("/speaking/avatar/", r -> r.file(AVATAR));
		s.on("/_stub/speaking_reset", r -> {
			seed();
			save(r.server);
			r.json(Json.obj().put("code", 0));
		});
	}

	/** Other students' answers: six to exam-recall topic 1 (two pages), one to TPO task 101, one to curated question 1. */
	static void seed() {
		answers.clear();
		nextId = 1;
		String[] names = { "小林", "阿杰", "Mia" };
		OffsetDateTime day = OffsetDateTime.of(2014, 5, 1, 9, 0, 0, 0, ZoneOffset.ofHours(8));
		for (int i = 0; i < 6; i++) {
			answers.add(answer("seed" + i % 3, names[i % 3], BASE_URL + "avatar/" + i % 3 + ".png", "exam_talk_id", "1",
					BASE_URL + "audio/seed" + i + ".mp3", day.plusHours(i)));
		}
		answers.add(answer("seed0", names[0], BASE_URL + "avatar/0.png", "tpo_id", "101", BASE_URL + "audio/seed6.mp3", day));
		answers.add(answer("seed1", names[1], BASE_URL + "avatar/1.png", "select_id", "1", BASE_URL + "audio/seed7.mp3", day));
	}

	static Map<String, Object> answer(String student, String name, String avatar, String key, String question,
			String audio, OffsetDateTime at) {
		Map<String, Object> a = new LinkedHashMap<String, Object>();
		a.put("audio_id", nextId++);
		a.put("student_id", student);
		a.put("username", name == null ? student : name);
		a.put("avatar", avatar == null ? BASE_URL + "avatar/0.png" : avatar);
		a.put("key", key);
		a.put("id", question);
		a.put("audio", audio);
		a.put("created_at", at.truncatedTo(ChronoUnit.SECONDS).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
		a.put("play_amount", 0);
		return a;
	}

	/** The answers to the question that the request names by one of KEYS, newest first. */
	static List<Map<String, Object>> answersTo(Request r) throws Exception {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : answers) {
			if (a.get("id").equals(r.param((String) a.get("key")))) {
				list.add(0, a);
			}
		}
		return list;
	}

	/** Up to PAGE answers of other students older than min (by audio_id). */
	static Json page(Request r, int min) throws Exception {
		List<Json> data = new ArrayList<Json>();
		boolean more = false;
		int last = -1;
		for (Map<String, Object> a : answersTo(r)) {
			if ((Integer) a.get("audio_id") >= min || a.get("student_id").equals(r.param("student_id"))) {
				continue;
			}
			if (data.size() == PAGE) {
				more = true;
				break;
			}
			last = (Integer) a.get("audio_id");
			data.add(Json.obj().put("username", a.get("username")).put("avatar", a.get("avatar"))
					.put("play_amount", a.get("play_amount")).put("audio_url", a.get("audio"))
					.put("audio_id", last));
		}
		return Json.obj().put("data", data).put("local_min", more ? last : -1);
	}

	static boolean empty(String v) {
		return v == null || v.trim().isEmpty();
	}

	static void save(StubServer s) throws Exception {
		s.save("speaking/answers.json", Json.write(answers).getBytes("UTF-8"));
	}
}
