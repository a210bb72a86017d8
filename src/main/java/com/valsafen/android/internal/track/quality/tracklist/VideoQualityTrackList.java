/*
 * Video track list that leaves storage to BaseTrackList and adds a video-specific event for each
 * change. Adding, removing or reporting a changed track each dispatches one event that carries
 * that track.
 */
package com.valsafen.android.internal.track.quality.tracklist;

import com.valsafen.android.api.player.track.mediatrack.MediaTrack;
import com.valsafen.android.api.player.track.mediatrack.MediaTrackList;
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;
import com.valsafen.android.internal.event.track.mediatrack.video.list.VideoTrackAddEvent;
import com.valsafen.android.internal.event.track.mediatrack.video.list.VideoTrackListChangeEvent;
import com.valsafen.android.internal.event.track.mediatrack.video.list.VideoTrackRemoveEvent;
import com.valsafen.android.internal.track.BaseTrackList;

/**
 * Track list of video media tracks.
 */
public class VideoQualityTrackList extends BaseTrackList<MediaTrack<VideoQuality>>
    implements MediaTrackList<VideoQuality> {

  /**
   * Dispatches a track list change event for the given track.
   *
   * @param track the track that changed.
   */
  public void trackListChange(MediaTrack<VideoQuality> track) {
    // Leaves the stored tracks untouched and only notifies listeners that this track changed.
    dispatchEvent(VideoTrackListChangeEvent.create(track));
  }

  @Override
  public void addTrack(MediaTrack<VideoQuality> track) {
    // The base list is updated before the add event is dispatched, so the event follows the
    // change.
    super.addTrack(track);

    dispatchEvent(VideoTrackAddEvent.create(track));
  }

  @Override
  public void removeTrack(MediaTrack<VideoQuality> track) {
    // The base removal runs first, so the remove event is dispatched only after the list has
    // changed.
    super.removeTrack(track);

    dispatchEvent(VideoTrackRemoveEvent.create(track));
  }

}
