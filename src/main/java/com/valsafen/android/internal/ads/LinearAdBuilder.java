/*
 * Builder that decorates an already built base ad with a duration and media files, producing a
 * LinearAdWrapper.
 */
package com.valsafen.android.internal.ads;

import com.valsafen.android.api.ads.Ad;
import com.valsafen.android.api.ads.LinearAd;
import com.valsafen.android.api.ads.MediaFile;

import java.util.ArrayList;
import java.util.List;

public class LinearAdBuilder {
    private Ad wrappedAd;

    /**
     * If the setters are not called, the duration is 0 and the media file list is empty.
     */
    private int duration = 0;
    List<MediaFile> mediaFiles = new ArrayList<>();

    private LinearAdBuilder(Ad wrappedAd) {
        this.wrappedAd = wrappedAd;
    }

    public static LinearAdBuilder newAdBuilder(Ad wrappedAd) {
        return new LinearAdBuilder(wrappedAd);
    }

    /**
     * Hands the wrapped base ad to LinearAdWrapper together with the two linear fields.
     */
    public LinearAd build() {
        return new LinearAdWrapper(wrappedAd,
                duration,
                mediaFiles);
    }

    public LinearAdBuilder duration(int duration) {
        this.duration = duration;
        return this;
    }

    public LinearAdBuilder mediaFiles(List<MediaFile> mediaFiles) {
        this.mediaFiles = mediaFiles;
        return this;
    }
}
