/*
 * Mirrors a bridge track list into a TextTrackListObservable. Construction wraps each track
 * already on the bridge, in index order, then subscribes so that later additions, removals and
 * changes are replayed on the observable list. Removals and changes find the mirrored track by id.
 */
package com.valsafen.android.internal.texttrack.adapter;

import com.valsafen.android.api.player.track.texttrack.TextTrack;
import com.valsafen.android.core.player.track.texttrack.TextTrackBridge;
import com.valsafen.android.core.player.track.texttrack.TextTrackListBridge;
import com.valsafen.android.internal.texttrack.list.TextTrackListObservable;

public class TextTrackListAdapter implements TextTrackListBridge.EventsListener {

    private final TextTrackListBridge textTrackListBridge;

    private final TextTrackListObservable textTrackList;

    public TextTrackListAdapter(
        TextTrackListBridge textTrackListBridge,
        TextTrackListObservable textTrackList
    ) {
        this.textTrackListBridge = textTrackListBridge;
        this.textTrackList = textTrackList;
        for (int index = 0; index < textTrackListBridge.getLength(); index++) {
            // Each track gets a new TextTrackAdapter, which itself subscribes to that track's
            // bridge.
            this.textTrackList.addTrack(new TextTrackAdapter(textTrackListBridge.getItem(index)).getTextTrack());
        }
        this.textTrackListBridge.setEventsListener(this);
    }

    /**
     * Returns the first track whose id equals trackId, or null when trackId is null or nothing
     * matches.
     */
    private TextTrack findTrack(String trackId) {
        if (trackId == null) {
            return null;
        }
        for (final TextTrack track : this.textTrackList) {
            if (trackId.equals(track.getId())) {
                return track;
            }
        }
        return null;
    }

    public TextTrackListObservable getTextTrackList() {
        return this.textTrackList;
    }

    @Override
    public void onAddTrack(TextTrackBridge addedTrackBridge) {
        this.textTrackList.addTrack(new TextTrackAdapter(addedTrackBridge).getTextTrack());
    }

    @Override
    public void onRemoveTrack(TextTrackBridge removedTrackBridge) {
        final TextTrack removedTextTrack = findTrack(removedTrackBridge.getId());
        // When no track has that id, null is passed to removeTrack unchanged.
        this.textTrackList.removeTrack(removedTextTrack);
    }

    @Override
    public void onTrackListChange(TextTrackBridge changedTrackBridge) {
        final TextTrack changedTextTrack = findTrack(changedTrackBridge.getId());
        // Same lookup as removal; an id with no match reaches trackListChange as null.
        this.textTrackList.trackListChange(changedTextTrack);
    }

}
