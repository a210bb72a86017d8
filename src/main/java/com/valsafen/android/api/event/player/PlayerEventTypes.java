/*
 * Holds one typed EventType constant per player event, each a lambda returning the event's name
 * string. The type parameter fixes what a listener receives, so Player.addEventListener(PLAY,
 * listener) hands the listener a PlayEvent. Most constants are typed by the public event
 * interfaces of this package. The rest use classes from the internal player event package, so
 * listeners for those events depend on internal types. The class holds only static fields.
 */
package com.valsafen.android.api.event.player;

import com.valsafen.android.api.event.EventType;
import com.valsafen.android.internal.event.player.CanPlayEvent;
import com.valsafen.android.internal.event.player.CanPlayThroughEvent;
import com.valsafen.android.internal.event.player.DurationChangeEvent;
import com.valsafen.android.internal.event.player.EndedEvent;
import com.valsafen.android.internal.event.player.LoadedDataEvent;
import com.valsafen.android.internal.event.player.LoadedMetadataEvent;
import com.valsafen.android.internal.event.player.MediaEncryptedEvent;
import com.valsafen.android.internal.event.player.NoSupportedRepresentationFoundEvent;
import com.valsafen.android.internal.event.player.ResizeEvent;
import com.valsafen.android.internal.event.player.SeekedEvent;
import com.valsafen.android.internal.event.player.SeekingEvent;
import com.valsafen.android.internal.event.player.SegmentNotFoundEvent;
import com.valsafen.android.internal.event.player.TelleZoErrorEvent;
import com.valsafen.android.internal.event.player.TelleZoSuccessEvent;

/**
 * The types of the player's events, to add listeners with. Events whose data only the player's
 * own classes carry are typed by those classes.
 */
public class PlayerEventTypes {

    /**
     * A listener added with PLAY gets a PlayEvent, whose own data is only getCurrentTime;
     * TIMEUPDATE adds getCurrentProgramDateTime and RATECHANGE adds getPlaybackRate.
     */
    public static final EventType<PlayEvent> PLAY = () -> "play";

    public static final EventType<PlayingEvent> PLAYING = () -> "playing";

    public static final EventType<PauseEvent> PAUSE = () -> "pause";

    public static final EventType<TimeUpdateEvent> TIMEUPDATE = () -> "timeupdate";

    public static final EventType<RateChangeEvent> RATECHANGE = () -> "ratechange";

    public static final EventType<VolumeChangeEvent> VOLUMECHANGE = () -> "volumechange";

    public static final EventType<ReadyStateChangeEvent> READYSTATECHANGE = () -> "readystatechange";

    public static final EventType<WaitingEvent> WAITING = () -> "waiting";

    /**
     * ERROR is typed by this package's ErrorEvent, unlike the content protection types further
     * down.
     */
    public static final EventType<ErrorEvent> ERROR = () -> "error";

    public static final EventType<SourceChangeEvent> SOURCECHANGE = () -> "sourcechange";

    public static final EventType<LoadStartEvent> LOADSTART = () -> "loadstart";

    public static final EventType<ProgressEvent> PROGRESS = () -> "progress";

    /**
     * Every constant from CANPLAY to RESIZE is typed by a class from the internal player event
     * package.
     */
    public static final EventType<CanPlayEvent> CANPLAY = () -> "canplay";

    public static final EventType<CanPlayThroughEvent> CANPLAYTHROUGH = () -> "canplaythrough";

    public static final EventType<DurationChangeEvent> DURATIONCHANGE = () -> "durationchange";

    public static final EventType<LoadedMetadataEvent> LOADEDMETADATA = () -> "loadedmetadata";

    public static final EventType<LoadedDataEvent> LOADEDDATA = () -> "loadeddata";

    public static final EventType<NoSupportedRepresentationFoundEvent> NOSUPPORTEDREPRESENTATIONFOUND = () -> "nosupportedrepresentationfound";

    public static final EventType<MediaEncryptedEvent> ENCRYPTED = () -> "encrypted";

    public static final EventType<SegmentNotFoundEvent> SEGMENTNOTFOUND = () -> "segmentnotfound";

    /**
     * The constant names and name strings say content protection, while the event classes are
     * TelleZoErrorEvent and TelleZoSuccessEvent.
     */
    public static final EventType<TelleZoErrorEvent> CONTENTPROTECTIONERROR = () -> "contentprotectionerror";

    public static final EventType<TelleZoSuccessEvent> CONTENTPROTECTIONSUCCESS = () -> "contentprotectionsuccess";

    public static final EventType<EndedEvent> ENDED = () -> "ended";

    public static final EventType<SeekedEvent> SEEKED = () -> "seeked";

    public static final EventType<SeekingEvent> SEEKING = () -> "seeking";

    public static final EventType<ResizeEvent> RESIZE = () -> "resize";
}
