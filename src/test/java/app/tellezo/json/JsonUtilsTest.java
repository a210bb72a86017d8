/*
 * Tests that JsonUtils writes a Request to JSON and reads Requests and Responses back. A URL with
 * query characters, the method, headers and a binary body survive the round trip, a blank header
 * is dropped on reading, and fields left unset are neither made up on reading nor written out.
 */
package app.tellezo.json;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonParser;
import com.valsafen.android.api.tellezo.Request;
import com.valsafen.android.api.tellezo.RequestMethod;
import com.valsafen.android.api.tellezo.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {
    /**
     * Holds a zero byte and 0xff, which are not text on their own, so the round trip checks how
     * the body is encoded.
     */
    private static final byte[] BODY = {0, 1, 2, (byte) 0xff, 'a'};

    @Test
    public void requestAndResponseRoundTrip() {
        Request request = new Request.Builder()
                .withUrl("http://127.0.0.1/license?x=1&y=<2>")
                .withMethod(RequestMethod.POST)
                .withHeader("Content-Type", "application/octet-stream")
                .withHeader("X-Blank", "  ")
                .withBody(BODY)
                .build();

        // The query of the URL above holds & and <, so the string must come back unescaped.
        String json = JsonUtils.toJson(request);
        Request back = JsonUtils.fromJson(json, Request.class, false);
        assertEquals("http://127.0.0.1/license?x=1&y=<2>", back.getUrl());
        assertEquals(RequestMethod.POST, back.getMethod());
        assertArrayEquals(BODY, back.getBody());
        // A blank header is written but not read back.
        assertEquals(Map.of("Content-Type", "application/octet-stream"), back.getHeaders());

        // The Response JSON embeds the written request and reuses its body string, with any
        // newline in it escaped so it fits in this hand-built literal.
        String responseJson = "{\"url\":\"http://127.0.0.1/license\",\"status\":200,\"request\":" + json
                + ",\"headers\":{\"Server\":\"t\"},\"body\":\"" + JsonParser.parseString(json).getAsJsonObject().get("body").getAsString().replace("\n", "\\n") + "\"}";
        Response response = JsonUtils.fromJson(responseJson, Response.class, true);
        assertEquals(200, response.getStatus());
        assertEquals("http://127.0.0.1/license", response.getUrl());
        assertEquals(RequestMethod.POST, response.getRequest().getMethod());
        assertEquals(Map.of("Server", "t"), response.getHeaders());
        assertArrayEquals(BODY, response.getBody());
    }

    @Test
    public void absentFieldsStayAbsent() {
        // Only url is given, so method and body stay null.
        Request request = JsonUtils.fromJson("{\"url\":\"u\"}", Request.class, false);
        assertNull(request.getMethod());
        assertNull(request.getBody());
        // Writing back gives exactly the input, so null fields are left out rather than written as
        // null.
        assertEquals("{\"url\":\"u\"}", JsonUtils.toJson(request));
        // A request built with no URL writes no url key at all.
        assertFalse(JsonUtils.toJson(new Request.Builder().build()).contains("url"));
        // An explicit null for request is read as null.
        assertNull(JsonUtils.fromJson("{\"request\":null}", Response.class, false).getRequest());
    }
}
