/*
 * Puts one view into full screen by starting an activity of the configured class, and takes it out
 * by finishing whichever activity is held in the shared FullScreenContext. The view is placed in
 * that shared context before the activity starts, so the activity can find the view to show. On
 * exit the view is cleared from the context. Listeners are told of each change after it has been
 * set in motion, iterating a copy of the list.
 */
package com.valsafen.android.internal.fullscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valsafen.android.api.ValsaFenView;
import com.valsafen.android.api.fullscreen.FullScreenActivity;
import com.valsafen.android.api.fullscreen.FullScreenChangeListener;
import com.valsafen.android.api.fullscreen.FullScreenManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Full screen of one view: opens the set {@link FullScreenActivity}, which shows the view, and
 * tells the listeners on entering and leaving.
 */
public class FullScreenManagerImpl implements FullScreenManager {

    private final ValsaFenView view;
    private final List<FullScreenChangeListener> listeners = new ArrayList<>();
    private Class<? extends FullScreenActivity> activityClass = FullScreenActivity.class;
    private boolean fullScreen;

    public FullScreenManagerImpl(ValsaFenView view) {
        this.view = view;
    }

    @Override
    public void requestFullScreen() {
        // A repeated request is ignored, so while in full screen no second activity starts and no
        // listener is told again.
        if (fullScreen) {
            return;
        }
        fullScreen = true;
        FullScreenContext.fullScreenSharedContext().setFullScreenView(view);
        Context context = view.getContext();
        Intent intent = new Intent(context, activityClass);
        // Starting an activity from a context that is not an Activity, such as the application
        // context, requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // Iterating a copy lets a listener add or remove listeners inside its callback without a
        // ConcurrentModificationException.
        for (FullScreenChangeListener listener : new ArrayList<>(listeners)) {
            listener.onEnterFullScreen();
        }
    }

    @Override
    public void exitFullScreen() {
        if (!fullScreen) {
            return;
        }
        fullScreen = false;
        FullScreenContext context = FullScreenContext.fullScreenSharedContext();
        FullScreenActivity activity = context.getFullScreenActivity();
        // The shared context holds no activity until one sets itself there. In that case nothing
        // is finished, and only the flag, the shared view and the listeners change.
        if (activity != null) {
            activity.finish();
        }
        context.setFullScreenView(null);
        for (FullScreenChangeListener listener : new ArrayList<>(listeners)) {
            listener.onExitFullScreen();
        }
    }

    @Override
    public boolean isFullScreen() {
        return fullScreen;
    }

    @Override
    public void setFullscreenActivity(Class<? extends FullScreenActivity> activityClass) {
        this.activityClass = activityClass;
    }

    @Override
    public void addFullScreenChangeListener(FullScreenChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeFullScreenChangeListener(FullScreenChangeListener listener) {
        listeners.remove(listener);
    }
}
