import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * TPO results shared from the result screen (TPOResult): tpo_create stores the result as
 * <data>/tpo_shares/<id>.json and answers {"code":0,"id":id,"avatar":<share page URL>}, or code 1
 * when a field is missing or blank; the share page /toefl_shares/<id> shows the stored result.
 */
public class PartTpoReading {
	static final String[] FIELDS = { "tpo_number", "tpo_number_content", "time", "score", "ratio" };

	static void register(StubServer s) throws Exception {
		s.on("/toefl_shares/tpo_create", r -> {
			Map<String, String> share = new LinkedHashMap<String, String>();
			for (String f : FIELDS) {
				String v = r.param(f);
				if (v == null || v.trim().isEmpty()) {
					r.json(Json.obj().put("code", 1).put("description", "missing " + f));
					return;
				}
				share.put(f, v);
			}
			String[] old = s.file("tpo_shares").list();
			String id = String.valueOf(old == null ? 1 : old.length + 1);
			share.put("id", id);
			s.save("tpo_shares/" + id + ".json", Json.write(share).getBytes("UTF-8"));
			r.json(Json.obj().put("code", 0).put("id", id).put("avatar", "http://" + r.host() + "/toefl_shares/" + id));
		});
		s.on("/toefl_shares/", r -> {
			File f = s.file("tpo_shares/" + r.path().substring("/toefl_shares/".length()) + ".json");
			if (!f.isFile()) {
				r.text(404, "no such share");
				return;
			}
			@SuppressWarnings("unchecked")
			Map<String, Object> v = (Map<String, Object>) PartAccount.parse(PartAccount.read(f));
			String page = "<html><head><meta charset=\"utf-8\"><title>TPO</title></head><body><h1>" + v.get("tpo_number") + " "
					+ v.get("tpo_number_content") + "</h1><p>" + v.get("ratio") + " (" + v.get("score") + ")，用时 " + v.get("time")
					+ "</p></body></html>";
			r.send(200, "text/html; charset=utf-8", page.getBytes("UTF-8"));
		});
	}
}
