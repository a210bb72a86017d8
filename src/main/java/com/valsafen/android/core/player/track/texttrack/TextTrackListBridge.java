/*
 * Exposes the core's text tracks by index, with getLength giving the count, and reports additions,
 * removals and list changes to the EventsListener.
 */
package com.valsafen.android.core.player.track.texttrack;

/**
 * The player core's text track list.
 */
public interface TextTrackListBridge {

    int getLength();

    TextTrackBridge getItem(int index);

    void setEventsListener(EventsListener eventsListener);

    interface EventsListener {

        void onAddTrack(TextTrackBridge track);

        void onRemoveTrack(TextTrackBridge track);

        void onTrackListChange(TextTrackBridge track);
    }
}
