/*
 * Stand-in for the IMA ads SDK's FriendlyObstructionPurpose (the SDK is not served by Maven
 * Central): the constants the player maps its own obstruction purposes to.
 */
package com.google.ads.interactivemedia.v3.api;

public enum FriendlyObstructionPurpose {
    VIDEO_CONTROLS,
    CLOSE_AD,
    NOT_VISIBLE,
    OTHER
}
