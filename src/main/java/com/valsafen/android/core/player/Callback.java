package com.valsafen.android.core.player;

import com.valsafen.android.api.error.ErrorCode;

/**
 * Completion of an asynchronous call into the core: exactly one of the two methods runs.
 */
public interface Callback<T> {

    void onSuccess(T value);

    void onError(ErrorCode code, String reason);
}
