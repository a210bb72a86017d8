/*
 * Presents one ContentPlayer to callers while forwarding nearly all calls to an inner activePlayer
 * that can be swapped. setSource chooses the inner player from the type of the first source:
 * VideoViewPlayer for the five types in isAlternateSourceType and ContentPlayerAdapter otherwise.
 * invalidatePlayer swaps in an EmptyContentPlayer once and dispatches an error event. Every swap
 * goes through switchActivePlayer, which replaces the view in the container, destroys the old
 * player, clears the track lists and carries over preload, rate, volume and mute.
 */
package com.valsafen.android.internal.player;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valsafen.android.api.ValsaFenConfig;
import com.valsafen.android.api.abr.Abr;
import com.valsafen.android.api.error.ValsaFenException;
import com.valsafen.android.api.event.player.PlayerEvent;
import com.valsafen.android.api.hesp.HespApi;
import com.valsafen.android.api.player.AspectRatio;
import com.valsafen.android.api.player.DoneCallback;
import com.valsafen.android.api.player.PreloadType;
import com.valsafen.android.api.player.ReadyState;
import com.valsafen.android.api.player.track.mediatrack.MediaTrackList;
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality;
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality;
import com.valsafen.android.api.player.track.texttrack.TextTrackList;
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.api.source.SourceType;
import com.valsafen.android.api.source.TypedSource;
import com.valsafen.android.api.timerange.TimeRanges;
import com.valsafen.android.core.player.ContentPlayer;
import com.valsafen.android.internal.event.EventDispatcher;
import com.valsafen.android.internal.event.player.ErrorEventImpl;
import com.valsafen.android.internal.abr2.EmptyContentPlayer;
import com.valsafen.android.internal.track.quality.tracklist.AudioQualityTrackList;
import com.valsafen.android.internal.track.quality.tracklist.VideoQualityTrackList;
import com.valsafen.android.internal.texttrack.list.TextTrackListObservable;
import com.valsafen.android.internal.util.lifecycle.LifecycleManager;

import java.util.Date;

public class SwitchingPlayer implements ContentPlayer {

  private final Context context;
  private final FrameLayout contentPlayerContainer;
  private final ValsaFenConfig config;
  private final EventDispatcher<PlayerEvent> eventDispatcher;
  /**
   * These three lists are created once and handed to every ContentPlayerAdapter and
   * VideoViewPlayer built later, so references returned by getTextTracks, getVideoTracks and
   * getAudioTracks stay valid across switches.
   */
  private final TextTrackListObservable textTrackList;
  private final VideoQualityTrackList videoTrackList;
  private final AudioQualityTrackList audioTrackList;
  private final LifecycleManager lifecycleManager;
  /**
   * Receives every delegated call and is replaced only through switchActivePlayer.
   */
  private ContentPlayer activePlayer;
  /**
   * Set by invalidatePlayer, and nothing in this class resets it.
   */
  private boolean isInvalid = false;

  public SwitchingPlayer(Context context,
                         FrameLayout contentPlayerContainer,
                         ValsaFenConfig config,
                         EventDispatcher<PlayerEvent> eventDispatcher,
                         LifecycleManager lifecycleManager) {

    this.context = context;
    this.contentPlayerContainer = contentPlayerContainer;
    this.config = config;
    this.eventDispatcher = eventDispatcher;
    this.textTrackList = new TextTrackListObservable();
    this.videoTrackList = new VideoQualityTrackList();
    this.audioTrackList = new AudioQualityTrackList();
    this.lifecycleManager = lifecycleManager;

    // Starts on ContentPlayerAdapter, and its view is attached right away so the container holds a
    // view from construction on; setSource may later swap it.
    this.activePlayer = new ContentPlayerAdapter(context, config, eventDispatcher, textTrackList, videoTrackList, audioTrackList);
    contentPlayerContainer.addView(activePlayer.getContentView());
  }

  /**
   * The four settings are read first because the old player is destroyed next, and they are
   * applied only after the new view is added. For example, a player muted at rate 1.5 is still
   * muted at 1.5 after the switch.
   */
  private void switchActivePlayer(ContentPlayer newPlayer) {
    PreloadType preload = this.activePlayer.getPreload();
    double playbackRate = this.activePlayer.getPlaybackRate();
    double volume = this.activePlayer.getVolume();
    boolean muted = this.activePlayer.isMuted();

    // Remove old view
    ViewGroup view = (ViewGroup) this.activePlayer.getContentView().getParent();
    if (view != null) {
      view.removeView(this.activePlayer.getContentView());
    }
    // No DoneCallback is passed, so nothing waits for the old player to finish destroying before
    // the new one is attached.
    this.activePlayer.destroy(null);
    // when switching player type, clear list instances, rather than resetting them
    textTrackList.clear();
    videoTrackList.clear();
    audioTrackList.clear();

    //Initialize new player
    this.activePlayer = newPlayer;
    this.contentPlayerContainer.addView(newPlayer.getContentView());

    //Configure new player
    this.activePlayer.setPreload(preload);
    this.activePlayer.setPlaybackRate(playbackRate);
    this.activePlayer.setVolume(volume);
    this.activePlayer.setMuted(muted);
  }

  @Override
  public void destroy(DoneCallback done) {
    // Only the active player is destroyed; its view stays in the container and the track lists are
    // not cleared here.
    this.activePlayer.destroy(done);
  }

  /**
   * The getters read activePlayer at call time, so after a switch they report the new player's
   * values; only the three track-list getters return this class's own lists.
   */
  @Override
  public Abr getAbr() {
    return this.activePlayer.getAbr();
  }

  public MediaTrackList<AudioQuality> getAudioTracks() {
    return this.audioTrackList;
  }

  @Override
  public TimeRanges getBuffered() {
    return this.activePlayer.getBuffered();
  }

  @Override
  public View getContentView() {
    return this.activePlayer.getContentView();
  }

  @Override
  public Date getCurrentProgramDateTime() {
    return this.activePlayer.getCurrentProgramDateTime();
  }

  @Override
  public double getCurrentTime() {
    return this.activePlayer.getCurrentTime();
  }

  @Override
  public double getDuration() {
    return this.activePlayer.getDuration();
  }

  @Override
  public String getError() {
    return this.activePlayer.getError();
  }

  @Override
  public HespApi getHespApi() {
    return this.activePlayer.getHespApi();
  }

  @Override
  public double getPlaybackRate() {
    return this.activePlayer.getPlaybackRate();
  }

  @Override
  public TimeRanges getPlayed() {
    return this.activePlayer.getPlayed();
  }

  @Override
  public PreloadType getPreload() {
    return this.activePlayer.getPreload();
  }

  @Override
  public ReadyState getReadyState() {
    return this.activePlayer.getReadyState();
  }

  @Override
  public TimeRanges getSeekable() {
    return this.activePlayer.getSeekable();
  }

  public TextTrackList getTextTracks() {
    return this.textTrackList;
  }

  @Override
  public int getVideoHeight() {
    return this.activePlayer.getVideoHeight();
  }

  public MediaTrackList<VideoQuality> getVideoTracks() {
    return this.videoTrackList;
  }

  @Override
  public int getVideoWidth() {
    return this.activePlayer.getVideoWidth();
  }

  @Override
  public double getVolume() {
    return this.activePlayer.getVolume();
  }

  public void invalidatePlayer(ValsaFenException error) {
    // This guard makes invalidation one-shot: a later error triggers neither a switch nor a
    // dispatch, so listeners get at most one error event from this method.
    if (isInvalid) {
      return;
    }

    isInvalid = true;
    // switchActivePlayer reads the settings of the active player, then destroys it.
    switchActivePlayer(new EmptyContentPlayer(context, error, eventDispatcher));
    // The event is dispatched only after the empty player is in place, so a listener reacting to
    // it already sees the replacement as activePlayer.
    eventDispatcher.dispatchEvent(new ErrorEventImpl(new Date(), error));
  }

  @Override
  public boolean isEnded() {
    return this.activePlayer.isEnded();
  }

  public boolean isInvalid() {
    return isInvalid;
  }

  @Override
  public boolean isMuted() {
    return this.activePlayer.isMuted();
  }

  @Override
  public boolean isPaused() {
    return this.activePlayer.isPaused();
  }

  @Override
  public boolean isSeeking() {
    return this.activePlayer.isSeeking();
  }

  @Override
  public void pause() {
    this.activePlayer.pause();
  }

  @Override
  public void play(DoneCallback done) {
    this.activePlayer.play(done);
  }

  @Override
  public void reset(DoneCallback done) {
    // The inner reset runs first and the lists are cleared after it; the player type is kept,
    // unlike in setSource.
    this.activePlayer.reset(done);
    // when reseting the source, clear list instances, rather than re-set them.
    // Internally, the same list instances are used and clearing is sufficient.
    textTrackList.clear();
    videoTrackList.clear();
    audioTrackList.clear();
  }

  @Override
  public void setAspectRatio(AspectRatio aspectRatio) {
    this.activePlayer.setAspectRatio(aspectRatio);
  }

  @Override
  public void setCurrentProgramDateTime(Date dateTime) {
    this.activePlayer.setCurrentProgramDateTime(dateTime);
  }

  @Override
  public void setCurrentTime(double currentTime) {
    this.activePlayer.setCurrentTime(currentTime);
  }

  @Override
  public void setMuted(boolean muted) {
    this.activePlayer.setMuted(muted);
  }

  @Override
  public void setPlaybackRate(double playbackRate) {
    this.activePlayer.setPlaybackRate(playbackRate);
  }

  @Override
  public void setPreload(PreloadType preload) {
    this.activePlayer.setPreload(preload);
  }

  @Override
  public void setSource(SourceDescription source, ValsaFenConfig config, DoneCallback done) {
    // Only the first TypedSource decides the player type. Trace: with ContentPlayerAdapter active,
    // a first source of type MP4 builds a VideoViewPlayer and switches; a later source whose type
    // is outside the five switches back. A null source, a null first entry, or an active player
    // that is neither of these two classes skips switching.
    if (source != null && (source.getSources().get(0) != null)) {
      TypedSource typedSource = source.getSources().get(0);
      if (activePlayer instanceof ContentPlayerAdapter) {
        if (isAlternateSourceType(typedSource)) {
          //Switch from regular content player to VideoView
          VideoViewPlayer videoViewPlayer = new VideoViewPlayer(context,
                  eventDispatcher,
                  textTrackList,
                  videoTrackList,
                  audioTrackList,
                  lifecycleManager);

          switchActivePlayer(videoViewPlayer);
        }
      } else if (activePlayer instanceof VideoViewPlayer) {
        if (!isAlternateSourceType(typedSource)) {
          //Switch from VideoView back to regular content player
          ContentPlayerAdapter contentPlayer = new ContentPlayerAdapter(context,
                  this.config,
                  eventDispatcher,
                  textTrackList,
                  videoTrackList,
                  audioTrackList);
          switchActivePlayer(contentPlayer);
        }
      }
    }
    // Runs on every call, whether or not a switch happened, and passes a null source through
    // unchanged.
    this.activePlayer.setSource(source, config, done);
  }

  @Override
  public void setVolume(double volume) {
    this.activePlayer.setVolume(volume);
  }

  private boolean isAlternateSourceType(TypedSource source) {
    // A null source or type counts as not alternate, so setSource keeps ContentPlayerAdapter or
    // returns to it.
    if (source == null || source.getType() == null) return false;

    // these source types are played by the alternate player
    SourceType type = source.getType();
    return type == SourceType.MP4 || type == SourceType.MP3 || type == SourceType.M4A || type == SourceType.WEBM || type == SourceType.OGG;
  }
}
