/*
 * Holds the outcome of one request: status, flattened headers, final URL, any error and the body
 * reader thread, which has not yet been started. It is built either from a base64 data URL or from
 * an open URLConnection. For a connection, RequestTask fills the fields and calls
 * createResponseStream. That method picks the error stream or the input stream, buffers it and
 * wraps it for gzip or deflate before handing it to the reader.
 */
package com.valsafen.android.core.jsenv.http;

import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class RequestResult {

    private static final String HTTP_200_OK = "OK";
    /**
     * Group 1 is the media type, and group 2 is the payload. For
     * "data:image/png;base64,AAAA" that gives "image/png" and "AAAA".
     */
    private static final String DATA_URL_PATTERN = "^data:(.+/.+);base64,(.*)$";
    private static final Pattern COMPILED_DATA_URL_PATTERN = Pattern.compile(DATA_URL_PATTERN);
    private static final String TAG = "HttpRequestResult";
    private static final int BUFFER_SIZE = 64 * 1024;

    public final String requestId;
    public String[] headers;
    /**
     * Volatile because an abort listener may read it on another thread while the request thread
     * sets it.
     */
    public volatile HttpStreamReaderThread bodyStreamReaderThread;
    public int statusCode;
    public String statusText;

    public Exception error;
    public String url;

    public RequestResult(String requestId) {
        this.requestId = requestId;
    }

    public static RequestResult fromDataURL(String dataURL, String requestId) {
        RequestResult result = new RequestResult(requestId);
        result.url = dataURL;
        result.statusCode = 200;
        result.statusText = HTTP_200_OK;
        Matcher dataUrlMatcher = COMPILED_DATA_URL_PATTERN.matcher(dataURL); // this pattern assumes base64 encoded payload

        try {
            // Both failure paths leave headers and the reader null and put the cause in error,
            // while the status stays 200.
            if (dataUrlMatcher.matches()) {
                MatchResult m = dataUrlMatcher.toMatchResult();
                String contentType = m.group(1);
                String b64 = m.group(2);
                // Base64.decode throws IllegalArgumentException on a malformed payload, and the
                // catch below stores it as the error.
                InputStream inputStream = new ByteArrayInputStream(Base64.decode(b64, Base64.DEFAULT));
                result.headers = new String[]{"Content-Type", contentType};
                result.bodyStreamReaderThread = new HttpStreamReaderThread(inputStream, dataURL);
            } else {
                result.error = new Exception("Failed to parse data url.");
            }
        } catch (IllegalStateException | IndexOutOfBoundsException | IllegalArgumentException exception) {
            result.error = exception;
        }
        return result;
    }

    HttpStreamReaderThread createResponseStream(URLConnection connection) throws IOException {
        InputStream stream = null;
        if (connection instanceof HttpURLConnection) {
            // The error stream is tried first; it is non-null only for a failed response with a
            // body, so a 404 page is read just like a 200 body.
            stream = (((HttpURLConnection) connection).getErrorStream());
        }
        if (stream == null) {
            // Get response from server
            stream = connection.getInputStream();
        }

        if (stream != null) {
            stream = new BufferedInputStream(stream, BUFFER_SIZE);

            String contentEncoding = connection.getHeaderField("Content-Encoding");
            if (contentEncoding == null) {
                contentEncoding = "";
            } else {
                contentEncoding = contentEncoding.toLowerCase(Locale.ROOT);
            }
            try {
                // The mark lets the stream rewind to its first byte after the deflate peek, or
                // after a GZIPInputStream constructor rejects the header.
                stream.mark(BUFFER_SIZE);
                if (contentEncoding.contains("gzip")) {
                    stream = new GZIPInputStream(stream);
                } else if (contentEncoding.contains("deflate")) {
                    int b1 = stream.read();
                    int b2 = stream.read();
                    stream.reset();
                    // b1 and b2 contain first two bytes of deflate data
                    boolean hasZlibHeader = false;
                    // A zlib header read as a big-endian 16-bit number is a multiple of 31. Bytes
                    // 0x78 0x9C give 30876 = 31 x 996, so nowrap stays off; any other remainder
                    // selects nowrap mode for raw deflate.
                    int streamHeader = (b1 << 8) + b2;
                    if (streamHeader % 31 == 0) {
                        hasZlibHeader = true;
                    }
                    // raw deflate data (no zlib header) needs the nowrap mode
                    stream = new InflaterInputStream(stream, new Inflater(!hasZlibHeader));
                }
            } catch (Exception e) {
                // If wrapping fails, stream still holds the buffered stream; it is rewound and
                // returned without decoding.
                try {
                    stream.reset();
                } catch (Exception ignore) {
                    // some streams cannot be reset. If exception occurs before the mark is reached, then we can still reset.
                }
            }
        }
        if (stream == null) {
            return null;
        }
        return new HttpStreamReaderThread(stream, this.url);
    }

    // Flattens the response headers into name/value pairs.
    public String[] getHeaders(URLConnection connection) {
        Map<String, List<String>> headerMap = connection.getHeaderFields();
        if (headerMap == null) {
            return new String[0];
        }
        String[] headerArray = new String[headerMap.size() * 2];
        int arrayIndex = 0;
        // Entries with a null key, which HttpURLConnection uses for the status line, are skipped,
        // as are entries with a null value list. Several values under one name are joined with
        // commas.
        for (Map.Entry<String, List<String>> entry : headerMap.entrySet()) {
            if (entry.getKey() != null) {
                if (entry.getValue() != null) {
                    headerArray[arrayIndex++] = entry.getKey();
                    headerArray[arrayIndex++] = TextUtils.join(",", entry.getValue());
                }
            }
        }
        return headerArray;
    }

}
