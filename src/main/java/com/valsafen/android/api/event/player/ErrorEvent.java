package com.valsafen.android.api.event.player;

import com.valsafen.android.api.error.ValsaFenException;

/**
 * Dispatched when the player meets an error.
 */
public interface ErrorEvent extends PlayerEvent<ErrorEvent> {

    ValsaFenException getErrorObject();
}
