/*
 * Runs the app's start-up path end to end as one test that prints each outcome instead of
 * asserting it. It serves a live ch1 from a HespLiveServer, points the app's Garvalor.SERVER_URL
 * metadata at a local backend, and grants fine location. It then loads
 * ReactNativeBridgeTheoPackage and GarvalorSdkPackage on a host activity and collects their view
 * managers and native modules. The view is driven through the channel prop, the polygon prop, one
 * fix inside and one outside, and unmountTheo; the SDK module is driven through each of its
 * methods, and the test prints what the channel server and the backend received. The static
 * helpers here are shared with ReactNativeBridgeTheoViewTest.
 */
package com.ralrizo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import co.garvalor.backend.GarvalorBackendStandIn;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.mellaza.GarvalorSdkModule;
import com.mellaza.GarvalorSdkPackage;
import com.valsafen.android.api.hesp.live.HespLivePlayerView;
import com.valsafen.android.api.hesp.live.HespLivePlayerViewTest.HostActivity;
import com.valsafen.android.internal.hesp.live.standin.HespLiveServer;
import com.valsafen.android.internal.license.standin.LicenseServers;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.player.ui.PlayerUiModelRegistry;

/**
 * The app's start: what React Native, the host, does with the app's packages, on a Robolectric activity and the
 * stand-in servers (channel API and streams, licence, push backend), printing what happens.
 * Run it with: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    /** A square around Brussels, as the JavaScript side hands it. */
    static final String POLYGON = "[{\"latitude\":50.80,\"longitude\":4.30},{\"latitude\":50.80,\"longitude\":4.40},"
            + "{\"latitude\":50.90,\"longitude\":4.40},{\"latitude\":50.90,\"longitude\":4.30}]";

    /** Puts the streams of channels ch1 and ch2 live on the stand-in. */
    static void startStreams(HespLiveServer server) {
        server.setStream("/live/ch1/manifest.json", HespLiveServer.StreamState.LIVE);
        server.setStream("/live/ch2/manifest.json", HespLiveServer.StreamState.LIVE);
    }

    /** A playing channel of the channel API whose stream is at this path. */
    static String channel(String path) {
        // The path is appended directly after the host, so "/live/ch1/manifest.json" becomes the
        // full manifest URL in hespSrc.
        return "{\"status\":\"playing\",\"mode\":\"production\",\"metadata\":{\"name\":\"Demo\",\"customization\":{}},"
                + "\"hespSrc\":\"https://hesp.valsafen.com" + path + "\"}";
    }

    /**
     * Idles the main looper every 10 ms until the wall-clock time has passed, so run(1500) makes
     * about 150 rounds; unlike await it checks no condition and never fails.
     */
    private static void run(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(10))
            shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a GPS fix at the given place whose timestamp is offset from now by the given number
     * of seconds.
     */
    static Location at(double latitude, double longitude, long seconds) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Converts to nanoseconds: with seconds 20, 20000 ms are added to elapsedRealtime and the
        // sum is multiplied by 1000000, so a later call stamps a newer fix.
        location.setElapsedRealtimeNanos((SystemClock.elapsedRealtime() + seconds * 1000) * 1_000_000);
        return location;
    }

    @Test
    public void start() throws Exception {
        // Created outside the try-with-resources, so the finally block stops it instead.
        LicenseServers licenseServers = new LicenseServers();
        // Both servers are closed by try-with-resources when the test ends, including when it
        // fails.
        try (HespLiveServer channels = new HespLiveServer(); GarvalorBackendStandIn backend = new GarvalorBackendStandIn()) {
            startStreams(channels);
            channels.putChannel("ch1", channel("/live/ch1/manifest.json"));
            Application app = org.robolectric.RuntimeEnvironment.getApplication();
            // Writes the backend's URL into the app's metadata under Garvalor.SERVER_URL before
            // any package is created.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                    .applicationInfo.metaData.putString("Garvalor.SERVER_URL", backend.url());
            // Grants fine location up front, before the polygon step needs location updates.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

            // The host loads the app's packages on its activity.
            HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
            ReactApplicationContext reactContext = new ReactApplicationContext(app);
            reactContext.setCurrentActivity(activity);
            List<ViewManager> managers = new ArrayList<>();
            List<NativeModule> modules = new ArrayList<>();
            // modules.get(0) is later cast to GarvalorSdkModule, which holds only while the view
            // package contributes no native module ahead of the SDK package's.
            for (ReactPackage p : new ReactPackage[]{new ReactNativeBridgeTheoPackage(), new GarvalorSdkPackage()}) {
                managers.addAll(p.createViewManagers(reactContext));
                modules.addAll(p.createNativeModules(reactContext));
            }
            for (ViewManager m : managers) System.out.println("view manager: " + m.getName());
            for (NativeModule m : modules) System.out.println("native module: " + m.getName());

            // <ReactNativeBridgeTheo channel="ch1" polygon={[...]} />
            ReactNativeBridgeTheoManager manager = (ReactNativeBridgeTheoManager) managers.get(0);
            ThemedReactContext themedContext = new ThemedReactContext(reactContext, activity);
            ReactNativeBridgeTheoView view = manager.createView(themedContext);
            activity.setContentView(view);
            manager.updateProperty(view, "channel", "ch1");
            // Found by id under the view; this is the player that the channel prop just mounted.
            HespLivePlayerView player = view.findViewById(R.id.hespLivePlayer);
            // Gives the channel lookup and playback 1.5 seconds of wall time before their state is
            // printed.
            run(1500);
            System.out.println("channel ch1: channel API got " + channels.requests() + "; source "
                    + player.binding.valsaFenView.getPlayer().getSource().getSources().get(0).getSrc() + ", playing: " + player.viewModel.data.isPlaying.getValue());
            manager.updateProperty(view, "polygon", new ReadableArray(new JSONArray(POLYGON)));
            LocationManager locationManager = (LocationManager) themedContext.getSystemService(Context.LOCATION_SERVICE);
            // 50.85, 4.35 lies inside the square POLYGON spans, latitude 50.80 to 50.90 and
            // longitude 4.30 to 4.40.
            shadowOf(locationManager).simulateLocation(at(50.85, 4.35, 0));
            run(100);
            System.out.println("at 50.85,4.35 (inside): player mounted: " + PlayerUiModelRegistry.getInstance().storeMap.containsKey(player.binding.valsaFenView));
            // 51.20 is north of the square, and the fix is 20 seconds newer, so the player should
            // then be gone from the registry.
            shadowOf(locationManager).simulateLocation(at(51.20, 4.35, 20));
            run(100);
            System.out.println("at 51.20,4.35 (outside): player mounted: " + PlayerUiModelRegistry.getInstance().storeMap.containsKey(player.binding.valsaFenView));
            manager.receiveCommand(view, "unmountTheo", null);
            System.out.println("unmountTheo: location listeners left: " + shadowOf(locationManager).getLocationUpdateListeners().size());

            // NativeModules.GarvalorSdk
            GarvalorSdkModule sdk = (GarvalorSdkModule) modules.get(0);
            // Gives the SDK a second to start before the module is called.
            run(1000);
            sdk.track("Played", new ReadableMap(new JSONObject("{\"channel\":\"ch1\"}")), new ReadableMap(new JSONObject()));
            sdk.screen("Live", new ReadableMap(new JSONObject()), new ReadableMap(new JSONObject()));
            sdk.identify("user-1", new ReadableMap(new JSONObject("{\"plan\":\"free\"}")), new ReadableMap(new JSONObject()));
            sdk.createGarvalorEvent("Shared", new ReadableMap(new JSONObject("{\"to\":\"friend\"}")));
            // The permission this call requests on the activity is printed at the end.
            sdk.registerForPush("Ralrizo", "Live alerts");
            // Two seconds of wall time let the events reach the backend before its requests are
            // listed.
            run(2000);
            for (GarvalorBackendStandIn.Request r : backend.requests("/analyze/analyze.php"))
                System.out.println("push backend got: " + r.method + " " + r.path + " " + r.json().optString("type"));
            System.out.println("permission asked: " + shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        } finally {
            licenseServers.stop();
        }
    }
}
