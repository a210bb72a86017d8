package com.valsafen.android.internal.event.impl.texttrack.list;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.texttrack.list.RemoveTrackEvent;
import com.valsafen.android.api.event.track.texttrack.list.TextTrackListEventTypes;
import com.valsafen.android.api.player.track.texttrack.TextTrack;
import com.valsafen.android.internal.event.EventFactory;
import com.valsafen.android.internal.event.EventHandle;
import com.valsafen.android.internal.event.impl.track.AbstractTrackEvent;
import com.valsafen.android.internal.track.TrackListImpl;
import com.valsafen.android.internal.texttrack.mirror.MirroredTextTrack;
import com.valsafen.android.internal.util.JavaScriptBridge;
import com.valsafen.android.internal.util.json.wrapper.JsonObjectWrapper;

import java.util.Date;

import org.json.JSONObject;

import static com.valsafen.android.internal.util.EventDateUtil.extractEventDate;

/**
 * Event raised when a text track is removed from a text track list.
 */
public class RemoveTrackEvent2
        extends AbstractTrackEvent<RemoveTrackEvent, TextTrack>
        implements RemoveTrackEvent {

    public static final EventFactory<RemoveTrackEvent, TrackListImpl<MirroredTextTrack>> FACTORY = new EventFactory<RemoveTrackEvent, TrackListImpl<MirroredTextTrack>>() {
        @Override
        public RemoveTrackEvent createEvent(JavaScriptBridge bridge, EventHandle<RemoveTrackEvent,
                TrackListImpl<MirroredTextTrack>> eventHandle, JSONObject wrapper,
                                           TrackListImpl<MirroredTextTrack> trackList) {

            JsonObjectWrapper helper = new JsonObjectWrapper(wrapper);
            // The payload nests the removed track under "track", and only its "uid" is read.
            JsonObjectWrapper trackWrapper = new JsonObjectWrapper(helper.getJSONObject("track"));
            int uid = trackWrapper.getInt("uid");
            // No track object is rebuilt from the JSON. The result is whatever trackList currently
            // holds under this uid, so the track must still be in the list when the event is
            // processed.
            return new RemoveTrackEvent2(eventHandle, extractEventDate(wrapper), trackList.getMatchingTrack(uid));
        }
    };

    /**
     * Local counterpart of FACTORY, typed REMOVETRACK and stamped with the current time.
     */
    public static RemoveTrackEvent2 create(TextTrack track) {
        return new RemoveTrackEvent2(TextTrackListEventTypes.REMOVETRACK, new Date(), track);
    }

    @Override
    public String toString() {
        return "texttrack.list.RemoveTrackEvent{ " + super.toString() + " }";
    }

    private RemoveTrackEvent2(EventType<RemoveTrackEvent> type,
                              Date timestamp,
                              TextTrack track) {
        super(type, timestamp, track);
    }

}
