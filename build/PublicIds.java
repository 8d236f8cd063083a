// Build step: writes values/public.xml so that aapt gives each resource that res/ defines the id
// that the first commit's R.java holds. Usage: java PublicIds.java <R.java> <aapt -J dir> <public.xml>
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

/**
 * Reads resource ids from two R.java files and writes a public.xml that pins each resource still
 * defined in res/ to the id the given R.java holds for it.
 */
public class PublicIds {
    /**
     * Only int fields with a hex literal match; int[] fields and decimal values do not.
     */
    static final Pattern FIELD = Pattern.compile("public static final int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+);");
    static final Pattern TYPE = Pattern.compile("public static final class (\\w+)");

    /**
     * Walks R.java line by line: each nested class line sets the current type, and each later
     * matching field becomes an entry such as "string/app_name" mapped to its hex text; fields
     * under styleable are skipped. LinkedHashMap keeps file order.
     */
    static Map<String, String> read(Path file) throws Exception {
        Map<String, String> ids = new LinkedHashMap<>();
        String type = null;
        for (String line : Files.readAllLines(file)) {
            Matcher t = TYPE.matcher(line);
            if (t.find()) { type = t.group(1); continue; }
            Matcher f = FIELD.matcher(line);
            if (type != null && !type.equals("styleable") && f.find()) ids.put(type + "/" + f.group(1), f.group(2));
        }
        return ids;
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> given = read(Paths.get(args[0]));
        Path generated;
        try (Stream<Path> s = Files.walk(Paths.get(args[1]))) {
            // Takes the first R.java under the aapt output; if there is none, orElseThrow fails
            // the build.
            generated = s.filter(p -> p.getFileName().toString().equals("R.java")).findFirst().orElseThrow();
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // Keys come from the freshly generated R.java, so only resources res/ still defines are
        // written; those the given file lacks are skipped.
        for (String key : read(generated).keySet()) {
            String id = given.get(key);
            if (id == null) continue;
            String[] tn = key.split("/");
            // An id entry is first declared as an item of type id, then pinned like every other
            // type.
            if (tn[0].equals("id")) xml.append("  <item type=\"id\" name=\"").append(tn[1]).append("\"/>\n");
            xml.append("  <public type=\"").append(tn[0]).append("\" name=\"").append(tn[1])
               .append("\" id=\"").append(id).append("\"/>\n");
        }
        Path out = Paths.get(args[2]);
        // Creates the output's folders; getParent is null when the path has no folder part.
        Files.createDirectories(out.getParent());
        Files.writeString(out, xml.append("</resources>\n").toString());
    }
}
