/*
 * Describes one certificate or licence HTTP request as a mutable object: URL, method, headers and
 * body, where every field but the URL has a setter. The Builder fills one instance step by step.
 */
package com.valsafen.android.api.tellezo;

import java.util.HashMap;
import java.util.Map;

/**
 * An HTTP request of a content protection flow (certificate or licence), which an integration may
 * change before it is sent.
 */
public class Request {
    private String url;
    private RequestMethod method;
    private Map<String, String> headers;
    private byte[] body;

    /**
     * Method, headers and body stay null until they are set.
     */
    public Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public RequestMethod getMethod() {
        return method;
    }

    public void setMethod(RequestMethod method) {
        this.method = method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public static class Builder {
        /**
         * The request exists from the start and build returns this same object, so builder calls
         * made after build still change the request already handed out.
         */
        private final Request request = new Request(null);

        public Builder withUrl(String url) {
            request.url = url;
            return this;
        }

        public Builder withMethod(RequestMethod method) {
            request.setMethod(method);
            return this;
        }

        public Builder withHeader(String name, String value) {
            // Headers stay null until the first header is added; a later header with the same name
            // replaces the earlier value.
            if (request.getHeaders() == null) {
                request.setHeaders(new HashMap<>());
            }
            request.getHeaders().put(name, value);
            return this;
        }

        public Builder withBody(byte[] body) {
            request.setBody(body);
            return this;
        }

        public Request build() {
            return request;
        }
    }
}
