/*
 * Contract each ad integration fulfils so that AdsController can forward scheduling and skipping
 * to it and combine its playing state, current break and ad lists.
 */
package com.valsafen.android.internal.ads;

import com.valsafen.android.api.ads.Ad;
import com.valsafen.android.api.ads.AdBreak;
import com.valsafen.android.api.source.addescription.AdDescription;
import com.valsafen.android.internal.BaseIntegration;

import java.util.List;

public interface AdIntegration extends BaseIntegration {
    void schedule(AdDescription adDescription);

    boolean isAdPlaying();

    AdBreak getCurrentAdBreak();

    List<Ad> getCurrentAds();

    List<Ad> getScheduledAds();

    void skip();
}
