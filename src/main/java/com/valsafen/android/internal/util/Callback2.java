package com.valsafen.android.internal.util;

/**
 * Receives a result.
 */
public interface Callback2<T> {

    void onResult(T result);
}
