package com.valsafen.android.api.player.track;

import com.valsafen.android.api.event.EventListener;
import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.tracklist.TrackListEvent;

/**
 * An ordered list of tracks that tells its listeners when tracks are added, removed or changed.
 */
public interface TrackList<T extends Track> extends Iterable<T> {

    int length();

    T getItem(int index);

    <E extends TrackListEvent> void addEventListener(EventType<E> type, EventListener<? super E> listener);

    <E extends TrackListEvent> void removeEventListener(EventType<E> type, EventListener<? super E> listener);
}
