/*
 * Couples device orientation to full-screen state. While coupling is enabled through the
 * FullScreenCouplingListener callbacks, a switch to landscape requests full screen and a switch to
 * portrait exits it. When coupling is off, both switches do nothing. It also reports the
 * user-landscape and user-portrait orientation constants for the coupled and non-coupled cases.
 */
package com.valsafen.android.internal.fullscreen;

import android.content.pm.ActivityInfo;

import com.valsafen.android.api.fullscreen.FullScreenManager;

public class FullScreenOrientationCoupler implements FullScreenCouplingListener {

    private FullScreenManager fullScreenManager;
    private boolean coupled;

    public FullScreenOrientationCoupler(FullScreenManager fullScreenManager) {
        this.fullScreenManager = fullScreenManager;
    }

    public boolean isFullScreenOrientationCoupled() {
        return coupled;
    }

    @Override
    public void onEnableFullScreenCoupling() {
        coupled = true;
    }

    @Override
    public void onDisableFullScreenCoupling() {
        coupled = false;
    }

    @Override
    public void onDestroy() {
        // Clears the flag before the manager reference is dropped, so the switch methods stop
        // calling the manager.
        coupled = false;
        fullScreenManager = null;
    }

    public void onSwitchToLandscape() {
        if (coupled) {
            fullScreenManager.requestFullScreen();
        }
    }

    public void onSwitchToPortrait() {
        if (coupled) {
            fullScreenManager.exitFullScreen();
        }
    }

    public int getCoupledFullScreenOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
    }

    public int getNonCoupledScreenFullScreenOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT;
    }
}
