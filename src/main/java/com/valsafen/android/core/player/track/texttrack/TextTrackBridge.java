/*
 * Exposes a core text track with its mode, ready state and type as raw strings and numbers, its
 * cue lists, and cue and change notifications through the EventsListener.
 */
package com.valsafen.android.core.player.track.texttrack;

import java.util.List;

/**
 * One text track of the player core, with its cues.
 */
public interface TextTrackBridge {

    String getId();

    int getUid();

    String getLabel();

    String getLanguage();

    String getKind();

    String getInBandMetadataTrackDispatchType();

    /**
     * These are strings in the form TextTrackMode.from reads; that method turns any other string
     * into DISABLED.
     */
    String getMode();

    void setMode(String mode);

    int getReadyState();

    String getType();

    List<TextTrackCueBridge> getCues();

    List<TextTrackCueBridge> getActiveCues();

    String getSource();

    boolean isForced();

    void setEventsListener(EventsListener eventsListener);

    interface EventsListener {

        void onAddCue(TextTrackCueBridge cue);

        void onRemoveCue(TextTrackCueBridge cue);

        void onChange();

        void onCueChange();

        void onEnterCue(TextTrackCueBridge cue);

        void onExitCue(TextTrackCueBridge cue);
    }
}
