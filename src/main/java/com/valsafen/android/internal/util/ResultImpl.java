package com.valsafen.android.internal.util;

/**
 * Outcome of a call handed back to the core: a value, or an error message.
 */
public class ResultImpl<T> implements Result<T> {

    private final T value;
    private final String error;

    public ResultImpl(T value, String error) {
        this.value = value;
        this.error = error;
    }

    public T getValue() {
        return value;
    }

    public String getError() {
        return error;
    }
}
