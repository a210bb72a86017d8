package com.valsafen.android.api.pip;

/**
 * Picture-in-picture of a view; not in this build.
 */
public interface PiPManager {
}
