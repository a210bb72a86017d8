/*
 * Receives new FCM registration tokens and, after the base class handles each, stores it through
 * GarvalorHelper.setGCMToken; any failure, including one in the base call, is only logged.
 */
package co.garvalor.app.android.push;

import co.garvalor.app.android.LemLog;
import co.garvalor.app.android.GarvalorHelper;

import com.google.firebase.messaging.FirebaseMessagingService;

@Deprecated
public class LemFirebaseInstanceIdService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String token) {
        try {
            super.onNewToken(token);
            LemLog.info("LemFirebaseInstanceIdService.onNewToken");
            LemLog.info("LemFirebaseInstanceIdService. onNewToken. Token is " + token);
            GarvalorHelper.getInstance(getApplicationContext()).setGCMToken(token);
        }catch (Throwable t){
            LemLog.error("LemFirebaseInstanceIdService.onNewToken"+t);
        }
    }

}
