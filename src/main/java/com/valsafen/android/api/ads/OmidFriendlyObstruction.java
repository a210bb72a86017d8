/*
 * An immutable value holding the obstructing view, its purpose and a reason text. The constructor
 * does no checks, so any of the three may be null.
 */
package com.valsafen.android.api.ads;

import android.view.View;

/**
 * A view over the player that ad viewability measurement is to ignore.
 */
public class OmidFriendlyObstruction {

    private final View view;
    private final OmidFriendlyObstructionPurpose purpose;
    private final String reason;

    /**
     * The reason is free text stored as given.
     */
    public OmidFriendlyObstruction(View view, OmidFriendlyObstructionPurpose purpose, String reason) {
        this.view = view;
        this.purpose = purpose;
        this.reason = reason;
    }

    public View getView() {
        return view;
    }

    public OmidFriendlyObstructionPurpose getPurpose() {
        return purpose;
    }

    public String getReason() {
        return reason;
    }
}
