/*
 * Holds a track's fixed identity (id, uid, label, language, kind) and inherits dispatching of
 * track events from EventDispatcher. Subclasses set the values once through the protected
 * constructor, and they are only read afterwards. Equality is not overridden here, so two tracks
 * with equal fields are still distinct.
 */
package com.valsafen.android.internal.track;

import com.valsafen.android.api.event.track.TrackEvent;
import com.valsafen.android.api.player.track.Track;
import com.valsafen.android.internal.event.EventDispatcher;

public abstract class BaseTrack extends EventDispatcher<TrackEvent> implements Track {
    private final String id;
    private final int uid;
    private final String label;
    private final String language;
    private final String kind;

    protected BaseTrack(
            String id,
            int uid,
            String label,
            String language,
            String kind
    ) {
        this.id = id;
        this.uid = uid;
        this.label = label;
        this.language = language;
        this.kind = kind;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getKind() {
        return kind;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getLanguage() {
        return language;
    }

    @Override
    public int getUid() {
        return uid;
    }
}
