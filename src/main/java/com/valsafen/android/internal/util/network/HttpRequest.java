package com.valsafen.android.internal.util.network;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import com.valsafen.android.internal.util.security.KeyStoreManager;

/**
 * One HTTP request: {@link #open()} connects, {@link #send} writes the body, {@link #receive}
 * copies the response body and throws an IOException for an error status.
 * <p>
 * The setting {@code valsafen.host.<host name>} (a system property), when set, replaces the scheme,
 * host and port of requests to that host, e.g. {@code http://127.0.0.1:8080}; the path stays.
 */
public class HttpRequest {

    public static final String HOST_SETTING_PREFIX = "valsafen.host.";

    private final String method;
    private final URL url;
    private final Map<String, String> headers;
    private HttpURLConnection connection;

    public HttpRequest(String method, URL url, Map<String, String> headers) {
        this.method = method;
        this.url = url;
        this.headers = headers;
    }

    public void open() throws IOException {
        String target = System.getProperty(HOST_SETTING_PREFIX + url.getHost());
        URL requestUrl = target != null ? new URL(target + url.getFile()) : url;
        connection = (HttpURLConnection) requestUrl.openConnection();
        SSLSocketFactory socketFactory = KeyStoreManager.getCustomSocketFactory();
        if (socketFactory != null && connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(socketFactory);
        }
        connection.setRequestMethod(method);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
    }

    public void send(InputStream body) throws IOException {
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            copy(body, out);
        }
    }

    public void receive(OutputStream body) throws IOException {
        try (InputStream in = connection.getInputStream()) {
            copy(in, body);
        } finally {
            connection.disconnect();
        }
    }

    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
