/*
 * Clears all of the app's notifications when its task is removed, then stops itself.
 */
package co.garvalor.app.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationManagerCompat;

public class AppDestroyCaptureService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused, so the service only works when started.
        return null;
    }

    /*
    * Cancel all displayed notifications when the app's task is removed
    * */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        try {
            NotificationManagerCompat.from(getApplicationContext()).cancelAll();
        }
        catch (Throwable throwable) {
            LemLog.error("Exception in Popup.onConfigurationChanged: " + throwable);
        }
        // Reached after the catch, so the service stops whether or not cancelling succeeded.
        stopSelf();
    }

}
