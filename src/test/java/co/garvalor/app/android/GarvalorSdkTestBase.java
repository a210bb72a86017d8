package co.garvalor.app.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;

import co.garvalor.app.android.analytics.GarvalorAppAnalytics;
import co.garvalor.app.android.encryption.EncryptionHandler;
import co.garvalor.app.android.inapp.Popup;
import co.garvalor.app.android.push.PushHandler;
import co.garvalor.backend.GarvalorBackendStandIn;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app's process as Android does (its default process, the manifest's providers: WorkManager through androidx.startup, the
 * process lifecycle) with the backend settings pointed at a GarvalorBackendStandIn, and after each test drops the
 * process-wide state that Robolectric keeps between tests.
 */
public abstract class GarvalorSdkTestBase {
    protected Application app;
    protected GarvalorBackendStandIn server;
    private String threadName;

    @Before
    public void startProcess() throws Exception {
        resetProcessState();
        app = RuntimeEnvironment.getApplication();
        server = new GarvalorBackendStandIn();
        setMeta("Garvalor.SERVER_URL", server.url());
        setMeta("Garvalor.Consent_URL", server.url());
        // Android names its main thread "main", which GarvalorHelper checks.
        threadName = Thread.currentThread().getName();
        Thread.currentThread().setName("main");
        // Android's package parser names the default process after the package; WorkManager runs only there.
        app.getApplicationInfo().processName = app.getPackageName();
        Robolectric.setupContentProvider(InitializationProvider.class, "com.ralrizo.androidx-startup");
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.ralrizo.lifecycle-process");
    }

    /** A manifest meta-data setting. */
    protected void setMeta(String key, Object value) {
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        if (value instanceof Boolean)
            meta.putBoolean(key, (Boolean) value);
        else
            meta.putString(key, (String) value);
    }

    /** GarvalorHelper as the app starts it, once its configuration has loaded. */
    protected GarvalorHelper initSdk() {
        GarvalorHelper sdk = GarvalorHelper.getInstance(app);
        sdk.init(app);
        awaitSdkStarted();
        return sdk;
    }

    /** Waits until GarvalorHelper's configuration has loaded and it has its token. */
    protected void awaitSdkStarted() {
        waitUntil(() -> ConfigManager.getInstance(app).isInitialized() && !ConfigManager.getInstance(app).getGcmToken().isEmpty());
    }

    /** Runs the main looper until done holds (20 s at most). */
    protected static void waitUntil(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The requests on path, once at least count have come. */
    protected List<GarvalorBackendStandIn.Request> awaitRequests(String path, int count) {
        waitUntil(() -> server.requests(path).size() >= count);
        return server.requests(path);
    }

    /** The tracker events of this type (posted by CommonRetryWorker), once at least count have come. */
    protected List<JSONObject> awaitTrackerEvents(String type, int count) {
        waitUntil(() -> trackerEvents(type).size() >= count);
        return trackerEvents(type);
    }

    protected List<JSONObject> trackerEvents(String type) {
        List<JSONObject> found = new ArrayList<>();
        for (GarvalorBackendStandIn.Request r : server.requests("/analyze/ael"))
            if (type.equals(r.json().optString("event_type")))
                found.add(r.json());
        return found;
    }

    /** The URL-encoded JSON meta of a tracker event. */
    protected static JSONObject meta(JSONObject event) {
        try {
            return new JSONObject(URLDecoder.decode(event.getString("meta"), "UTF-8"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until GarvalorHelper's background tasks (AsyncTask pool) have all ended. */
    protected static void waitForBackgroundTasks() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
    }

    @After
    public void endProcess() throws Exception {
        // Lets this test's background work end (twice, so that work started by work is seen too), then drops the state.
        ThreadPoolExecutor workers = (ThreadPoolExecutor) WorkManagerImpl.getInstance(app).getConfiguration().getExecutor();
        for (int i = 0; i < 2; i++) {
            waitForBackgroundTasks();
            waitUntil(() -> workers.getActiveCount() == 0 && workers.getQueue().isEmpty());
            Thread.sleep(200);
        }
        server.close();
        Thread.currentThread().setName(threadName);
        resetProcessState();
    }

    /** The state that a new process starts without and that Robolectric keeps between tests. */
    private static void resetProcessState() throws Exception {
        for (Class<?> c : new Class<?>[]{GarvalorHelper.class, ConfigManager.class, Utils.class, AnalyzeCaching.class,
                EncryptionHandler.class, PushHandler.class, ImageUtil.class, GarvalorAppAnalytics.class, Popup.class,
                LemConstants.class, WorkManagerImpl.class, AppInitializer.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers()))
                    continue;
                f.setAccessible(true);
                if (f.getType() == boolean.class)
                    f.setBoolean(null, false);
                else if (Map.class.isAssignableFrom(f.getType()))
                    ((Map<?, ?>) f.get(null)).clear();
                else if (!f.getType().isPrimitive())
                    f.set(null, null);
            }
        }
        set(ConfigManager.class, null, "notificationsEnabled", true);
        set(ConfigManager.class, null, "analyticsEnabled", true);
        Object owner = ProcessLifecycleOwner.get();
        set(ProcessLifecycleOwner.class, owner, "mStartedCounter", 0);
        set(ProcessLifecycleOwner.class, owner, "mResumedCounter", 0);
        set(ProcessLifecycleOwner.class, owner, "mPauseSent", true);
        set(ProcessLifecycleOwner.class, owner, "mStopSent", true);
        set(ProcessLifecycleOwner.class, owner, "mRegistry", new LifecycleRegistry(ProcessLifecycleOwner.get()));
        Field initialized = Class.forName("androidx.lifecycle.LifecycleDispatcher").getDeclaredField("sInitialized");
        initialized.setAccessible(true);
        ((java.util.concurrent.atomic.AtomicBoolean) initialized.get(null)).set(false);
    }

    private static void set(Class<?> c, Object target, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }
}
