package com.valsafen.android.internal.ads;

import com.valsafen.android.api.ads.Ad;
import com.valsafen.android.api.ads.AdBreak;
import com.valsafen.android.api.ads.CompanionAd;
import com.valsafen.android.api.ads.LinearAd;
import com.valsafen.android.api.ads.MediaFile;
import com.valsafen.android.api.event.ads.AdIntegrationKind;

import java.util.List;

/**
 * A base class of linear ads that wraps around an {@link Ad} and provides overridable methods.
 */
class LinearAdWrapper implements LinearAd {

    /**
     * Duration, media files and type are not delegated; every other getter asks this ad again on
     * each call.
     */
    private final Ad ad;
    /**
     * Duration and media files are fixed at construction and never re-read from the wrapped ad.
     * The list is returned exactly as it was given.
     */
    private final int duration;
    private final List<MediaFile> mediaFiles;

    public LinearAdWrapper(Ad ad, int duration, List<MediaFile> mediaFiles){
        this.ad = ad;
        this.duration = duration;
        this.mediaFiles = mediaFiles;
    }

    /**
     * @return the AdBreak of the wrapped ad
     */
    @Override
    public AdBreak getAdBreak() {
        return ad.getAdBreak();
    }

    /**
     * Gets companions for this ad.
     *
     * @return The {@link List} of companions.
     */
    @Override
    public List<CompanionAd> getCompanions() {
        return ad.getCompanions();
    }

    /**
     * Gets the duration of this ad.
     *
     * @return The duration given when this wrapper was created.
     */
    @Override
    public int getDuration() {
        return duration;
    }

    /**
     * Gets the ID of this ad.
     *
     * @return The ID of the wrapped ad.
     */
    @Override
    public String getId() {
        return ad.getId();
    }

    /**
     * The {@link AdIntegrationKind} that will be used for the given ad.
     *
     * @return The {@link AdIntegrationKind} for the given ad.
     */
    @Override
    public AdIntegrationKind getIntegration() {
        return ad.getIntegration();
    }

    /**
     * Gets the type of the current ad.
     *
     * @return "linear".
     */
    @Override
    public String getType() {
        // Always "linear", whatever type the wrapped ad reports.
        return "linear";
    }

    /**
     * The {@link List} of media files for the given ad.
     * @return The media files for this {@link LinearAd}.
     */
    @Override
    public List<MediaFile> getMediaFiles(){
        return mediaFiles;
    }

    /**
     * The skip offset of the wrapped ad.
     * @return The skip offset.
     */
    @Override
    public int getSkipOffset() {
        return ad.getSkipOffset();
    }
}
