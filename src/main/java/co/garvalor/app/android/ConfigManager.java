/*
 * Holds the SDK's settings in static state shared through a lazily created instance. init resolves
 * each setting from a JSON object first and the app manifest's meta-data second. It stores strings
 * and icon ids in a concurrent map and feature switches in static flags. Every getter that reads
 * the map calls init(false) first, so the first such read loads from meta-data alone. When push is
 * on, loading also requests the Firebase token asynchronously, picks notification icons, creates
 * channels and may schedule the geofence job. User ids, keys and tokens are kept in shared
 * preferences through Utils instead.
 */
package co.garvalor.app.android;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import co.garvalor.app.android.push.GCMRegistrationListener;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class ConfigManager {

    private static ConfigManager instance;
    private static Context context;
    /**
     * loadConfig only adds or replaces entries, so a reload keeps any entry it does not overwrite.
     */
    private static Map<String, Object> config = new ConcurrentHashMap<>();
    /**
     * Holds the result of the last completed loadConfig call, so a failed reload sets it back to
     * false.
     */
    private static boolean initialized = false;
    private static boolean dataCachingEnabled = false;
    /**
     * Never cleared here, so the geofence job is scheduled at most once while this class stays
     * loaded.
     */
    private static boolean geofenceJobScheduled = false;
    /**
     * Starts true and is only ever set to false here, when push is disabled or its setup throws.
     */
    private static boolean notificationsEnabled = true;
    private static boolean pushEnabled = false;
    private static boolean geoFenceEnabled = false;
    private static boolean inAppEnabled = false;
    private static boolean bpEnabled = false;
    private static boolean analyticsEnabled = true;

    private GCMRegistrationListener gcmRegistrationListener;

    /**
     * Writes the static field, so the context is shared by every caller of the class.
     */
    private ConfigManager(Context context) {
        this.context = context;
    }

    private void createNotificationChannels() {
        // Channels exist only on API 26 and above: a low-importance default channel and a
        // high-importance one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LemLog.info("createNotificationChannels");
            Utils.getInstance(context).createNotificationChannel("fcm_default_channel", "Default", NotificationManager.IMPORTANCE_LOW);
            Utils.getInstance(context).createNotificationChannel("lem_channel_id_0", "Recommendation", NotificationManager.IMPORTANCE_HIGH);
        }
    }

    /**
     * The first call's context is the one kept.
     */
    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context);
        }
        return instance;
    }

    /**
     * Does not trigger loading, so it returns true until a load says otherwise; the other flag
     * getters likewise return their defaults.
     */
    public static boolean getIsAnalyticsEnabled() {
        return analyticsEnabled;
    }

    boolean isDataCachingEnabled() {
        return dataCachingEnabled;
    }

    public String getAnalyzeEndPointURL() {
        if (!initialized)
            init(false);
        // Appends the path to the configured server URL. If none was loaded, string concatenation
        // puts the text null in front rather than returning null.
        return config.get("analyzeURL") + "/analyze/analyze.php";
    }

    public String getAppGCMService() {
        if (!initialized)
            init(false);
        return (String) config.get("appGcmService");
    }

    public String getBpEndpoint() {
        if (!initialized)
            init(false);
        return (String) config.get("bpURL");
    }

    public String getConsentEndpoint() {
        if (!initialized)
            init(false);
        return (String) config.get("Garvalor.Consent_URL");
    }

    public String getDeeplinkPrefix() {
        if (!initialized)
            init(false);
        return (String) config.get("appDlPrefix");
    }

    public String getErrorLoggingEndPointURL() {
        if (!initialized)
            init(false);
        return config.get("analyzeURL") + "/analyze/aefl";
    }

    /**
     * Returns "" until the Firebase token callback in loadConfig has stored a token. setGCMToken
     * writes shared preferences, not this map.
     */
    public String getGcmToken() {
        if (!initialized)
            init(false);
        String gcmToken = (String) config.get("gcmToken");
        if (!TextUtils.isEmpty(gcmToken))
            return gcmToken;
        else
            return "";
    }

    public boolean getIsBpEnabled() {
        return bpEnabled;
    }

    public boolean getIsGeoFenceEnabled() {
        return geoFenceEnabled;
    }

    public boolean getIsInAppEnabled() {
        return inAppEnabled;
    }

    public boolean getIsNotificationEnabled() {
        return notificationsEnabled;
    }

    public boolean getIsPushEnabledEnabled() {
        return pushEnabled;
    }

    /**
     * Reads shared preferences directly and needs no loading, like the other preference-backed
     * getters and setters.
     */
    public String getGarvalorId() {
        return Utils.getInstance(context).getStringFromSharedPrefs("lemid");
    }

    public String getLoggingEndPointURL() {
        if (!initialized)
            init(false);
        return config.get("analyzeURL") + "/analyze/ael";
    }

    public int getNotificationIcon() {
        if (!initialized)
            init(false);
        // The entry is set only when push is enabled and loading reaches the icon step. Otherwise
        // the cast value is null and unboxing it throws NullPointerException.
        return (Integer) config.get("notification_icon");
    }

    public int getNotificationIconSmall() {
        if (!initialized)
            init(false);
        return (Integer) config.get("notification_icon_small");
    }

    public String getNotificationPayloadFetchURL() {
        if (!initialized)
            init(false);
        return config.get("analyzeURL") + "/analyze/notifications";
    }

    public String getPushSubType() {
        return Utils.getInstance(context).getStringFromSharedPrefs("pushSubType");
    }

    public String getRSAPrivateKey() {
        return Utils.getInstance(context).getStringFromSharedPrefs("lemRSAPrivateKey");
    }

    public String getRSAPublicKey() {
        return Utils.getInstance(context).getStringFromSharedPrefs("lemRSAPublicKey");
    }

    public String getUserId() {
        return Utils.getInstance(context).getStringFromSharedPrefs("userId");
    }

    public String getWriteKey() {
        if (!initialized)
            init(false);
        return (String) config.get("write_key");
    }

    public synchronized boolean init(boolean reloadConfig) {
        // Passes an empty JSON object, so only manifest meta-data apply.
        return this.init(reloadConfig, new JSONObject());
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void removeGarvalorId() {
        Utils.getInstance(context).removeSharedPreferences("lemid");
    }

    public void removeUserId() {
        Utils.getInstance(context).removeSharedPreferences("userId");
    }

    /**
     * Also records the current app version code next to the token, then hands the token to a
     * registered listener if there is one.
     */
    public void setGCMToken(String gcmToken) {
        Utils.getInstance(context).setStringInSharedPrefs("gcmToken", gcmToken);
        Utils.getInstance(context).setIntInSharedPrefs("appversion", Utils.getInstance(context).getAppVersionCode());
        if (gcmRegistrationListener != null) {
            LemLog.debug("sending gcm token to GCMRegistrationListener");
            gcmRegistrationListener.onGCMRegistration(gcmToken);
        }
    }
    public void setGarvalorId(String lemid) {
            Utils.getInstance(context).setStringInSharedPrefs("lemid", lemid);
    }

    public void setPushSubType(String pushSubType) {
        Utils.getInstance(context).setStringInSharedPrefs("pushSubType", pushSubType);
    }

    public void setRSAKeys(String publicKey, String privateKey) {
        Utils.getInstance(context).setStringInSharedPrefs("lemRSAPublicKey", publicKey);
        Utils.getInstance(context).setStringInSharedPrefs("lemRSAPrivateKey", privateKey);
    }

    public void setUserId(String userId) {
        Utils.getInstance(context).setStringInSharedPrefs("userId", userId);
    }

    /**
     * Returns false without context, package info, Play services, a write key or a server URL,
     * stopping at the first failing step. Settings read before that step stay applied. For each
     * key, a JSON entry wins over manifest meta-data, and a key absent from both leaves the
     * current value.
     */
    private boolean loadConfig(JSONObject lemmJson) {
        if (context == null) {
            LemLog.error("ConfigManager.loadConfig. Context is null");
            return false;
        }

        ApplicationInfo app;
        try {
            app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LemLog.error("ConfigManager.NameNotFoundException. " + e.getMessage());
            return false;
        }
        // metaData is null when the manifest declares none; then only the JSON values apply.
        Bundle bundle = app.metaData != null ? app.metaData : Bundle.EMPTY;
        // Checked before any setting is read, so without Play services nothing is loaded.
        if (!Utils.getInstance(context).checkPlayServices()) {
            LemLog.error("ConfigManager.loadConfig. GooglePlayService Error");
            return false;
        }

        String writeKey = "";
        String advId;

        boolean debug_mode = false;
        if (lemmJson.has("Garvalor.DEBUG_MODE")) {
            debug_mode = lemmJson.optBoolean("Garvalor.DEBUG_MODE");
        } else {
            if (bundle.containsKey("Garvalor.DEBUG_MODE")) {
                debug_mode = bundle.getBoolean("Garvalor.DEBUG_MODE");
            }
        }
        LemLog.debug("loadConfig : setting the debug mode to " + debug_mode);
        // Applied before the required keys are checked, so it takes effect even if loading fails
        // later.
        LemConstants.DEBUG = debug_mode;
        if (lemmJson.has("Garvalor.WRITE_KEY")) {
            writeKey = lemmJson.optString("Garvalor.WRITE_KEY");
        } else if (bundle.containsKey("Garvalor.WRITE_KEY")) {
            // String.valueOf lets a non-string meta-data value, such as a number, serve as the
            // write key.
            writeKey = String.valueOf(bundle.get("Garvalor.WRITE_KEY"));
        }
        if (!TextUtils.isEmpty(writeKey)) {
            config.put("write_key", writeKey);
        } else {
            LemLog.error("ConfigManager.loadConfig. Write Key not found");
            return false;
        }
        // Optional: an empty advertising id is simply not stored.
        if (!TextUtils.isEmpty(advId = Utils.getInstance(context).getAdvertisingId())) {
            config.put("adv_id", advId);
        }
        String endPointURL = "";
        if (lemmJson.has("Garvalor.SERVER_URL")) {
            endPointURL = lemmJson.optString("Garvalor.SERVER_URL");
        } else if (bundle.containsKey("Garvalor.SERVER_URL")) {
            endPointURL = bundle.getString("Garvalor.SERVER_URL");
        }

        if (!TextUtils.isEmpty(endPointURL)) {
            config.put("analyzeURL", endPointURL);
        } else {
            LemLog.error("ConfigManager.loadConfig. endPointURL not found");
            return false;
        }


        String consentURL = "";
        if (lemmJson.has("Garvalor.Consent_URL")) {
            consentURL = lemmJson.optString("Garvalor.Consent_URL");
        } else if (bundle.containsKey("Garvalor.Consent_URL")) {
            consentURL = bundle.getString("Garvalor.Consent_URL");
        }
        if (!TextUtils.isEmpty(consentURL)) {
            config.put("Garvalor.Consent_URL", consentURL);
            LemLog.debug("ConfigManager.loadConfig. consentURL found: " + consentURL);
        }

        if (lemmJson.has("Garvalor.DATA_CACHING")) {
            // Passing the current value as default means a JSON value that is not a boolean or a
            // "true"/"false" string, such as "maybe", keeps the previous setting.
            dataCachingEnabled = lemmJson.optBoolean("Garvalor.DATA_CACHING",dataCachingEnabled);
        } else if(bundle.containsKey("Garvalor.DATA_CACHING")){
            dataCachingEnabled = bundle.getBoolean("Garvalor.DATA_CACHING");
        }

        if (lemmJson.has("Garvalor.ENABLE_PUSH")) {
            pushEnabled = lemmJson.optBoolean("Garvalor.ENABLE_PUSH",pushEnabled);
        } else if(bundle.containsKey("Garvalor.ENABLE_PUSH")){
            pushEnabled = bundle.getBoolean("Garvalor.ENABLE_PUSH");
        }
        LemLog.debug("ConfigManager.loadConfig. pushEnabled:" + pushEnabled);

        if (lemmJson.has("Garvalor.ENABLE_ANALYTICS")) {
            analyticsEnabled = lemmJson.optBoolean("Garvalor.ENABLE_ANALYTICS",analyticsEnabled);
        } else if(bundle.containsKey("Garvalor.ENABLE_ANALYTICS")){
            analyticsEnabled = bundle.getBoolean("Garvalor.ENABLE_ANALYTICS");
        }


        if (lemmJson.has("Garvalor.ENABLE_GEOFENCE")) {
            geoFenceEnabled = lemmJson.optBoolean("Garvalor.ENABLE_GEOFENCE");
            // Stored as the text "true" or "false" so it can be read later from shared
            // preferences.
            Utils.getInstance(context).setStringInSharedPrefs("Garvalor.ENABLE_GEOFENCE", String.valueOf(geoFenceEnabled));
        } else if (bundle.containsKey("Garvalor.ENABLE_GEOFENCE")) {
            geoFenceEnabled = bundle.getBoolean("Garvalor.ENABLE_GEOFENCE");
            Utils.getInstance(context).setStringInSharedPrefs("Garvalor.ENABLE_GEOFENCE", String.valueOf(geoFenceEnabled));
        }


        if (lemmJson.has("Garvalor.ENABLE_INAPP")) {
            inAppEnabled = lemmJson.optBoolean("Garvalor.ENABLE_INAPP");
        } else if (bundle.containsKey("Garvalor.ENABLE_INAPP")) {
            inAppEnabled = bundle.getBoolean("Garvalor.ENABLE_INAPP");
        }

        if (lemmJson.has("Garvalor.ENABLE_BP")) {
            bpEnabled = lemmJson.optBoolean("Garvalor.ENABLE_BP");
        } else if (bundle.containsKey("Garvalor.ENABLE_BP")) {
            bpEnabled = bundle.getBoolean("Garvalor.ENABLE_BP");
        }

        String bpURL = "";
        if (lemmJson.has("Garvalor.ADSERVER_URL")) {
            bpURL = lemmJson.optString("Garvalor.ADSERVER_URL");
        } else if (bundle.containsKey("Garvalor.ADSERVER_URL")) {
            bpURL = bundle.getString("Garvalor.ADSERVER_URL");
        }
        if (!TextUtils.isEmpty(bpURL)) {
            config.put("bpURL", bpURL);
        }

        String appDlPrefix = "";

        if (lemmJson.has("App.DeepLinkPrefix")) {
            appDlPrefix = lemmJson.optString("App.DeepLinkPrefix");
        } else if (bundle.containsKey("App.DeepLinkPrefix")) {
            appDlPrefix = bundle.getString("App.DeepLinkPrefix");
        }

        if (!TextUtils.isEmpty(appDlPrefix)) {
            config.put("appDlPrefix", appDlPrefix);
        }

        if (lemmJson.has("Garvalor.ENABLE_GEO_TEST_LOCAL_NOTIFICATIONS")) {
            LemConstants.TEST_LOCAL_NOTIFICATIONS =  lemmJson.optBoolean("Garvalor.ENABLE_GEO_TEST_LOCAL_NOTIFICATIONS",LemConstants.TEST_LOCAL_NOTIFICATIONS);
        } else if(bundle.containsKey("Garvalor.ENABLE_GEO_TEST_LOCAL_NOTIFICATIONS")){
            LemConstants.TEST_LOCAL_NOTIFICATIONS = bundle.getBoolean("Garvalor.ENABLE_GEO_TEST_LOCAL_NOTIFICATIONS");
        }

        // Push setup runs inside one try block, so any failure there disables notifications and
        // skips the steps after it.
        if (getIsPushEnabledEnabled()) {

            FirebaseMessaging.getInstance().setDeliveryMetricsExportToBigQuery(true);

            try {
                // Completes asynchronously, so the fetched token is not available during the rest
                // of this method.
                FirebaseMessaging.getInstance().getToken()
                        .addOnCompleteListener(new OnCompleteListener<String>() {
                            @Override
                            public void onComplete(Task<String> task) {
                                if (!task.isSuccessful()) {
                                    LemLog.error("Fetching FCM registration token failed" + task.getException());
                                    return;
                                }

                                // Get new FCM registration token
                                String token = task.getResult();
                                if (!TextUtils.isEmpty(token)) {
                                    LemLog.info("gcmToken: " + token);
                                    // keep the fetched token in the config
                                    config.put("gcmToken", token);
                                }
                            }
                        });

                // get existing gcm token from sharedPrefs
                String gcmExistingToken = Utils.getInstance(context).getStringFromSharedPrefs("gcmToken");

                int notificationIcon = 0;
                // the json config takes priority over the AndroidManifest meta-data
                if (lemmJson.has("Garvalor.NOTIFICATION_ICON")) {
                    notificationIcon = lemmJson.optInt("Garvalor.NOTIFICATION_ICON");
                } else if(bundle.containsKey("Garvalor.NOTIFICATION_ICON")){
                    notificationIcon = bundle.getInt("Garvalor.NOTIFICATION_ICON");
                }

                // An id of 0, meaning none configured, fails the lookup and falls back to the app
                // icon. An adaptive icon instead throws, which lands in the catch below.
                if (!isValidResource(context, notificationIcon)) {
                    notificationIcon = getAppIcon(context);
                }
                config.put("notification_icon", notificationIcon);

                int notificationSmallIcon = 0;

                if (lemmJson.has("Garvalor.NOTIFICATION_ICON_SMALL")) {
                    notificationSmallIcon = lemmJson.optInt("Garvalor.NOTIFICATION_ICON_SMALL");
                } else if(bundle.containsKey("Garvalor.NOTIFICATION_ICON_SMALL")){
                    notificationSmallIcon = bundle.getInt("Garvalor.NOTIFICATION_ICON_SMALL");
                }

                if (!isValidResource(context, notificationSmallIcon)) {
                    notificationSmallIcon = getAppIcon(context);
                }
                config.put("notification_icon_small", notificationSmallIcon);

                // creating notification channels
                createNotificationChannels();

                // gcm token is present in sharedPrefs &&
                if (!TextUtils.isEmpty(gcmExistingToken) &&
                        // geofence enabled &&
                        getIsGeoFenceEnabled() &&
                        // DISABLE_SCHEDULER is not set at all && the job is not scheduled yet
                        (!(bundle.containsKey("Garvalor.DISABLE_SCHEDULER") || lemmJson.has("Garvalor.DISABLE_SCHEDULER")) && !geofenceJobScheduled)) {
                    GarvalorHelper.getInstance(context).scheduleJob(context);
                    geofenceJobScheduled = true;
                }
            } catch (Exception e) {
                LemLog.error("Disabling notification service. " + e.getMessage());
                // Reached, for example, when a configured icon is an adaptive icon, so icons and
                // channels after the failing step are not set.
                notificationsEnabled = false;
            }
        } else {
            // With push off, notifications are also reported as disabled.
            notificationsEnabled = false;
        }

        String appGcmService = "";

        if (lemmJson.has("Garvalor.APP_GCM_SERVICE")) {
            appGcmService = lemmJson.optString("Garvalor.APP_GCM_SERVICE");
        } else if (bundle.containsKey("Garvalor.APP_GCM_SERVICE")) {
            appGcmService = bundle.getString("Garvalor.APP_GCM_SERVICE");
        }
        if (!TextUtils.isEmpty(appGcmService)) {
            config.put("appGcmService", appGcmService);
        }

        if (LemConstants.DEBUG) {
            // Printed only when debug mode was enabled earlier in this load.
            Utils.printHashmap(config);
        }
        LemLog.info("configuration loading finished");
        return true;
    }

    public synchronized boolean init(boolean reloadConfig, JSONObject lemmJson) {
        LemLog.debug("ConfigurationManger.init reloadConfig =" + reloadConfig);
        try {
            // A load that has already succeeded is repeated only when reloadConfig is true.
            if (!initialized || reloadConfig) {
                initialized = loadConfig(lemmJson);
            }
            return initialized;
        } catch (Throwable e) {
            LemLog.error("Exception in ConfigManager.init with error " + e);
            return initialized;
        }

    }

    /**
     * Returns true for a resolvable id and false when the lookup throws NotFoundException. On API
     * 26 and above it throws for an adaptive icon, and the caller's catch handles that.
     */
    private boolean isValidResource(Context ctx, int resId) throws Exception {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                    context.getDrawable(resId) instanceof AdaptiveIconDrawable) {
                LemLog.warn("Resource is an AdaptiveIcon. This is not supported in android 8 notifications");
                throw new Exception("Resource is an AdaptiveIcon. This is not supported in android 8 notifications.");
            } else {
                ctx.getResources().getResourceName(resId);
            }
            return true;
        } catch (Resources.NotFoundException e) {
            LemLog.error("Invalid resource Id " + e);
            return false;
        }
    }

    private int getAppIcon(Context context) {
        int applicationIcon = 0;
        try {
            // Exactly API 26 uses the bundled push_icon, while other versions use the app's own
            // icon. A failed package lookup returns 0.
            if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O)
                applicationIcon = R.drawable.push_icon;
            else
                applicationIcon = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).icon;
        } catch (PackageManager.NameNotFoundException e) {
            LemLog.error("ConfigurationProvider:getAppIcon: nameNotFoundException" + e);
        }
        return applicationIcon;
    }

    void setGCMRegistrationListener(GCMRegistrationListener listener){
        // setGCMToken passes each new token to this listener.
        gcmRegistrationListener = listener;
    }
}
