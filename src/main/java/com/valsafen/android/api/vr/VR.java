package com.valsafen.android.api.vr;

/**
 * Virtual reality playback of a player; not in this build.
 */
public interface VR {
}
