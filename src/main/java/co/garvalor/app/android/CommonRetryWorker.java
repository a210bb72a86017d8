package co.garvalor.app.android;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import org.json.JSONObject;

/**
 * Posts one tracker event (Utils.enqueueCommonRetryWorker). A 5xx answer or no answer is retried with WorkManager's
 * back-off; a 2xx answer ends the job, and any other status drops the event.
 */
public class CommonRetryWorker extends Worker {
    static final String URL = "url";
    static final String BODY = "body";

    public CommonRetryWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            String[] response = ConnectionManager.getInstance().getDataFromServerPost(
                    getInputData().getString(URL), new JSONObject(getInputData().getString(BODY)));
            String range = response[1];
            if ("2xx".equals(range))
                return Result.success();
            if ("4xx".equals(range))
                return Result.failure();
            return Result.retry();
        } catch (Exception e) {
            LemLog.error("CommonRetryWorker " + e);
            return Result.failure();
        }
    }
}
