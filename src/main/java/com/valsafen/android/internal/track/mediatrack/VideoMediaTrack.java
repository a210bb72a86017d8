package com.valsafen.android.internal.track.mediatrack;

import com.valsafen.android.api.player.track.mediatrack.quality.QualityList;
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;
import com.valsafen.android.internal.event.track.media.video.VideoActiveQualityEventFactory;
import com.valsafen.android.internal.event.track.media.video.VideoTargetQualityEventFactory;
import com.valsafen.android.internal.track.quality.impl.list.QualityListImpl;

/**
 * Video variant of AbstractMediaTrack. Changes reported from the WebView arrive through the two
 * methods below and are re-dispatched as video events.
 */
public class VideoMediaTrack extends AbstractMediaTrack<VideoQuality> {

	/**
	 * Create a new MediaTrack.
	 *
	 * @param jsTrackRef    The WebView JavaScript ref of the track.
	 * @param uid           The unique ID for the track.
	 * @param kind          The kind of track.
	 * @param id            The ID of the track.
	 * @param label         The label of the track.
	 * @param isEnabled     Indicates if the track is enabled.
	 * @param qualities     Set of available video qualities.
	 * @param targetQuality Set of target video qualities.
	 * @param activeQuality The active video quality
	 * @param listener      A listener for whenever the MediaTrack needs to interact with the WebView.
	 */
	public VideoMediaTrack(String jsTrackRef,
						   int uid,
						   String kind,
						   String id,
						   String label,
						   boolean isEnabled,
						   QualityList<VideoQuality> qualities,
						   QualityList<VideoQuality> targetQuality,
						   VideoQuality activeQuality, TrackListener<VideoQuality> listener) {
		super(jsTrackRef, uid, kind, id, label, isEnabled, qualities, targetQuality, activeQuality, listener);
	}

	/**
	 * The quality is stored before dispatch, so listeners calling getActiveQuality() already see
	 * the new value.
	 */
	public void activeQualityChanged(VideoQuality quality) {
		super.setActiveQuality(quality);
		dispatchEvent(VideoActiveQualityEventFactory.create(quality));
	}

	/**
	 * The qualities are stored before dispatch, as the active quality is, so listeners calling
	 * getTargetQualities() already see the new list.
	 */
	public void targetQualityChanged(QualityListImpl<VideoQuality> qualities) {
		this.targetQualities = qualities;
		dispatchEvent(VideoTargetQualityEventFactory.create(qualities));
	}
}
