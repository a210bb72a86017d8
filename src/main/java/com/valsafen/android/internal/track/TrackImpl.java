/*
 * Base for tracks that mirror an object in the JavaScript player, identified by a script
 * reference. Subclasses build scripts containing the placeholder and run them through
 * executeScript, which puts the reference in its place. Event listeners live on the shared
 * PlayerEventDispatcher, keyed by the event target the subclass supplies rather than by this
 * object. Equality and hashing depend only on uid within one concrete class.
 */
package com.valsafen.android.internal.track;

import com.valsafen.android.api.event.EventListener;
import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.track.TrackEvent;
import com.valsafen.android.api.player.track.Track;
import com.valsafen.android.internal.event.EventListenerHandler;
import com.valsafen.android.internal.event.PlayerEventDispatcher;
import com.valsafen.android.internal.util.JavaScriptBridge;

public abstract class TrackImpl<TR extends TrackImpl> implements Track, EventListenerHandler<TrackEvent> {

    // Placeholder in scripts that is replaced by the JavaScript reference of the track
    public static final String TRACK_REPLACE_STR = "-fill JS track here-";

    private final String kind;
    private final String id;
    private final int uid;
    private final String label;
    private final String language;

    /**
     * Script expression for the mirrored object; it is substituted into scripts, and track lists
     * use it as the key of their mirroring map.
     */
    private final String jsObjectRef;
    protected final PlayerEventDispatcher playerEventDispatcher;
    protected final JavaScriptBridge javaScript;

    protected TrackImpl(
        JavaScriptBridge javaScript,
        String jsObjectRef,
        PlayerEventDispatcher playerEventDispatcher,
        String kind,
        String id,
        int uid,
        String label,
        String language
    ) {
        this.jsObjectRef = jsObjectRef;
        this.playerEventDispatcher = playerEventDispatcher;
        this.javaScript = javaScript;
        this.kind = kind;
        this.id = id;
        this.uid = uid;
        this.label = label;
        this.language = language;
    }

    protected void executeScript(String str) {
        // replaceAll reads the placeholder as a regex and the reference as a replacement string,
        // and replaces every occurrence. For example, "-fill JS track here-.mode" with reference
        // "t[0]" runs "t[0].mode". A '$' or '\' in the reference is read as a group reference or
        // an escape.
        javaScript.execute(str.replaceAll(TRACK_REPLACE_STR, getJsRef()));
    }

    /**
     * Called by TrackListImpl.handleAddTrack after the track has been added to the list.
     */
    protected abstract void initialize();

    @Override
    public <T extends TrackEvent> void addEventListener(EventType<T> type, EventListener<? super T> listener) {
        playerEventDispatcher.addEventListener(this.getEventTarget(), type, listener);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Using getClass rather than instanceof means two different subclasses never compare
        // equal, even with the same uid.
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        TrackImpl<?> track = (TrackImpl<?>) o;
        // Only uid counts; id, label and the script reference are ignored, which matches hashCode.
        return uid == track.uid;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getJsRef() {
        return jsObjectRef;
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

    public PlayerEventDispatcher getPlayerEventDispatcher() {
        return playerEventDispatcher;
    }

    @Override
    public int getUid() {
        return uid;
    }

    @Override
    public int hashCode() {
        return uid;
    }

    @Override
    public <T extends TrackEvent> void removeEventListener(EventType<T> type, EventListener<? super T> listener) {
        playerEventDispatcher.removeEventListener(this.getEventTarget(), type, listener);
    }

    /**
     * Listeners are stored under this object, so adding and removing a listener both go through
     * the same target.
     */
    protected abstract TR getEventTarget();

    public abstract void reset();

    @Override
    public String toString() {
        return "TrackImpl{" +
            ", kind='" + kind + '\'' +
            ", id='" + id + '\'' +
            ", uid=" + uid +
            ", label='" + label + '\'' +
            ", language='" + language + '\'' +
            '}';
    }
}
