package com.valsafen.android.internal.texttrack.list;

import com.valsafen.android.api.player.track.texttrack.TextTrack;
import com.valsafen.android.api.player.track.texttrack.TextTrackList;
import com.valsafen.android.internal.event.impl.texttrack.list.AddTrackEvent2;
import com.valsafen.android.internal.event.impl.texttrack.list.RemoveTrackEvent2;
import com.valsafen.android.internal.event.impl.texttrack.list.TrackListChangeEvent2;
import com.valsafen.android.internal.track.BaseTrackList;

/**
 * Each event fires after the base list has changed, so listeners see the updated list.
 */
public class TextTrackListObservable extends BaseTrackList<TextTrack> implements TextTrackList {

    /**
     * Only dispatches the event and leaves the list unchanged.
     */
    public void trackListChange(TextTrack track) {
        dispatchEvent(TrackListChangeEvent2.create(track));
    }

    @Override
    public void addTrack(TextTrack track) {
        super.addTrack(track);
        dispatchEvent(AddTrackEvent2.create(track));
    }

    @Override
    public void removeTrack(TextTrack track) {
        super.removeTrack(track);
        dispatchEvent(RemoveTrackEvent2.create(track));
    }
}
