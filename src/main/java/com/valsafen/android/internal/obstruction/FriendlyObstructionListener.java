package com.valsafen.android.internal.obstruction;

import com.valsafen.android.api.ads.OmidFriendlyObstruction;

/**
 * Told when views over the player are registered for ad viewability measurement, or all removed.
 */
public interface FriendlyObstructionListener {

    void onFriendlyObstructionAdded(OmidFriendlyObstruction obstruction);

    void onFriendlyObstructionsRemoved();
}
