package com.valsafen.android.api;

/**
 * An integration added to a player, such as ads or cast.
 */
public interface Integration {

    IntegrationType getType();
}
