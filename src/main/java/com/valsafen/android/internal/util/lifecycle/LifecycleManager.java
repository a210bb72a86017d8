/*
 * Forwards pause and resume to each registered ActivityLifecycleListener, in the order the
 * listeners were added.
 */
package com.valsafen.android.internal.util.lifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes the view's pause and resume on to the player parts that listen for them.
 */
public class LifecycleManager {

    private final List<ActivityLifecycleListener> listeners = new ArrayList<>();

    public void addListener(ActivityLifecycleListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ActivityLifecycleListener listener) {
        listeners.remove(listener);
    }

    public void removeAllListeners() {
        listeners.clear();
    }

    public void onPause() {
        // A copy is iterated so that a listener may unregister itself during the callback. A
        // listener added twice is called twice, and removeListener takes out only its first entry.
        for (ActivityLifecycleListener listener : new ArrayList<>(listeners)) {
            listener.onTPVActivityPause();
        }
    }

    public void onResume() {
        for (ActivityLifecycleListener listener : new ArrayList<>(listeners)) {
            listener.onTPVActivityResume();
        }
    }
}
