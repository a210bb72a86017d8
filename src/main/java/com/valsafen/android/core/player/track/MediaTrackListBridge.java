/*
 * Exposes the core's audio or video tracks by index, with getLength giving the count, and reports
 * additions, removals and list changes to the EventsListener.
 */
package com.valsafen.android.core.player.track;

/**
 * The player core's audio or video track list.
 */
public interface MediaTrackListBridge {

    int getLength();

    MediaTrackBridge getItem(int index);

    void setEventsListener(EventsListener eventsListener);

    interface EventsListener {

        void onAddTrack(MediaTrackBridge track);

        void onRemoveTrack(MediaTrackBridge track);

        void onTrackListChange(MediaTrackBridge track);
    }
}
