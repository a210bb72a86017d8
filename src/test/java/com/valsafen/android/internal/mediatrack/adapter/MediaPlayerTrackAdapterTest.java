/*
 * Turns Android MediaPlayer TrackInfo into the player's audio and video tracks through adapters
 * that share one TrackSelector. Whether a track is enabled comes from comparing its own index with
 * getSelectedTrack for its type. Enabling a track calls selectTrack with that index, and disabling
 * calls nothing. TrackInfo objects are made through its hidden constructor, and Robolectric
 * supplies the Android classes.
 */
package com.valsafen.android.internal.mediatrack.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;
import android.media.MediaPlayer.TrackInfo;

import com.valsafen.android.internal.track.mediatrack.AudioMediaTrack;
import com.valsafen.android.internal.track.mediatrack.VideoMediaTrack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * The Android MediaPlayer's TrackInfo turned into audio and video tracks, as VideoViewPlayer does.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerTrackAdapterTest {

    /**
     * Records every index passed to selectTrack, in call order.
     */
    private final List<Integer> selected = new ArrayList<>();

    // The video track is index 0 and the audio track index 1, both selected.
    private final TrackSelector player = new TrackSelector() {
        @Override
        public void selectTrack(int index) {
            selected.add(index);
        }

        @Override
        public int getSelectedTrack(int trackType) {
            // Any type other than video counts as having index 1 selected.
            return trackType == TrackInfo.MEDIA_TRACK_TYPE_VIDEO ? 0 : 1;
        }
    };

    @Test
    public void trackInfoBecomesTracksThatSelectThroughThePlayer() throws Exception {
        // The second argument is the TrackInfo index; the adapters use it both for the enabled
        // check and for selection.
        VideoMediaTrack video = new VideoTrackAdapter(player, 0, trackInfo(TrackInfo.MEDIA_TRACK_TYPE_VIDEO, "und")).getVideoTrack();
        AudioMediaTrack audio = new AudioTrackAdapter(player, 1, trackInfo(TrackInfo.MEDIA_TRACK_TYPE_AUDIO, "nld")).getAudioTrack();
        AudioMediaTrack otherAudio = new AudioTrackAdapter(player, 2, trackInfo(TrackInfo.MEDIA_TRACK_TYPE_AUDIO, "eng")).getAudioTrack();

        // Each track is enabled when its index is the one selected for its own type.
        assertTrue(video.isEnabled());
        assertTrue(audio.isEnabled());
        // Index 2 is not the selected audio index 1, so this track starts disabled.
        assertFalse(otherAudio.isEnabled());
        // The track's uid equals the index it was built with.
        assertEquals(0, video.getUid());
        assertEquals("nld", audio.getLanguage());
        // Audio tracks built from TrackInfo expose null, not an empty list, for qualities.
        assertNull(audio.getQualities());

        otherAudio.setEnabled(true);
        otherAudio.setEnabled(false);
        video.setEnabled(true);
        // Only enabling selects, by the TrackInfo index.
        assertEquals(List.of(2, 0), selected);
    }

    /**
     * TrackInfo has no public constructor, so reflection opens the (int, MediaFormat) one to build
     * a track of a given type and language.
     */
    static TrackInfo trackInfo(int type, String language) throws Exception {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_LANGUAGE, language);
        Constructor<TrackInfo> constructor = TrackInfo.class.getDeclaredConstructor(int.class, MediaFormat.class);
        constructor.setAccessible(true);
        return constructor.newInstance(type, format);
    }
}
