package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Play services' availability check (play-services-base; Play services can't be had). The Play
 * services that this app uses are the stand-ins in stubs/ (FirebaseMessaging, AdvertisingIdClient), which ship
 * inside the app, so they are always available.
 */
public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
