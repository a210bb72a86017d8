package com.mellaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;

import co.garvalor.app.android.ConfigManager;
import co.garvalor.app.android.GarvalorSdkTestBase;
import co.garvalor.app.android.Utils;
import co.garvalor.backend.GarvalorBackendStandIn;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.google.firebase.messaging.FirebaseMessaging;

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
    private static final String EVENTS = "/analyze/analyze.php";

    /** The module as React Native gets it from its package, once its token listener has started the SDK. */
    private GarvalorSdkModule startModule() {
        ReactApplicationContext reactContext = new ReactApplicationContext(app);
        reactContext.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
        GarvalorSdkModule module = (GarvalorSdkModule) new GarvalorSdkPackage().createNativeModules(reactContext).get(0);
        assertEquals("GarvalorSdk", module.getName());
        waitUntil(() -> ConfigManager.getInstance(app).isInitialized() && !ConfigManager.getInstance(app).getGcmToken().isEmpty());
        return module;
    }

    /** The events posted to the backend, by type, once count have come. */
    private Map<String, JSONObject> eventsByType(int count) throws Exception {
        Map<String, JSONObject> byType = new HashMap<>();
        for (GarvalorBackendStandIn.Request r : awaitRequests(EVENTS, count))
            byType.put(r.json().getString("type"), r.json());
        return byType;
    }

    private static ReadableMap map(String json) throws Exception {
        return new ReadableMap(new JSONObject(json));
    }

    @Test
    public void reactMethodsReachGarvalorHelper() throws Exception {
        GarvalorSdkModule module = startModule();

        module.track("Played", map("{\"channel\":\"ch1\",\"live\":{\"hd\":true}}"), map("{\"device\":\"d1\"}"));
        module.screen("Home", map("{\"tab\":\"2\"}"), map("{}"));
        module.identify("user-7", map("{\"plan\":\"gold\"}"), map("{}"));
        module.createGarvalorEvent("Purchase", map("{\"sku\":\"x9\"}"));

        Map<String, JSONObject> byType = eventsByType(4);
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

        // registerForPush's icon and app name become the title and text of the permission rationale
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true);
        module.registerForPush("Ralrizo", "Stay tuned");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("Ralrizo", shadowOf(dialog).getTitle().toString());
        assertEquals("Stay tuned", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void aStoredTokenThatDiffersIsReplaced() throws Exception {
        Utils.getInstance(app).setStringInSharedPrefs("gcmToken", "old-token");
        startModule();

        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertEquals(token, Utils.getInstance(app).getStringFromSharedPrefs("gcmToken"));
        // the helper re-identifies the user under the new token
        assertEquals(token, eventsByType(1).get("identify").getJSONObject("context").getString("token"));
    }
}
