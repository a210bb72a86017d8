package co.garvalor.app.android.push;

import android.content.Context;
import android.os.Bundle;

import co.garvalor.app.android.GarvalorHelper;

/** Sends a tracker event of the given type through GarvalorHelper, as the SDK's callers do. */
final class GarvalorHelperAccess {
    static void logTrackerEvent(Context context, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("rid", "r-" + type);
        GarvalorHelper.getInstance(context).logTrackerEvent(bundle, type);
    }
}
