/*
 * Sends one analytics request as a JSON POST off the calling thread, then reports the outcome
 * through an optional callback. doInBackground serializes the request with Gson, sends it, reads
 * the response and keeps any IOException in a field; onPostExecute goes through onFinished, which
 * passes that stored exception, or null on success, to the callback.
 */
package app.jalderix.analytics;

import com.google.gson.Gson;
import com.valsafen.android.internal.hesp.live.model.analytics.HespLiveRequest;
import com.valsafen.android.internal.util.TaskRunner;
import com.valsafen.android.internal.util.network.HttpRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class SendAnalyticsTask extends TaskRunner.Task<Object> {

    public interface Callback {
        void onComplete(Exception error);
    }

    public static final String TAG = "SendAnalyticsTask";

    public String url;
    public HespLiveRequest request;
    public Exception exception;
    public final Callback callback;
    public final Gson gson = new Gson();

    public SendAnalyticsTask(HespLiveRequest request, String url, Callback callback) {
        this.request = request;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public Object doInBackground() {
        try {
            // A malformed URL throws MalformedURLException, a kind of IOException, so it is caught
            // below and reported like a network failure.
            URL url = new URL(this.url);
            Map<String, String> headers = new HashMap<>();
            headers.put("Accept", "application/json");
            headers.put("Content-Type", "application/json");
            HttpRequest httpRequest = new HttpRequest("POST", url, headers);
            httpRequest.open();
            String requestText = gson.toJson(request);
            httpRequest.send(new ByteArrayInputStream(requestText.getBytes()));
            ByteArrayOutputStream responseStream = new ByteArrayOutputStream();
            // The response body is read into memory and then not used.
            httpRequest.receive(responseStream);
        } catch (IOException e) {
            exception = e;
        }

        return null;
    }

    @Override
    public void onPostExecute(Object o) {
        onFinished();
    }

    @Override
    public void onFinished() {
        // The error passed on is null unless the background step caught an IOException.
        if (callback != null) {
            callback.onComplete(exception);
        }
    }
}
