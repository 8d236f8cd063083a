import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One request to the stand-in backend: its path and host, its parameters (query string, then an
 * application/x-www-form-urlencoded or multipart/form-data body, UTF-8), its uploaded files, and
 * the reply.
 */
public class Request {
	/** A file field of a multipart/form-data body. */
	public static class Upload {
		public String filename;
		public byte[] data;
	}

	public final StubServer server;
	public final HttpExchange exchange;
	/** The status sent, 0 until a reply goes out. */
	int status;
	private byte[] body;
	private Map<String, String> params;
	private Map<String, Upload> files;

	Request(StubServer server, HttpExchange exchange) {
		this.server = server;
		this.exchange = exchange;
	}

	public String method() {
		return exchange.getRequestMethod();
	}

	public String path() {
		return exchange.getRequestURI().getPath();
	}

	/** The Host header as sent (with a port if the URL had one), for URLs that point back here. */
	public String host() {
		String host = exchange.getRequestHeaders().getFirst("Host");
		return host == null ? "localhost" : host;
	}

	public byte[] body() throws IOException {
		if (body == null) {
			body = exchange.getRequestBody().readAllBytes();
		}
		return body;
	}

	/** A parameter from the query string or the body; null when absent. */
	public String param(String name) throws IOException {
		return params().get(name);
	}

	/** All parameters, in the order sent; a body value replaces a query value of the same name. */
	public Map<String, String> params() throws IOException {
		if (params == null) {
			params = new LinkedHashMap<String, String>();
			files = new LinkedHashMap<String, Upload>();
			decode(exchange.getRequestURI().getRawQuery());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			type = type == null ? "" : type.toLowerCase();
			if (type.startsWith("multipart/form-data")) {
				multipart(exchange.getRequestHeaders().getFirst("Content-Type"));
			} else if (type.startsWith("application/x-www-form-urlencoded")) {
				decode(new String(body(), UTF_8));
			}
		}
		return params;
	}

	/** The file field of that name, or null. */
	public Upload file(String name) throws IOException {
		params();
		return files.get(name);
	}

	private void decode(String form) {
		if (form == null) {
			return;
		}
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, UTF_8), URLDecoder.decode(value, UTF_8));
		}
	}

	private void multipart(String contentType) throws IOException {
		Matcher m = Pattern.compile("(?i)boundary=\"?([^\";]+)").matcher(contentType);
		if (!m.find()) {
			return;
		}
		byte[] delimiter = ("\r\n--" + m.group(1).trim()).getBytes(ISO_8859_1);
		byte[] b = body();
		byte[] all = new byte[b.length + 2];
		all[0] = '\r';
		all[1] = '\n';
		System.arraycopy(b, 0, all, 2, b.length);
		int at = indexOf(all, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length;
			int next = indexOf(all, delimiter, start);
			int headEnd = indexOf(all, "\r\n\r\n".getBytes(ISO_8859_1), start);
			if (next < 0 || headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(all, start, headEnd - start, UTF_8);
			byte[] content = Arrays.copyOfRange(all, headEnd + 4, next);
			String name = attribute(head, "name");
			String filename = attribute(head, "filename");
			if (filename == null) {
				params.put(name, new String(content, UTF_8));
			} else {
				Upload u = new Upload();
				u.filename = filename;
				u.data = content;
				files.put(name, u);
			}
			at = next;
		}
	}

	private static String attribute(String head, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] in, byte[] what, int from) {
		for (int i = from; i <= in.length - what.length; i++) {
			int j = 0;
			while (j < what.length && in[i + j] == what[j]) {
				j++;
			}
			if (j == what.length) {
				return i;
			}
		}
		return -1;
	}

	public void send(int status, String type, byte[] bytes) throws IOException {
		this.status = status;
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		exchange.getResponseBody().write(bytes);
	}

	/** Replies 200 with a Json, a Map or Collection, or a string that is already JSON. */
	public void json(Object json) throws IOException {
		String text = json instanceof String ? (String) json : Json.write(json);
		send(200, "application/json; charset=utf-8", text.getBytes(UTF_8));
	}

	public void text(int status, String text) throws IOException {
		send(status, "text/plain; charset=utf-8", text.getBytes(UTF_8));
	}

	/** Replies with the file, or 404 when it is missing. */
	public void file(File f) throws IOException {
		if (!f.isFile()) {
			text(404, "not found: " + path());
			return;
		}
		String type = URLConnection.guessContentTypeFromName(f.getName());
		send(200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
	}
}
