/*
 * Listener methods accept only ChromecastEvent types. The rest of the interface covers state
 * queries, a connection callback, and two pairs of session calls: start and stop, and join and
 * leave.
 */
package com.valsafen.android.api.cast.chromecast;

import com.valsafen.android.api.event.EventListener;
import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.chromecast.ChromecastEvent;

/**
 * Casting of a player to a Chromecast receiver.
 */
public interface Chromecast {

    <T extends ChromecastEvent> void addEventListener(EventType<T> type, EventListener<? super T> listener);

    <T extends ChromecastEvent> void removeEventListener(EventType<T> type, EventListener<? super T> listener);

    CastError getError();

    String getReceiverName();

    boolean isCasting();

    PlayerCastState getState();

    /**
     * Sets the callback that receives connection notices for the receiver.
     */
    void setConnectionCallback(ChromecastConnectionCallback callback);

    void start();

    void stop();

    void join();

    void leave();
}
