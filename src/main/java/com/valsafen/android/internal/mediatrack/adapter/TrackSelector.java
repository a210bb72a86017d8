/*
 * Player side that the track adapters use to select a track and to read the selected index for a
 * track type.
 */
package com.valsafen.android.internal.mediatrack.adapter;

public interface TrackSelector {
    void selectTrack(int index);

    int getSelectedTrack(int trackType);

}
