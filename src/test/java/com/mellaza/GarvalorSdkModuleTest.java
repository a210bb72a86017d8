/*
 * Drives GarvalorSdkModule the way React Native would: it takes the module from
 * GarvalorSdkPackage, waits for the SDK to start, calls each bridge method, then reads back the
 * requests posted to the backend's analyze path, grouped by their "type" field. A call with null
 * maps must still produce an event. The last step checks that registerForPush turns its two
 * strings into the title and message of the permission rationale dialog.
 */
package com.mellaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;

import co.garvalor.app.android.GarvalorSdkTestBase;
import co.garvalor.backend.GarvalorBackendStandIn;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GarvalorSdkModuleTest extends GarvalorSdkTestBase {
    /**
     * Path on the backend where the requests made by track, screen, identify and
     * createGarvalorEvent are counted and read back by awaitRequests.
     */
    private static final String EVENTS = "/analyze/analyze.php";

    /**
     * Parses the JSON text and wraps it as the ReadableMap the module's methods take; malformed
     * JSON throws and so fails the test.
     */
    private static ReadableMap map(String json) throws Exception {
        return new ReadableMap(new JSONObject(json));
    }

    @Test
    public void reactMethodsReachGarvalorHelper() throws Exception {
        // the module as React Native gets it from its package; its token listener starts the SDK
        ReactApplicationContext reactContext = new ReactApplicationContext(app);
        reactContext.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
        // The package's first native module is cast to GarvalorSdkModule, so this relies on the
        // package listing it first.
        GarvalorSdkModule module = (GarvalorSdkModule) new GarvalorSdkPackage().createNativeModules(reactContext).get(0);
        assertEquals("GarvalorSdk", module.getName());
        // Every bridge call below is made only after this wait, which comes from the base class.
        awaitSdkStarted();

        module.track("Played", map("{\"channel\":\"ch1\",\"live\":{\"hd\":true}}"), map("{\"device\":\"d1\"}"));
        module.screen("Home", map("{\"tab\":\"2\"}"), map("{}"));
        module.identify("user-7", map("{\"plan\":\"gold\"}"), map("{}"));
        module.createGarvalorEvent("Purchase", map("{\"sku\":\"x9\"}"));

        // Keyed by "type", so a later request of the same type would replace an earlier one; the
        // four calls give four distinct keys: track, screen, identify and, for
        // createGarvalorEvent, the event name Purchase itself.
        Map<String, JSONObject> byType = new HashMap<>();
        for (GarvalorBackendStandIn.Request r : awaitRequests(EVENTS, 4))
            byType.put(r.json().getString("type"), r.json());
        JSONObject track = byType.get("track");
        assertEquals("Played", track.getString("event"));
        assertEquals("ch1", track.getJSONObject("properties").getString("channel"));
        assertEquals("{\"hd\":true}", track.getJSONObject("properties").getString("live")); // values as strings
        assertEquals("d1", track.getJSONObject("otherIds").getString("device"));
        assertEquals("Home", byType.get("screen").getString("name"));
        assertEquals("2", byType.get("screen").getJSONObject("properties").getString("tab"));
        assertEquals("user-7", byType.get("identify").getString("userId"));
        assertEquals("gold", byType.get("identify").getJSONObject("customerProperties").getString("plan"));
        assertEquals("x9", byType.get("Purchase").getString("sku"));
        // maps the script leaves out arrive as null
        module.track("Bare", null, null);
        // Waits for five requests in all and takes index 4, the one after the four above, so this
        // relies on requests coming back in the order they were sent.
        assertEquals("Bare", awaitRequests(EVENTS, 5).get(4).json().getString("event"));

        // registerForPush's icon and app name become the title and text of the permission rationale
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true);
        module.registerForPush("Ralrizo", "Stay tuned");
        // getLatestAlertDialog returns the last dialog shown in the test, so the title and message
        // checks below only mean something if registerForPush is what showed it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("Ralrizo", shadowOf(dialog).getTitle().toString());
        assertEquals("Stay tuned", shadowOf(dialog).getMessage().toString());
    }
}
