package com.valsafen.android.api.fullscreen;

/**
 * Shows a view's player full screen, in the activity set for it.
 */
public interface FullScreenManager {

    void requestFullScreen();

    void exitFullScreen();

    boolean isFullScreen();

    void setFullscreenActivity(Class<? extends FullScreenActivity> activityClass);

    void addFullScreenChangeListener(FullScreenChangeListener listener);

    void removeFullScreenChangeListener(FullScreenChangeListener listener);
}
