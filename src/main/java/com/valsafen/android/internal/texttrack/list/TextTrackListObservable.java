/*
 * Text track list kept entirely on the Java side, with no JavaScript mirror. It stores tracks
 * through BaseTrackList and dispatches an add, remove or change event after each update, so
 * listeners always see the list in its new state.
 */
package com.valsafen.android.internal.texttrack.list;

import com.valsafen.android.api.player.track.texttrack.TextTrack;
import com.valsafen.android.api.player.track.texttrack.TextTrackList;
import com.valsafen.android.internal.event.impl.texttrack.list.AddTrackEventImpl;
import com.valsafen.android.internal.event.impl.texttrack.list.RemoveTrackEventImpl;
import com.valsafen.android.internal.event.impl.texttrack.list.TrackListChangeEventImpl;
import com.valsafen.android.internal.track.BaseTrackList;

public class TextTrackListObservable extends BaseTrackList<TextTrack> implements TextTrackList {

    /**
     * Reports a change to a track already in the list, without adding or removing anything.
     */
    public void trackListChange(TextTrack track) {
        dispatchEvent(TrackListChangeEventImpl.create(track));
    }

    @Override
    public void addTrack(TextTrack track) {
        // The list is updated before the event is dispatched, so listeners that query it during
        // the event see the track.
        super.addTrack(track);
        dispatchEvent(AddTrackEventImpl.create(track));
    }

    @Override
    public void removeTrack(TextTrack track) {
        // The track is removed before the event fires, so listeners no longer see it in the list.
        super.removeTrack(track);
        dispatchEvent(RemoveTrackEventImpl.create(track));
    }
}
