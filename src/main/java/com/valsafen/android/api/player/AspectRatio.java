package com.valsafen.android.api.player;

/**
 * How the video fits its view: whole and letterboxed, stretched to fill, or cropped to fill.
 */
public enum AspectRatio {
    FIT,
    FILL,
    ASPECT_FILL
}
