package com.valsafen.android.api.yospace;

/**
 * The Yospace integration of a player; not in this build.
 */
public interface Yospace {
}
