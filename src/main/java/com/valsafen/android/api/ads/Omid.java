package com.valsafen.android.api.ads;

/**
 * Registers the views over the player that ad viewability measurement is to ignore.
 */
public interface Omid {

    void addFriendlyObstruction(OmidFriendlyObstruction obstruction);

    void removeAllFriendlyObstructions();
}
