/*
 * Mirrors one bridge text track as a DispatchingTextTrack and keeps the two in step both ways.
 * Construction copies the bridge's fields and snapshots its cues and active cues, then subscribes
 * to the bridge. The bridge's add, remove, enter, exit and change notifications are then replayed
 * on the mirror. Mode changes made on the mirror flow back to the bridge through onModeChange, and
 * cues are matched between the two sides by id.
 */
package com.valsafen.android.internal.texttrack.adapter;

import com.valsafen.android.api.player.track.texttrack.TextTrackMode;
import com.valsafen.android.api.player.track.texttrack.TextTrackReadyState;
import com.valsafen.android.api.player.track.texttrack.TextTrackType;
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue;
import com.valsafen.android.core.player.track.texttrack.TextTrackBridge;
import com.valsafen.android.core.player.track.texttrack.TextTrackCueBridge;
import com.valsafen.android.internal.texttrack.mirror.DispatchingTextTrack;
import com.valsafen.android.internal.texttrack.cues.TextTrackCueCollection;

class TextTrackAdapter implements TextTrackBridge.EventsListener, DispatchingTextTrack.ModeChangeListener {
    private final TextTrackBridge textTrackBridge;

    private final DispatchingTextTrack textTrack;

    TextTrackAdapter(TextTrackBridge textTrackBridge) {
        this.textTrackBridge = textTrackBridge;
        // The mirror must exist before subscribing, because every callback forwards to it;
        // subscribing first could deliver an event while the field is still null.
        this.textTrack = createTextTrack(textTrackBridge);
        this.textTrackBridge.setEventsListener(this);
    }

    DispatchingTextTrack getTextTrack() {
        return this.textTrack;
    }

    @Override
    public void onAddCue(TextTrackCueBridge addedCueBridge) {
        // Each added cue gets its own adapter, which also subscribes to that cue's bridge events.
        this.textTrack.addCue(new TextTrackCueAdapter(addedCueBridge).getTextTrackCue());
    }

    @Override
    public void onChange() {
        this.textTrack.change();
    }

    @Override
    public void onCueChange() {
        this.textTrack.cueChange();
    }

    @Override
    public void onEnterCue(TextTrackCueBridge cueBridge) {
        this.textTrack.enterCue(findCue(cueBridge.getId()));
    }

    @Override
    public void onExitCue(TextTrackCueBridge cueBridge) {
        this.textTrack.exitCue(findCue(cueBridge.getId()));
    }

    @Override
    public void onModeChange(TextTrackMode mode) {
        // The bridge takes the mode as the enum constant's name string.
        this.textTrackBridge.setMode(mode.name());
    }

    @Override
    public void onRemoveCue(TextTrackCueBridge cueBridge) {
        this.textTrack.removeCue(findCue(cueBridge.getId()));
    }

    private DispatchingTextTrack createTextTrack(TextTrackBridge textTrackBridge) {
        final TextTrackCueCollection cues = new TextTrackCueCollection();
        for (TextTrackCueBridge textTrackCueBridge : textTrackBridge.getCues()) {
            cues.add(new TextTrackCueAdapter(textTrackCueBridge).getTextTrackCue());
        }
        final TextTrackCueCollection activeCues = new TextTrackCueCollection();
        // Active cues are wrapped by separate adapters, so they are different objects from the
        // matching entries in cues, even for the same bridge cue.
        for (TextTrackCueBridge textTrackCueBridge : textTrackBridge.getActiveCues()) {
            activeCues.add(new TextTrackCueAdapter(textTrackCueBridge).getTextTrackCue());
        }
        return new DispatchingTextTrack(
            textTrackBridge.getId(),
            textTrackBridge.getUid(),
            textTrackBridge.getLabel(),
            textTrackBridge.getLanguage(),
            textTrackBridge.getKind(),
            textTrackBridge.getInBandMetadataTrackDispatchType(),
            TextTrackMode.from(textTrackBridge.getMode()),
            TextTrackReadyState.from(textTrackBridge.getReadyState()),
            TextTrackType.from(textTrackBridge.getType()),
            cues,
            activeCues,
            textTrackBridge.getSource(),
            textTrackBridge.isForced(),
            this
        );
    }

    /**
     * Searches the mirror's full cue list by id and returns the first match. It returns null when
     * the id is null, the list is null or nothing matches, and callers pass that null on
     * unchanged.
     */
    private TextTrackCue findCue(String cueId) {
        if (cueId == null) {
            return null;
        }
        if (this.textTrack.getCues() != null) {
            for (TextTrackCue cue : this.textTrack.getCues()) {
                if (cueId.equals(cue.getId())) {
                    return cue;
                }
            }
        }
        return null;
    }

}
