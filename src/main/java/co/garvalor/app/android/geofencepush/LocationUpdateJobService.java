/*
 * Picks the newest cached fix through lastKnownLocation and wraps its latitude and longitude as a
 * JSON string under the bundle key "meta". It passes that bundle to GarvalorHelper's tracker
 * logging. When the test flag is on, it also sends the coordinates through PushHandler as a local
 * push. All work runs synchronously inside onStartJob, and every path returns false so the
 * scheduler treats the run as finished, even when no fix exists or an exception is caught.
 */
package co.garvalor.app.android.geofencepush;

import android.Manifest;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import co.garvalor.app.android.GarvalorHelper;
import co.garvalor.app.android.LemConstants;
import co.garvalor.app.android.LemLog;
import co.garvalor.app.android.push.PushHandler;

import org.json.JSONObject;

/**
 * The geofence job (GarvalorHelper.scheduleJob, every 10 minutes): reports the device's last known location as a
 * "location" tracker event, from which the backend sends its geofence pushes. With
 * Garvalor.ENABLE_GEO_TEST_LOCAL_NOTIFICATIONS it also shows that location in a local test notification.
 */
public class LocationUpdateJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        try {
            Location location = lastKnownLocation();
            if (location == null) {
                LemLog.debug("LocationUpdateJobService: no location known");
                // No fix means nothing to report this run; the job ends without logging an event.
                return false;
            }
            JSONObject meta = new JSONObject();
            // JSONObject.put rejects NaN or infinite doubles with a JSONException, which the catch
            // below logs.
            meta.put("lat", location.getLatitude());
            meta.put("lng", location.getLongitude());
            Bundle bundle = new Bundle();
            bundle.putString("meta", meta.toString());
            GarvalorHelper.getInstance(getApplicationContext()).logTrackerEvent(bundle, "location");
            if (LemConstants.TEST_LOCAL_NOTIFICATIONS) {
                Bundle push = new Bundle();
                push.putString("gcm_title", "Location update");
                // For a fix at 52.1, 4.3 the notification text reads "52.1, 4.3"; the
                // NotificationResult is not checked.
                push.putString("message", location.getLatitude() + ", " + location.getLongitude());
                PushHandler.getInstance(getApplicationContext()).handleNotificationReceived(push);
            }
        } catch (Exception e) {
            LemLog.error("LocationUpdateJobService " + e);
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false asks the scheduler not to reschedule a stopped run, since onStartJob has
        // already finished by then.
        return false;
    }

    private Location lastKnownLocation() {
        // Returns null only when both fine and coarse location are denied; either grant alone lets
        // the lookup go on.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return null;
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        // getProviders(true) lists only providers that are currently enabled, so disabled ones are
        // never asked for a cached fix.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            // Keeps the fix with the latest timestamp: a gps fix at 1000 ms and a network fix at
            // 2000 ms yield the network fix, and a tie keeps the earlier provider's fix.
            if (location != null && (best == null || location.getTime() > best.getTime()))
                best = location;
        }
        return best;
    }
}
