/*
 * doWork first checks three gates: the config initialises, push is enabled, and a "gcmToken" is
 * stored. It then appends the token as a query parameter to the fetch URL and downloads the
 * response. Each JSON object in the returned array becomes its own PushWorker job, so one bad push
 * does not block the others. The run reports success on every path, including skips and parse
 * errors.
 */
package co.garvalor.app.android.push;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import co.garvalor.app.android.ConfigManager;
import co.garvalor.app.android.ConnectionManager;
import co.garvalor.app.android.LemLog;
import co.garvalor.app.android.Utils;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

/**
 * Every 15 minutes fetches the pushes kept for this device's registered token (setGCMToken) from ConfigManager's notification payload URL
 * (a JSON array of push payloads) and hands each to PushWorker, so pushes that cloud messaging did not deliver still
 * show.
 */
public class PeriodicPushWorker extends Worker {
    private static final String NAME = "GarvalorPeriodicPush";

    public PeriodicPushWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * KEEP leaves an existing 15-minute schedule untouched, so calling this on every start does
     * not restart the interval.
     */
    public static void enqueueRequest(Context context) {
        try {
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(NAME, ExistingPeriodicWorkPolicy.KEEP,
                    new PeriodicWorkRequest.Builder(PeriodicPushWorker.class, 15, TimeUnit.MINUTES).build());
        } catch (Throwable t) {
            LemLog.error("PeriodicPushWorker.enqueueRequest " + t);
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        ConfigManager config = ConfigManager.getInstance(context);
        String token = Utils.getInstance(context).getStringFromSharedPrefs("gcmToken");
        // A run with no usable config, push turned off or no stored token ends as a success so the
        // periodic schedule continues unchanged.
        if (!config.init(false) || !config.getIsPushEnabledEnabled() || TextUtils.isEmpty(token))
            return Result.success();
        // appendQueryParameter encodes the token, and it keeps any query the configured URL
        // already has: a base ending in "?a=1" becomes "?a=1&token=...".
        String url = Uri.parse(config.getNotificationPayloadFetchURL()).buildUpon()
                .appendQueryParameter("token", token).build().toString();
        String response = ConnectionManager.getInstance().getDataFromServer(url);
        try {
            // An empty or null response parses as an empty array and enqueues nothing; a body that
            // is not a JSON array throws and is logged below.
            JSONArray pushes = new JSONArray(TextUtils.isEmpty(response) ? "[]" : response);
            // An element that is not an object throws from getJSONObject; the objects before it
            // have already been enqueued.
            for (int i = 0; i < pushes.length(); i++)
                PushWorker.enqueueRequest(context, pushes.getJSONObject(i));
        } catch (Exception e) {
            LemLog.error("PeriodicPushWorker " + e);
        }
        return Result.success();
    }
}
