package com.valsafen.android.api.cast.chromecast;

/**
 * An error of casting, as the cast integration reports it.
 */
public interface CastError {

    String getDescription();
}
