/*
 * Holds the HTTP response of a content protection flow: the URL, the Request it answers, the
 * status, the headers and the body. It has no setters, so only its Builder fills it.
 */
package com.valsafen.android.api.tellezo;

import java.util.HashMap;
import java.util.Map;

/**
 * The HTTP response to a content protection request, handed to an integration to read or change.
 */
public class Response {
    private String url;
    private Request request;
    /**
     * Stays 0 when withStatus is never called.
     */
    private int status;
    private Map<String, String> headers;
    private byte[] body;

    public String getUrl() {
        return url;
    }

    public Request getRequest() {
        return request;
    }

    public int getStatus() {
        return status;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public byte[] getBody() {
        return body;
    }

    public static class Builder {
        /**
         * build returns this one instance, so a builder that is still used after build changes the
         * response it already returned.
         */
        private final Response response = new Response();

        public Builder withUrl(String url) {
            response.url = url;
            return this;
        }

        public Builder withRequest(Request request) {
            response.request = request;
            return this;
        }

        public Builder withStatus(int status) {
            response.status = status;
            return this;
        }

        public Builder withHeader(String name, String value) {
            // The map is created on the first withHeader; a repeated name keeps only the last
            // value.
            if (response.headers == null) {
                response.headers = new HashMap<>();
            }
            response.headers.put(name, value);
            return this;
        }

        public Builder withBody(byte[] body) {
            response.body = body;
            return this;
        }

        public Response build() {
            return response;
        }
    }
}
