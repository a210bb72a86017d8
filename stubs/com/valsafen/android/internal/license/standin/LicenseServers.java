/*
 * Stand-ins for the player's licence server and its report servers, which cannot be had: small
 * HTTP servers on this machine (127.0.0.1). The licence server refuses every request with 403; the
 * report server answers 200 and records each body it receives. The setting
 * valsafen.host.<host name> points the player's requests at them (see HttpRequest).
 */
package com.valsafen.android.internal.license.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valsafen.android.internal.util.network.HttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LicenseServers {

    public static final String LICENSE_HOST = "validate.valsafen.com";
    public static final String[] REPORT_HOSTS = {"license.valsafen.com", "licensing.valsafen.com"};

    private final HttpServer licenseServer;
    private final HttpServer reportServer;
    private final List<String> reports = new CopyOnWriteArrayList<>();
    private volatile int licenseRequests;

    /**
     * Starts both servers on free ports and points the player's licence and report hosts at them.
     */
    public LicenseServers() throws IOException {
        licenseServer = start(exchange -> {
            licenseRequests++;
            answer(exchange, 403, "licence refused");
        });
        reportServer = start(exchange -> {
            try (InputStream body = exchange.getRequestBody()) {
                reports.add(new String(body.readAllBytes(), StandardCharsets.UTF_8));
            }
            answer(exchange, 200, "ok");
        });
        System.setProperty(HttpRequest.HOST_SETTING_PREFIX + LICENSE_HOST, address(licenseServer));
        for (String host : REPORT_HOSTS) {
            System.setProperty(HttpRequest.HOST_SETTING_PREFIX + host, address(reportServer));
        }
    }

    public List<String> getReports() {
        return reports;
    }

    public int getLicenseRequests() {
        return licenseRequests;
    }

    public void stop() {
        licenseServer.stop(0);
        reportServer.stop(0);
    }

    private static HttpServer start(com.sun.net.httpserver.HttpHandler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", handler);
        server.start();
        return server;
    }

    private static String address(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
