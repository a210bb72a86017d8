package com.valsafen.android.api.event.ads;

import com.valsafen.android.api.event.Event;

/**
 * An event of the ads of a player.
 */
public interface AdEvent<E extends AdEvent<E>> extends Event<E> {
}
