package com.valsafen.android.api.source.addescription;

/**
 * Describes an ad to schedule; each ad integration reads its own kind.
 */
public interface AdDescription {
}
