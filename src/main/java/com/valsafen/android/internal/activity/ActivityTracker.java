/*
 * Keeps one process-wide tracker, created by initialize from a Context, that reports the last
 * resumed activity through a ResumedActivityHolder built from that context.
 */
package com.valsafen.android.internal.activity;

import android.app.Activity;
import android.content.Context;

public class ActivityTracker {
    private static ActivityTracker singleton;
    private final ResumedActivityHolder lastResumedActivityHolder;

    private ActivityTracker(Context context) {
        lastResumedActivityHolder = new ResumedActivityHolder(context);
    }

    public static ActivityTracker getInstance() {
        return singleton;
    }

    public static void initialize(Context context) {
        // Later calls and null contexts keep the first instance; getInstance returns null until a
        // call succeeds.
        if (singleton == null && context != null) {
            singleton = new ActivityTracker(context);
        }
    }

    public Activity getLastResumedActivity() {
        return lastResumedActivityHolder.getActivity();
    }
}
