/*
 * Keeps tracks in insertion order in an ArrayList and can dispatch track-list events, though none
 * of these methods dispatch any. Duplicates are allowed. removeTrack drops the first element equal
 * to its argument and does nothing if none matches. getItem throws for an index outside 0 to
 * length() - 1.
 */
package com.valsafen.android.internal.track;

import com.valsafen.android.api.event.track.tracklist.TrackListEvent;
import com.valsafen.android.api.player.track.Track;
import com.valsafen.android.internal.event.EventDispatcher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseTrackList<T extends Track> extends EventDispatcher<TrackListEvent> {

    private final List<T> trackList;

    protected BaseTrackList() {
        this.trackList = new ArrayList<>();
    }

    public void addTrack(T newTrack) {
        this.trackList.add(newTrack);
    }

    public void clear() {
        this.trackList.clear();
    }

    public T getItem(int index) {
        return this.trackList.get(index);
    }

    // Iterates over a copy, so the list may change during iteration
    public Iterator<T> iterator() {
        return new ArrayList<>(this.trackList).iterator();
    }

    public int length() {
        return this.trackList.size();
    }

    public void removeTrack(T removedTrack) {
        this.trackList.remove(removedTrack);
    }

}
