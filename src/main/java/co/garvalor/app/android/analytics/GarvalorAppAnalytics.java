package co.garvalor.app.android.analytics;

import android.app.Application;
import android.content.Context;

import co.garvalor.app.android.GarvalorHelper;
import co.garvalor.app.android.LemLog;

/**
 * The app analytics that GarvalorHelper starts when Garvalor.ENABLE_ANALYTICS is on (the default) and shuts down
 * when it is off. While it runs, app events such as a crash are sent as track events.
 */
public class GarvalorAppAnalytics {
    private static GarvalorAppAnalytics instance;
    private final Context context;
    private boolean running;

    private GarvalorAppAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GarvalorAppAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new GarvalorAppAnalytics(context);
        return instance;
    }

    /** The application may be null (init without one). */
    public void startup(Application application) {
        running = true;
    }

    public void shutdown() {
        running = false;
    }

    public void trackAppCrashedEvent(String eventName) {
        if (!running) {
            LemLog.debug("App analytics is off; " + eventName + " not sent");
            return;
        }
        GarvalorHelper.getInstance(context).track(eventName, null, null);
    }
}
