package com.cyvotia.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Replaces, on this machine, the servers the app talks to: its backend (live config, session log),
 * the feed and media hosts, the login URL and the message post URL. Only the JDK is used, so it
 * runs as a single-file program:
 * {@code java stubs/backend/com/cyvotia/backend/BackendServer.java [port] [contentDir] [dataDir]}
 * (defaults 8381, stubs/backend/content, target/backend-data). It binds 127.0.0.1.
 * <ul>
 * <li>GET /path: the file contentDir/path (Content-Type by extension, Content-Length, one byte
 * Range), else 404.</li>
 * <li>GET /app_manager/edit_app/mashup/get_app_config/?build=ID: contentDir/config/ID.json.</li>
 * <li>GET /analytics/log_application_download?...: appends the query as one line to
 * dataDir/sessions.log.</li>
 * <li>POST /login (form fields username, password): {"authenticated": true|false}, checked
 * against the user:password lines of contentDir/users.txt.</li>
 * <li>POST /messages (multipart/form-data): stores the fields as dataDir/messages/N.txt (one
 * field=value line each, in Properties syntax) and a "photo" file part beside it as
 * N-photo.EXT.</li>
 * </ul>
 */
public final class BackendServer {
	private static final String CONFIG_PATH = "/app_manager/edit_app/mashup/get_app_config/";
	private static final String SESSION_PATH = "/analytics/log_application_download";

	private final HttpServer server;
	private final ExecutorService executor;
	private final File contentDir;
	private final File dataDir;

	private BackendServer(HttpServer server, File contentDir, File dataDir) {
		this.server = server;
		this.contentDir = contentDir;
		this.dataDir = dataDir;
		this.executor = Executors.newCachedThreadPool();
	}

	public static BackendServer start(int port, File contentDir, File dataDir) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		BackendServer backend = new BackendServer(http, contentDir, dataDir);
		http.createContext("/", backend::handle);
		http.setExecutor(backend.executor);
		http.start();
		return backend;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8381;
		File content = new File(args.length > 1 ? args[1] : "stubs/backend/content");
		File data = new File(args.length > 2 ? args[2] : "target/backend-data");
		start(port, content, data);
		System.out.println("BackendServer ready on http://localhost:" + port + "/ (content "
				+ content.getAbsolutePath() + ", data " + data.getAbsolutePath() + ")");
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String method = ex.getRequestMethod();
			String path = ex.getRequestURI().getPath();
			if ("POST".equals(method) && "/login".equals(path)) {
				login(ex);
			} else if ("POST".equals(method) && "/messages".equals(path)) {
				message(ex);
			} else if (!"GET".equals(method)) {
				send(ex, 405, "text/plain", "method not allowed\n".getBytes(StandardCharsets.UTF_8));
			} else if (CONFIG_PATH.equals(path)) {
				String build = query(ex).get("build");
				if (build == null || !build.matches("[A-Za-z0-9_-]+")) {
					send(ex, 404, "text/plain", "not found\n".getBytes(StandardCharsets.UTF_8));
				} else {
					serveFile(ex, new File(contentDir, "config/" + build + ".json"));
				}
			} else if (SESSION_PATH.equals(path)) {
				logSession(ex);
			} else {
				serveFile(ex, resolve(path));
			}
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain", (e + "\n").getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** The file under contentDir for a URL path, or null when the path leaves contentDir. */
	private File resolve(String path) throws IOException {
		File root = contentDir.getCanonicalFile();
		File file = new File(root, path).getCanonicalFile();
		if (!file.toPath().startsWith(root.toPath()) || file.equals(new File(root, "users.txt"))) {
			return null;
		}
		return file;
	}

	private void serveFile(HttpExchange ex, File file) throws IOException {
		if (file == null || !file.isFile()) {
			send(ex, 404, "text/plain", "not found\n".getBytes(StandardCharsets.UTF_8));
			return;
		}
		long length = file.length();
		long first = 0;
		long last = length - 1;
		int status = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.matches("bytes=\\d*-\\d*") && !range.equals("bytes=-")) {
			String[] bounds = range.substring(6).split("-", -1);
			if (bounds[0].isEmpty()) {
				first = Math.max(0, length - Long.parseLong(bounds[1]));
			} else {
				first = Long.parseLong(bounds[0]);
				if (!bounds[1].isEmpty()) {
					last = Math.min(last, Long.parseLong(bounds[1]));
				}
			}
			if (first > last) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
				send(ex, 416, "text/plain", new byte[0]);
				return;
			}
			status = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + first + "-" + last + "/" + length);
		}
		ex.getResponseHeaders().set("Content-Type", contentType(file.getName()));
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		long count = last - first + 1;
		ex.sendResponseHeaders(status, count == 0 ? -1 : count);
		try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = ex.getResponseBody()) {
			in.seek(first);
			byte[] buffer = new byte[8192];
			while (count > 0) {
				int n = in.read(buffer, 0, (int) Math.min(buffer.length, count));
				if (n < 0) {
					break;
				}
				out.write(buffer, 0, n);
				count -= n;
			}
		}
	}

	private static String contentType(String name) {
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		switch (ext) {
			case "rss": return "application/rss+xml; charset=utf-8";
			case "atom": return "application/atom+xml; charset=utf-8";
			case "xml": return "application/xml; charset=utf-8";
			case "json": return "application/json; charset=utf-8";
			case "html": case "htm": return "text/html; charset=utf-8";
			case "css": return "text/css; charset=utf-8";
			case "txt": return "text/plain; charset=utf-8";
			case "png": return "image/png";
			case "jpg": case "jpeg": return "image/jpeg";
			case "gif": return "image/gif";
			case "mp3": return "audio/mpeg";
			case "mp4": return "video/mp4";
			default: return "application/octet-stream";
		}
	}

	private void logSession(HttpExchange ex) throws IOException {
		String query = ex.getRequestURI().getRawQuery();
		synchronized (this) {
			dataDir.mkdirs();
			Files.write(new File(dataDir, "sessions.log").toPath(),
					((query == null ? "" : query) + "\n").getBytes(StandardCharsets.UTF_8),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		}
		send(ex, 200, "text/plain", "OK\n".getBytes(StandardCharsets.UTF_8));
	}

	private void login(HttpExchange ex) throws IOException {
		Map<String, String> form = decodeForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
		String pair = form.get("username") + ":" + form.get("password");
		File users = new File(contentDir, "users.txt");
		boolean authenticated = form.containsKey("username") && form.containsKey("password") && users.isFile()
				&& Files.readAllLines(users.toPath(), StandardCharsets.UTF_8).stream().map(String::trim).anyMatch(pair::equals);
		send(ex, 200, "application/json", ("{\"authenticated\": " + authenticated + "}")
				.getBytes(StandardCharsets.UTF_8));
	}

	private void message(HttpExchange ex) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String boundary = type == null ? null : parameter(type, "boundary");
		if (type == null || !type.toLowerCase().startsWith("multipart/form-data") || boundary == null) {
			send(ex, 400, "text/plain", "multipart/form-data expected\n".getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] body = readAll(ex.getRequestBody());
		StringBuilder text = new StringBuilder();
		String photoExt = null;
		byte[] photo = null;
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2;
			int next = indexOf(body, delimiter, start);
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || headerEnd < 0 || headerEnd > next) {
				break;
			}
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
			String disposition = header(headers, "Content-Disposition");
			String name = disposition == null ? null : parameter(disposition, "name");
			String filename = disposition == null ? null : parameter(disposition, "filename");
			if ("photo".equals(name) && filename != null) {
				photo = content;
				photoExt = extension(filename, header(headers, "Content-Type"));
			} else if (name != null) {
				text.append(escape(name)).append('=')
						.append(escape(new String(content, StandardCharsets.UTF_8))).append('\n');
			}
			pos = next;
		}
		int n = store(text.toString(), photo, photoExt);
		send(ex, 200, "text/plain", ("stored " + n + "\n").getBytes(StandardCharsets.UTF_8));
	}

	/** Writes message N (the first free number from 1) and its photo; returns N. */
	private synchronized int store(String text, byte[] photo, String photoExt) throws IOException {
		File dir = new File(dataDir, "messages");
		dir.mkdirs();
		int n = 1;
		while (new File(dir, n + ".txt").exists()) {
			n++;
		}
		if (photo != null) {
			Files.write(new File(dir, n + "-photo." + photoExt).toPath(), photo);
		}
		Files.write(new File(dir, n + ".txt").toPath(), text.getBytes(StandardCharsets.UTF_8));
		return n;
	}

	private static String extension(String filename, String contentType) {
		int dot = filename.lastIndexOf('.');
		if (dot >= 0 && dot < filename.length() - 1) {
			return filename.substring(dot + 1).toLowerCase().replaceAll("[^a-z0-9]", "");
		}
		if (contentType != null && contentType.startsWith("image/")) {
			String sub = contentType.substring(6).split(";")[0].trim();
			return "jpeg".equals(sub) ? "jpg" : sub.replaceAll("[^a-z0-9]", "");
		}
		return "bin";
	}

	/** Properties-style escaping, so a value keeps to one line. */
	private static String escape(String s) {
		return s.replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n");
	}

	/** The value of one header in a part's header block, or null. */
	private static String header(String headers, String name) {
		for (String line : headers.split("\r\n")) {
			int colon = line.indexOf(':');
			if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
				return line.substring(colon + 1).trim();
			}
		}
		return null;
	}

	/** A parameter of a header value such as {@code form-data; name="x"}, unquoted, or null. */
	private static String parameter(String value, String name) {
		for (String part : value.split(";")) {
			String p = part.trim();
			int eq = p.indexOf('=');
			if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(name)) {
				String v = p.substring(eq + 1).trim();
				return v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v;
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static Map<String, String> query(HttpExchange ex) {
		String raw = ex.getRequestURI().getRawQuery();
		return decodeForm(raw == null ? "" : raw);
	}

	private static Map<String, String> decodeForm(String encoded) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		for (String pair : encoded.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			try {
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				values.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			} catch (IOException | IllegalArgumentException e) {
				// a malformed pair is skipped
			}
		}
		return values;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
