package com.valsafen.android.internal;

import com.valsafen.android.api.Integration;
import com.valsafen.android.api.player.RequestCallback;
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.internal.util.lifecycle.ActivityLifecycleListener;

/**
 * What the player asks of each integration it was given. The player calls play, pause and
 * setCurrentTime on every integration; one that returns true has handled the call, and the
 * player's own player is then left alone. Time and duration of -1.0 mean "not provided".
 */
public interface BaseIntegration extends Integration, ActivityLifecycleListener {

    void setup();

    void destroy();

    void reset();

    /**
     * Hands the source on, possibly changed, through the callback; the player waits for it.
     */
    void setSource(SourceDescription source, RequestCallback<SourceDescription> callback);

    boolean play();

    boolean pause();

    boolean setCurrentTime(double currentTime);

    double getCurrentTime();

    double getDuration();

    void setMuted(boolean muted);

    void setVolume(double volume);
}
