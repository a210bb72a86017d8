package com.valsafen.android.internal.track.mediatrack;

import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality;
import com.valsafen.android.api.player.track.mediatrack.quality.QualityList;
import com.valsafen.android.internal.event.track.media.audio.AudioActiveQualityEventFactory;
import com.valsafen.android.internal.event.track.media.audio.AudioTargetQualityEventFactory;
import com.valsafen.android.internal.track.quality.impl.list.QualityListImpl;

/**
 * Audio variant of AbstractMediaTrack. Changes reported from the WebView arrive through the two
 * methods below and are re-dispatched as audio events.
 */
public class AudioMediaTrack extends AbstractMediaTrack<AudioQuality> {

	/**
	 * Create a new MediaTrack.
	 *
	 * @param jsTrackRef    The WebView JavaScript ref of the track.
	 * @param uid           The unique ID for the track.
	 * @param kind          The kind of track.
	 * @param id            The ID of the track.
	 * @param label         The label of the track.
	 * @param isEnabled     Indicates if the track is the selected (active) audio track.
	 * @param qualities     Set of available audio qualities.
	 * @param targetQuality Set of target audio qualities.
	 * @param activeQuality The active audio quality
	 * @param listener      A listener for whenever the MediaTrack needs to interact with the WebView.
	 */
	public AudioMediaTrack(String jsTrackRef,
						   int uid,
						   String kind,
						   String id,
						   String label,
						   boolean isEnabled,
						   QualityList<AudioQuality> qualities,
						   QualityList<AudioQuality> targetQuality,
						   AudioQuality activeQuality, TrackListener<AudioQuality> listener) {
		super(jsTrackRef, uid, kind, id, label, isEnabled, qualities, targetQuality, activeQuality, listener);
	}

	/**
	 * The quality is stored before dispatch, so listeners calling getActiveQuality() already see
	 * the new value.
	 */
	public void activeQualityChanged(AudioQuality quality) {
		super.setActiveQuality(quality);
		dispatchEvent(AudioActiveQualityEventFactory.create(quality));
	}

	/**
	 * The qualities are stored before dispatch, as the active quality is, so listeners calling
	 * getTargetQualities() already see the new list.
	 */
	public void targetQualityChanged(QualityListImpl<AudioQuality> qualities) {
		this.targetQualities = qualities;
		dispatchEvent(AudioTargetQualityEventFactory.create(qualities));
	}
}
