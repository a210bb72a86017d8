/*
 * Process-wide Cast session control built on the Google Cast framework. startSession posts to the
 * main thread, takes the last resumed Activity from ActivityTracker, caches the shared CastContext
 * and, when no Cast session is current, shows a route dialog. stopSession ends the current session
 * through that cached context, so it acts only after a startSession call has reached the
 * CastContext step. exitConnectedManualPlayers walks every registered view and exits the connected
 * ones whose config sets the MANUAL cast strategy.
 */
package com.valsafen.android.internal.cast.chromecast;

import static com.valsafen.android.internal.cast.chromecast.ChromecastImpl.CHROMECAST_TAG;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.valsafen.android.api.ValsaFenView;
import com.valsafen.android.api.cast.Cast;
import com.valsafen.android.api.cast.CastStrategy;
import com.valsafen.android.api.cast.chromecast.GlobalChromecast;
import com.valsafen.android.api.cast.chromecast.PlayerCastState;
import com.valsafen.android.internal.ViewContextProvider;
import com.valsafen.android.internal.activity.ActivityTracker;
import com.valsafen.android.internal.player.NoOpPlayer;
import com.valsafen.android.internal.util.MainThreadUtils;

/**
 * {@link GlobalChromecast} implementation.
 */

public class GlobalChromecastImpl implements GlobalChromecast {


  /**
   * Set only inside startSession's main-thread runnable; stopSession treats null as never started,
   * so calling it before that runnable has run only logs an error.
   */
  private CastContext castContext;

  private static GlobalChromecastImpl singleton;

  /**
   * Default private constructor.
   * Since this is a singleton, please use getInstance() to build the first (and only) GlobalChromecastImpl instance.
   */
  private GlobalChromecastImpl() {
    // private constructor, this is a singleton
  }


  /**
   * Gets the singleton {@link GlobalChromecast} instance.
   *
   * @return The current global cast instance
   */
  public static GlobalChromecastImpl getInstance() {
    // Created on the first call; each later call returns that same instance.
    if (singleton == null) {
      singleton = new GlobalChromecastImpl();
    }
    return singleton;
  }

  /**
   * Views without a Cast object are skipped, and the strategy is checked only for players in state
   * CONNECTED, so disconnected players and those with any strategy other than MANUAL are left as
   * they are.
   */
  public void exitConnectedManualPlayers() {
    for (ValsaFenView valsafenView : ViewContextProvider.valsafenViewSharedContext().getTpvMap().values()) {
      Cast cast = valsafenView.getCast();
      if (cast != null) {
        PlayerCastState playerCastState = cast.getChromecast().getState();

        if (playerCastState == PlayerCastState.CONNECTED) {
          if (((NoOpPlayer) valsafenView.getPlayer()).getConfig().getCastStrategy() == CastStrategy.MANUAL) {
            ((ChromecastImpl) cast.getChromecast()).exit();
          }
        }
      }
    }
  }

  /**
   * Starts a session.
   * A route dialog is shown when no Cast session exists yet.
   * Starting one if a session already exists has no effect.
   */
  @Override
  public void startSession() {
    // A null cancel listener means cancelling the route dialog triggers nothing extra.
    startSession(null);
  }

  /**
   * Stops the session.
   */
  @Override
  public void stopSession() {
    // Passing true stops the receiver-side session as well, not just this device's connection.
    stopSession(true);
  }

  public void startSession(final Runnable cancelListener) {
    MainThreadUtils.runOrPostToMainThread(new Runnable() {
      @Override
      public void run() {
        final ActivityTracker activityTracker = ActivityTracker.getInstance();

        // Without a tracker there is no Activity to build the CastContext or the dialog from.
        if (activityTracker == null) {
          Log.e(CHROMECAST_TAG, "Tried to call startSession(), but cannot start a session because GlobalCast was not initialized with an Activity");
          return;
        }

        final Activity activity = activityTracker.getLastResumedActivity();
        if (activity == null) {
          Log.e(CHROMECAST_TAG, "Tried to call startSession(), but cannot start a session because no Activity is currently active.");
          return;
        }

        // The Cast framework requires this call on the main thread, which the surrounding runnable
        // provides.
        castContext = CastContext.getSharedInstance(activity);

        CastSession castSession = castContext.getSessionManager().getCurrentCastSession();
        // While a session is current nothing is shown, so repeated calls have no effect.
        if (castSession == null) {

          Dialog dialog = ChromecastDialogs.createDialog(
            MediaRouter.getInstance(activity),
            castContext.getMergedSelector(),
            activity
          );
          // The callback runs only when the dialog is cancelled, such as by back press, not when
          // it is dismissed after a route is chosen.
          if (cancelListener != null) {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
              @Override
              public void onCancel(DialogInterface dialog) {
                cancelListener.run();
              }
            });
          }
          dialog.show();
        }
      }
    });
  }

  /**
   * The flag goes straight to endCurrentSession: true also stops the receiver app, false only
   * disconnects this device and leaves the receiver running.
   */
  public void stopSession(final boolean isRemoteSessionShouldEnd) {
    if (castContext == null) {
      Log.e(CHROMECAST_TAG, "Tried to call stopSession(), but cannot stop casting because it was never started.");
      return;
    }

    MainThreadUtils.runOrPostToMainThread(new Runnable() {
      @Override
      public void run() {
        castContext.getSessionManager().endCurrentSession(isRemoteSessionShouldEnd);
      }
    });
  }


}
