/*
 * Holds one view's full-screen orientation coupling flag. On each change it notifies that view's
 * handler and the shared full-screen context, identifying the view by its id when decoupling.
 */
package com.valsafen.android.internal;

import com.valsafen.android.api.ValsaFenSettings;
import com.valsafen.android.internal.fullscreen.FullScreenContext;
import com.valsafen.android.internal.fullscreen.FullScreenCouplingListener;

public class ViewSettings implements ValsaFenSettings {
    /**
     * Starts false. It is package-private, so code in this package can read or set it without
     * triggering notifications.
     */
    boolean fullScreenOrientationCoupled;
    private int id;
    private final FullScreenCouplingListener orientationHandler;

    public ViewSettings(int id, FullScreenCouplingListener orientationHandler) {
        super();
        this.id = id;
        this.orientationHandler = orientationHandler;
    }


    @Override
    public boolean isFullScreenOrientationCoupled() {
        return fullScreenOrientationCoupled;
    }

    @Override
    public void setFullScreenOrientationCoupled(boolean fullScreenOrientationCoupled) {
        this.fullScreenOrientationCoupled = fullScreenOrientationCoupled;
        // Every call notifies, even when the value is unchanged. Enabling tells the handler before
        // the shared context, and disabling tells the shared context first.
        if(fullScreenOrientationCoupled) {
            orientationHandler.onEnableFullScreenCoupling();
            FullScreenContext.fullScreenSharedContext().onCoupleOrientation();
        } else {
            FullScreenContext.fullScreenSharedContext().onDecoupleOrientation(id);
            orientationHandler.onDisableFullScreenCoupling();
        }
    }
}
