package com.valsafen.android.api.ads;

/**
 * An ad, as an ad integration reports it.
 */
public interface Ad {
}
