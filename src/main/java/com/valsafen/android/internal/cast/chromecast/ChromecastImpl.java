/*
 * Per-player Chromecast handle: every control and query call is passed straight to the
 * CastIntegration given at construction, while event listeners are kept locally, grouped by event
 * type, and invoked by dispatchEvent. Lookup is by exact EventType key, so a listener only hears
 * events whose getType() equals the type it was added under.
 */
package com.valsafen.android.internal.cast.chromecast;

import com.valsafen.android.api.cast.chromecast.CastError;
import com.valsafen.android.api.cast.chromecast.Chromecast;
import com.valsafen.android.api.cast.chromecast.ChromecastConnectionCallback;
import com.valsafen.android.api.cast.chromecast.PlayerCastState;
import com.valsafen.android.api.event.EventListener;
import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.chromecast.ChromecastEvent;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChromecastImpl implements Chromecast {

  /**
   * A type's list exists only while it holds at least one listener, since removeEventListener
   * drops the key once the list empties. Copy-on-write lists let a listener remove itself during
   * dispatch without disturbing the running loop.
   */
  private final HashMap<EventType, CopyOnWriteArrayList<EventListener>> eventListenersMap;
  private final CastIntegration castIntegration;

  public static final String CHROMECAST_TAG = "Chromecast";

  /**
   * ChromecastImpl constructor
   *
   * @param castIntegration the integration that the Chromecast calls are delegated to
   */
  public ChromecastImpl(CastIntegration castIntegration) {
    this.castIntegration = castIntegration;
    this.eventListenersMap = new HashMap<>();
  }


  @Override
  public CastError getError() {
    return castIntegration.getError();
  }

  @Override
  public String getReceiverName() {
    return castIntegration.getReceiverName();
  }

  @Override
  public boolean isCasting() {
    return castIntegration.isCasting();
  }

  @Override
  public <T extends ChromecastEvent> void addEventListener(EventType<T> type, EventListener<? super T> listener) {
    // The list is created on the first listener for a type; adding the same listener twice keeps
    // both entries, so it is then called twice per event.
    if (!eventListenersMap.containsKey(type)) {
      eventListenersMap.put(type, new CopyOnWriteArrayList<>());
    }

    eventListenersMap.get(type).add(listener);
  }

  @Override
  public <T extends ChromecastEvent> void removeEventListener(EventType<T> type, EventListener<? super T> listener) {
    if (eventListenersMap.containsKey(type)) {
      // Removes one occurrence only, so a listener added twice stays registered once.
      eventListenersMap.get(type).remove(listener);

      if (eventListenersMap.get(type).isEmpty()) {
        eventListenersMap.remove(type);
      }
    }
  }

  @Override
  public void setConnectionCallback(ChromecastConnectionCallback cb) {
    castIntegration.setConnectionCallback(cb);
  }

  @Override
  public void start() {
    castIntegration.start();
  }

  @Override
  public void stop() {
    castIntegration.stop();
  }

  /**
   * GlobalChromecastImpl.exitConnectedManualPlayers reaches this method by casting the Chromecast
   * to ChromecastImpl.
   */
  public void exit() {
    castIntegration.exit();
  }

  @Override
  public void join() {
    castIntegration.join();
  }

  @Override
  public void leave() {
    castIntegration.leave();
  }

  /**
   * Listeners run synchronously on the calling thread in the order they were added; an event whose
   * type has no listeners is ignored.
   */
  public void dispatchEvent(ChromecastEvent event) {
    if (eventListenersMap.containsKey(event.getType())) {
      for (EventListener listener : eventListenersMap.get(event.getType())) {
        listener.handleEvent(event);
      }
    }
  }

  @Override
  public PlayerCastState getState() {
    return castIntegration.getState();
  }
}
