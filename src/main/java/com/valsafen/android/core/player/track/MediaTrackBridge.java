/*
 * Lets the wrapper read a core audio or video track and switch it on or off. It steers quality
 * choice by a single target, a list of targets, or clearing them, and changes come back through
 * the EventsListener.
 */
package com.valsafen.android.core.player.track;

import java.util.List;

/**
 * One audio or video track of the player core, with its qualities.
 */
public interface MediaTrackBridge {

    String getId();

    int getUid();

    String getLabel();

    String getLanguage();

    String getKind();

    boolean getEnabled();

    void setEnabled(boolean enabled);

    List<QualityBridge> getQualities();

    QualityBridge getActiveQuality();

    /**
     * Returns a list even though setTargetQuality takes one quality.
     */
    List<QualityBridge> getTargetQuality();

    void setTargetQuality(QualityBridge quality);

    void setTargetQualities(List<QualityBridge> qualities);

    void clearTargetQuality();

    void setEventsListener(EventsListener eventsListener);

    interface EventsListener {

        void onActiveQualityChange(QualityBridge quality);

        void onTargetQualityChange(List<QualityBridge> qualities);

        void onQualityUnavailable(QualityBridge quality);
    }
}
