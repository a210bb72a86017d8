/*
 * Outcome of a channel lookup as named in the JSON reply, with each non-ready outcome mapped to a
 * string resource describing it.
 */
package com.valsafen.android.internal.hesp.live.model.channel;

import com.google.gson.annotations.SerializedName;
import com.valsafen.android.api.hesp.live.R;

public enum ChannelResultType {
    @SerializedName("ready") READY,
    @SerializedName("locked") LOCKED,
    @SerializedName("stopped") STOPPED,
    @SerializedName("deleted") DELETED,
    @SerializedName("not-found") NOT_FOUND,
    @SerializedName("not-supported") NOT_SUPPORTED;

    public int getErrorMessageResource() {
        switch (this) {
            case LOCKED:
                return R.string.messageChannelLocked;
            case STOPPED:
                return R.string.messageChannelNotStartedYet;
            case DELETED:
                return R.string.messageChannelDeleted;
            case NOT_FOUND:
                return R.string.messageChannelNotFound;
            case NOT_SUPPORTED:
                return R.string.messageNotSupported;
            // READY has no case of its own and so gets the generic error message, as would any
            // constant added later without a case.
            default:
                return R.string.messageError;
        }
    }

}
