/*
 * Wraps one bridge cue as a TextCue and relays the bridge's enter, exit and update notifications
 * to it. The cue is built once from the bridge's id, uid, times and content parsed as JSON. Each
 * update notification becomes an update event dispatched on that same cue.
 */
package com.valsafen.android.internal.texttrack.adapter;

import com.valsafen.android.core.player.track.texttrack.TextTrackCueBridge;
import com.valsafen.android.internal.event.impl.texttrack.cue.UpdateEventImpl;
import com.valsafen.android.internal.player.track.texttrack.cue.TextCue;

import org.json.JSONException;
import org.json.JSONObject;

class TextTrackCueAdapter implements TextTrackCueBridge.EventsListener {

    private final TextTrackCueBridge textTrackCueBridge;

    private final TextCue textTrackCue;

    TextTrackCueAdapter(TextTrackCueBridge textTrackCueBridge) {
        this.textTrackCueBridge = textTrackCueBridge;
        // The cue is created before subscribing so that callbacks never see a null field.
        this.textTrackCue = createTextTrackCue(textTrackCueBridge);
        this.textTrackCueBridge.setEventsListener(this);
    }

    TextCue getTextTrackCue() {
        return this.textTrackCue;
    }

    @Override
    public void onEnterEvent(TextTrackCueBridge textTrackCueBridge) {
        this.textTrackCue.enter();
    }

    @Override
    public void onExitEvent(TextTrackCueBridge textTrackCueBridge) {
        this.textTrackCue.exit();
    }

    @Override
    public void onUpdateEvent(TextTrackCueBridge textTrackCueBridge) {
        // The cue's own fields are not refreshed from the bridge here; only the event is raised.
        this.textTrackCue.dispatchEvent(UpdateEventImpl.create(this.textTrackCue));
    }

    private TextCue createTextTrackCue(TextTrackCueBridge textTrackCueBridge) {
        // Content that is not valid JSON leaves the cue without content
        JSONObject content = null;
        try {
            content = new JSONObject(textTrackCueBridge.getContent());
        } catch (JSONException e) {}
        return new TextCue(
            textTrackCueBridge.getId(),
            textTrackCueBridge.getUid(),
            textTrackCueBridge.getStartTime(),
            textTrackCueBridge.getEndTime(),
            content
        );
    }

}
