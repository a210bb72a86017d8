/*
 * Keeps a text track's metadata and two cue collections in plain Java fields and turns each cue
 * change into an event dispatched from the track itself. addCue, removeCue, enterCue and exitCue
 * first change the full or active collection and then dispatch the matching event, so listeners
 * already see the updated collection. change and cueChange only dispatch. Mode is the one mutable
 * attribute: setMode stores it and reports it to the ModeChangeListener given at construction,
 * without dispatching any event.
 */
package com.valsafen.android.internal.texttrack.mirror;

import com.valsafen.android.api.player.track.texttrack.TextTrack;
import com.valsafen.android.api.player.track.texttrack.TextTrackMode;
import com.valsafen.android.api.player.track.texttrack.TextTrackReadyState;
import com.valsafen.android.api.player.track.texttrack.TextTrackType;
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue;
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCueList;
import com.valsafen.android.internal.event.impl.texttrack.AddCueEventFactory;
import com.valsafen.android.internal.event.impl.texttrack.ChangeEventFactory;
import com.valsafen.android.internal.event.impl.texttrack.CueChangeEventFactory;
import com.valsafen.android.internal.event.impl.texttrack.EnterCueEventFactory;
import com.valsafen.android.internal.event.impl.texttrack.ExitCueEventFactory;
import com.valsafen.android.internal.event.impl.texttrack.TextTrackRemoveCueEvent;
import com.valsafen.android.internal.track.BaseTrack;
import com.valsafen.android.internal.texttrack.cues.TextTrackCueCollection;

public class DispatchingTextTrack extends BaseTrack implements TextTrack {
    private final TextTrackType type;
    private final String inBandMetadataTrackDispatchType;
    private final TextTrackReadyState readyState;
    private final String source;
    private final boolean isForced;
    /**
     * Holds every cue added through addCue and not yet taken out by removeCue.
     */
    private final TextTrackCueCollection cues;
    /**
     * Holds the cues passed to enterCue and not yet passed to exitCue; it is filled independently
     * of cues.
     */
    private final TextTrackCueCollection activeCues;
    /**
     * Called on every setMode with no null check, so it must be non-null.
     */
    private final ModeChangeListener listener;

    private TextTrackMode mode;

    public DispatchingTextTrack(String id, int uid, String kind, String label, String language, String inBandMetadataTrackDispatchType, TextTrackMode mode, TextTrackReadyState readyState, TextTrackType type, TextTrackCueCollection cues, TextTrackCueCollection activeCues, String source, boolean isForced, ModeChangeListener listener) {
        super(id, uid, kind, label, language);
        this.inBandMetadataTrackDispatchType = inBandMetadataTrackDispatchType;
        this.mode = mode;
        this.readyState = readyState;
        this.type = type;
        this.cues = cues;
        this.activeCues = activeCues;
        this.source = source;
        this.isForced = isForced;
        this.listener = listener;
    }

    /**
     * The collection is changed before the event is built, so a listener reading getCues already
     * finds the new cue.
     */
    public void addCue(TextTrackCue cue) {
        cues.add(cue);
        dispatchEvent(AddCueEventFactory.create(this, cue));
    }

    public void change() {
        dispatchEvent(ChangeEventFactory.create(this));
    }

    public void cueChange() {
        dispatchEvent(CueChangeEventFactory.create(this));
    }

    /**
     * Enter and exit events are built from the cue alone, while add and remove events also receive
     * this track.
     */
    public void enterCue(TextTrackCue cue) {
        activeCues.add(cue);
        dispatchEvent(EnterCueEventFactory.create(cue));
    }

    public void exitCue(TextTrackCue cue) {
        activeCues.remove(cue);
        dispatchEvent(ExitCueEventFactory.create(cue));
    }

    @Override
    public TextTrackCueList getActiveCues() {
        return activeCues;
    }

    @Override
    public TextTrackCueList getCues() {
        return cues;
    }

    @Override
    public String getInBandMetadataTrackDispatchType() {
        return inBandMetadataTrackDispatchType;
    }

    @Override
    public TextTrackMode getMode() {
        return mode;
    }

    @Override
    public TextTrackReadyState getReadyState() {
        return readyState;
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public TextTrackType getType() {
        return type;
    }

    @Override
    public boolean isForced() {
        return isForced;
    }

    public void removeCue(TextTrackCue cue) {
        cues.remove(cue);
        dispatchEvent(TextTrackRemoveCueEvent.create(this, cue));
    }

    @Override
    public void setMode(TextTrackMode mode) {
        // The field is set before the listener runs, so a listener that calls getMode sees the new
        // value.
        this.mode = mode;
        listener.onModeChange(mode);
    }

    /**
     * Receives each mode passed to setMode, in call order; it is the only notification a mode
     * change produces here.
     */
    public interface ModeChangeListener {
        void onModeChange(TextTrackMode mode);
    }
}
