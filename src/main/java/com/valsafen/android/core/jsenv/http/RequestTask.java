/*
 * Performs one HTTP or HTTPS request on the calling thread and returns a RequestResult, storing
 * any exception in its error field instead of throwing. execute registers an abort listener first,
 * then opens the connection and applies the method, cookies and headers. It then sends the body or
 * connects, and reads the status, the headers and an unstarted body reader. Abort is checked after
 * each blocking step. setBodyHeaders runs before the body is written because request properties
 * cannot change once the output stream has opened the connection.
 */
package com.valsafen.android.core.jsenv.http;

import com.valsafen.android.core.jsenv.AbortController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.Locale;

class RequestTask {

    private static final String TAG = "HTTP_RequestTask";
    private static final Charset CHARSET = Charset.defaultCharset();

    private final RequestOptions options;
    private final String          requestId;
    private final AbortController abortController;

    RequestTask(final RequestOptions options,
                final String requestId,
                final AbortController abortController) {
        this.options         = options;
        this.requestId       = requestId;
        this.abortController = abortController;
    }

    protected RequestResult execute() {
        final RequestResult result = new RequestResult(requestId);

        // Registered before any work so that an abort during any step reaches the body reader.
        // Until the reader exists, abortBodyStream finds null and does nothing, which the re-check
        // after createResponseStream covers.
        abortController.addAbortListener(() -> abortBodyStream(result));

        URLConnection connection = null;
        boolean connected = false;
        try {
            if (abortController.isAborted()) {
                throw new IllegalStateException("aborted");
            }

            URL requestUrl = new URL(options.url);
            String protocol = requestUrl.getProtocol();
            // URL also accepts schemes such as file or ftp; they are refused here before
            // openConnection is called.
            if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
                throw new IllegalArgumentException("Unsupported protocol [" + protocol + "], Only Http(s) is supported.");
            }
            connection = requestUrl.openConnection();
            if (abortController.isAborted()) {
                throw new IllegalStateException("aborted");
            }

            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).setRequestMethod(this.options.method);
            }
            if (this.options.omitCookies) {
                connection.setRequestProperty("Cookie", "");
            }

            int contentTypeHeaderIndex = -1;
            // Names and values alternate in the array. The bound of length - 1 skips a trailing
            // name that has no value, and the last content-type name found sets the index.
            for (int index = 0; index < this.options.headerNamesAndValues.length - 1; index += 2) {
                String name = this.options.headerNamesAndValues[index];
                connection.setRequestProperty(name,
                        this.options.headerNamesAndValues[index + 1]
                );
                if ("content-type".equalsIgnoreCase(name)) {
                    contentTypeHeaderIndex = index;
                }
            }

            // A zero-limit buffer or an empty string counts as no body, so no Content-Type is
            // added and connect is used instead of an output stream.
            boolean hasBody = (options.bodyByteBuffer != null && options.bodyByteBuffer.limit() > 0) ||
                    (options.bodyString != null && options.bodyString.length() > 0);

            setBodyHeaders (connection, hasBody, contentTypeHeaderIndex);

            if (hasBody) {
                connection.setDoOutput(true);
                byte[] bodyBuffer = null;
                if (options.bodyByteBuffer != null) {
                    bodyBuffer = new byte[options.bodyByteBuffer.limit()];
                    // Copies limit bytes starting at the buffer's current position, advancing the
                    // position.
                    options.bodyByteBuffer.get(bodyBuffer);
                } else if (options.bodyString != null) {
                    bodyBuffer = options.bodyString.getBytes(CHARSET);
                }
                // Getting the output stream opens the connection, so this branch needs no connect
                // call; the response itself is read later through getHeaderFields.
                OutputStream outputStream = connection.getOutputStream();
                outputStream.write(bodyBuffer);
                outputStream.close();
            } else {
                connection.connect();
            }
            connected = true;
            if (abortController.isAborted()) {
                throw new IllegalStateException("aborted");
            }

            result.headers = result.getHeaders(connection);
            result.url = connection.getURL().toString();
            result.bodyStreamReaderThread = result.createResponseStream(connection);
            // An abort while the headers were awaited found no reader to stop, so it is stopped here.
            if (abortController.isAborted()) {
                abortBodyStream(result);
                throw new IllegalStateException("aborted");
            }

            if (connection instanceof HttpURLConnection) {
                result.statusCode = ((HttpURLConnection) connection).getResponseCode();
                result.statusText = ((HttpURLConnection) connection).getResponseMessage();
            }
            return result;
        } catch (Exception exception) {
            result.error = exception;
            // When connected but no reader has taken the response stream, the stream is fetched
            // and closed here to release the connection. Fetching can itself throw, hence the
            // silent catch.
            if (result.bodyStreamReaderThread == null && connected) {
                InputStream stream = null;
                try {
                    if (connection instanceof HttpURLConnection) {
                        stream = ((HttpURLConnection) connection).getErrorStream();
                    }
                    if (stream == null) {
                        stream = connection.getInputStream();
                    }
                    if (stream != null) {
                        stream.close();
                    }
                } catch (Exception ignore) {
                }
            }
            return result;
        }
    }

    /**
     * A string body without a Content-Type gets text/plain with the default charset's name. If a
     * Content-Type is given, it must carry no charset or utf-8: "text/html; charset=utf-8" passes
     * and "text/plain;charset=latin1" throws, which execute stores as the error. A buffer body
     * gets application/octet-stream, replacing any value the caller set.
     */
    private void setBodyHeaders (URLConnection connection, boolean hasBody, int contentTypeHeaderIndex) {
        if (hasBody) {
            if (this.options.bodyString != null) {
                if (contentTypeHeaderIndex == -1) {
                    // charset set by default
                    connection.setRequestProperty("Content-Type", "text/plain;charset=" + CHARSET.name());
                } else {
                    String charsetHeaderValue = this.options.headerNamesAndValues[contentTypeHeaderIndex + 1];
                    if (charsetHeaderValue != null &&
                            charsetHeaderValue.toLowerCase(Locale.ROOT).contains("charset=") &&
                            !charsetHeaderValue.toLowerCase(Locale.ROOT).matches(".*charset=[\"]?utf-8[\"]?([,;]|$).*")) {
                        throw new IllegalArgumentException("Invalid Content-Type header given, charset needs to be omitted or equal utf-8");
                    }
                }
            } else {
                connection.setRequestProperty("Content-Type","application/octet-stream");
            }
        }
    }

    /**
     * Runs from the abort listener and from execute. abort marks the reader and starts it if it
     * has not started, so its run exits at once and closes the response stream; exceptions here
     * are ignored.
     */
    private void abortBodyStream(RequestResult result) {
        try {
            if (result.bodyStreamReaderThread != null) {
                result.bodyStreamReaderThread.abort();
            }
        } catch (Exception ignore) {
        }
    }
}
