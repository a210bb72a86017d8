/*
 * Runs the same notification-action handling as LemActivity, but inside an IntentService, so each
 * intent is processed in turn on one background thread. onHandleIntent fetches the Utils,
 * GarvalorHelper and PushHandler singletons, then picks a handler by action. Click and
 * button-click actions close the system dialogs and open the deeplink or app. The ack action
 * reposts the notification with ack text, close cancels it, and delete reports a dismiss. Each
 * handler reports through createEventBody and sendAnalytics, and a locked keyguard makes a click
 * relaunch LemActivity with the extras instead of opening the target.
 */
package co.garvalor.app.android.push;

import android.app.IntentService;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import co.garvalor.app.android.LemLog;
import co.garvalor.app.android.GarvalorHelper;
import co.garvalor.app.android.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class LemIntentService extends IntentService {

    private Utils utils;
    private GarvalorHelper garvalorHelper;
    /**
     * Set at the start of each onHandleIntent, before dispatch, since handleButtonAck posts the
     * ack notification through it.
     */
    private PushHandler pushHandler;

    public LemIntentService() {
        super("LemIntentService");
    }

    private String getLoggingUrl(Intent intent) {
        return Utils.getInstance(getApplicationContext()).getBaseLoggingUrl(intent.getExtras());
    }

    /**
     * Reports the click with a body built before the extras are rewritten, then cancels the
     * notification and reposts it with the ack text.
     */
    private void handleButtonAck(Intent intent) {
        String baseLoggingUrl = getLoggingUrl(intent);
        JSONObject reportBody = createEventBody(intent, "click");

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        int id = PushHelper.getNotificationId(intent.getExtras());
        manager.cancel(id);

        //The ack notification is shown under the next id
        int intentRequestId = id + 1;
        // For a notification id of 12, the ack notification gets nid 13.
        intent.putExtra("nid", intentRequestId);

        try {
            // msg, title and subtext of the ack JSON become the message, gcm_title and gcm_subtext
            // extras, empty when a key is missing; the removals below run only when the parse
            // succeeds.
            JSONObject ack = new JSONObject(intent.getStringExtra("ack"));
            intent.putExtra("message", ack.optString("msg"));
            intent.putExtra("gcm_title", ack.optString("title"));
            intent.putExtra("gcm_subtext", ack.optString("subtext"));

            //Removing anything garvalor particular
            intent.removeExtra("lem_push_type");
            intent.removeExtra("button");
            intent.removeExtra("imageURL");
            intent.removeExtra("deeplink");

        } catch (Exception e) {
        }

        pushHandler.handleNotificationReceived(intent.getExtras());

        sendAnalytics(baseLoggingUrl, getApplicationContext(), intent.getExtras(), reportBody);
    }

    /**
     * Cancels the notification and reports the press as a click; nothing is opened.
     */
    private void handleButtonClose(Intent intent) {
        String baseLoggingUrl = getLoggingUrl(intent);
        JSONObject reportBody = createEventBody(intent, "click");

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        int id = PushHelper.getNotificationId(intent.getExtras());
        manager.cancel(id);

        sendAnalytics(baseLoggingUrl, getApplicationContext(), intent.getExtras(), reportBody);
    }


    private void handleNotificationClicked(Intent intent) {
        try {
            String baseLoggingUrl = getLoggingUrl(intent);
            JSONObject reportBody = createEventBody(intent, "click");

            // The logging URL and the report body exist before this branch, but only the unlocked
            // branch cancels the notification and queues the report.
            if (isKeyguardLocked()) {
                LemLog.debug("handleNotificationClicked.keyguard active");
                Intent openIntent = new Intent(getApplicationContext(), LemActivity.class);
                //Pass the logging url along in the extras
                intent.putExtra("click_url", baseLoggingUrl);
                // The copied extras include click_url, set on the incoming intent just above.
                openIntent.putExtras(intent.getExtras());
                openIntent.addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                getApplicationContext().startActivity(openIntent);
            } else {
                LemLog.debug("handleNotificationClicked.keyguard not present");
                Intent openIntent = new Intent(Intent.ACTION_VIEW);
                if (intent.hasExtra("deeplink") && !TextUtils.isEmpty(intent.getStringExtra("deeplink"))) {
                    LemLog.debug("deeplink: " + intent.getStringExtra("deeplink"));
                    openIntent.setData(Uri.parse(intent.getStringExtra("deeplink")));
                }
                // With no deeplink, or one no installed activity resolves, the launch intent of
                // the package named by the packageName extra is opened instead.
                if (openIntent.getData() == null || openIntent.resolveActivity(getPackageManager()) == null) {
                    LemLog.error("Activity not present for intent " + openIntent);
                    openIntent = getApplicationContext().getPackageManager().getLaunchIntentForPackage(intent.getStringExtra("packageName"));
                }

                openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                LemLog.debug("LemIntentService.handleNotificationClicked. Deeplink is " + openIntent.getData());
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                int id = PushHelper.getNotificationId(intent.getExtras());
                // Cancelling before startActivity removes the tapped notification even if the
                // start then throws.
                manager.cancel(id);
                getApplicationContext().startActivity(openIntent);
                sendAnalytics(baseLoggingUrl, getApplicationContext(), intent.getExtras(), reportBody);
            }
        } catch (Throwable t) {
            LemLog.error("handleNotificationClicked. Exception while sending click data " + t.getMessage());
        }

    }

    /**
     * Reports a dismiss event only; it has no catch of its own, so its failures reach the one in
     * onHandleIntent.
     */
    private void handleNotificationDeleted(Intent intent) {
        String baseLoggingUrl = Utils.getInstance(getApplicationContext()).getBaseLoggingUrl(intent.getExtras());
        JSONObject reportBody = createEventBody(intent, "dismiss");
        sendAnalytics(baseLoggingUrl, getApplicationContext(), intent.getExtras(), reportBody);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            garvalorHelper = GarvalorHelper.getInstance(getApplicationContext());
            pushHandler = PushHandler.getInstance(getApplicationContext());
            utils = Utils.getInstance(getApplicationContext());

            String action = intent.getAction();
            LemLog.debug("LemIntentService.onHandleIntent, with action " + action);

            // Clicked and deleted need exact matches, while the button actions match by substring;
            // the first matching check wins.
            if (action.compareTo("lem_notification_clicked") == 0
                    || action.contains("lem_notification_btn_clicked")) {
                // Closing system dialogs collapses the notification shade so the opened screen is
                // visible; this happens only for click actions.
                getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                handleNotificationClicked(intent);

            } else if (action.contains("lem_notification_btn_ack")) {
                handleButtonAck(intent);
            } else if (action.contains("lem_notification_btn_close")) {
                handleButtonClose(intent);
            } else if (action.compareTo("lem_notification_deleted") == 0) {
                handleNotificationDeleted(intent);
            } else if (action.contains("audio")) {

            }
        }catch (Throwable t){
            LemLog.error("LemIntentService.onHandleIntent"+t);
        }
        LemLog.debug("LemIntentService. Finished onhandleIntent");
    }

    /**
     * Uses the same body layout as LemActivity: rid and meta default to empty strings, and label
     * and button_label are merged into meta only when a meta extra exists.
     */
    private JSONObject createEventBody(Intent intent, String eventType) {
        JSONObject body = new JSONObject();

        String rid = "", meta = "", label = null, btnLabel = null;
        if (intent.hasExtra("rid")) rid = intent.getStringExtra("rid");
        if (intent.hasExtra("label")) label = intent.getStringExtra("label");
        if (intent.hasExtra("button_label")) btnLabel = intent.getStringExtra("button_label");

        if (intent.hasExtra("meta")) {
            meta = intent.getStringExtra("meta");
            try {
                try {
                    JSONObject jsonMeta = new JSONObject(meta);
                    if(!TextUtils.isEmpty(label)) jsonMeta.put("label", label);
                    if(!TextUtils.isEmpty(btnLabel)) jsonMeta.put("button_label", btnLabel);
                    meta = Utils.getInstance(getApplicationContext()).getStandardParams(jsonMeta).toString();
                }catch (JSONException e){
                    LemLog.error("meta data is not a valid json");
                }

                LemLog.debug("meta data: " + meta);
                // The raw text is encoded even when meta is not JSON; for example, a b&c becomes
                // a+b%26c.
                meta = URLEncoder.encode(meta, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                LemLog.error("getBaseUrlWithPrams. UnsupportedEncodingException " + e.getMessage());
            }
        }

        try {
            body.put("event_source", "appSdk");
            body.put("event_sdk", "android");
            body.put("adv_id", Utils.getInstance(getApplicationContext()).getAdvertisingId());
            body.put("rid", rid);
            body.put("meta", meta);
            body.put("event_type", eventType);
        } catch (JSONException e) {
            LemLog.error("getBaseBodyWithPrams. Exception while creating body " + e.getMessage());
        }

        return body;
    }

    private boolean isKeyguardLocked() {
        // Starts false, so any exception from the keyguard query counts as unlocked.
        boolean isLock = false;
        try {
            KeyguardManager keyguardManager = (KeyguardManager) getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
            // API 16 added isKeyguardLocked; older devices use inKeyguardRestrictedInputMode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                isLock = keyguardManager.isKeyguardLocked();
            } else {
                isLock = keyguardManager.inKeyguardRestrictedInputMode();
            }
        } catch (Exception e) {
            LemLog.error("Exception in handleNotificationClicked: " + e.getMessage());
        }
        return isLock;
    }

    private void sendAnalytics(String baseLoggingUrl, Context context, Bundle extras,
                               JSONObject reportBody) {
        LemLog.debug("Sending analytics " + extras);
        // Delegates the report body, its URL and the extras to Utils.enqueueCommonRetryWorker.
        Utils.getInstance(context).enqueueCommonRetryWorker(baseLoggingUrl, extras, reportBody);
    }
}
