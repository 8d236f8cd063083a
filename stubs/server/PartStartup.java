import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's startup work: the update check (CheckVersion), the activity ping (UserEngine.LoginTime),
 * the push registration (getinactivity_User) and the install ping (Installed_capacity).
 * The pings are counted per user in memory and written to <data>/startup/<name>.json as
 * {"<user>":{"count":n,"last":{fields of the last request}}}.
 */
public class PartStartup {
	/** The version record that version_update.json answers; POST /_stub/version changes its fields. */
	static final Map<String, Object> version = new LinkedHashMap<String, Object>();
	static final Map<String, Map<String, Json>> pings = new LinkedHashMap<String, Map<String, Json>>();

	static void register(StubServer s) throws Exception {
		// By default the server holds the app's own versionCode, so the app is up to date.
		Matcher m = Pattern.compile("android:versionCode=\"(\\d+)\"")
				.matcher(new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), "UTF-8"));
		m.find();
		version.put("version", m.group(1));
		version.put("down_url", "");
		version.put("update_present", "");
		version.put("app_name", "");
		s.on("/version_manages/version_update.json", r -> r.json(Json.obj().put("data", Json.arr().add(version))));
		s.on("/_stub/version", r -> {
			for (String name : version.keySet()) {
				if (r.param(name) != null) {
					version.put(name, r.param(name));
				}
			}
			r.json(version);
		});
		s.on("/api/v1/activities/create", r -> ping(r, "activities", "user_id"));
		s.on("/app_use_pushes/use_back", r -> ping(r, "use_back", "soft_id"));
		s.on("/api/v1/analyses/create", r -> ping(r, "analyses", "phone_id"));
	}

	/** Counts the request for the user that field names, keeps its fields and answers code 0. */
	static void ping(Request r, String name, String field) throws Exception {
		Map<String, Json> users = pings.computeIfAbsent(name, k -> new LinkedHashMap<String, Json>());
		String user = String.valueOf(r.param(field));
		Json entry = users.computeIfAbsent(user, k -> Json.obj().put("count", 0));
		entry.put("count", (Integer) entry.get("count") + 1).put("last", new LinkedHashMap<String, String>(r.params()));
		r.server.save("startup/" + name + ".json", Json.write(users).getBytes("UTF-8"));
		r.json(Json.obj().put("code", 0));
	}
}
