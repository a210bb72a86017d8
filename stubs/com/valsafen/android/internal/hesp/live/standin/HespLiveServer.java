// Stand-in for the live channel backends, which can't be had: the channel API, the HESP stream
// manifests and the analytics collector, served on 127.0.0.1 (JDK HTTP server). It serves the
// channels and stream states that it is given and records what the analytics collector receives.
// It points the player's channel API, analytics and stream hosts at itself with the HttpRequest
// host setting: valsafen.host.<host>=url().
package com.valsafen.android.internal.hesp.live.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valsafen.android.internal.util.network.HttpRequest;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class HespLiveServer implements Closeable {

    /** State of a stream: no manifest, a manifest without segments, or a live manifest. */
    public enum StreamState { OFFLINE, NO_STREAM, LIVE }

    /** Host of the streams of the tests' channels: one of the default licence's domains. */
    public static final String STREAM_HOST = "hesp.valsafen.com";
    /** The hosts pointed at this server: HespLiveApi's channel API and analytics collector, and the streams. */
    private static final String[] HOSTS = {"channel-api.example", "analytics-collector.example", STREAM_HOST};
    private static final String CHANNELS_PATH = "/channels/";

    private final HttpServer server;
    private final long startNanos = System.nanoTime();
    private final Map<String, String> channels = new ConcurrentHashMap<>();
    private final Map<String, StreamState> streams = new ConcurrentHashMap<>();
    private final Map<String, Long> streamTimes = new ConcurrentHashMap<>();
    private final List<String> requests = new ArrayList<>();
    private final List<String> analytics = new ArrayList<>();

    public HespLiveServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "HespLiveServer");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::handle);
        server.start();
        for (String host : HOSTS) {
            System.setProperty(HttpRequest.HOST_SETTING_PREFIX + host, url());
        }
    }

    /** Base URL of this server, e.g. "http://127.0.0.1:40123". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The channel API answers GET .../channels/{id} with this JSON (404 when none is set). */
    public void putChannel(String channelId, String json) {
        channels.put(channelId, json);
    }

    /** The manifest at this path (any host) follows the given state. */
    public void setStream(String path, StreamState state) {
        streams.put(path, state);
    }

    /** "METHOD path" of every request, in arrival order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** Bodies that the analytics collector received (POST), in arrival order. */
    public synchronized List<String> analytics() {
        return new ArrayList<>(analytics);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        synchronized (this) {
            requests.add(method + " " + path);
            if ("POST".equals(method)) {
                analytics.add(body);
            }
        }
        if ("POST".equals(method)) {
            exchange.sendResponseHeaders(204, -1);
        } else if (path.contains(CHANNELS_PATH)) {
            respond(exchange, channels.get(path.substring(path.lastIndexOf(CHANNELS_PATH) + CHANNELS_PATH.length())));
        } else {
            StreamState state = streams.getOrDefault(path, StreamState.OFFLINE);
            respond(exchange, state == StreamState.OFFLINE ? null : manifest(path, state == StreamState.LIVE));
        }
        exchange.close();
    }

    /**
     * A manifest whose presentation time (microseconds since the server started) advances on every
     * fetch; a live one lists the segment at that time.
     */
    private String manifest(String path, boolean live) {
        long now = (System.nanoTime() - startNanos) / 1000;
        long time = streamTimes.merge(path, now, (last, current) -> Math.max(last + 1, current));
        String segments = live ? "[{\"time\":" + time + "}]" : "[]";
        String media = "[{\"tracks\":[{\"segments\":" + segments + "}]}]";
        return "{\"manifestVersion\":\"1\",\"contentBaseUrl\":\"" + path.substring(0, path.lastIndexOf('/') + 1) + "\","
                + "\"divDuration\":{\"timescale\":1000000,\"duration\":1000000},"
                + "\"presentations\":[{\"id\":\"main\",\"currentTime\":{\"value\":" + time + ",\"scale\":1000000},"
                + "\"audio\":" + media + ",\"video\":" + media + "}]}";
    }

    private static void respond(HttpExchange exchange, String json) throws IOException {
        if (json == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
