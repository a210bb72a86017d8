/*
 * Provides one shared Volley request queue, created on first use, and adds or cancels requests on
 * it by tag.
 */
package co.garvalor.app.android;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class AppController {
    public static final String TAG = "AppController";

    private static AppController instance;
    private RequestQueue requestQueue;
    /**
     * Static, so every constructor call replaces the context used by all instances.
     */
    private static Context context;


    public AppController(Context context) {
        this.context = context;
    }

    public static synchronized AppController getInstance(Context context) {
        if (instance == null) {
            instance = new AppController(context);
        }
        return instance;
    }

    /**
     * Created lazily from the stored context on the first call.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        return requestQueue;
    }


    public void init() {
        LemLog.info("AppController.init");
    }


    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, so such requests can be cancelled together with
        // untagged ones.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // If no request was ever queued there is nothing to cancel, so the call does nothing.
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }


}
