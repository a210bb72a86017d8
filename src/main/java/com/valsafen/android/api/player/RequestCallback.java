package com.valsafen.android.api.player;

/**
 * Receives the answer of a request.
 */
public interface RequestCallback<T> {

    void handleResult(T result);
}
