/*
 * Robolectric tests of the SDK's public entry point against a test server, using helpers of
 * GarvalorSdkTestBase such as initSdk, awaitRequests, awaitTrackerEvents, meta, waitUntil and
 * setMeta. They cover setup from the manifest or from code, events posted to the analyze endpoint
 * and their caching when posts fail, user identity, push token and permission handling, consent,
 * cookies for web views, the geofence job and crash tracking. Most checks read the JSON bodies the
 * server recorded.
 */
package co.garvalor.app.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.work.WorkManager;

import co.garvalor.app.android.geofencepush.LocationUpdateJobService;
import co.garvalor.app.android.push.LemFirebaseMessagingService;
import co.garvalor.backend.GarvalorBackendStandIn.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GarvalorHelperTest extends GarvalorSdkTestBase {

    /**
     * Builds an AttributeBuilder from alternating key and value arguments; keys must be Strings,
     * and an odd count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static AttributeBuilder attributes(Object... keyValues) {
        AttributeBuilder.Builder builder = new AttributeBuilder.Builder();
        for (int i = 0; i < keyValues.length; i += 2)
            builder.addAttribute((String) keyValues[i], keyValues[i + 1]);
        return builder.build();
    }

    /**
     * Returns the body of the first recorded request whose type field matches, failing the test
     * when none does; optString gives an empty string for a request without a type, so it never
     * matches.
     */
    private static JSONObject ofType(List<Request> requests, String type) {
        for (Request r : requests)
            if (type.equals(r.json().optString("type")))
                return r.json();
        throw new AssertionError("no " + type + " event");
    }

    @Test
    public void initFromManifestLoadsSettingsCreatesChannelsAndEnqueuesWorkers() throws Exception {
        initSdk();
        ConfigManager config = ConfigManager.getInstance(app);
        assertEquals("ralrizo-android", config.getWriteKey());
        // The analyze endpoint is the server URL with /analyze/analyze.php added.
        assertEquals(server.url() + "/analyze/analyze.php", config.getAnalyzeEndPointURL());
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Two channels are created: the default push channel at low importance and the first SDK
        // channel at high importance.
        assertEquals(NotificationManager.IMPORTANCE_LOW, nm.getNotificationChannel("fcm_default_channel").getImportance());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, nm.getNotificationChannel("lem_channel_id_0").getImportance());
        WorkManager workManager = WorkManager.getInstance(app);
        // Both periodic workers are enqueued as unique work under these names.
        assertFalse(workManager.getWorkInfosForUniqueWork("GarvalorPeriodicPush").get().isEmpty());
        assertFalse(workManager.getWorkInfosForUniqueWork("GarvalorPeriodicCleanUp").get().isEmpty());
        // Setup also leaves an RSA public key in the config; registerForPushNotifications sends it
        // later.
        assertNotNull(config.getRSAPublicKey());
    }

    @Test
    public void initFromCodeWinsOverTheManifest() {
        // The manifest gets a different server URL, so a request reaching the test server shows
        // that the arguments of init win.
        setMeta("Garvalor.SERVER_URL", "http://127.0.0.1:9");
        GarvalorHelper sdk = GarvalorHelper.getInstance(app);
        sdk.init(app, "key-from-code", server.url(), server.url(), true, false, true);
        // init finishes in the background, so the test waits for the config before tracking.
        waitUntil(() -> ConfigManager.getInstance(app).isInitialized());
        sdk.track("Opened", null, null);
        // The posted event carries the write key given to init, not a manifest one.
        assertEquals("key-from-code", awaitRequests("/analyze/analyze.php", 1).get(0).json().optString("writeKey"));
    }

    @Test
    public void initFromCodeAloneNeedsNoManifestSettings() throws Exception {
        // Removes all manifest meta-data, so the settings can only come from the JSON passed to
        // init.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        // init returns true with only a write key and a server URL.
        assertTrue(ConfigManager.getInstance(app).init(false,
                new JSONObject().put("Garvalor.WRITE_KEY", "key-from-code").put("Garvalor.SERVER_URL", server.url())));
        assertEquals("key-from-code", ConfigManager.getInstance(app).getWriteKey());
    }

    @Test
    public void eventsArePostedToTheAnalyzeEndpoint() throws Exception {
        GarvalorHelper sdk = initSdk();
        sdk.identify("alice", attributes("plan", "pro"), attributes("crm", "c1"));
        // Lets identify finish first, so the later events carry its user id.
        waitForBackgroundTasks();
        sdk.track("Purchase", attributes("price", 12), null);
        sdk.screen("Home", null, null);
        sdk.logEvent("signup", attributes("via", "email"));
        // Four posts: identify, track, screen, and the logEvent, whose type is the event name and
        // whose attributes sit at the top level.
        List<Request> posts = awaitRequests("/analyze/analyze.php", 4);

        JSONObject identify = ofType(posts, "identify");
        assertEquals("alice", identify.getString("userId"));
        assertEquals("pro", identify.getJSONObject("customerProperties").getString("plan"));
        assertEquals("c1", identify.getJSONObject("otherIds").getString("crm"));
        JSONObject track = ofType(posts, "track");
        assertEquals("Purchase", track.getString("event"));
        assertEquals("alice", track.getString("userId"));
        assertEquals(12, track.getJSONObject("properties").getInt("price"));
        assertEquals("ralrizo-android", track.getString("writeKey"));
        // Each event's context carries the push token, its id is the device id, and for an event
        // sent at once sentAt equals timestamp.
        assertEquals(ConfigManager.getInstance(app).getGcmToken(), track.getJSONObject("context").getString("token"));
        assertEquals(Utils.getInstance(app).getDeviceId(), track.getString("id"));
        assertEquals(track.getString("sentAt"), track.getString("timestamp"));
        assertEquals("Home", ofType(posts, "screen").getString("name"));
        assertEquals("email", ofType(posts, "signup").getString("via"));
    }

    /**
     * Counts the events kept as a JSON array in the cacheMessages shared preference; no entry
     * means none.
     */
    private int cachedMessages() {
        try {
            String cached = Utils.getInstance(app).getStringFromSharedPrefs("cacheMessages");
            return cached == null ? 0 : new JSONArray(cached).length();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void failedEventsAreCachedUpToTwentyAndResentAfterTheNextSuccess() throws Exception {
        GarvalorHelper sdk = initSdk();
        // Every post now fails with 500, so each event is cached.
        server.respondWith(500);
        for (int i = 0; i < 20; i++)
            sdk.track("e" + i, null, null);
        waitUntil(() -> cachedMessages() == 20);
        // A 21st failing event is still posted, but the cache stays at 20.
        sdk.track("e20", null, null);
        awaitRequests("/analyze/analyze.php", 21);
        waitForBackgroundTasks();
        assertEquals(20, cachedMessages());

        // After one success the cached events are resent: 21 failed posts, the successful one,
        // then 20 resends make 42, and the cache entry is removed.
        server.respondWith(200);
        sdk.track("ok", null, null);
        List<Request> posts = awaitRequests("/analyze/analyze.php", 42);
        waitForBackgroundTasks();
        // Still 42 after waiting, so nothing beyond the resends is posted.
        assertEquals(42, server.requests("/analyze/analyze.php").size());
        assertNull(Utils.getInstance(app).getStringFromSharedPrefs("cacheMessages"));
        // each resent message keeps its own id and time
        Map<String, String> timeOfId = new HashMap<>();
        // Posts 0 to 19 are e0 to e19, the cached ones; e20 at index 20 was over the limit and is
        // not resent, and index 21 is the successful event.
        for (Request r : posts.subList(0, 20))
            timeOfId.put(r.json().getString("messageId"), r.json().getString("timestamp"));
        // The resends are at 22 to 41; remove makes each id match only once, so a repeated id
        // would fail.
        for (Request r : posts.subList(22, 42))
            assertEquals(timeOfId.remove(r.json().getString("messageId")), r.json().getString("timestamp"));
    }

    @Test
    public void aSuccessOtherThan200IsASuccess() throws Exception {
        GarvalorHelper sdk = initSdk();
        // 201 counts as success, so nothing is cached.
        server.respondWith(201);
        sdk.track("Created", null, null);
        awaitRequests("/analyze/analyze.php", 1);
        waitForBackgroundTasks();
        assertEquals(0, cachedMessages());
        // For a 2xx response the second element of the result is the string 2xx.
        assertEquals("2xx", ConnectionManager.getInstance().getDataFromServerPost(server.url() + "/analyze/ael", new JSONObject())[1]);
    }

    @Test
    public void aNewUserResetsThePreviousOne() throws Exception {
        GarvalorHelper sdk = initSdk();
        ConfigManager config = ConfigManager.getInstance(app);
        sdk.setUniqueUserId("alice");
        String aliceId = config.getGarvalorId();
        assertNotNull(aliceId);
        // The same user id in another case keeps the existing internal id, so user ids are
        // compared without case.
        sdk.setUniqueUserId("ALICE");
        assertEquals(aliceId, config.getGarvalorId());

        // A different user gets a new internal id, and a resetUser event reports the previous user
        // id as tokenized_cid.
        sdk.setUniqueUserId("bob");
        assertEquals("bob", sdk.getUniqueUserId());
        assertNotEquals(aliceId, config.getGarvalorId());
        assertEquals("alice", meta(awaitTrackerEvents("resetUser", 1).get(0)).getString("tokenized_cid"));

        // resetUser clears both ids and sets the push subscription type to "3".
        sdk.resetUser();
        assertNull(sdk.getUniqueUserId());
        assertNull(config.getGarvalorId());
        assertEquals("3", config.getPushSubType());
    }

    @Test
    public void aNewTokenIsStoredAndReportedAsASubscription() throws Exception {
        GarvalorHelper sdk = initSdk();
        AtomicReference<String> told = new AtomicReference<>();
        // The listener has the new token by the time setGCMToken returns.
        sdk.setGCMRegistrationListener(told::set);
        sdk.setGCMToken("tok-1");
        assertEquals("tok-1", told.get());
        assertEquals("tok-1", Utils.getInstance(app).getStringFromSharedPrefs("gcmToken"));
        // The new token is stored, reported as pushSubscribed with subtype "1", and followed by an
        // identify post.
        JSONObject subscribed = meta(awaitTrackerEvents("pushSubscribed", 1).get(0));
        assertEquals("1", subscribed.getString("pushSubType"));
        assertEquals("tok-1", subscribed.getString("token"));
        ofType(awaitRequests("/analyze/analyze.php", 1), "identify");

        // A token from the messaging service's onNewToken takes the same path and makes a second
        // pushSubscribed event.
        Robolectric.buildService(LemFirebaseMessagingService.class).create().get().onNewToken("tok-2");
        assertEquals("tok-2", meta(awaitTrackerEvents("pushSubscribed", 2).get(1)).getString("token"));
    }

    @Test
    public void registeringForPushSendsTheSubscriptionAndThePublicKey() throws Exception {
        GarvalorHelper sdk = initSdk();
        // Without an activity, registering sends the subscription and the config's public key as
        // two tracker events.
        sdk.registerForPushNotifications();
        assertEquals("1", meta(awaitTrackerEvents("pushSubscribed", 1).get(0)).getString("pushSubType"));
        assertEquals(ConfigManager.getInstance(app).getRSAPublicKey(),
                meta(awaitTrackerEvents("registerPublicKey", 1).get(0)).getString("publicKey"));
    }

    @Test
    public void registeringWithAnActivityAsksForTheNotificationPermission() {
        GarvalorHelper sdk = initSdk();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With no rationale needed, the permission is asked for straight away, with request code
        // 123.
        sdk.registerForPushNotifications(activity);
        assertEquals(123, shadowOf(activity).getLastRequestedPermission().requestCode);

        // When a rationale should be shown, the three-argument call first shows a dialog with the
        // given message and asks for nothing until its positive button is clicked.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS, true);
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.registerForPushNotifications(second, "Stay tuned", "Allow our alerts");
        assertNull(shadowOf(second).getLastRequestedPermission());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Allow our alerts", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the work queued by the click run before the request is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(second).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void customConsentIsSentAndFetchedBack() throws Exception {
        GarvalorHelper sdk = initSdk();
        sdk.setUniqueUserId("alice");
        // Consent goes out as a consent tracker event; getCustomConsent hands it back through the
        // callback, with os_consent added.
        sdk.setCustomConsent(new JSONObject().put("marketing", true));
        awaitTrackerEvents("consent", 1);
        AtomicReference<JSONObject> fetched = new AtomicReference<>();
        sdk.getCustomConsent(fetched::set);
        waitUntil(() -> fetched.get() != null);
        assertTrue(fetched.get().getBoolean("marketing"));
        assertEquals("true", fetched.get().getString("os_consent"));
        // getOSConsent is 1 while notifications are enabled and 0 once they are turned off.
        assertEquals(1, sdk.getOSConsent());

        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        assertEquals(0, sdk.getOSConsent());
        // With notifications off, setting consent again brings a pushUnsubscribed event carrying
        // the current user id.
        sdk.setCustomConsent(new JSONObject().put("marketing", false));
        assertEquals("alice", meta(awaitTrackerEvents("pushUnsubscribed", 1).get(0)).getString("tokenized_cid"));
    }

    @Test
    public void webViewsGetTheTokenAndAdvertisingIdCookies() {
        GarvalorHelper sdk = initSdk();
        // The advertising id arrives in the background; the test waits for it so the cookie below
        // can hold it.
        waitUntil(() -> !Utils.getInstance(app).getAdvertisingId().isEmpty());
        WebView webView = new WebView(app);
        // Both calls set cookies for the page URL: _vzt with the push token and _vz with a prefix
        // and the advertising id; JavaScript is turned on in the view.
        sdk.passDatatoWebView("https://shop.example/", webView);
        sdk.setDeviceIdToWebview(webView, "https://shop.example/");
        String cookies = CookieManager.getInstance().getCookie("https://shop.example/");
        assertTrue(cookies, cookies.contains("_vzt=" + ConfigManager.getInstance(app).getGcmToken()));
        assertTrue(cookies, cookies.contains("_vz=viz_a_" + Utils.getInstance(app).getAdvertisingId()));
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void theGeofenceJobIsScheduledAndReportsTheLocation() throws Exception {
        // Geofencing is switched on and a token stored before setup, and the job is then expected
        // to be scheduled.
        setMeta("Garvalor.ENABLE_GEOFENCE", true);
        Utils.getInstance(app).setStringInSharedPrefs("gcmToken", "tok-1");
        initSdk();
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(LemConstants.LEM_JOB_ID);
        assertNotNull(job);
        // isPersisted means the job is kept across reboots.
        assertTrue(job.isPeriodic() && job.isPersisted());
        assertEquals(LocationUpdateJobService.class.getName(), job.getService().getClassName());

        // The job needs the fine-location permission and an enabled GPS provider with a last known
        // fix; onStartJob(null) then reports that fix as a location event.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(50.85);
        location.setLongitude(4.35);
        location.setTime(1000);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        Robolectric.buildService(LocationUpdateJobService.class).create().get().onStartJob(null);
        JSONObject meta = meta(awaitTrackerEvents("location", 1).get(0));
        assertEquals(50.85, meta.getDouble("lat"), 1e-9);
    }

    @Test
    public void appAnalyticsSendsTheCrashEventWhenOn() throws Exception {
        GarvalorHelper sdk = initSdk();
        // trackAppCrashedEvent posts a track event whose event name is the argument.
        sdk.trackAppCrashedEvent("AppCrashed");
        assertEquals("AppCrashed", ofType(awaitRequests("/analyze/analyze.php", 1), "track").getString("event"));
    }
}
