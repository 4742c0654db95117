// Stand-in for the quiz game's server and the ad server: one small HTTPS server on 127.0.0.1:443,
// started in-process by the tests and the start command, answering from stubs/standin/data.json.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandinServer {

    private static final char[] PASSWORD = "changeit".toCharArray();
    private static StandinServer instance;

    private final HttpsServer server;
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private GameServer game;
    private AdServer ad;

    /** Starts the server once; later calls return the running one. */
    public static synchronized StandinServer start() {
        if (instance == null) {
            try {
                instance = new StandinServer();
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        return instance;
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.server.stop(0);
            instance = null;
        }
    }

    private StandinServer() throws Exception {
        reset();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin/server.p12"))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    /** Reloads the data file and forgets every request, token, match and upload. */
    public synchronized void reset() {
        try (Reader in = new InputStreamReader(new FileInputStream(System.getProperty("standin.data", "stubs/standin/data.json")), StandardCharsets.UTF_8)) {
            JsonObject data = new JsonParser().parse(in).getAsJsonObject();
            game = new GameServer(data);
            ad = new AdServer(data.getAsJsonObject("adserver"));
        } catch (IOException e) {
            throw new IllegalStateException("stand-in data not readable", e);
        }
        requests.clear();
    }

    /** Every request received so far, oldest first. */
    public List<Request> requests() {
        return new ArrayList<>(requests);
    }

    /** The analytics logs the SDK uploaded, one JSON object per log. */
    public synchronized List<JsonObject> analyticsLogs() {
        return new ArrayList<>(ad.logs);
    }

    /** The last opt-in state the SDK uploaded, or null. */
    public synchronized JsonObject optins() {
        return ad.optins;
    }

    /** The SDK config the ad server serves (until the next reset), for a run to change before the SDK syncs. */
    public synchronized JsonObject adConfig() {
        return ad.data.getAsJsonObject("config");
    }

    /** Signs the user with this email in, as the login scripts do, and gives the session token. */
    public synchronized String issueToken(String email) {
        return game.issueToken(game.userByEmail(email));
    }

    /** A JSON object from name/value pairs. */
    static JsonObject obj(Object... pairs) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            if (value instanceof JsonElement) json.add((String) pairs[i], (JsonElement) value);
            else if (value instanceof Number) json.addProperty((String) pairs[i], (Number) value);
            else if (value instanceof Boolean) json.addProperty((String) pairs[i], (Boolean) value);
            else json.addProperty((String) pairs[i], (String) value);
        }
        return json;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            requests.add(request);
            synchronized (this) {
                reply = route(request);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Reply(500, e.toString());
        }
        byte[] body = reply.body == null ? new byte[0] : reply.body.getBytes(StandardCharsets.UTF_8);
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        if (reply.body != null && (reply.body.startsWith("{") || reply.body.startsWith("["))) {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Reply route(Request r) {
        if (r.path.endsWith(".php")) {
            return game.php(r);
        }
        if (r.path.startsWith("/places") || r.path.startsWith("/quiz/") || r.path.equals("/stats") || r.path.equals("/user")) {
            return game.rest(r);
        }
        return ad.handle(r);
    }

    /** One request as received: method, host, path, raw query, headers and body text. */
    public static class Request {
        public final String method;
        public final String host;
        public final String path;
        public final String query;
        public final Map<String, List<String>> headers;
        public final String body;
        /** Query and form parameters together, decoded (as PHP's $_REQUEST). */
        final Map<String, String> params = new LinkedHashMap<>();

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            host = exchange.getRequestHeaders().getFirst("Host");
            path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
            query = exchange.getRequestURI().getRawQuery();
            headers = Collections.unmodifiableMap(new LinkedHashMap<>(exchange.getRequestHeaders()));
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] chunk = new byte[8192];
                for (int n; (n = in.read(chunk)) > 0; ) {
                    buffer.write(chunk, 0, n);
                }
            }
            body = new String(buffer.toByteArray(), StandardCharsets.UTF_8);
            parse(query);
            String type = header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(body);
            }
        }

        /** The first value of a header, whatever the case of its name. */
        public String header(String name) {
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                if (header.getKey().equalsIgnoreCase(name) && !header.getValue().isEmpty()) {
                    return header.getValue().get(0);
                }
            }
            return null;
        }

        String param(String name) {
            return params.get(name);
        }

        private void parse(String text) {
            if (text == null || text.isEmpty()) return;
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                // Parameter names are kept exactly as sent, which differs from PHP's $_REQUEST.
                // PHP turns dots and spaces in a name into underscores, and builds arrays from
                // names with brackets such as a[] or a[b]. Here each of these stays a plain key
                // with one string value.
                params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }

        private static String decode(String text) {
            try {
                return URLDecoder.decode(text, "UTF-8");
            } catch (IllegalArgumentException | IOException e) {
                // the SDK joins its form values without encoding them
                return text;
            }
        }

        @Override
        public String toString() {
            return method + " " + host + path + (query == null ? "" : "?" + query);
        }
    }

    /** A status, a body (JSON text or none) and extra reply headers. */
    static class Reply {
        final int status;
        final String body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }

        static Reply json(Object json) {
            return new Reply(200, json.toString());
        }

        Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }
}
