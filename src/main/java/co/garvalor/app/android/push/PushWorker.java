/*
 * enqueueRequest stores the payload JSON as text under one input key of a one-time WorkManager
 * job. doWork turns it back into a Bundle of string values for PushHandler. It then maps the
 * NotificationResult to a WorkManager Result: RETRY to retry, SUCCESS to success, anything else to
 * failure.
 */
package co.garvalor.app.android.push;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import co.garvalor.app.android.LemLog;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Builds the notification of one received push (LemFirebaseMessagingService, PeriodicPushWorker) through
 * PushHandler; a RETRY (its image could not be had) runs the job again later.
 */
public class PushWorker extends Worker {
    /**
     * Key of the input Data entry shared by enqueueRequest and doWork.
     */
    private static final String PAYLOAD = "payload";

    public PushWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    public static void enqueueRequest(Context context, JSONObject payload) {
        Data input = new Data.Builder().putString(PAYLOAD, payload.toString()).build();
        WorkManager.getInstance(context).enqueue(new OneTimeWorkRequest.Builder(PushWorker.class).setInputData(input).build());
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            // A missing input string makes the JSONObject constructor throw; the catch turns that
            // into a failure.
            JSONObject payload = new JSONObject(getInputData().getString(PAYLOAD));
            Bundle extras = new Bundle();
            for (Iterator<String> keys = payload.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Every value is stored in its string form, so a numeric "nid" 7 becomes "7" and a
                // nested object becomes its JSON text.
                extras.putString(key, payload.get(key).toString());
            }
            NotificationResult result = PushHandler.getInstance(getApplicationContext()).handleNotificationReceived(extras);
            // Retry makes WorkManager run this job again after its backoff delay with the same
            // input payload.
            if (result == NotificationResult.RETRY)
                return Result.retry();
            return result == NotificationResult.SUCCESS ? Result.success() : Result.failure();
        } catch (Exception e) {
            LemLog.error("PushWorker " + e);
            return Result.failure();
        }
    }
}
