// Stands in for the video API server of the download engine (003_loader): the videofile request at
// http://api.video-app.example/android/mindex.phtml, its dispatch addresses and the file server.
// It serves the files of the folder it is given. A file named MMSID_FORMAT.mp4 (FORMAT mp4_350 or
// mp4_1000) makes that format appear in the videofile answer of MMSID, with four dispatch addresses
// /dispatch/N/FILE (N = 0..3); a dispatch address answers the codes it is given with answer(..),
// then 200 with {"location": .../files/FILE}. /files/FILE serves the file, honouring Range.
// Every request is recorded.
package stubs.videoapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoApiServer implements Closeable {
	public static final String HOST = "api.video-app.example";
	private static final String BASE = "http://" + HOST;
	private static final String[] FORMATS = { "mp4_350", "mp4_1000" };

	/** A request as it reached the server: its path with query, and its Range header (or null). */
	public static final class Request {
		public final String uri;
		public final String range;

		Request(String uri, String range) {
			this.uri = uri;
			this.range = range;
		}
	}

	private final File folder;
	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
	private final Map<Integer, ArrayDeque<Integer>> answers = new HashMap<Integer, ArrayDeque<Integer>>();
	private volatile long limit;
	private volatile boolean sizeless;

	/** Binds to the address HOST resolves to, port 80, and starts. */
	public VideoApiServer(File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), 80), 0);
		server.createContext("/", this::handle);
		server.setExecutor(executor);
		server.start();
	}

	/** The next answers of dispatch address n (0 main, 1..3 backups), before it answers 200. */
	public synchronized void answer(int n, int... codes) {
		ArrayDeque<Integer> queue = answers.computeIfAbsent(n, k -> new ArrayDeque<Integer>());
		for (int code : codes) {
			queue.add(code);
		}
	}

	/** Each ranged file answer carries at most this many bytes of the range asked (0: all of it). */
	public void limit(long bytes) {
		limit = bytes;
	}

	/** File answers carry no Content-Length (chunked). */
	public void sizeless(boolean on) {
		sizeless = on;
	}

	public List<Request> requests() {
		synchronized (requests) {
			return new ArrayList<Request>(requests);
		}
	}

	@Override
	public void close() {
		server.stop(0);
		executor.shutdownNow();
	}

	private void handle(HttpExchange ex) throws IOException {
		String uri = ex.getRequestURI().toString();
		requests.add(new Request(uri, ex.getRequestHeaders().getFirst("Range")));
		String path = ex.getRequestURI().getPath();
		try {
			if (path.equals("/android/mindex.phtml")) {
				videoFile(ex, query(ex.getRequestURI().getRawQuery()));
			} else if (path.startsWith("/dispatch/")) {
				dispatch(ex, path.substring("/dispatch/".length()));
			} else if (path.startsWith("/files/")) {
				file(ex, new File(folder, path.substring("/files/".length())));
			} else {
				send(ex, 404, "");
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			ex.close();
		}
	}

	private void videoFile(HttpExchange ex, Map<String, String> q) throws IOException {
		String mmsid = q.get("mmsid");
		StringBuilder json = new StringBuilder("{\"mmsid\":\"").append(mmsid).append('"');
		for (String format : FORMATS) {
			String name = mmsid + "_" + format + ".mp4";
			if (new File(folder, name).isFile()) {
				json.append(",\"").append(format).append("\":{");
				String[] keys = { "mainUrl", "backUrl0", "backUrl1", "backUrl2" };
				for (int n = 0; n < keys.length; n++) {
					json.append(n == 0 ? "" : ",").append('"').append(keys[n]).append("\":\"")
							.append(BASE).append("/dispatch/").append(n).append('/').append(name).append('"');
				}
				json.append('}');
			}
		}
		send(ex, 200, json.append('}').toString());
	}

	private void dispatch(HttpExchange ex, String rest) throws IOException {
		int slash = rest.indexOf('/');
		int n = Integer.parseInt(rest.substring(0, slash));
		String name = rest.substring(slash + 1);
		Integer code;
		synchronized (this) {
			ArrayDeque<Integer> queue = answers.get(n);
			code = queue == null ? null : queue.poll();
		}
		if (code != null) {
			send(ex, code, "");
		} else if (!new File(folder, name).isFile()) {
			send(ex, 404, "");
		} else {
			send(ex, 200, "{\"location\":\"" + BASE + "/files/" + name + "\"}");
		}
	}

	private void file(HttpExchange ex, File file) throws IOException {
		if (!file.isFile()) {
			send(ex, 404, "");
			return;
		}
		long length = file.length();
		long first = 0;
		long last = length - 1;
		int code = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
		if (m != null && m.matches()) {
			first = Long.parseLong(m.group(1));
			if (!m.group(2).isEmpty()) {
				last = Math.min(last, Long.parseLong(m.group(2)));
			}
			if (first > last) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
				send(ex, 416, "");
				return;
			}
			code = 206;
		}
		if (limit > 0 && code == 206) {
			last = Math.min(last, first + limit - 1);
		}
		if (code == 206) {
			ex.getResponseHeaders().set("Content-Range", "bytes " + first + "-" + last + "/" + length);
		}
		ex.getResponseHeaders().set("Content-Type", "video/mp4");
		ex.sendResponseHeaders(code, sizeless ? 0 : last - first + 1);
		try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = ex.getResponseBody()) {
			in.seek(first);
			byte[] buf = new byte[8192];
			long left = last - first + 1;
			while (left > 0) {
				int n = in.read(buf, 0, (int) Math.min(buf.length, left));
				out.write(buf, 0, n);
				left -= n;
			}
		}
	}

	private static void send(HttpExchange ex, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			ex.getResponseBody().write(bytes);
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				q.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
			}
		}
		return q;
	}
}
