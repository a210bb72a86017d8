/*
 * Turns a playback position in seconds into a PlayerState that carries the stored playback state.
 * It publishes that state through the handler's playerStateSource, then posts the optional
 * follow-up runnable to the main thread.
 */
package com.valsafen.android.internal.playerstate;

import com.valsafen.android.api.player.RequestCallback;
import com.valsafen.android.internal.util.MainThreadUtils;
import com.yospace.hls.player.PlaybackState;
import com.yospace.hls.player.PlayerState;

class PlayerStateCallback implements RequestCallback<Double> {

    final PlayerStateHandler handler;
    final PlaybackState playbackState;
    final Runnable postExecution;

    PlayerStateCallback(PlayerStateHandler handler, PlaybackState playbackState, Runnable postExecution) {
        this.handler = handler;
        this.playbackState = playbackState;
        this.postExecution = postExecution;
    }

    @Override
    public void handleResult(Double seconds) {
        // Seconds to whole milliseconds, truncated toward zero: 12.3456 s gives 12345. A null value
        // fails on unboxing.
        int currentTime = Double.valueOf(1000 * seconds).intValue();
        PlayerState playerState = new PlayerState(playbackState, currentTime, false);
        handler.playerStateSource.notify(playerState);
        // The follow-up is posted only after notify has been called, and only when one was given.
        if (postExecution != null) {
            MainThreadUtils.postToMainThread(postExecution);
        }
    }

}
