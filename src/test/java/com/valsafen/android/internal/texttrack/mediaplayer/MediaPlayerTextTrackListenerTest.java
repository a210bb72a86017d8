/*
 * Checks that each listener built from a MediaPlayer subtitle track exposes that track as a text
 * track. The one whose index the player reports as selected starts SHOWING, installs itself as the
 * player's timed-text listener and turns each timed text into a cue. The fake player keeps the
 * last listener set on it, so the test can push timed text by hand and see which track now holds
 * the player.
 */
package com.valsafen.android.internal.texttrack.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.media.MediaPlayer.TrackInfo;
import android.media.TimedText;

import com.valsafen.android.api.player.track.texttrack.TextTrackMode;
import com.valsafen.android.api.player.track.texttrack.TextTrackType;
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue;
import com.valsafen.android.internal.texttrack.mirror.DispatchingTextTrack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;

/**
 * Subtitle tracks and timed text of the Android MediaPlayer, as VideoViewPlayer joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerTextTrackListenerTest {

    private MediaPlayer.OnTimedTextListener timedTextListener;

    // Track 2 is the selected subtitle track; playback is at 12.345 s.
    private final MediaPlayer mediaPlayer = new MediaPlayer() {
        @Override
        public int getSelectedTrack(int trackType) {
            return 2;
        }

        @Override
        public int getCurrentPosition() {
            return 12345;
        }

        @Override
        public void setOnTimedTextListener(OnTimedTextListener listener) {
            // Stores the listener so the test can call it directly and compare instances; a later
            // call overwrites the earlier one.
            timedTextListener = listener;
        }
    };

    @Test
    public void selectedSubtitleTrackReceivesTimedTextAsCues() throws Exception {
        // Index 1 differs from the selected index 2, so this track is expected to stay DISABLED;
        // its SubRip MIME type maps to SRT.
        DispatchingTextTrack other = new MediaPlayerTextTrackListener(mediaPlayer, 1,
                trackInfo(TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE, MediaPlayer.MEDIA_MIMETYPE_TEXT_SUBRIP)).getTextTrack();
        // A plain "text/vtt" MIME string is expected to map to WEBVTT; the language comes from the
        // MediaFormat built in trackInfo.
        MediaPlayerTextTrackListener listener = new MediaPlayerTextTrackListener(mediaPlayer, 2,
                trackInfo(TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE, "text/vtt"));
        DispatchingTextTrack track = listener.getTextTrack();

        assertSame(TextTrackMode.DISABLED, other.getMode());
        assertSame(TextTrackType.SRT, other.getType());
        assertSame(TextTrackMode.SHOWING, track.getMode());
        assertSame(TextTrackType.WEBVTT, track.getType());
        assertEquals("subtitles", track.getKind());
        assertEquals("en", track.getLanguage());
        assertSame(listener, timedTextListener);

        timedTextListener.onTimedText(mediaPlayer, new TimedText("Hello", null));
        assertEquals(1, track.getCues().length());
        assertEquals(1, track.getActiveCues().length());
        TextTrackCue cue = track.getActiveCues().getItem(0);
        assertEquals("Hello", cue.getContent().getString("text"));
        // The cue starts at the player position: 12345 ms divided by 1000 gives 12.345 s.
        assertEquals(12.345, cue.getStartTime(), 1e-9);

        // Timed text without text ends the shown cues; the cue stays in the track.
        timedTextListener.onTimedText(mediaPlayer, new TimedText(null, null));
        assertEquals(0, track.getActiveCues().length());
        assertEquals(1, track.getCues().length());

        // Showing another track hands it the timed text.
        other.setMode(TextTrackMode.SHOWING);
        assertSame(TextTrackMode.SHOWING, other.getMode());
        // This only shows that the first listener was replaced; which instance took over is not
        // checked.
        assertNotSame(listener, timedTextListener);
    }

    /**
     * Builds a TrackInfo of the given type whose format carries the MIME type and the language
     * "en". Its (int, MediaFormat) constructor is reached by reflection with setAccessible, so
     * tracks can be made without loading media.
     */
    private static TrackInfo trackInfo(int type, String mime) throws Exception {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, mime);
        format.setString(MediaFormat.KEY_LANGUAGE, "en");
        Constructor<TrackInfo> constructor = TrackInfo.class.getDeclaredConstructor(int.class, MediaFormat.class);
        constructor.setAccessible(true);
        return constructor.newInstance(type, format);
    }
}
