package co.garvalor.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the push SDK's backend (Garvalor.SERVER_URL and Garvalor.Consent_URL point at it), on 127.0.0.1:
 * records every request it receives and answers with the status it is told (respondWith, or respondNext for the
 * next requests). Besides that it does the backend's work:
 * - POST /analyze/analyze.php (events) and /analyze/ael, /analyze/aefl (tracker events): taken; a "consent"
 *   tracker event keeps the consent in its meta (URL-encoded JSON) for the user named there (tokenized_cid);
 * - GET /consent/{userId}: {"data": the user's kept consent}, 404 when there is none;
 * - GET /analyze/notifications: the JSON array of the pushes queued for the token (queuePush), then forgets them;
 * - GET of a file put with putFile (push images).
 */
public final class GarvalorBackendStandIn implements Closeable {

    /** One request as received. */
    public static final class Request {
        public final String method, path, query, body;

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        public JSONObject json() {
            try {
                return new JSONObject(body);
            } catch (Exception e) {
                throw new IllegalStateException("Not JSON: " + body, e);
            }
        }
    }

    private final HttpServer server;
    private final List<Request> requests = new ArrayList<>();
    private final Deque<Integer> nextStatuses = new ArrayDeque<>();
    private final Map<String, JSONObject> consents = new HashMap<>();
    private final Map<String, JSONArray> pushes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int status = 200;

    public GarvalorBackendStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL, e.g. http://127.0.0.1:40123. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void respondWith(int status) {
        this.status = status;
    }

    /** Statuses for the next requests, in order; then the status of respondWith again. */
    public synchronized void respondNext(int... statuses) {
        for (int s : statuses)
            nextStatuses.add(s);
    }

    public synchronized void queuePush(String token, JSONObject push) {
        pushes.computeIfAbsent(token, t -> new JSONArray()).put(push);
    }

    public synchronized void putFile(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    /** The requests received so far on this path. */
    public synchronized List<Request> requests(String path) {
        List<Request> found = new ArrayList<>();
        for (Request r : requests)
            if (r.path.equals(path))
                found.add(r);
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int code;
        byte[] answer = new byte[0];
        synchronized (this) {
            requests.add(new Request(exchange.getRequestMethod(), path, query, body));
            code = nextStatuses.isEmpty() ? status : nextStatuses.poll();
            if (code == 200)
                answer = answer(exchange.getRequestMethod(), path, query, body);
            if (answer == null)
                code = 404;
            if (code != 200)
                answer = utf8("{\"status\":" + code + "}");
        }
        exchange.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** The answer body of a request that succeeds, or null for a resource that isn't there. */
    private byte[] answer(String method, String path, String query, String body) {
        if ("GET".equals(method)) {
            if (path.startsWith("/consent/")) {
                JSONObject consent = consents.get(path.substring("/consent/".length()));
                return consent == null ? null : utf8("{\"data\":" + consent + "}");
            }
            if (path.equals("/analyze/notifications")) {
                String token = parameter(query, "token");
                JSONArray queued = pushes.remove(token);
                return utf8(queued == null ? "[]" : queued.toString());
            }
            return files.get(path);
        }
        try {
            JSONObject event = new JSONObject(body);
            if ("consent".equals(event.optString("event_type"))) {
                JSONObject meta = new JSONObject(URLDecoder.decode(event.getString("meta"), "UTF-8"));
                consents.put(meta.optString("tokenized_cid"), meta);
            }
        } catch (Exception e) {
            // not an event: taken and recorded all the same
        }
        return utf8("{}");
    }

    private static String parameter(String query, String name) {
        if (query == null)
            return null;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name))
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
        }
        return null;
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
