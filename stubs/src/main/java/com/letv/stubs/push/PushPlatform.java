// Stand-in for the push platform server: HTTP /reg (gives a new device an account on the XMPP
// server) and /unreg at api.push.platform.letv.com:80, and that XMPP server itself, an embedded
// Apache Vysper on port 5222 of the same address (plain connection: no TLS). push() sends a
// message to a device's XMPP account.
package com.letv.stubs.push;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.vysper.mina.XmppIoHandlerAdapter;
import org.apache.vysper.mina.codec.XMPPProtocolCodecFactory;
import org.apache.vysper.storage.StorageProviderRegistry;
import org.apache.vysper.storage.inmemory.MemoryStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.delivery.failure.IgnoreFailureStrategy;
import org.apache.vysper.xmpp.protocol.SessionStateHolder;
import org.apache.vysper.xmpp.server.Endpoint;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionState;
import org.apache.vysper.xmpp.server.XMPPServer;
import org.apache.vysper.xmpp.stanza.MessageStanzaType;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public class PushPlatform implements Closeable {
    public static final String HOST = "api.push.platform.letv.com";
    public static final int XMPP_PORT = 5222;

    /** Every request as it came: its path and query parameters. */
    public final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    private final Function<String, String> xmppPassword;
    private final XMPPServer xmpp = new XMPPServer(HOST);
    private final AccountManagement accounts;
    private final HttpServer http;

    /** xmppPassword: how a client turns the password /reg hands out into its XMPP password. */
    public PushPlatform(Function<String, String> xmppPassword) throws Exception {
        this.xmppPassword = xmppPassword;
        InetAddress address = InetAddress.getByName(HOST);
        StorageProviderRegistry storage = new MemoryStorageProviderRegistry();
        accounts = (AccountManagement) storage.retrieve(AccountManagement.class);
        xmpp.setStorageProviderRegistry(storage);
        xmpp.setTLSCertificateInfo((java.io.InputStream) null, "none");
        xmpp.addEndpoint(new PlainEndpoint(new InetSocketAddress(address, XMPP_PORT)));
        xmpp.start();
        http = HttpServer.create(new InetSocketAddress(address, 80), 0);
        http.createContext("/reg", this::reg);
        http.createContext("/unreg", this::unreg);
        http.start();
    }

    /** The requests that reached one path, e.g. "/reg". */
    public List<Map<String, String>> requests(String path) {
        List<Map<String, String>> found = new CopyOnWriteArrayList<>();
        for (Map<String, String> request : requests) {
            if (path.equals(request.get("path"))) {
                found.add(request);
            }
        }
        return found;
    }

    /**
     * Sends body as a headline message to every session of the account (username as /reg gave it),
     * once the device is online (waits up to 30 s); false when it never came online.
     */
    public boolean push(String username, String body) throws Exception {
        Entity to = EntityImpl.parse(username);
        ServerRuntimeContext context = xmpp.getServerRuntimeContext();
        for (int i = 0; i < 300 && context.getResourceRegistry().getSessions(to).isEmpty(); i++) {
            Thread.sleep(100);
        }
        if (context.getResourceRegistry().getSessions(to).isEmpty()) {
            return false;
        }
        context.getStanzaRelay().relay(to, StanzaBuilder.createMessageStanza(new EntityImpl(null, HOST, null), to,
                MessageStanzaType.HEADLINE, null, body).build(), new IgnoreFailureStrategy());
        return true;
    }

    private void reg(HttpExchange exchange) throws IOException {
        record(exchange);
        String username = UUID.randomUUID().toString().replace("-", "") + "@" + HOST;
        String password = UUID.randomUUID().toString().replace("-", "");
        try {
            accounts.addUser(EntityImpl.parse(username), xmppPassword.apply(password));
        } catch (Exception e) {
            answer(exchange, 500, e.toString());
            return;
        }
        answer(exchange, 200, "{\"code\":\"A000000\",\"timestamp\":" + System.currentTimeMillis()
                + ",\"data\":{\"username\":\"" + username + "\",\"password\":\"" + password + "\"}}");
    }

    /** A token with no account here is refused with 400. */
    private void unreg(HttpExchange exchange) throws IOException {
        String token = record(exchange).get("token");
        boolean known;
        try {
            known = token != null && accounts.verifyAccountExists(EntityImpl.parse(token));
        } catch (Exception e) {
            known = false;
        }
        answer(exchange, known ? 200 : 400, known ? "{\"code\":\"A000000\"}" : "{\"code\":\"A000001\"}");
    }

    private Map<String, String> record(HttpExchange exchange) throws UnsupportedEncodingException {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        Map<String, String> request = new LinkedHashMap<>(query);
        request.put("path", exchange.getRequestURI().getPath());
        requests.add(Collections.unmodifiableMap(request));
        return query;
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        http.stop(0);
        xmpp.stop();
    }

    /** Vysper's TCP endpoint on one address, whose sessions start as if TLS were done. */
    private static class PlainEndpoint implements Endpoint {
        private final InetSocketAddress address;
        private ServerRuntimeContext context;
        private NioSocketAcceptor acceptor;

        PlainEndpoint(InetSocketAddress address) {
            this.address = address;
        }

        public void setServerRuntimeContext(ServerRuntimeContext context) {
            this.context = context;
        }

        public void start() throws IOException {
            acceptor = new NioSocketAcceptor();
            acceptor.getFilterChain().addLast("xmppCodec", new ProtocolCodecFilter(new XMPPProtocolCodecFactory()));
            XmppIoHandlerAdapter handler = new XmppIoHandlerAdapter() {
                @Override
                public void sessionCreated(IoSession session) throws Exception {
                    super.sessionCreated(session);
                    ((SessionStateHolder) session.getAttribute(ATTRIBUTE_VYSPER_SESSIONSTATEHOLDER))
                            .setState(SessionState.ENCRYPTED);
                }
            };
            handler.setServerRuntimeContext(context);
            acceptor.setHandler(handler);
            acceptor.setReuseAddress(true);
            acceptor.bind(address);
        }

        public void stop() {
            acceptor.unbind();
            acceptor.dispose();
        }
    }
}
