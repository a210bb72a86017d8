/*
 * Audio track list that leaves storage to BaseTrackList and adds an audio-specific event for each
 * change. Adding, removing or reporting a changed track each dispatches one event that carries
 * that track.
 */
package com.valsafen.android.internal.track.quality.tracklist;

import com.valsafen.android.api.player.track.mediatrack.MediaTrack;
import com.valsafen.android.api.player.track.mediatrack.MediaTrackList;
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality;
import com.valsafen.android.internal.event.track.mediatrack.audio.list.AudioTrackAddEvent;
import com.valsafen.android.internal.event.track.mediatrack.audio.list.AudioTrackListChangeEvent;
import com.valsafen.android.internal.event.track.mediatrack.audio.list.AudioTrackRemoveEvent;
import com.valsafen.android.internal.track.BaseTrackList;

/**
 * Track list of audio media tracks.
 */
public class AudioQualityTrackList extends BaseTrackList<MediaTrack<AudioQuality>>
    implements MediaTrackList<AudioQuality> {

  /**
   * Dispatches a track list change event for the given track.
   *
   * @param track the track that changed.
   */
  public void trackListChange(MediaTrack<AudioQuality> track) {
    // Leaves the stored tracks untouched and only notifies listeners that this track changed.
    dispatchEvent(AudioTrackListChangeEvent.create(track));
  }

  @Override
  public void addTrack(MediaTrack<AudioQuality> track) {
    // The base list is updated before the add event is dispatched, so the event follows the
    // change.
    super.addTrack(track);

    dispatchEvent(AudioTrackAddEvent.create(track));
  }

  @Override
  public void removeTrack(MediaTrack<AudioQuality> track) {
    // The base removal runs first, so the remove event is dispatched only after the list has
    // changed.
    super.removeTrack(track);

    dispatchEvent(AudioTrackRemoveEvent.create(track));
  }

}
