package com.valsafen.android.internal.fullscreen;

import com.valsafen.android.api.ValsaFenView;
import com.valsafen.android.api.fullscreen.FullScreenActivity;

/**
 * What all views share about full screen: the view shown in the full screen activity, that
 * activity, and whether full screen follows the device orientation.
 */
public class FullScreenContext {

    private static final FullScreenContext sharedContext = new FullScreenContext();

    private ValsaFenView fullScreenView;
    private FullScreenActivity fullScreenActivity;
    private boolean orientationCoupled;

    public static FullScreenContext fullScreenSharedContext() {
        return sharedContext;
    }

    public void onCoupleOrientation() {
        orientationCoupled = true;
    }

    /**
     * Decoupling by a view that is not the one in full screen leaves the full screen view's
     * coupling alone.
     */
    public void onDecoupleOrientation(int viewId) {
        if (fullScreenView == null || fullScreenView.getViewId() == viewId) {
            orientationCoupled = false;
        }
    }

    public boolean isOrientationCoupled() {
        return orientationCoupled;
    }

    public ValsaFenView getFullScreenView() {
        return fullScreenView;
    }

    void setFullScreenView(ValsaFenView fullScreenView) {
        this.fullScreenView = fullScreenView;
    }

    public FullScreenActivity getFullScreenActivity() {
        return fullScreenActivity;
    }

    public void setFullScreenActivity(FullScreenActivity fullScreenActivity) {
        this.fullScreenActivity = fullScreenActivity;
    }
}
