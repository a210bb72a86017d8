package com.valsafen.android.internal.track.mediatrack;

import com.valsafen.android.api.player.track.mediatrack.MediaTrack;
import com.valsafen.android.api.player.track.mediatrack.quality.Quality;
import com.valsafen.android.api.player.track.mediatrack.quality.QualityList;
import com.valsafen.android.internal.track.BaseTrack;

/**
 * A General representation of a media track within the media player (audio or video).
 */
public abstract class AbstractMediaTrack<Q extends Quality> extends BaseTrack implements MediaTrack<Q> {

	/**
	 * Interface for interactions from the MediaTrack to the WebView.
	 */
	public interface TrackListener<Q extends Quality> {
		/**
		 * Each setter on the track stores its value locally first and then calls the matching
		 * method here.
		 */
		void setEnabled(boolean enabled);

		void setTargetQualities(QualityList<Q> targetQuality);

		void setTargetQuality(Q targetQuality);
	}

	private boolean isEnabled;
	private final QualityList<Q> qualities;
	private Q activeQuality;
	protected QualityList<Q> targetQualities;
	/**
	 * Kept apart from targetQualities and not set by the constructor. getTargetQuality() returns
	 * null until setTargetQuality is called, and the two fields are never synced.
	 */
	private Q targetQuality;
	private final TrackListener<Q> listener;

	/**
	 * Create a new MediaTrack.
	 *
	 * @param jsTrackRef    The WebView JavaScript ref of the track.
	 * @param uid           The unique ID for the track.
	 * @param kind          The kind of track.
	 * @param id            The ID of the track.
	 * @param label         The label of the track.
	 * @param isEnabled     Indicates if the track is selected.
	 * @param qualities     Set of available qualities.
	 * @param targetQuality Set of target qualities.
	 * @param activeQuality The active quality
	 * @param listener      A listener for whenever the MediaTrack needs to interact with the WebView.
	 */
	public AbstractMediaTrack(String jsTrackRef,
							  int uid,
							  String kind,
							  String id,
							  String label,
							  boolean isEnabled,
							  QualityList<Q> qualities,
							  QualityList<Q> targetQuality,
							  Q activeQuality, TrackListener<Q> listener) {
		super(jsTrackRef, uid, kind, id, label);
		this.isEnabled = isEnabled;
		this.qualities = qualities;
		this.targetQualities = targetQuality;
		this.activeQuality = activeQuality;
		this.listener = listener;
	}

	/**
	 * Used by subclasses when the WebView reports a change. No event is sent from here.
	 */
	protected void setActiveQuality(Q activeQuality) {
		this.activeQuality = activeQuality;
	}

	@Override
	public Q getActiveQuality() {
		return this.activeQuality;
	}

	@Override
	public QualityList<Q> getQualities() {
		return this.qualities;
	}

	@Override
	public QualityList<Q> getTargetQualities() {
		return this.targetQualities;
	}

	@Override
	public Q getTargetQuality() {
		return targetQuality;
	}

	@Override
	public boolean isEnabled() {
		return isEnabled;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Local state changes before the WebView is told, so isEnabled() reflects the request at
		// once.
		this.isEnabled = enabled;
		this.listener.setEnabled(enabled);
	}

	@Override
	public void setTargetQualities(QualityList<Q> targetQualities) throws IllegalArgumentException {
		// Stored as given, null included, with no check against the available qualities.
		this.targetQualities = targetQualities;
		this.listener.setTargetQualities(targetQualities);
	}

	@Override
	public void setTargetQuality(Q targetQuality) throws IllegalArgumentException {
		// Only targetQuality changes. targetQualities keeps its old value.
		this.targetQuality = targetQuality;
		this.listener.setTargetQuality(targetQuality);
	}

}
