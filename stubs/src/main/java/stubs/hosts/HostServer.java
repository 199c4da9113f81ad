// Stand-in for the player SDK's service hosts (002_com's HostSelector maps: ACTION, LIVE, SAAS, STATS,
// CDN_STATS, FEED_BACK_LOG, ONLINE_PEOPLE, ACTION_PLAY_CONTROL, ACTION_COVER_CONFIG, MARK, and the ad
// host): one plain HTTP server on port 80 of each address the given host names resolve to. It answers
// each path with the status and body a test or run gave it (404 for a path it was given nothing for)
// and records every request: host, method, path and its parameters (query and form body, decoded).
// A held path keeps its answers back until it is released (10 s at most), as a slow host would.
package stubs.hosts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

public final class HostServer implements Closeable {

    /** One request as it reached the server. */
    public static final class Request {
        public final String host;
        public final String method;
        public final String path;
        public final Map<String, String> params;

        Request(String host, String method, String path, Map<String, String> params) {
            this.host = host;
            this.method = method;
            this.path = path;
            this.params = params;
        }
    }

    private final List<HttpServer> servers = new ArrayList<HttpServer>();
    private final Map<String, Object[]> answers = new HashMap<String, Object[]>();
    private final List<Request> requests = new ArrayList<Request>();
    private final Set<String> held = new LinkedHashSet<String>();

    /** Listens on port 80 of every address the host names resolve to. */
    public static HostServer start(String... hosts) throws IOException {
        Set<InetAddress> addresses = new LinkedHashSet<InetAddress>();
        for (String host : hosts) {
            addresses.add(InetAddress.getByName(host));
        }
        HostServer hostServer = new HostServer();
        for (InetAddress address : addresses) {
            HttpServer server = HttpServer.create(new InetSocketAddress(address, 80), 0);
            server.createContext("/", hostServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "host-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            hostServer.servers.add(server);
        }
        return hostServer;
    }

    /** Answers the path (e.g. "/v1/mms/play") with this status and body from now on. */
    public synchronized void answer(String path, int status, String body) {
        answers.put(path, new Object[] {status, body});
    }

    public void answer(String path, String body) {
        answer(path, 200, body);
    }

    /** Keeps the answers to the path back until release. */
    public synchronized void hold(String path) {
        held.add(path);
    }

    public synchronized void release(String path) {
        held.remove(path);
        notifyAll();
    }

    public synchronized List<Request> requests() {
        return new ArrayList<Request>(requests);
    }

    public synchronized List<Request> requests(String path) {
        List<Request> list = new ArrayList<Request>();
        for (Request r : requests) {
            if (r.path.equals(path)) {
                list.add(r);
            }
        }
        return list;
    }

    /** The requests to the path once there are at least count of them, waiting up to 10 s. */
    public synchronized List<Request> await(String path, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (requests(path).size() < count && System.currentTimeMillis() < end) {
            wait(100);
        }
        return requests(path);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        String path = exchange.getRequestURI().getPath();
        Object[] answer;
        synchronized (this) {
            requests.add(new Request(exchange.getRequestHeaders().getFirst("Host"), exchange.getRequestMethod(), path, params));
            notifyAll();
            long end = System.currentTimeMillis() + 10000;
            while (held.contains(path) && System.currentTimeMillis() < end) {
                try {
                    wait(100);
                } catch (InterruptedException e) {
                    break;
                }
            }
            answer = answers.get(path);
        }
        byte[] body = answer == null ? new byte[0] : ((String) answer[1]).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 404 : (Integer) answer[0], body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void parse(String text, Map<String, String> params) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    @Override
    public void close() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
    }
}
