/*
 * Implements Omid by passing each friendly-obstruction call on to every registered
 * FriendlyObstructionListener, in registration order. It also converts
 * OmidFriendlyObstructionPurpose values to the FriendlyObstructionPurpose type of the Google IMA
 * SDK.
 */
package com.valsafen.android.internal.obstruction;

import com.google.ads.interactivemedia.v3.api.FriendlyObstructionPurpose;
import com.valsafen.android.api.ads.Omid;
import com.valsafen.android.api.ads.OmidFriendlyObstruction;
import com.valsafen.android.api.ads.OmidFriendlyObstructionPurpose;

import java.util.ArrayList;

public class FriendlyObstructionDispatcher implements Omid {

    /**
     * ArrayList allows duplicates, so a listener added twice receives every call twice, and
     * removeListener removes only its first occurrence.
     */
    private ArrayList<FriendlyObstructionListener> listeners = new ArrayList<>();

    /**
     * OTHER, and any constant without a case here, becomes OTHER. A null purpose throws
     * NullPointerException.
     */
    public static FriendlyObstructionPurpose transformObstructionPurpose(OmidFriendlyObstructionPurpose purpose) {
        switch (purpose) {
            case VIDEO_CONTROLS:
                return FriendlyObstructionPurpose.VIDEO_CONTROLS;
            case CLOSE_AD:
                return FriendlyObstructionPurpose.CLOSE_AD;
            case NOT_VISIBLE:
                return FriendlyObstructionPurpose.NOT_VISIBLE;
            default:
                return FriendlyObstructionPurpose.OTHER;
        }
    }

    @Override
    public void addFriendlyObstruction(OmidFriendlyObstruction obstruction) {
        // With no listeners the call does nothing. Listeners must not add or remove listeners from
        // inside a callback, because the ArrayList for-each iterator would then throw
        // ConcurrentModificationException.
        for (FriendlyObstructionListener listener : listeners) {
            listener.onFriendlyObstructionAdded(obstruction);
        }
    }

    @Override
    public void removeAllFriendlyObstructions() {
        for (FriendlyObstructionListener listener : listeners) {
            listener.onFriendlyObstructionsRemoved();
        }
    }

    public void addListener(FriendlyObstructionListener listener) {
        listeners.add(listener);
    }

    public void removeListener(FriendlyObstructionListener listener) {
        listeners.remove(listener);
    }
}
