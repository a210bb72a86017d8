/*
 * Exposes a core cue's id, uid, start and end times, and its content as a string, and reports
 * enter, exit and update through its EventsListener.
 */
package com.valsafen.android.core.player.track.texttrack;

/**
 * One cue of a text track of the player core.
 */
public interface TextTrackCueBridge {

    String getId();

    long getUid();

    double getStartTime();

    double getEndTime();

    String getContent();

    String getTrackType();

    void setEventsListener(EventsListener eventsListener);

    interface EventsListener {

        void onEnterEvent(TextTrackCueBridge cue);

        void onExitEvent(TextTrackCueBridge cue);

        void onUpdateEvent(TextTrackCueBridge cue);
    }
}
