package com.valsafen.android.internal.util.lifecycle;

/**
 * Told when the activity that shows the player pauses or resumes.
 */
public interface ActivityLifecycleListener {

    void onTPVActivityPause();

    void onTPVActivityResume();
}
