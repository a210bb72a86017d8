/*
 * Fetches a manifest over HTTP on a background thread, parses it with Gson and reduces it to a
 * status, which onPostExecute hands to the callback along with the presentation time read from the
 * manifest. A rejected response code gives OFFLINE, and a manifest without audio or video segments
 * gives NO_STREAM. Otherwise the result is LIVE, unless a previous time was supplied and the time
 * did not move. currentManifestTime is written in doInBackground and read in onPostExecute.
 */
package app.stream.fetch;

import com.google.gson.Gson;
import com.valsafen.android.internal.hesp.live.model.manifest.HespManifest;
import com.valsafen.android.internal.hesp.live.model.manifest.HespManifestStatus;
import com.valsafen.android.internal.util.TaskRunner;
import com.valsafen.android.internal.util.network.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.HashMap;

/**
 * This task will check if the given manifest source is still live.
 * It calls an asynchronous callback with the result as HespManifestStatus.LIVE,
 * HespManifestStatus.NO_STREAM or HespManifestStatus.OFFLINE.
 */
public class ManifestStatusTask extends TaskRunner.Task<Object> {
    /**
     * Passing this value as the previous time turns the time comparison off. The two-argument
     * constructor always passes it.
     */
    public static final long DO_NOT_CHECK_FOR_CURRENT_TIME = Long.MIN_VALUE;

    /**
     * Simple callback for returning the manifest result onPostExecute.
     */
    public interface ManifestStatusCallback {
        void onResult(HespManifestStatus status, long currentTime);
    }

    public final String source;
    public final boolean checkForCurrentTime;
    public final long lastManifestTime;
    public final ManifestStatusCallback callback;
    /**
     * Stays 0 unless the manifest passes the segment check, so the callback gets 0 with OFFLINE
     * and with NO_STREAM from missing segments.
     */
    public long currentManifestTime = 0L;

    public ManifestStatusTask(String source, ManifestStatusCallback callback) {
        this(source, DO_NOT_CHECK_FOR_CURRENT_TIME, callback);
    }

    public ManifestStatusTask(String source, long lastManifestTime, ManifestStatusCallback callback) {
        this.source = source;
        this.callback = callback;
        this.lastManifestTime = lastManifestTime;
        this.checkForCurrentTime = lastManifestTime != DO_NOT_CHECK_FOR_CURRENT_TIME;
    }

    @Override
    public Object doInBackground() {
        HespManifestStatus result;
        try {
            HashMap<String, String> props = new HashMap<>();
            HttpRequest request = new HttpRequest("GET", new URL(source), props);
            request.open();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            request.receive(buffer);
            final HespManifest manifest = new Gson().fromJson(buffer.toString(), HespManifest.class);

            if (!HespManifest.isManifestLive(request.getResponseCode())) {
                result = HespManifestStatus.OFFLINE;
            } else if (!manifest.hasAudioOrVideoSegments()) {
                result = HespManifestStatus.NO_STREAM;
            } else {
                currentManifestTime = manifest.presentations.get(0).currentTime.value;
                // With checking on, a previous time of 0 counts as no progress, and so does an
                // unchanged time. For example, last 1200 and current 1200 gives NO_STREAM, while
                // current 1250 gives LIVE.
                if (checkForCurrentTime && lastManifestTime == 0) {
                    result = HespManifestStatus.NO_STREAM;
                } else if (checkForCurrentTime && lastManifestTime == currentManifestTime) {
                    result = HespManifestStatus.NO_STREAM;
                } else {
                    result = HespManifestStatus.LIVE;
                }
            }
        } catch (Exception e) {
            result = HespManifestStatus.OFFLINE;
        }
        return result;
    }

    @Override
    public void onPostExecute(Object result) {
        if (callback != null && result != null) {
            callback.onResult((HespManifestStatus)result, currentManifestTime);
        }
    }
}
