/*
 * A text track cue with a fixed id, uid, start and end time and JSON content, which is also its
 * own event dispatcher. Calling enter or exit builds an event naming this cue. That event then
 * goes to the listeners registered on the cue itself.
 */
package com.valsafen.android.internal.player.track.texttrack.cue;

import com.valsafen.android.api.event.Event;
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue;
import com.valsafen.android.internal.event.EventDispatcher;
import com.valsafen.android.internal.event.impl.texttrack.cue.EnterEventImpl;
import com.valsafen.android.internal.event.impl.texttrack.cue.ExitEventImpl;

import org.json.JSONObject;

/**
 * A cue held on the native side. It dispatches its own enter and exit events.
 */
public class TextCue extends EventDispatcher<Event> implements TextTrackCue {
    private final String id;
    private final long uid;
    private final double startTime;
    private final double endTime;
    /**
     * Kept by reference, so getContent returns the same JSONObject that was passed in.
     */
    private final JSONObject content;

    public TextCue(String id, long uid, double startTime, double endTime, JSONObject content) {
        this.id = id;
        this.uid = uid;
        this.startTime = startTime;
        this.endTime = endTime;
        this.content = content;
    }

    /**
     * Each call dispatches a new event. Nothing here records whether the cue already entered, so
     * repeated calls dispatch repeatedly.
     */
    public void enter() {
        dispatchEvent(EnterEventImpl.create(this));
    }

    public void exit() {
        dispatchEvent(ExitEventImpl.create(this));
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public long getUid() {
        return uid;
    }

    @Override
    public double getStartTime() {
        return startTime;
    }

    @Override
    public double getEndTime() {
        return endTime;
    }

    @Override
    public JSONObject getContent() {
        return content;
    }

    @Override
    public String toString() {
        // The content is left out of this text.
        return "TextCue{id='" + id + "', uid=" + uid + ", startTime=" + startTime + ", endTime=" + endTime + "}";
    }
}
