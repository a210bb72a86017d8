/*
 * Builds or reuses the Java mirror of one video track from the JSON the WebView reports. A track
 * already mirrored in videoTracks under the same JS ref is returned as it is. Otherwise a new
 * VideoTrack is read from the "track" object and returned without being added to videoTracks.
 */
package com.valsafen.android.internal.track.mediatrack;

import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;
import com.valsafen.android.internal.event.PlayerEventDispatcher;
import com.valsafen.android.internal.track.TrackListImpl;
import com.valsafen.android.internal.track.quality.impl.VideoQualityFactory;
import com.valsafen.android.internal.track.quality.impl.list.VideoQualityListFactory;
import com.valsafen.android.internal.util.JavaScriptBridge;
import com.valsafen.android.internal.util.json.wrapper.JsonObjectWrapper;
import com.valsafen.android.internal.util.JsUtils;

/**
 * Factory for a video track.
 */
public class VideoTrackFactory {

    /**
     * videoTrackMap must hold a "track" object, while the JS ref is taken from the map itself
     * rather than from "track".
     */
    public static VideoTrack createVideoTrack(JavaScriptBridge javaScriptBridge,
                                              PlayerEventDispatcher eventDispatcher,
                                              final TrackListImpl<BaseQualityTrack<VideoQuality>> videoTracks,
                                              JsonObjectWrapper videoTrackMap) {
        JsonObjectWrapper track = new JsonObjectWrapper(videoTrackMap.getJSONObject("track"));
        String jsTrackRef = JsUtils.extractJsTrackObjectRef(videoTrackMap);

        // The cast assumes that any mirror stored under this ref in the video list is a
        // VideoTrack.
        VideoTrack previouslyMirroredVideoTrack = (VideoTrack) videoTracks.getPreviouslyMirroredObject(jsTrackRef);

        if (previouslyMirroredVideoTrack != null) {
            // reuse previously mirrored video track, instead of instantiating a new corresponding java object
            return previouslyMirroredVideoTrack;
        } else {
            // When absent, enabled defaults to true and label to an empty string, and
            // activeQuality is optional. targetQuality may be an object or an array; both lookups
            // are optional and are passed together to createOptionalQualities.
            return new VideoTrack(javaScriptBridge, jsTrackRef, eventDispatcher,
                    track.getInternalJSONObject().optBoolean("enabled", true),
                    track.getString("kind"),
                    track.getString("id"),
                    track.getInt("uid"),
                    track.getInternalJSONObject().optString("label"),
                    track.getString("language"),
                    VideoQualityFactory.createOptionalQuality(track.getInternalJSONObject().optJSONObject("activeQuality")),
                    VideoQualityListFactory.createQualityList(track.getJSONArray("qualities")),
                    VideoQualityFactory.createOptionalQualities(track.getInternalJSONObject().optJSONObject("targetQuality"), track.getInternalJSONObject().optJSONArray("targetQuality")));
        }
    }
}
