package com.valsafen.mediacodec.util;

/**
 * Told when a seek has finished or failed.
 */
public interface SeekCallBack {
    void onSeekComplete();

    void onSeekError(String message);
}
