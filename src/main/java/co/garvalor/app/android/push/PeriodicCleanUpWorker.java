/*
 * enqueueRequest registers the daily job under one fixed unique name, so repeated calls share a
 * single schedule. Each run asks WorkManager to prune its finished work and always reports
 * success.
 */
package co.garvalor.app.android.push;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import co.garvalor.app.android.LemLog;

import java.util.concurrent.TimeUnit;

/**
 * Once a day removes the finished jobs (pushes, tracker events) from WorkManager's store.
 */
public class PeriodicCleanUpWorker extends Worker {
    /**
     * The unique work name; with KEEP, an already enqueued job under this name keeps its schedule
     * and the new request is dropped.
     */
    private static final String NAME = "GarvalorPeriodicCleanUp";

    public PeriodicCleanUpWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    public static void enqueueRequest(Context context) {
        try {
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(NAME, ExistingPeriodicWorkPolicy.KEEP,
                    new PeriodicWorkRequest.Builder(PeriodicCleanUpWorker.class, 1, TimeUnit.DAYS).build());
        } catch (Throwable t) {
            LemLog.error("PeriodicCleanUpWorker.enqueueRequest " + t);
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        // pruneWork deletes finished work records (succeeded, failed or cancelled) from
        // WorkManager's database; enqueued or running work stays.
        WorkManager.getInstance(getApplicationContext()).pruneWork();
        return Result.success();
    }
}
