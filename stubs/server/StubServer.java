import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend. Run from the project folder:
 * java -cp <classes> StubServer <data folder>.
 * It listens on 127.0.0.1:80 and, with TLS from stubs/server/stub.jks, on 127.0.0.1:443. Every host
 * that the app names points here (stubs/server/hosts), and all hosts share one namespace of paths.
 * Each part of the backend is a class Part<Name> with static void register(StubServer s), listed in
 * main. All requests run on one thread, so parts keep their state in plain fields and collections.
 */
public class StubServer {
	/** Answers a path, or every path under a prefix that ends with "/". */
	public interface Handler {
		void handle(Request r) throws Exception;
	}

	/** The data folder: state on disk and uploads live here. */
	public final File data;
	private final Map<String, Handler> routes = new HashMap<String, Handler>();

	StubServer(File data) {
		this.data = data;
		data.mkdirs();
	}

	public static void main(String[] args) throws Exception {
		StubServer s = new StubServer(new File(args[0]));
		PartStartup.register(s);
		PartAccount.register(s);
		PartTpoReading.register(s);
		PartListening.register(s);
		PartSpeaking.register(s);
		PartWriting.register(s);
		PartLive.register(s);
		s.start();
	}

	/** Adds a handler for a path; a path ending in "/" also takes every path under it. */
	public void on(String path, Handler h) {
		routes.put(path, h);
	}

	/** Serves the files of dir under prefix (ending in "/"). */
	public void files(String prefix, File dir) {
		on(prefix, r -> r.file(new File(dir, r.path().substring(prefix.length()))));
	}

	/** A file or folder inside the data folder. */
	public File file(String name) {
		return new File(data, name);
	}

	/** Writes bytes to name inside the data folder, with its folders, and returns the file. */
	public File save(String name, byte[] bytes) throws IOException {
		File f = file(name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), bytes);
		return f;
	}

	/** The exact path's handler, else that of the longest prefix ending in "/". */
	Handler route(String path) {
		Handler h = routes.get(path);
		String p = path;
		while (h == null && p.length() > 1) {
			p = p.substring(0, p.lastIndexOf('/', p.length() - 2) + 1);
			h = routes.get(p);
		}
		return h;
	}

	void serve(HttpExchange x) {
		Request r = new Request(this, x);
		try {
			Handler h = route(r.path());
			if (h == null) {
				r.text(404, "no handler for " + r.path());
			} else {
				h.handle(r);
				if (r.status == 0) {
					r.text(500, "the handler sent no reply");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (r.status == 0) {
				try {
					r.text(500, e.toString());
				} catch (IOException ignored) {
				}
			}
		} finally {
			x.close();
		}
		System.out.println(r.method() + " " + (x instanceof HttpsExchange ? "https://" : "http://")
				+ r.host() + x.getRequestURI() + " " + r.status);
	}

	void start() throws Exception {
		HttpServer http;
		HttpsServer https;
		try {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		} catch (BindException e) {
			System.err.println("StubServer: error: port 80 or 443 of 127.0.0.1 is taken (" + e.getMessage()
					+ "), maybe by another build's server; stop it and run again");
			System.exit(1);
			return;
		}
		char[] password = "changeit".toCharArray();
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(KeyStore.getInstance(new File("stubs/server/stub.jks"), password), password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), null, null);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		Executor one = Executors.newSingleThreadExecutor();
		for (HttpServer server : new HttpServer[] { http, https }) {
			server.createContext("/", this::serve);
			server.setExecutor(one);
			server.start();
		}
		System.out.println("StubServer: listening on 127.0.0.1:80 and 127.0.0.1:443, data in " + data);
	}
}
