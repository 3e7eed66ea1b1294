package com.solnodor.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the online service's web side: the JDK's HTTP server on 127.0.0.1. It serves the pages named by
 * CSGetWebPageURL, the web-news JSON (data/www/webnews.json, "{base}" replaced by the server's address) with its
 * pictures and song, the songs and covers kept by CSUploadSong and the kept portraits. Requests for the fixed
 * addresses in the app's code come through http.proxyHost/http.proxyPort as absolute URIs and are answered by
 * path: portrait upload, the user's last cover, order place and order check, and the Activities page's picture.
 * One server per JVM, on the port of http.proxyPort when set, otherwise on a free port. Its port, the service's
 * store folder and the logged-in user are system properties, so all Robolectric sandboxes share one server.
 * Kept data live in the store folder as text files of tab-separated rows and as files.
 */
public class WebStandin implements HttpHandler {
	static final String PORT = "standin.web.port";
	static final String STORE = "standin.service.store";
	static final String USER = "standin.service.user";
	private static final String DATA = "stubs/com/solnodor/standin/data";
	private static final String PORTRAIT = "/ichangzuo/File/User/Portrait/";
	private static final Map<String, String> PAGES = Map.of("/", "首页", "/user", "用户中心", "/music", "我的歌曲", "/software",
			"软件下载", "/buy", "购买音符", "/vip", "VIP会员", "/song", "歌曲");

	/** Starts the server once per JVM and points it at the store folder; returns the server's address. */
	static synchronized String start(File store) throws IOException {
		System.setProperty(STORE, store.getPath());
		if (System.getProperty(PORT) == null) {
			int port = Integer.parseInt(System.getProperty("http.proxyPort", "0"));
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			server.createContext("/", new WebStandin());
			server.setExecutor(Executors.newCachedThreadPool(WebStandin::daemon));
			// The server's dispatcher thread takes the daemon flag of the thread that starts it.
			Thread t = daemon(server::start);
			t.start();
			try {
				t.join();
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			System.setProperty(PORT, String.valueOf(server.getAddress().getPort()));
		}
		return base();
	}

	private static Thread daemon(Runnable r) {
		Thread t = new Thread(r, "web-standin");
		t.setDaemon(true);
		return t;
	}

	static String base() {
		return "http://127.0.0.1:" + System.getProperty(PORT);
	}

	static File store(String name) {
		return new File(System.getProperty(STORE), name);
	}

	/** A file under stubs/com/solnodor/standin/data, found from the working folder or from this class's location. */
	static File data(String name) {
		File dir = new File(System.getProperty("user.dir"), DATA);
		URL self = ClassLoader.getSystemResource("com/solnodor/standin/WebStandin.class");
		try {
			for (File d = new File(self.toURI()); !dir.isDirectory() && d != null; d = d.getParentFile())
				dir = new File(d, DATA);
		} catch (URISyntaxException | RuntimeException e) {
			// not on the file system: only the working folder is looked at
		}
		return new File(dir, name);
	}

	/** Rows of a text file: fields split by tabs, "\t", "\n" and "\\" escaped; empty and "#" lines skipped. */
	static synchronized List<String[]> rows(File f) {
		List<String[]> rows = new ArrayList<String[]>();
		try {
			if (f.exists())
				for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
					if (line.isEmpty() || line.startsWith("#"))
						continue;
					String[] row = line.split("\t", -1);
					for (int i = 0; i < row.length; i++)
						row[i] = unescape(row[i]);
					rows.add(row);
				}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return rows;
	}

	/** Appends one row to a kept text file. */
	static synchronized void append(File f, Object... fields) {
		StringBuilder sb = new StringBuilder();
		for (Object o : fields) {
			if (sb.length() > 0)
				sb.append('\t');
			sb.append(String.valueOf(o == null ? "" : o).replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n"));
		}
		try {
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), sb.append('\n').toString().getBytes(StandardCharsets.UTF_8),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static String unescape(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length()) {
				c = s.charAt(++i);
				c = c == 'n' ? '\n' : c == 't' ? '\t' : c;
			}
			sb.append(c);
		}
		return sb.toString();
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getPath();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			byte[] body = ex.getRequestBody().readAllBytes();
			Map<String, String> q = form(uri.getRawQuery());
			if (type != null && type.startsWith("application/x-www-form-urlencoded"))
				q.putAll(form(new String(body, StandardCharsets.ISO_8859_1)));
			if (path.startsWith("/index.php/Client/getUserMusicCover/userId/")) {
				// the user's last uploaded cover
				String user = path.substring(path.lastIndexOf('/') + 1), cover = null;
				for (String[] s : rows(store("songs.txt")))
					if (s[0].equals(user) && !s[2].isEmpty())
						cover = base() + "/songs/" + s[2];
				send(ex, cover == null ? 404 : 200, cover == null ? "" : cover, "text/plain");
			} else if (path.equals("/index.php/Client/uploadUserPortrait")) {
				// kept as the logged-in user's portrait
				String user = System.getProperty(USER);
				if (user != null) {
					store("portraits").mkdirs();
					Files.write(store("portraits/" + user + ".jpg").toPath(), part(body, type));
				}
				send(ex, 200, "{\"result\":\"" + (user == null ? 0 : 1) + "\"}", "application/json");
			} else if (path.equals("/index.php/Client/orderPlace")) {
				String order = String.format("%1$tY%1$tm%1$td%1$tH%1$tM%1$tS%2$04d", new Date(),
						rows(store("orders.txt")).size() + 1);
				append(store("orders.txt"), order, q.get("user"), q.get("type"), q.get("money"));
				send(ex, 200, order, "text/plain");
			} else if (path.equals("/index.php/Client/orderCheck")) {
				// nothing is ever paid: a kept order is "0" (not paid), an unknown one "-2"
				String state = "-2";
				for (String[] o : rows(store("orders.txt")))
					if (o[0].equals(q.get("order")))
						state = "0";
				send(ex, 200, state, "text/plain");
			} else if (PAGES.containsKey(path)) {
				send(ex, 200, page(path, q), "text/html; charset=utf-8");
			} else {
				File f = path.startsWith("/songs/") ? store(path.substring(1))
						: path.startsWith(PORTRAIT) ? store("portraits/" + path.substring(PORTRAIT.length()))
						: data("www" + path);
				if (!f.isFile()) {
					send(ex, 404, "", "text/plain");
					return;
				}
				byte[] b = Files.readAllBytes(f.toPath());
				if (f.getName().endsWith(".json"))
					b = new String(b, StandardCharsets.UTF_8).replace("{base}", base()).getBytes(StandardCharsets.UTF_8);
				String name = f.getName();
				send(ex, 200, b, name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
						: name.endsWith(".mp3") ? "audio/mpeg" : "application/json; charset=utf-8");
			}
		} finally {
			ex.close();
		}
	}

	/** A page: its title, the user and coin count asked for, and the kept songs (home: all; user pages: the user's; /song: one). */
	private static String page(String path, Map<String, String> q) {
		String title = PAGES.get(path);
		List<String[]> accounts = rows(store("accounts.txt"));
		List<String[]> songs = rows(store("songs.txt"));
		int user = number(q.get("user")), id = number(q.get("id"));
		StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1>\n");
		if (user > 0 && user <= accounts.size())
			h.append("<p>用户：").append(html(accounts.get(user - 1)[0])).append("</p>\n");
		if (q.containsKey("coin"))
			h.append("<p>音符：").append(html(q.get("coin"))).append("</p>\n");
		for (int i = 0; i < songs.size(); i++) {
			String[] s = songs.get(i);
			if (path.equals("/song") ? id == i + 1
					: path.equals("/") || (path.equals("/user") || path.equals("/music")) && s[0].equals(String.valueOf(user)))
				h.append("<p><a href=\"/song?id=").append(i + 1).append("\">").append(html(s[1])).append("</a> <a href=\"/songs/")
						.append(i + 1).append(".mp3\">mp3</a>").append(s[2].isEmpty() ? "" : " <img src=\"/songs/" + s[2] + "\">")
						.append("</p>\n");
		}
		return h.append("</body></html>\n").toString();
	}

	private static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;");
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<String, String>();
		if (s != null)
			for (String kv : s.split("&"))
				if (kv.indexOf('=') > 0)
					m.put(URLDecoder.decode(kv.substring(0, kv.indexOf('=')), StandardCharsets.UTF_8),
							URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), StandardCharsets.UTF_8));
		return m;
	}

	/** The first part's content in a multipart/form-data body. */
	private static byte[] part(byte[] body, String type) {
		byte[] end = ("\r\n--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
		int from = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0) + 4;
		return Arrays.copyOfRange(body, from, indexOf(body, end, from));
	}

	private static int indexOf(byte[] b, byte[] p, int from) {
		outer: for (int i = from; i <= b.length - p.length; i++) {
			for (int j = 0; j < p.length; j++)
				if (b[i + j] != p[j])
					continue outer;
			return i;
		}
		return -1;
	}

	private static void send(HttpExchange ex, int code, String s, String type) throws IOException {
		send(ex, code, s.getBytes(StandardCharsets.UTF_8), type);
	}

	private static void send(HttpExchange ex, int code, byte[] b, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		ex.getResponseBody().write(b);
	}
}
