/*
 * Maintains the native list of tracks that mirror a JavaScript track list. The constructor
 * registers three processors on the shared PlayerEventDispatcher, which route add, remove and
 * change events to handleAddTrack, handleRemoveTrack and handleTrackChange. Subclasses name the
 * event types and handle changes. A map from script reference to track remembers the first track
 * seen for each reference until resetMirroringMap clears it. Listeners are registered with this
 * list itself as the target.
 */
package com.valsafen.android.internal.track;

import com.valsafen.android.api.event.EventListener;
import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.tracklist.TrackListEvent;
import com.valsafen.android.internal.event.EventListenerHandler;
import com.valsafen.android.internal.event.EventProcessor;
import com.valsafen.android.internal.event.PlayerEventDispatcher;
import com.valsafen.android.internal.util.json.object.JsonObjectWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class TrackListImpl<T extends TrackImpl> implements EventListenerHandler<TrackListEvent> {

    protected final ArrayList<T> trackList = new ArrayList<>();

    private final PlayerEventDispatcher playerEventDispatcher;
    /**
     * Keyed by a track's script reference; entries stay after a track is removed and are dropped
     * only by resetMirroringMap.
     */
    private Map<String, T> mirroringMap = new HashMap<>();

    public TrackListImpl(PlayerEventDispatcher playerEventDispatcher) {
        this.playerEventDispatcher = playerEventDispatcher;
        // This calls the subclass's abstract event-type getters before the subclass constructor
        // body runs, so those getters must not depend on subclass fields.
        registerEventProcessors();
    }

    protected void registerEventProcessors() {
        playerEventDispatcher.addEventProcessor(this, getAddTrackEventType(), new EventProcessor<TrackListEvent<?, T>>() {
            @Override
            public void handle(TrackListEvent<?, T> event, JsonObjectWrapper jsonObject) {
                T addedTrack = event.getTrack();
                handleAddTrack(addedTrack);
            }
        });
        playerEventDispatcher.addEventProcessor(this, getRemoveTrackEventType(), new EventProcessor<TrackListEvent<?, T>>() {
            @Override
            public void handle(TrackListEvent<?, T> event, JsonObjectWrapper jsonObject) {
                T removedTrack = event.getTrack();
                handleRemoveTrack(removedTrack);
            }
        });
        playerEventDispatcher.addEventProcessor(this, getTrackChangeEventType(), new EventProcessor<TrackListEvent<?, T>>() {
            @Override
            public void handle(TrackListEvent<?, T> event, JsonObjectWrapper jsonObject) {
                T changeTrack = event.getTrack();
                // Unlike add and remove, the change handler also gets the raw event JSON.
                handleTrackChange(changeTrack, jsonObject);
            }
        });
    }

    @Override
    public <T extends TrackListEvent> void addEventListener(EventType<T> type, EventListener<? super T> listener) {
        playerEventDispatcher.addEventListener(this, type, listener);
    }

    public T getItem(int index) {
        return this.trackList.get(index);
    }

    /**
     * Scans the list in order and returns the first track with that uid, or null.
     */
    public T getMatchingTrack(int uid) {
        for (T track : trackList) {
            if (track.getUid() == uid) {
                return track;
            }
        }
        return null;
    }

    public PlayerEventDispatcher getPlayerEventDispatcher() {
        return playerEventDispatcher;
    }

    @SuppressWarnings("unchecked")
    public T getPreviouslyMirroredObject(String nativeRef) {
        return this.mirroringMap.get(nativeRef);
    }

    public void handleAddTrack(T track) {
        // Added every time, so a track delivered twice appears twice in the list.
        this.trackList.add(track);
        // An existing map entry for the same reference is kept, so the first track seen for a
        // reference wins.
        if (getPreviouslyMirroredObject(track.getJsRef()) == null) {
            putMirrorObject(track.getJsRef(), track);
        }
        // Initialization runs last, once the track is both listed and mapped.
        track.initialize();
    }

    public boolean handleRemoveTrack(T track) {
        if (track == null) {
            return false;
        }
        // reset runs even when the track is not in the list. remove then uses the uid-based
        // equals, so it drops the first track of the same class and uid, and returns whether one
        // was found.
        track.reset();
        return this.trackList.remove(track);
    }

    public int length() {
        return this.trackList.size();
    }

    public void putMirrorObject(String nativeRef, T forObject) {
        this.mirroringMap.put(nativeRef, forObject);
    }

    @Override
    public <T extends TrackListEvent> void removeEventListener(EventType<T> type, EventListener<? super T> listener) {
        playerEventDispatcher.removeEventListener(this, type, listener);
    }

    /**
     * Only the map is cleared; tracks already in the list stay.
     */
    public void resetMirroringMap() {
        this.mirroringMap.clear();
    }

    protected abstract <TL extends TrackListEvent<?, T>> EventType<TL> getAddTrackEventType();

    @Override
    public abstract String getJsRef();

    protected abstract <TL extends TrackListEvent<?, T>> EventType<TL> getRemoveTrackEventType();

    protected abstract <TL extends TrackListEvent<?, T>> EventType<TL> getTrackChangeEventType();

    public @Override String toString() {
        return "TrackListImpl{" +
            "trackList=" + trackList +
            ", playerEventDispatcher=" + playerEventDispatcher +
            '}';
    }

    public abstract void handleTrackChange(T track, JsonObjectWrapper jsonObject);

    public abstract Iterator<? super T> iterator();
}
