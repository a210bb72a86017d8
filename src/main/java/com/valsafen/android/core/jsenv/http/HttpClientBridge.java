/*
 * Starts a request and returns its AbortController at once. A data: URL is decoded and answered on
 * the calling thread before the method returns. Any other URL runs as a RequestTask on the shared
 * pool, and that worker passes the result to the callback.
 */
package com.valsafen.android.core.jsenv.http;

import com.valsafen.android.core.jsenv.AbortController;

public class HttpClientBridge {

    private static final String TAG = "Http";

    public AbortController makeRequest(final RequestOptions options,
                                       final String requestId,
                                       final RequestResultCallback callback) {

        final AbortController abortController = new AbortController();

        if (options.url.startsWith("data:")) {
            callback.onComplete(requestId, RequestResult.fromDataURL(options.url, requestId));
            return abortController;
        }

        Runnable runnable = new Runnable() {
            public void run() {
                RequestResult result = new RequestTask(options, requestId, abortController).execute();
                callback.onComplete(requestId, result);
            }
        };
        RequestExecutor.getExecutor().execute(runnable);

        return abortController;
    }
}
