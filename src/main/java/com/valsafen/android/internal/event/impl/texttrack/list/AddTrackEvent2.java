package com.valsafen.android.internal.event.impl.texttrack.list;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.texttrack.list.AddTrackEvent;
import com.valsafen.android.api.event.track.texttrack.list.TextTrackListEventTypes;
import com.valsafen.android.api.player.track.texttrack.TextTrack;
import com.valsafen.android.internal.event.EventFactory;
import com.valsafen.android.internal.event.EventHandle;
import com.valsafen.android.internal.event.impl.track.AbstractTrackEvent;
import com.valsafen.android.internal.track.TrackListImpl;
import com.valsafen.android.internal.texttrack.mirror.MirroredTextTrack;
import com.valsafen.android.internal.texttrack.mirror.TextTrackFactory;
import com.valsafen.android.internal.texttrack.list.TextTrackListImpl;
import com.valsafen.android.internal.util.JavaScriptBridge;
import com.valsafen.android.internal.util.json.wrapper.JsonObjectWrapper;

import java.util.Date;

import org.json.JSONObject;

import static com.valsafen.android.internal.util.EventDateUtil.extractEventDate;

/**
 * Event raised when a text track is added to a text track list. The track itself is held by
 * AbstractTrackEvent.
 */
public class AddTrackEvent2
        extends AbstractTrackEvent<AddTrackEvent, TextTrack>
        implements AddTrackEvent {

    public static final EventFactory<AddTrackEvent, TrackListImpl<MirroredTextTrack>> FACTORY = new EventFactory<AddTrackEvent, TrackListImpl<MirroredTextTrack>>() {
        @Override
        public AddTrackEvent createEvent(JavaScriptBridge bridge, EventHandle<AddTrackEvent, TrackListImpl<MirroredTextTrack>> eventHandle,
                                        JSONObject wrapper, TrackListImpl<MirroredTextTrack> trackList) {
            JsonObjectWrapper helper = new JsonObjectWrapper(wrapper);
            // The cast requires trackList to be a TextTrackListImpl, or a ClassCastException is
            // thrown. A new mirrored track is built from the event JSON here, unlike the remove
            // and change events, which look up an existing track.
            MirroredTextTrack track = TextTrackFactory.createTextTrack(bridge, ((TextTrackListImpl) trackList).getPlayerEventDispatcher(), trackList, helper);
            // The date comes from the event data, not from the local clock.
            return new AddTrackEvent2(eventHandle, extractEventDate(wrapper), track);
        }
    };

    /**
     * Local counterpart of FACTORY, typed ADDTRACK and stamped with the current time.
     */
    public static AddTrackEvent2 create(TextTrack track) {
        return new AddTrackEvent2(TextTrackListEventTypes.ADDTRACK, new Date(), track);
    }

    @Override
    public String toString() {
        return "texttrack.list.AddTrackEvent{ " + super.toString() + " }";
    }

    private AddTrackEvent2(EventType<AddTrackEvent> type,
                           Date timestamp,
                           TextTrack track) {
        super(type, timestamp, track);
    }
}
