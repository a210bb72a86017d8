/*
 * Ends the integration chain: the source that the last integration produced is handed, with the
 * caller's done callback, to PlayerImpl.setSourceInternal, which sets it on the router.
 */
package com.valsafen.android.internal.player;

import com.valsafen.android.api.player.DoneCallback;
import com.valsafen.android.api.player.RequestCallback;
import com.valsafen.android.api.source.SourceDescription;

class SetSourceCallback implements RequestCallback<SourceDescription> {
    final PlayerImpl player;
    final DoneCallback doneCallback;

    SetSourceCallback(PlayerImpl player, DoneCallback doneCallback) {
        this.player = player;
        this.doneCallback = doneCallback;
    }

    @Override
    public void handleResult(SourceDescription source) {
        player.setSourceInternal(source, doneCallback);
    }
}
