package com.valsafen.android.internal.fullscreen;

/**
 * Told when a view's full screen is coupled to, or decoupled from, the device orientation, and
 * when the view is destroyed.
 */
public interface FullScreenCouplingListener {

    void onEnableFullScreenCoupling();

    void onDisableFullScreenCoupling();

    void onDestroy();
}
