/*
 * Keeps a Java mirror of a player track's enabled flag, active quality, available qualities and
 * target qualities, shared by the audio and video subclasses. Getters read these fields, but
 * setEnabled and the target-quality setters change nothing locally: they only send a script
 * through executeScript. The fields change when the dispatcher delivers active or target quality
 * events to the processors set up in initialize(), or when setEnabledInternal is called. A value
 * set from Java therefore shows up in a getter only after one of those updates.
 */
package com.valsafen.android.internal.track.mediatrack;

import android.text.TextUtils;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.mediatrack.AbstractTargetQualityChangedEvent;
import com.valsafen.android.api.event.track.mediatrack.audio.QualityChangedEvent;
import com.valsafen.android.api.player.track.mediatrack.MediaTrack;
import com.valsafen.android.api.player.track.mediatrack.quality.Quality;
import com.valsafen.android.api.player.track.mediatrack.quality.QualityList;
import com.valsafen.android.internal.event.EventProcessor;
import com.valsafen.android.internal.event.PlayerEventDispatcher;
import com.valsafen.android.internal.track.TrackImpl;
import com.valsafen.android.internal.track.quality.impl.QualityImpl;
import com.valsafen.android.internal.track.quality.impl.list.QualityListImpl;
import com.valsafen.android.internal.util.JavaScriptBridge;
import com.valsafen.android.internal.util.json.wrapper.JsonObjectWrapper;

import java.util.ArrayList;
import java.util.Collections;

/**
 * This is the common super class for {@link AudioTrack} and {@link VideoTrack}.
 *
 * @param <Q> type of the quality
 */
public abstract class BaseQualityTrack<Q extends Quality> extends TrackImpl<BaseQualityTrack<Q>> implements MediaTrack<Q> {

    /**
     * Subclasses name the event type whose events initialize() routes into
     * processActiveQualityChange.
     */
    protected abstract EventType<? extends QualityChangedEvent<Q, ?>> getActiveQualityEventType();

    /**
     * Event type whose events initialize() routes into assignTargetQualities.
     */
    protected abstract EventType<AbstractTargetQualityChangedEvent<Q>> getTargetQualityEventType();

    private boolean enabled;
    private Q activeQuality = null;
    /**
     * Available qualities; setTargetQualities checks every requested quality against this list.
     */
    private QualityListImpl<Q> qualities;
    private QualityList<Q> targetQualities;

    BaseQualityTrack(JavaScriptBridge javaScriptBridge,
                     final String jsTrackRef,
                     PlayerEventDispatcher eventDispatcher,
                     boolean enabled,
                     String kind,
                     String id,
                     int uid,
                     String label,
                     String language,
                     Q activeQuality,
                     QualityListImpl<Q> qualities,
                     QualityListImpl<Q> targetQuality) {
        super(javaScriptBridge, jsTrackRef, eventDispatcher, kind, id, uid, label, language);
        this.enabled = enabled;
        this.activeQuality = activeQuality;
        this.qualities = qualities;
        this.targetQualities = targetQuality;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public void setEnabled(boolean trackEnabled) {
        // Only asks the JS track to change; the enabled field stays as it is until
        // setEnabledInternal is called.
        executeScript("-fill JS track here-.enabled = " + trackEnabled);
    }

    /**
     * Updates the mirrored flag without sending any script, unlike setEnabled.
     */
    public void setEnabledInternal(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public Q getActiveQuality() {
        return this.activeQuality;
    }

    public void processActiveQualityChange(Q updatedActiveQuality) {
        this.activeQuality = updatedActiveQuality;
    }

    /**
     * Linear search of the available qualities by uid that returns the first match, or null when
     * none has that uid; for example, uid 5 against qualities with uids 1 and 2 gives null.
     */
    @SuppressWarnings("WeakerAccess")
    public Q getMatchingQuality(int uid) {
        for (Q quality : this.qualities) {
            if (quality.getUid() == uid) {
                return quality;
            }
        }
        return null;
    }

    @Override
    public QualityList<Q> getQualities() {
        return this.qualities;
    }

    @Override
    public QualityList<Q> getTargetQualities() {
        return this.targetQualities;
    }

    @Override
    public Q getTargetQuality() {
        // An empty list yields null instead of an index error.
        if (this.targetQualities.length() == 0) {
            return null;
        }
        // With several targets, only the first is reported as the target quality.
        return this.targetQualities.getItem(0);
    }

    /**
     * Replaces the whole target list with the given one and sends no script, unlike
     * setTargetQualities.
     */
    static void assignTargetQualities(BaseQualityTrack track, QualityList qualities) {
        track.targetQualities = qualities;
    }

    @Override
    public void setTargetQuality(Q quality) throws IllegalArgumentException {
        // Null clears all targets; any other quality becomes a one-item list, so both paths share
        // the checks in setTargetQualities.
        if (quality == null) {
            this.setTargetQualities(null);
        } else {
            QualityListImpl<Q> qualities = new QualityListImpl<>(Collections.singletonList(quality));
            this.setTargetQualities(qualities);
        }
    }

    @Override
    public void setTargetQualities(QualityList<Q> targetQualities) throws IllegalArgumentException {
        // Null makes the JS targetQuality undefined, with no check against the available list.
        if (targetQualities == null) {
            executeScript("-fill JS track here-.targetQuality = undefined");

        } else {
            ArrayList<Integer> qualityUidList = new ArrayList<>();
            for (Q targetQuality : targetQualities) {
                // Each requested quality must match one in the available list, or
                // IllegalArgumentException is thrown before any script is sent; the uid sent is
                // the one of the matching available quality.
                QualityImpl existingQuality = this.qualities.getMatchingQualityImpl(targetQuality);
                if (existingQuality == null) {
                    throw new IllegalArgumentException("Given quality object is not in the list of available qualities");
                }
                qualityUidList.add(existingQuality.getUid());
            }

            // Joins the uids into a JS array literal: matches with uids 3 and 7 give "[3,7]", an
            // empty list gives "[]", and duplicates are kept.
            String qualitiesList = "[" + TextUtils.join(",", qualityUidList) + "]";
            executeScript("valsafenSdkUtils.setTargetQuality(-fill JS track here-," + qualitiesList + ")");
        }
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // getEventTarget() returns the subclass instance, so the name printed is AudioTrack or
        // VideoTrack, followed by the base text from super.toString().
        stringBuilder
                .append(this.getEventTarget().getClass().getSimpleName())
                .append("{")
                .append("enabled=").append(this.enabled)
                .append(", activeQuality=").append(this.activeQuality)
                .append(", qualities=").append(this.qualities)
                .append(", targetQuality=").append(this.targetQualities)
                .append("}")
                .append(super.toString());
        return stringBuilder.toString();
    }

    @Override
    public void reset() {
        // Asks the dispatcher to drop all listeners registered for this track.
        this.playerEventDispatcher.removeAllEventListeners(this);
    }

    @Override
    protected void initialize() {
        // Both processors are keyed on this track and on the subclass's event type; this one
        // copies the event's quality into the mirrored active quality.
        this.playerEventDispatcher.addEventProcessor(this, this.getActiveQualityEventType(), new EventProcessor<QualityChangedEvent<Q, ?>>() {
            @Override
            public void handle(QualityChangedEvent<Q, ?> event, JsonObjectWrapper eventJsonObject) {
                BaseQualityTrack.this.processActiveQualityChange(event.getQuality());
            }
        });

        // Target events replace the whole mirrored list through assignTargetQualities.
        this.playerEventDispatcher.addEventProcessor(this, this.getTargetQualityEventType(), new EventProcessor<AbstractTargetQualityChangedEvent<Q>>() {
            @Override
            public void handle(AbstractTargetQualityChangedEvent<Q> event, JsonObjectWrapper eventJsonObject) {
                BaseQualityTrack.assignTargetQualities(BaseQualityTrack.this, event.getQualities());
            }
        });
    }
}
