/*
 * Turns a notification action into its effects and an analytics report, inside a short-lived
 * activity. onCreate stores the PushHandler and calls handleIntent, which posts a task that picks
 * one handler by the intent's action and then always finishes the activity. Each handler reads the
 * logging URL from the extras via Utils and builds an event body with createEventBody. Depending
 * on the action, it then cancels the notification, opens an app screen, reposts an ack
 * notification through PushHandler, or only reports. It hands the body to sendAnalytics. No state
 * outlives one intent apart from the PushHandler reference.
 */
package co.garvalor.app.android.push;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import co.garvalor.app.android.LemLog;
import co.garvalor.app.android.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class LemActivity extends Activity {

    /**
     * Set in onCreate before the intent is handled; only handleButtonAck reads it, to post the ack
     * notification.
     */
    private PushHandler pushHandler;
    /**
     * When the keyguard is locked this only relaunches LemActivity with the action and extras,
     * and the relaunched activity handles the click. Otherwise it opens the deeplink or the app,
     * cancels the notification and reports the click. Any failure is logged and swallowed.
     */
    private void handleNotificationClicked(Intent intent) {
        try {
            String baseLoggingUrl = getLoggingUrl(intent);
            JSONObject reportBody = createEventBody(intent, "click");

            // The logging URL and report body are built before this check, so both branches have
            // them; only the unlocked branch cancels the notification and queues the report.
            if (isKeyguardLocked()) {
                LemLog.debug("handleNotificationClicked.keyguard active");
                Intent openIntent = new Intent(getApplicationContext(), LemActivity.class);
                openIntent.setAction(intent.getAction());
                //Pass the logging url along in the extras
                intent.putExtra("click_url", baseLoggingUrl);
                // Because click_url was put on the incoming intent just before, copying its extras
                // carries the logging URL into the relaunch.
                openIntent.putExtras(intent.getExtras());
                openIntent.addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                getApplicationContext().startActivity(openIntent);
            } else {
                LemLog.debug("handleNotificationClicked.keyguard not present");
                Intent openIntent = new Intent(Intent.ACTION_VIEW);
                // The deeplink is used only when the extra is present and non-empty; otherwise
                // openIntent stays without data and falls through to the launch intent below.
                if (intent.hasExtra("deeplink") && !TextUtils.isEmpty(intent.getStringExtra("deeplink"))) {
                    LemLog.debug("deeplink: " + intent.getStringExtra("deeplink"));
                    openIntent.setData(Uri.parse(intent.getStringExtra("deeplink")));
                }
                // Falls back to the launch intent of the package named by the packageName extra
                // when there is no deeplink, or when no installed activity resolves it, for
                // example a scheme no app registers.
                if (openIntent.getData() == null || openIntent.resolveActivity(getPackageManager()) == null) {
                    LemLog.error("Activity not present for intent " + openIntent);
                    openIntent = getApplicationContext().getPackageManager().getLaunchIntentForPackage(intent.getStringExtra("packageName"));
                }

                openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                LemLog.debug("LemIntentService.handleNotificationClicked. Deeplink is " + openIntent.getData());
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // The id comes from the extras through PushHelper, so the cancel targets the
                // notification that sent this intent.
                int id = PushHelper.getNotificationId(intent.getExtras());
                manager.cancel(id);
                getApplicationContext().startActivity(openIntent);
                // The report is queued after the screen is started, so an exception from
                // startActivity skips the report and is only logged below.
                sendAnalytics(baseLoggingUrl, getApplicationContext(), intent.getExtras(), reportBody);
            }
        } catch (Throwable t) {
            LemLog.error("handleNotificationClicked. Exception while sending click data " + t.getMessage());
        }

    }

    /**
     * Reports a swipe-away as a dismiss event; nothing is cancelled or opened. It has no catch of
     * its own, so its failures reach the catch in handleIntent.
     */
    private void handleNotificationDeleted(Intent intent) {
        String baseLoggingUrl = Utils.getInstance(getApplicationContext()).getBaseLoggingUrl(intent.getExtras());
        JSONObject reportBody = createEventBody(intent, "dismiss");
        sendAnalytics(baseLoggingUrl, getApplicationContext(), intent.getExtras(), reportBody);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            LemLog.info("LemActivity.onCreate");
            // The PushHandler is fetched before the intent is handled because handleButtonAck uses
            // it; any throw here is logged and swallowed.
            pushHandler = PushHandler.getInstance(getApplicationContext());
            super.onCreate(savedInstanceState);
            handleIntent(getIntent());
        } catch (Throwable t) {
            LemLog.error("LemActivity.onCreate"+t);
        }
    }

    private String getLoggingUrl(Intent intent) {
        return Utils.getInstance(getApplicationContext()).getBaseLoggingUrl(intent.getExtras());
    }

    /**
     * Cancels the tapped notification and reposts it under the next id with the ack text, through
     * PushHandler. The click is reported with a body built from the extras before they are
     * rewritten.
     */
    private void handleButtonAck(Intent intent) {
        String baseLoggingUrl = getLoggingUrl(intent);
        JSONObject reportBody = createEventBody(intent, "click");

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        int id = PushHelper.getNotificationId(intent.getExtras());
        manager.cancel(id);

        //The ack notification is shown under the next id
        int intentRequestId = id + 1;
        // For a notification id of 7, the ack is posted with nid 8.
        intent.putExtra("nid", intentRequestId);

        try {
            // The ack extra holds JSON whose msg, title and subtext become the message, gcm_title
            // and gcm_subtext extras; optString yields an empty string for a missing key.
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
            LemLog.error("Exception in handleButtonAck: ", e.getMessage());
        }

        // Gets the rewritten extras. The removals share the parse's try, so if ack fails to parse,
        // the extras still hold the button, image and deeplink keys and only nid differs.
        pushHandler.handleNotificationReceived(intent.getExtras());

        sendAnalytics(baseLoggingUrl, getApplicationContext(), intent.getExtras(), reportBody);
    }

    /**
     * Only cancels the notification and reports the press as a click; nothing is opened.
     */
    private void handleButtonClose(Intent intent) {
        String baseLoggingUrl = getLoggingUrl(intent);
        JSONObject reportBody = createEventBody(intent, "click");

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        int id = PushHelper.getNotificationId(intent.getExtras());
        manager.cancel(id);

        sendAnalytics(baseLoggingUrl, getApplicationContext(), intent.getExtras(), reportBody);
    }

    private void handleIntent(final Intent intent) {
        try {
            // A Handler created here binds to the main thread's looper, so even with a zero delay
            // the task runs after onCreate returns. The finally calls finish whatever the outcome,
            // including an unknown action or an exception.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        String action = intent.getAction();
                        LemLog.debug("LemActivity.handleIntent, with action " + action);

                        // The click and delete actions must match exactly, while the button
                        // actions only need to contain their marker. Since the checks run in
                        // order, an action containing several markers goes to the first that
                        // matches.
                        if (action.compareTo("lem_notification_clicked") == 0
                                || action.contains("lem_notification_btn_clicked")) {
                            handleNotificationClicked(intent);

                        } else if (action.contains("lem_notification_btn_ack")) {
                            handleButtonAck(intent);
                        } else if (action.contains("lem_notification_btn_close")) {
                            handleButtonClose(intent);
                        } else if (action.compareTo("lem_notification_deleted") == 0) {
                            handleNotificationDeleted(intent);
                        }
                    }catch (Throwable t){
                        LemLog.debug("Exception in handler of LemActivity "+t);
                    }finally {
                        LemLog.debug("Calling finish from handleIntent");
                        finish();

                    }
                }
            }, 0);
        } catch (Exception e) {
            LemLog.error("Exception in openView: ", e.getMessage());
        }
    }

    /**
     * Builds the report JSON with event_source, event_sdk, adv_id, rid, meta and event_type; rid
     * and meta default to empty strings when their extras are absent. label and button_label are
     * used only inside meta, so without a meta extra they are dropped.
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
                    // Labels are merged into meta only when non-empty, overwriting any key of the
                    // same name already in meta.
                    if(!TextUtils.isEmpty(label)) jsonMeta.put("label", label);
                    if(!TextUtils.isEmpty(btnLabel)) jsonMeta.put("button_label", btnLabel);
                    meta = Utils.getInstance(getApplicationContext()).getStandardParams(jsonMeta).toString();
                }catch (JSONException e){
                    LemLog.error("meta data is not a valid json");
                }

                LemLog.debug("meta data: " + meta);
                // meta is stored URL-encoded in the body; for example, the raw text a b&c becomes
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
        // Defaults to false, so any exception from the keyguard query counts as unlocked and the
        // click opens its target directly.
        boolean isLock = false;
        try {
            KeyguardManager keyguardManager = (KeyguardManager) getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
            // isKeyguardLocked exists from API 16; older releases fall back to
            // inKeyguardRestrictedInputMode.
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
