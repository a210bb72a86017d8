package com.valsafen.android.api.cast;

import com.valsafen.android.api.cast.chromecast.Chromecast;

/**
 * Casting of a player.
 */
public interface Cast {

    boolean isCasting();

    Chromecast getChromecast();
}
