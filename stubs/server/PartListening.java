import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * TPO listening media. Each set's six part mp3s at .../tpojiexi/<set>-<part>.mp3 (Exercise builds
 * pics2.example/files/bbs/app/tpojiexi/, TpoActivity audio.example/bbs/app/tpojiexi/, TpoActivityGV
 * media.example/bbs/app/tpojiexi/), the section images that the asset a0.json names and the
 * re-listen clips that the asset chongting.json names. The sets on offer are the entries of the
 * asset audio.json (one a set); /_stub/tpojiexi?set=N&published=0 withdraws a set, =1 offers it
 * again. Every part sent is counted in <data>/listening/downloads.json {"<set>-<part>.mp3": n}.
 */
public class PartListening {
	static final File PART = new File("stubs/server/listening.mp3");
	static final File CLIP = new File("stubs/server/relisten.mp3");
	static final File IMAGE = new File("stubs/server/listening.png");
	static final Set<Integer> published = new TreeSet<Integer>();
	static final Map<String, Integer> downloads = new TreeMap<String, Integer>();
	static final Set<String> images = new HashSet<String>();
	static final Set<String> clips = new HashSet<String>();

	static void register(StubServer s) throws Exception {
		for (int set = 1; set <= paths("audio.json").size(); set++) {
			published.add(set);
		}
		images.addAll(paths("a0.json"));
		clips.addAll(paths("chongting.json"));
		s.on("/files/bbs/app/tpojiexi/", PartListening::part);
		s.on("/bbs/app/tpojiexi/", PartListening::part);
		s.on("/tpoimg/", r -> named(r, images, IMAGE));
		s.on("/chongting/", r -> named(r, clips, CLIP));
		s.on("/_stub/tpojiexi", r -> {
			int set = Integer.parseInt(r.param("set"));
			if ("0".equals(r.param("published"))) {
				published.remove(set);
			} else {
				published.add(set);
			}
			r.json(Json.obj().put("published", published));
		});
	}

	/** A part 1..6 of a set on offer, else 404. */
	static void part(Request r) throws Exception {
		String name = r.path().substring(r.path().lastIndexOf('/') + 1);
		Matcher m = Pattern.compile("(\\d+)-([1-6])\\.mp3").matcher(name);
		if (!m.matches() || !published.contains(Integer.valueOf(m.group(1)))) {
			r.text(404, "not published: " + name);
			return;
		}
		downloads.merge(name, 1, Integer::sum);
		r.server.save("listening/downloads.json", Json.write(downloads).getBytes("UTF-8"));
		r.file(PART);
	}

	/** The file for a path that an asset names, else 404. */
	static void named(Request r, Set<String> paths, File f) throws Exception {
		if (paths.contains(r.path())) {
			r.file(f);
		} else {
			r.text(404, "not found: " + r.path());
		}
	}

	/** The URL paths that an asset of the app names ("url" or "URL" fields). */
	static Set<String> paths(String asset) throws Exception {
		Set<String> paths = new LinkedHashSet<String>();
		String json = new String(Files.readAllBytes(Paths.get("src/main/assets", asset)), "UTF-8");
		Matcher m = Pattern.compile("\"(?:url|URL)\":\"([^\"]+)\"").matcher(json);
		while (m.find()) {
			paths.add(new URI(m.group(1)).getPath());
		}
		return paths;
	}
}
