package com.valsafen.android.internal.track.mediatrack;

import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality;
import com.valsafen.android.internal.track.TrackListImpl;
import com.valsafen.android.internal.track.quality.impl.AudioQualityFactory;
import com.valsafen.android.internal.track.quality.impl.list.AudioQualityListFactory;
import com.valsafen.android.internal.event.PlayerEventDispatcher;
import com.valsafen.android.internal.util.JavaScriptBridge;
import com.valsafen.android.internal.util.JsUtils;
import com.valsafen.android.internal.util.json.wrapper.JsonObjectWrapper;

/**
 * Factory for an audio track.
 */
public class AudioTrackFactory {

    /**
     * Returns the Java mirror for the track's JS ref. An existing mirror from audioTracks is
     * reused so repeated reports of one JS track map to one object. Otherwise a new AudioTrack is
     * built from the "track" object, and it is not added to audioTracks here.
     */
    public static AudioTrack createAudioTrack(JavaScriptBridge javaScriptBridge,
                                              PlayerEventDispatcher eventDispatcher,
                                              final TrackListImpl<BaseQualityTrack<AudioQuality>> audioTracks,
                                              JsonObjectWrapper audioTrackMap) {
        JsonObjectWrapper track = new JsonObjectWrapper(audioTrackMap.getJSONObject("track"));
        String jsTrackRef = JsUtils.extractJsTrackObjectRef(audioTrackMap);

        // The cast assumes that any mirror stored under this ref in the audio list is an
        // AudioTrack.
        AudioTrack previouslyMirroredAudioTrack = (AudioTrack) audioTracks.getPreviouslyMirroredObject(jsTrackRef);

        if (previouslyMirroredAudioTrack != null) {
            // reuse previously mirrored audio track, instead of instantiating a new corresponding java object
            return previouslyMirroredAudioTrack;
        } else {
            // A missing "enabled" counts as true. "targetQuality" may arrive as an object or an
            // array, so both lookups are passed on.
            return new AudioTrack(javaScriptBridge, jsTrackRef, eventDispatcher,
                    track.getInternalJSONObject().optBoolean("enabled", true),
                    track.getString("kind"),
                    track.getString("id"),
                    track.getInt("uid"),
                    track.getInternalJSONObject().optString("label"),
                    track.getString("language"),
                    AudioQualityFactory.createOptionalQuality(track.getInternalJSONObject().optJSONObject("activeQuality")),
                    AudioQualityListFactory.createQualityList(track.getJSONArray("qualities")),
                    AudioQualityFactory.createOptionalQualities(track.getInternalJSONObject().optJSONObject("targetQuality"), track.getInternalJSONObject().optJSONArray("targetQuality")));
        }
    }
}
