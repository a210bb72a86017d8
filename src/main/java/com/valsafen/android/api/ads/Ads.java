/*
 * Listener methods accept only AdEvent types, with listeners for that type or any supertype. The
 * synchronous getters have deprecated callback-based request forms.
 */
package com.valsafen.android.api.ads;

import com.valsafen.android.api.event.EventListener;
import com.valsafen.android.api.event.EventType;
import com.valsafen.android.api.event.ads.AdEvent;
import com.valsafen.android.api.player.RequestCallback;
import com.valsafen.android.api.source.addescription.AdDescription;

import java.util.List;

/**
 * The ads of a player, served by its ad integrations.
 */
public interface Ads {

    <T extends AdEvent> void addEventListener(EventType<T> type, EventListener<? super T> listener);

    <T extends AdEvent> void removeEventListener(EventType<T> type, EventListener<? super T> listener);

    AdBreak getCurrentAdBreak();

    List<Ad> getCurrentAds();

    List<Ad> getScheduledAds();

    Omid getOmid();

    boolean isPlaying();

    void schedule(AdDescription adDescription);

    void skip();

    /**
     * Deprecated callback form for reading the current ad break.
     */
    @Deprecated
    void requestCurrentAdBreak(RequestCallback<AdBreak> callback);

    @Deprecated
    void requestCurrentAds(RequestCallback<List<Ad>> callback);

    @Deprecated
    void requestPlaying(RequestCallback<Boolean> callback);

    /**
     * Deprecated callback form for reading the scheduled ads.
     */
    @Deprecated
    void requestScheduledAds(RequestCallback<List<Ad>> callback);
}
