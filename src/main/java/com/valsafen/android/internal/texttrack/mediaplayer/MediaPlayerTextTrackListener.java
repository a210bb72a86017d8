/*
 * Wraps one MediaPlayer track as a DispatchingTextTrack and turns the player's timed-text
 * callbacks into cues on it. The constructor builds the track once. Its mode depends on whether
 * the track is currently selected (API 21+), its kind on the track type, and its text type on the
 * MIME format (API 19+). The track gets this object as its mode-change listener, so a mode change
 * away from DISABLED registers this object for timed text again. Each timed-text event either
 * clears the active cues (null text) or appends a new cue that starts at the current playback
 * position.
 */
package com.valsafen.android.internal.texttrack.mediaplayer;

import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.os.Build;

import com.valsafen.android.api.player.track.texttrack.TextTrackMode;
import com.valsafen.android.api.player.track.texttrack.TextTrackReadyState;
import com.valsafen.android.api.player.track.texttrack.TextTrackType;
import com.valsafen.android.api.player.track.texttrack.cue.TextTrackCue;
import com.valsafen.android.internal.texttrack.mirror.DispatchingTextTrack;
import com.valsafen.android.internal.player.track.texttrack.cue.TextCue;
import com.valsafen.android.internal.texttrack.cues.TextTrackCueCollection;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaPlayerTextTrackListener implements MediaPlayer.OnTimedTextListener, DispatchingTextTrack.ModeChangeListener {

	private final MediaPlayer mediaPlayer;
	private final DispatchingTextTrack textTrack;

	/**
	 * Static and post-incremented in the constructor, so listeners get track ids "0", "1", "2" and
	 * so on in construction order across all instances.
	 */
	private static int trackId = 0;
	/**
	 * Shared by all instances, so cue uids stay distinct across tracks, while cueId below restarts
	 * at 0 for each listener.
	 */
	private static int cueUid = 0;
	private int cueId = 0;

	public MediaPlayerTextTrackListener(MediaPlayer mediaPlayer, int trackIndex, MediaPlayer.TrackInfo trackInfo) {
		this.mediaPlayer = mediaPlayer;
		this.textTrack = createTextTrack(trackId++, trackIndex, trackInfo);
	}

	private DispatchingTextTrack createTextTrack(int trackID, int trackIndex, MediaPlayer.TrackInfo trackInfo) {
		TextTrackMode mode = TextTrackMode.DISABLED;
		TextTrackType type = TextTrackType.NONE;
		String kind = null;

		// Track types other than these three leave mode DISABLED, type NONE and kind null.
		switch (trackInfo.getTrackType()) {
			case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE:
				// getSelectedTrack needs API 21; below it the track stays DISABLED and nothing is
				// registered here. MediaPlayer keeps a single timed-text listener, so the last
				// selected track to register receives the events.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && trackIndex == this.mediaPlayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE)) {
					mode = TextTrackMode.SHOWING;
					mediaPlayer.setOnTimedTextListener(this);
				}
				kind = "subtitles";
				break;
			case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && trackIndex == this.mediaPlayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT)) {
					mode = TextTrackMode.SHOWING;
					mediaPlayer.setOnTimedTextListener(this);
				}
				kind = "subtitles";
				break;
			case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_METADATA:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && trackIndex == this.mediaPlayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_METADATA)) {
					// A selected metadata track becomes HIDDEN rather than SHOWING.
					mode = TextTrackMode.HIDDEN;
					mediaPlayer.setOnTimedTextListener(this);
				}
				kind = "metadata";
				break;
		}

		// Default
		boolean isForced = false;

		// Format (API19+)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// The forced flag is read only when the format has the key; any nonzero integer counts
			// as forced.
			isForced = trackInfo.getFormat().containsKey(MediaFormat.KEY_IS_FORCED_SUBTITLE) && trackInfo.getFormat().getInteger(MediaFormat.KEY_IS_FORCED_SUBTITLE) != 0;
			String mimeType = trackInfo.getFormat().getString(MediaFormat.KEY_MIME);
			if (mimeType != null) {
				switch (mimeType) {
					case "text/vtt":
						type = TextTrackType.WEBVTT;
						break;
					case MediaPlayer.MEDIA_MIMETYPE_TEXT_SUBRIP:
						type = TextTrackType.SRT;
						break;
					case "text/cea-608":
						type = TextTrackType.CEA608;
						break;
					// CEA-708 and any unrecognised MIME type map to NONE, and a null MIME type
					// also leaves NONE.
					case "text/cea-708":
					default:
						type = TextTrackType.NONE;
						break;
				}
			}
		}

		// The track starts LOADED with two fresh cue collections, which onTimedText later casts
		// back to TextTrackCueCollection; passing this last routes the track's mode changes to
		// onModeChange.
		return new DispatchingTextTrack(
				String.valueOf(trackID),
				trackIndex,
				trackInfo.getLanguage(),
				trackInfo.getLanguage(),
				kind,
				null,
				mode,
				TextTrackReadyState.LOADED,
				type,
				new TextTrackCueCollection(),
				new TextTrackCueCollection(),
				null,
				isForced,
				this);
	}

	public DispatchingTextTrack getTextTrack() {
		return this.textTrack;
	}

	@Override
	public void onModeChange(TextTrackMode mode) {
		// Switching to DISABLED does not unregister, so timed text can still arrive afterwards.
		if (mode != TextTrackMode.DISABLED) {
			mediaPlayer.setOnTimedTextListener(this);
		}
	}

	@Override
	public void onTimedText(MediaPlayer mp, TimedText text) {
		TextTrackCueCollection activeCues = (TextTrackCueCollection) this.textTrack.getActiveCues();
		TextTrackCueCollection cues = (TextTrackCueCollection) this.textTrack.getCues();

		// Clear active cues.
		if (text.getText() == null) {
			for (TextTrackCue cue : activeCues) {
				((TextCue) cue).exit();
			}
			activeCues.clear();
			return;
		}

		// Data
		JSONObject data = null;
		// If put fails, the cue is still created, with null data.
		try {
			data = new JSONObject();
			data.put("text", text.getText());
		} catch (JSONException e) {
			data = null;
		}

		// The start time is the position in seconds, e.g. 12500 ms gives 12.5; the end time is
		// fixed at 0.0.
		TextCue cue = new TextCue(
			String.valueOf(cueId++),
			cueUid++,
			mediaPlayer.getCurrentPosition() / 1000.0,
			0.0,
			data
		);

		// The cue is in both lists before enter() runs, so it is already active when entered.
		cues.add(cue);
		activeCues.add(cue);
		cue.enter();
	}
}
