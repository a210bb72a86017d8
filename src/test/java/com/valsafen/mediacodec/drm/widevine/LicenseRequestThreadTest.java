/*
 * Runs the license request thread against a local HTTP server that logs each request and answers
 * with three bytes. The tests check how the request is sent and which callback reports the
 * outcome.
 */
package com.valsafen.mediacodec.drm.widevine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public class LicenseRequestThreadTest {
    private HttpServer server;
    private final List<String> requests = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which run reads back from the server address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery()
                    + " " + exchange.getRequestHeaders().getFirst("User-Agent"));
            byte[] body = {7, 8, 9};
            // Only the path "/refuse" gets 403; any other path gets 200 with the same body.
            int status = exchange.getRequestURI().getPath().equals("/refuse") ? 403 : 200;
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private Object[] run(String path) throws Exception {
        return run(path, false);
    }

    /**
     * Slot 0 receives the success bytes and slot 1 the error message, so a slot left null shows
     * that callback never ran. join waits at most 5 s, so the result is returned even if the
     * thread has not ended.
     */
    private Object[] run(String path, boolean destroy) throws Exception {
        Object[] result = new Object[2];
        LicenseRequestThread thread = new LicenseRequestThread(new LicenseRequestThread.LicenseCallback() {
            @Override
            public void onSuccess(byte[] licenseResponseData) {
                result[0] = licenseResponseData;
            }

            @Override
            public void onFailure(String errorMessage) {
                result[1] = errorMessage;
            }
        }, "http://127.0.0.1:" + server.getAddress().getPort() + path + "?type=provision", "abc".getBytes());
        thread.start();
        if (destroy) {
            // destroy is called right after start, before any answer can arrive.
            thread.destroy();
        }
        thread.join(5000);
        return result;
    }

    @Test
    public void requestIsPostedWithTheSignedRequestAndItsBodyReturned() throws Exception {
        Object[] result = run("/provision");

        assertArrayEquals(new byte[]{7, 8, 9}, (byte[]) result[0]);
        assertNull(result[1]);
        // The request is sent by POST, the signed request "abc" is appended to the existing query
        // as signedRequest, and a fixed User-Agent header is sent.
        assertEquals(List.of("POST type=provision&signedRequest=abc THEO"), requests);
    }

    @Test
    public void statusOutside2xxIsAFailure() throws Exception {
        Object[] result = run("/refuse");

        assertNull(result[0]);
        assertEquals("responseCode error: 403", result[1]);
    }

    @Test
    public void destroyedRequestReportsNothing() throws Exception {
        Object[] result = run("/provision", true);

        assertNull(result[0]);
        assertNull(result[1]);
    }
}
