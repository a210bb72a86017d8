package co.garvalor.app.android.push;

import co.garvalor.app.android.LemLog;
import co.garvalor.app.android.GarvalorHelper;

import com.google.firebase.messaging.FirebaseMessagingService;

@Deprecated
public class LemFirebaseInstanceIdService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String s) {
        try {
            super.onNewToken(s);
            LemLog.info("LemFirebaseInstanceIdService.onNewToken");
            LemLog.info("LemFirebaseInstanceIdService. onNewToken. Token is " + s);
            // A failure here is logged and never rethrown, so token delivery cannot crash the
            // service.
            GarvalorHelper.getInstance(getApplicationContext()).setGCMToken(s);
        }catch (Throwable t){
            LemLog.error("LemFirebaseInstanceIdService.onNewToken"+t);
        }
    }

}
