/*
 * Implements the public Ads API by fanning out to every registered AdIntegration. Queries combine
 * the integrations' answers, schedule and skip are forwarded to each one, and ad events go to
 * listeners kept per event type. addIntegration and removeIntegration ignore any BaseIntegration
 * that is not an AdIntegration. The deprecated request methods call back synchronously with the
 * matching getter's result.
 */
package com.valsafen.android.internal.ads;

import com.valsafen.android.api.ads.Ad;
import com.valsafen.android.api.ads.AdBreak;
import com.valsafen.android.api.ads.Ads;
import com.valsafen.android.api.ads.Omid;
import com.valsafen.android.api.event.EventListener;
import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.ads.AdEvent;
import com.valsafen.android.api.player.RequestCallback;
import com.valsafen.android.api.source.addescription.AdDescription;
import com.valsafen.android.internal.BaseIntegration;
import com.valsafen.android.internal.obstruction.FriendlyObstructionDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdsController implements Ads {

    /**
     * Registration order decides which integration's break getCurrentAdBreak returns.
     */
    private final ArrayList<AdIntegration> adsIntegrations = new ArrayList<>();
    /**
     * Copy-on-write lists let dispatchEvent iterate a snapshot, so listeners can add or remove
     * listeners during dispatch without breaking the loop.
     */
    private final HashMap<EventType, CopyOnWriteArrayList<EventListener>> eventListenersMap = new HashMap<>();

    private final FriendlyObstructionDispatcher omid = new FriendlyObstructionDispatcher();

    /**
     * The first listener for a type creates that type's list. Adding the same listener twice
     * registers it twice, so it is called twice per event.
     */
    @Override
    public <T extends AdEvent> void addEventListener(EventType<T> type, EventListener<? super T> listener) {
        if (!eventListenersMap.containsKey(type)) {
            eventListenersMap.put(type, new CopyOnWriteArrayList<>());
        }
        eventListenersMap.get(type).add(listener);
    }

    public void addIntegration(BaseIntegration integration) {
        if (integration instanceof AdIntegration) {
            adsIntegrations.add((AdIntegration) integration);
        }
    }

    /**
     * Listeners run in registration order on the caller's thread; if none are registered for the
     * event's type, nothing happens.
     */
    public void dispatchEvent(AdEvent event) {
        if (eventListenersMap.containsKey(event.getType())) {
            for (EventListener listener : eventListenersMap.get(event.getType())) {
                listener.handleEvent(event);
            }
        }
    }

    /**
     * Returns the break of the first integration, in registration order, that has one, or null if
     * none has.
     */
    @Override
    public AdBreak getCurrentAdBreak() {
        for (AdIntegration integration : adsIntegrations) {
            if (integration.getCurrentAdBreak() != null) {
                return integration.getCurrentAdBreak();
            }
        }
        return null;
    }

    @Override
    public List<Ad> getCurrentAds() {
        // Concatenates each integration's current ads in registration order into a new list, which
        // is empty when no integrations are registered.
        final List<Ad> currentAds = new ArrayList<>();
        for (AdIntegration integration : adsIntegrations) {
            currentAds.addAll(integration.getCurrentAds());
        }
        return currentAds;
    }

    @Override
    public Omid getOmid() {
        return omid;
    }

    @Override
    public List<Ad> getScheduledAds() {
        final List<Ad> scheduledAds = new ArrayList<>();
        for (AdIntegration integration : adsIntegrations) {
            scheduledAds.addAll(integration.getScheduledAds());
        }
        return scheduledAds;
    }

    @Override
    public boolean isPlaying() {
        for (AdIntegration integration : adsIntegrations) {
            if (integration.isAdPlaying()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public <T extends AdEvent> void removeEventListener(EventType<T> type, EventListener<? super T> listener) {
        // Removes one occurrence, then drops the type's entry once its list is empty, so the map
        // never keeps empty lists.
        if (eventListenersMap.containsKey(type)) {
            eventListenersMap.get(type).remove(listener);
            if (eventListenersMap.get(type).isEmpty()) {
                eventListenersMap.remove(type);
            }
        }
    }

    public void removeIntegration(BaseIntegration integration) {
        if (integration instanceof AdIntegration) {
            adsIntegrations.remove(integration);
        }
    }

    @Override
    @Deprecated
    public void requestCurrentAdBreak(RequestCallback<AdBreak> callback) {
        callback.handleResult(getCurrentAdBreak());
    }

    @Override
    @Deprecated
    public void requestCurrentAds(RequestCallback<List<Ad>> callback) {
        callback.handleResult(getCurrentAds());
    }

    @Override
    @Deprecated
    public void requestPlaying(RequestCallback<Boolean> callback) {
        callback.handleResult(isPlaying());
    }

    @Override
    @Deprecated
    public void requestScheduledAds(RequestCallback<List<Ad>> callback) {
        callback.handleResult(getScheduledAds());
    }

    @Override
    public void schedule(AdDescription adDescription) {
        for (AdIntegration integration : adsIntegrations) {
            integration.schedule(adDescription);
        }
    }

    @Override
    public void skip() {
        for (AdIntegration integration : adsIntegrations) {
            integration.skip();
        }
    }
}
