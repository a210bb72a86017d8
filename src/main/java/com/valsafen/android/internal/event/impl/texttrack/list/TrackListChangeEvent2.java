package com.valsafen.android.internal.event.impl.texttrack.list;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.texttrack.list.TextTrackListEventTypes;
import com.valsafen.android.api.event.track.texttrack.list.TrackListChangeEvent;
import com.valsafen.android.api.player.track.texttrack.TextTrack;
import com.valsafen.android.internal.event.EventFactory;
import com.valsafen.android.internal.event.EventHandle;
import com.valsafen.android.internal.event.impl.track.AbstractTrackEvent;
import com.valsafen.android.internal.track.TrackListImpl;
import com.valsafen.android.internal.texttrack.mirror.MirroredTextTrack;
import com.valsafen.android.internal.util.JavaScriptBridge;

import java.util.Date;

import org.json.JSONObject;

import static com.valsafen.android.internal.util.EventDateUtil.extractEventDate;
import static com.valsafen.android.internal.util.LiteEventUtil.extractLiteEventTrackUid;

/**
 * Event raised when a track in a text track list changes. It carries the affected track.
 */
public class TrackListChangeEvent2
        extends AbstractTrackEvent<TrackListChangeEvent, TextTrack>
        implements TrackListChangeEvent {

    public static final String JS_PROCESSOR_FUNC = "valsafenEventProcessors.texttrack_list_ChangeEvent_processor";

    public static final EventFactory<TrackListChangeEvent, TrackListImpl<MirroredTextTrack>> FACTORY = new EventFactory<TrackListChangeEvent, TrackListImpl<MirroredTextTrack>>() {
        @Override
        public TrackListChangeEvent createEvent(JavaScriptBridge bridge, EventHandle<TrackListChangeEvent, TrackListImpl<MirroredTextTrack>> eventHandle,
                                               JSONObject wrapper, TrackListImpl<MirroredTextTrack> trackList) {
            // The uid is read from the lite event payload and resolved against trackList. The
            // event therefore carries the existing mirrored instance rather than a copy.
            MirroredTextTrack track = trackList.getMatchingTrack(extractLiteEventTrackUid(wrapper));
            return new TrackListChangeEvent2(eventHandle, extractEventDate(wrapper), track);
        }
    };

    /**
     * Local counterpart of FACTORY, typed TRACKLISTCHANGE and stamped with the current time.
     */
    public static TrackListChangeEvent2 create(TextTrack track) {
        return new TrackListChangeEvent2(TextTrackListEventTypes.TRACKLISTCHANGE, new Date(), track);
    }

    @Override
    public String toString() {
        return "texttrack.list.TrackListChangeEvent{ " + super.toString() + " }";
    }

    private TrackListChangeEvent2(EventType<TrackListChangeEvent> type,
                                  Date timestamp,
                                  TextTrack track) {
        super(type, timestamp, track);
    }
}
