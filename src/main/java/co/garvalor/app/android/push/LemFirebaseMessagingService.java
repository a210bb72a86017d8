/*
 * onMessageReceived takes the FCM data map, swaps it for the decrypted map when data1 is present,
 * converts it to JSON and asks Utils whether it is a Garvalor push. Garvalor in-app messages go to
 * handleInAppMessage, which shows a Popup or, when the app is in the background, stores the
 * message in shared preferences under bgInApp. Other Garvalor pushes are queued on PushWorker.
 * Anything else is forwarded by passToClient to the service class named in ConfigManager.
 * onNewToken saves each new token through GarvalorHelper.
 */
package co.garvalor.app.android.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import co.garvalor.app.android.ConfigManager;
import co.garvalor.app.android.LemLog;
import co.garvalor.app.android.GarvalorHelper;
import co.garvalor.app.android.Utils;
import co.garvalor.app.android.encryption.EncryptionHandler;
import co.garvalor.app.android.inapp.Popup;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes incoming FCM data. Encrypted payloads are decrypted first. Garvalor pushes go to an in-app
 * popup or PushWorker; everything else goes to the client's own service.
 */
public class LemFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Entries with a null value are skipped by putOpt; a failing entry is logged and the rest are
     * still copied.
     */
    private JSONObject toJsonObject(Map<String, String> data) {
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            try {
                jsonObject.putOpt(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                LemLog.error("Error while converting Map to Json. data:" + data.toString() + "e:" + e.getMessage());
            }
        }

        return jsonObject;
    }

    /**
     * Only a map with data1 is decrypted, with data2 passed alongside; the result replaces the
     * whole map, so keys outside the encrypted payload are dropped.
     */
    private Map decryptData(Map data) throws JSONException {
        if(data.containsKey("data1")) {
            String data1 = (String) data.get("data1");
            String data2 = (String) data.get("data2");
            String message = EncryptionHandler.getInstance(this).decrypt(data1, data2);
            data = jsonToMap(message);
        }
        return data;
    }

    private void handleInAppMessage(Map data){
        try{

            JSONObject messageData = new JSONObject(data);
            GarvalorHelper garvalorHelper = GarvalorHelper.getInstance(getApplicationContext());
            boolean isAppInForeground = garvalorHelper.isAppInForeground();
            if(!isAppInForeground){
                LemLog.error("App is not running in Foreground, so queuing inApp message");
                // Only the latest background message is kept, since each one overwrites bgInApp;
                // the inAppinBackground flag is added to the stored JSON.
                messageData.put("inAppinBackground","true");
                Utils.getInstance(this).setStringInSharedPrefs("bgInApp", messageData.toString());
                return;
            }
            // Only one popup is shown at a time: an open one is finished, and any stored
            // background message is cleared before the new popup starts.
            if(Popup.prevPopup!=null){
                LemLog.debug("Already an inApp visible, so destroying older inApp message");
                Popup.prevPopup.finish();
                Utils.getInstance(getApplicationContext()).removeSharedPreferences("bgInApp");
            }

            Intent intent = new Intent(this, Popup.class);
            intent.putExtra("data", messageData.toString());
            // NEW_TASK is needed to start an activity from a service context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);


        }catch (Exception e){
            LemLog.error("Exception in LemFirebaseMessagingService.handleInAppMessageReceived"+e);

        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            LemLog.info("LemFirebaseMessagingService.onMessageReceived");

            Map data = remoteMessage.getData();

            Utils utils = Utils.getInstance(getApplicationContext());
            // Decryption must come before toJsonObject and the isPushFromGarvalor check, which read
            // the decrypted keys.
            data =  decryptData(data);
            JSONObject content = toJsonObject(data);
            LemLog.debug(data.toString());

            if(utils.isPushFromGarvalor(data)) {
                if(utils.isInAppMessage(data)){
                    handleInAppMessage(data);
                }else{
                    PushWorker.enqueueRequest(getApplicationContext(), content);
                }
            }
            else {
                LemLog.debug("LemFirebaseMessagingService.Message received is not from garvalor.");
                passToClient(remoteMessage);
            }
        }catch (Throwable t){
            LemLog.error("LemFirebaseMessagingService.onMessageReceived"+t);
        }
    }


    @Override
    public void onNewToken(String token) {
        try {
            super.onNewToken(token);
            LemLog.info("LemFirebaseMessagingService. onNewToken. Token is " + token);
            GarvalorHelper.getInstance(getApplicationContext()).setGCMToken(token);
        }catch (Throwable t){
            LemLog.error("LemFirebaseInstanceIdService.onNewToken"+t);
        }
    }

    /**
     * Every value is flattened to a string by toString, so {"a":1,"b":{"c":2}} maps a to "1" and b
     * to the text {"c":2}.
     */
    private Map<String, Object> jsonToMap(String string) throws JSONException {
        JSONObject json = new JSONObject(string);
        Iterator<String> keysItr = json.keys();
        Map<String, Object> map = new HashMap<>();

        while(keysItr.hasNext()) {
            String key = keysItr.next();
            map.put(key, json.get(key).toString());
        }
        return map;
    }

    private void passToClient(RemoteMessage message) {
        Context context = getApplicationContext();
        try {
            String clientService = ConfigManager.getInstance(context).getAppGCMService();
            // An empty or missing class name drops the message silently; a name that can't be
            // loaded or started is logged.
            if (!TextUtils.isEmpty(clientService)) {
                Intent intent = new Intent(context, Class.forName(clientService));
                intent.putExtra("remoteMessageParcel", message);
                context.startService(intent);
            }
        }catch(Throwable t){
            LemLog.error("passNotificationReceivedtoClient.Exception while starting client service for handling gcm message with error "+t);
        }
    }

}
