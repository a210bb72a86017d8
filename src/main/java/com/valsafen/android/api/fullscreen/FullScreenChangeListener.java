package com.valsafen.android.api.fullscreen;

/**
 * Told when a view enters or leaves full screen.
 */
public interface FullScreenChangeListener {

    void onEnterFullScreen();

    void onExitFullScreen();
}
