package com.valsafen.android.internal.hesp.live.model.analytics;

import com.google.gson.annotations.SerializedName;

/**
 * Kind of an analytics message: SESSION for the load request, EVENTS for player state batches.
 */
public enum MessageType {
    @SerializedName("session") SESSION,
    @SerializedName("events") EVENTS
}
