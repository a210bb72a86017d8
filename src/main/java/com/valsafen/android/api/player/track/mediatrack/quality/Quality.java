package com.valsafen.android.api.player.track.mediatrack.quality;

/**
 * One quality (representation) of a media track.
 */
public interface Quality {

    long getBandwidth();

    String getCodecs();

    String getId();

    String getName();

    int getUid();
}
