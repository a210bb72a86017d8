/*
 * Wraps one context in a lazily made singleton and builds everything on one private preferences
 * file, where it also keeps the installation's device id and the advertising id. It gathers app,
 * device, os, locale and time-zone facts into the JSON of analyze and tracker events, and picks
 * the URL an event goes to. It then hands each event to CommonRetryWorker through WorkManager as
 * the URL plus the body's JSON text.
 */
package co.garvalor.app.android;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's shared preferences, device and app facts, and the hand-over of tracker events to CommonRetryWorker.
 */
public class Utils {
    private static final String PREFS = "GarvalorPrefs";
    private static Utils instance;
    private final Context context;

    private Utils(Context context) {
        // Prefers the application context, so the singleton does not keep alive the Activity or
        // Service it was first made from.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized Utils getInstance(Context context) {
        // The context given on later calls is ignored; the first caller's context serves for the
        // life of the process.
        if (instance == null)
            instance = new Utils(context);
        return instance;
    }

    private SharedPreferences prefs() {
        // All accessors share this one private file, so keys such as deviceId and adv_id live in a
        // single namespace.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Returns null when nothing is stored under the key. */
    public String getStringFromSharedPrefs(String key) {
        return prefs().getString(key, null);
    }

    public void setStringInSharedPrefs(String key, String value) {
        // apply() writes to disk asynchronously and reports no failure; a read right after it
        // already sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public void setIntInSharedPrefs(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public void removeSharedPreferences(String key) {
        prefs().edit().remove(key).apply();
    }

    public int getAppVersionCode() {
        try {
            // When the package lookup fails, the failure is logged and 0 is returned.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            LemLog.error("getAppVersionCode " + e);
            return 0;
        }
    }

    private String getAppVersionName() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName may be null when the manifest sets none; only a failed lookup gives the
            // empty string.
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public void createNotificationChannel(String id, String name, int importance) {
        // Notification channels exist from API 26 (O) on; on older releases nothing is done.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(id, name, importance));
        }
    }

    public boolean checkPlayServices() {
        // Only SUCCESS counts, so any other result, even one the user could resolve, gives false.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /** Reads the advertising id off the main thread and keeps it under "adv_id". */
    public void fetchAdvertisingID() {
        // getAdvertisingIdInfo blocks, so it runs on a plain background thread. Because of that,
        // getAdvertisingId may still return empty right after this call.
        new Thread() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    // A missing or empty id leaves any value stored earlier in place.
                    if (info != null && !TextUtils.isEmpty(info.getId()))
                        setStringInSharedPrefs("adv_id", info.getId());
                } catch (Exception e) {
                    LemLog.error("fetchAdvertisingID " + e);
                }
            }
        }.start();
    }

    /** The advertising id, or "" before it has been fetched. */
    public String getAdvertisingId() {
        String id = getStringFromSharedPrefs("adv_id");
        return id == null ? "" : id;
    }

    /** A random id made on first use and kept for the installation. */
    public synchronized String getDeviceId() {
        String id = getStringFromSharedPrefs("deviceId");
        // The method is synchronized so that two first calls cannot each make and store a
        // different UUID; a stored empty string is replaced as well.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            setStringInSharedPrefs("deviceId", id);
        }
        return id;
    }

    public static void printHashmap(Map<String, Object> map) {
        for (Map.Entry<String, Object> entry : map.entrySet())
            LemLog.debug(entry.getKey() + " = " + entry.getValue());
    }

    /** The "context" of an analyze event: app, device, os, locale and time zone, plus the given options. */
    public JSONObject getContextObject(HashMap<String, String> options) throws JSONException {
        JSONObject app = new JSONObject();
        app.put("namespace", context.getPackageName());
        app.put("version", getAppVersionName());
        app.put("build", getAppVersionCode());
        JSONObject device = new JSONObject();
        device.put("id", getDeviceId());
        device.put("advertisingId", getAdvertisingId());
        device.put("manufacturer", Build.MANUFACTURER);
        device.put("model", Build.MODEL);
        JSONObject os = new JSONObject();
        os.put("name", "Android");
        os.put("version", Build.VERSION.RELEASE);
        JSONObject contextObject = new JSONObject();
        contextObject.put("app", app);
        contextObject.put("device", device);
        contextObject.put("os", os);
        contextObject.put("locale", Locale.getDefault().toString());
        contextObject.put("timezone", TimeZone.getDefault().getID());
        // Options are put last, so an option named app, device, os, locale or timezone replaces
        // the built-in value.
        for (Map.Entry<String, String> entry : options.entrySet())
            contextObject.put(entry.getKey(), entry.getValue());
        return contextObject;
    }

    /** Adds the device and app facts that every tracker event's meta carries. */
    public JSONObject getStandardParams(JSONObject meta) throws JSONException {
        // Changes and returns the caller's own object; any existing os, os_version, app_version or
        // device_id keys are overwritten.
        meta.put("os", "android");
        meta.put("os_version", Build.VERSION.RELEASE);
        meta.put("app_version", getAppVersionName());
        meta.put("device_id", getDeviceId());
        return meta;
    }

    /** The click_url that a notification brought along, else the configured tracker endpoint. */
    public String getBaseLoggingUrl(Bundle extras) {
        // A null bundle and an empty click_url both fall back to the configured endpoint.
        String clickUrl = extras == null ? null : extras.getString("click_url");
        if (!TextUtils.isEmpty(clickUrl))
            return clickUrl;
        return ConfigManager.getInstance(context).getLoggingEndPointURL();
    }

    /** Queues the tracker event on CommonRetryWorker, which posts it and retries while the server fails. */
    public void enqueueCommonRetryWorker(String url, Bundle extras, JSONObject body) {
        try {
            // The body travels as JSON text because Data holds only simple values; the worker
            // parses it back into a JSONObject.
            Data input = new Data.Builder().putString(CommonRetryWorker.URL, url)
                    .putString(CommonRetryWorker.BODY, String.valueOf(body)).build();
            WorkManager.getInstance(context).enqueue(new OneTimeWorkRequest.Builder(CommonRetryWorker.class).setInputData(input).build());
        } catch (Throwable t) {
            // Throwable is caught so that a failure here, for example WorkManager not being
            // initialized, only logs the event and drops it instead of crashing the caller.
            LemLog.error("enqueueCommonRetryWorker " + t);
        }
    }

    /** Garvalor's pushes carry its push type or its request id (rid). */
    public boolean isPushFromGarvalor(Map<?, ?> data) {
        // Either key is enough; their values are not checked.
        return data.containsKey("lem_push_type") || data.containsKey("rid");
    }

    public boolean isInAppMessage(Map<?, ?> data) {
        // String.valueOf turns a missing key into the text "null", so an absent type gives false
        // without a null check; the comparison ignores case.
        return "inapp".equalsIgnoreCase(String.valueOf(data.get("lem_push_type")));
    }
}
