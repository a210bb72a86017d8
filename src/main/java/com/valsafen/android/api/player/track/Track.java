/*
 * Identity and listener surface shared by audio, video and text tracks; listeners register with a
 * typed EventType such as TextTrackEventTypes.CHANGE, whose parameter fixes the event class
 * received.
 */
package com.valsafen.android.api.player.track;

import com.valsafen.android.api.event.EventListener;
import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.TrackEvent;

/**
 * A track of the player: audio, video or text.
 */
public interface Track {

    String getId();

    String getKind();

    String getLabel();

    String getLanguage();

    int getUid();

    <T extends TrackEvent> void addEventListener(EventType<T> type, EventListener<? super T> listener);

    <T extends TrackEvent> void removeEventListener(EventType<T> type, EventListener<? super T> listener);
}
