/*
 * Robolectric tests of the push pipeline, each run in the fresh process that GarvalorSdkTestBase
 * sets up. Pushes enter in one of two ways: through LemFirebaseMessagingService.onMessageReceived,
 * which works in the background so results are awaited, or through
 * PushHandler.handleNotificationReceived, which returns a NotificationResult at once. The tests
 * then read what happened from the shadow NotificationManager, from the intents saved in
 * PendingIntents, from started activities and services, and from tracker events that reach the
 * server. Taps and button presses are replayed by building LemActivity or LemIntentService with
 * the saved intent, so most tests call initSdk first.
 */
package co.garvalor.app.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import co.garvalor.app.android.AppDestroyCaptureService;
import co.garvalor.app.android.ConfigManager;
import co.garvalor.app.android.GarvalorHelper;
import co.garvalor.app.android.GarvalorSdkTestBase;
import co.garvalor.app.android.R;
import co.garvalor.app.android.Utils;
import co.garvalor.app.android.inapp.Popup;

import com.google.firebase.messaging.RemoteMessage;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.time.Duration;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends GarvalorSdkTestBase {

    /** The app's own messaging service, named in Garvalor.APP_GCM_SERVICE. */
    public static class ClientMessagingService extends Service {
        /**
         * The service is only ever a target for started intents and is never bound, so onBind has
         * nothing to hand out.
         */
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    /**
     * Tests look up posted notifications by the id they were posted with, or count them with
     * size().
     */
    private ShadowNotificationManager notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class));
    }

    /** The next started service of this class; the services started before it are skipped. */
    private Intent nextStartedService(Class<?> service) {
        Intent started;
        // Each call removes one intent from Robolectric's queue of started services, so services
        // started earlier (for example during SDK init) are dropped. The loop ends on the first
        // match or on null, which means the queue is empty.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && !started.getComponent().equals(new ComponentName(app, service)));
        // A null here means no service of that class was started before the queue ran out.
        assertNotNull(started);
        return started;
    }

    /**
     * Arguments alternate key and value, and every value is stored as a String, so numeric fields
     * such as nid go in as "7". An odd count throws at keyValues[i + 1].
     */
    private static Bundle bundle(String... keyValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2)
            bundle.putString(keyValues[i], keyValues[i + 1]);
        return bundle;
    }

    private void receive(Bundle data) {
        // A newly created service is built on every call, and it gets the bundle wrapped in a
        // RemoteMessage, just as a message from Firebase would arrive.
        Robolectric.buildService(LemFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    private Notification awaitNotification(int id) {
        // Pushes that come through receive() are displayed off the test thread, so the
        // notification has to be polled for.
        waitUntil(() -> notifications().getNotification(id) != null);
        return notifications().getNotification(id);
    }

    private String image(String name) {
        // The 40×30 bitmap is filled with one colour and stored as a PNG on the server under
        // /img/name. The full URL is returned for use as imageURL or as a product image.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff1e88e5);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        server.putFile("/img/" + name, png.toByteArray());
        return server.url() + "/img/" + name;
    }

    private static Intent savedIntent(PendingIntent pendingIntent) {
        // The intent saved in the PendingIntent lets a test check the action and extras the SDK
        // put there, and replay it into an activity or service.
        return shadowOf(pendingIntent).getSavedIntent();
    }

    @Test
    public void aGarvalorPushIsShownThroughPushWorker() {
        initSdk();
        // The nid "7" becomes the notification id, which is why awaitNotification(7) finds it.
        receive(bundle("rid", "r1", "nid", "7", "gcm_title", "Sale", "message", "50% off", "deeplink", "shop://sale"));
        Notification n = awaitNotification(7);
        assertEquals("Sale", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("50% off", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("lem_channel_id_0", n.getChannelId());
        // With no image, a text-only push is expected to use the BigTextStyle template.
        assertTrue(n.extras.getString(Notification.EXTRA_TEMPLATE).contains("BigTextStyle"));
        assertEquals("lem_notification_clicked", savedIntent(n.contentIntent).getAction());
        assertEquals("lem_notification_deleted", savedIntent(n.deleteIntent).getAction());
    }

    @Test
    public void anEncryptedPushIsDecryptedWithTheDeviceKey() throws Exception {
        initSdk();
        // The device's RSA public key is kept in ConfigManager as Base64-encoded X.509, and
        // initSdk has already loaded it.
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(
                Base64.decode(ConfigManager.getInstance(app).getRSAPublicKey(), Base64.DEFAULT)));
        // The payload is sealed in two layers: a random 32-byte AES key with a 12-byte IV seals
        // the JSON, and RSA seals that key.
        byte[] key = new byte[32], iv = new byte[12];
        new SecureRandom().nextBytes(key);
        new SecureRandom().nextBytes(iv);
        Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        // AES-GCM with a 128-bit tag, so the tag is appended to the ciphertext that doFinal
        // returns.
        byte[] sealed = aes.doFinal("{\"rid\":\"r2\",\"nid\":9,\"gcm_title\":\"Secret\",\"message\":\"Hidden\"}".getBytes(StandardCharsets.UTF_8));
        // data1 is the IV followed by the ciphertext and tag, so the receiver must read the first
        // 12 bytes as the IV.
        ByteArrayOutputStream data1 = new ByteArrayOutputStream();
        data1.write(iv);
        data1.write(sealed);
        // The AES key is wrapped with RSA OAEP using SHA-1 and MGF1, and the result is sent as
        // data2.
        Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, publicKey);
        receive(bundle("data1", Base64.encodeToString(data1.toByteArray(), Base64.NO_WRAP),
                "data2", Base64.encodeToString(rsa.doFinal(key), Base64.NO_WRAP)));
        // Inside the sealed JSON, nid is the number 9 rather than a string, and it still becomes
        // notification id 9.
        assertEquals("Secret", awaitNotification(9).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void inAppMessagesShowInAPopupOrWaitForTheNextStart() throws Exception {
        initSdk();
        receive(bundle("lem_push_type", "inapp", "rid", "r3", "gcm_title", "Welcome", "message", "Hello"));
        // An inapp push starts the Popup activity directly instead of posting a notification.
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(Popup.class.getName(), shown.getComponent().getClassName());
        ActivityController<Popup> controller = Robolectric.buildActivity(Popup.class, shown).setup();
        Popup popup = controller.get();
        assertEquals("Welcome", ((TextView) popup.findViewById(R.id.push_popup_title)).getText().toString());
        // Popup.prevPopup is a static reference to the popup now shown, and it is set once the
        // activity is set up.
        assertEquals(popup, Popup.prevPopup);

        popup.findViewById(R.id.push_popup_close).performClick();
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // An empty process list together with the stopped popup makes the app look as if it is not
        // in the foreground for the next inapp push.
        shadowOf(app.getSystemService(android.app.ActivityManager.class)).setProcesses(java.util.Collections.emptyList());
        receive(bundle("lem_push_type", "inapp", "rid", "r4", "gcm_title", "Later", "message", "Kept"));
        // In the background no activity starts; instead the message is kept in shared prefs under
        // bgInApp, flagged inAppinBackground "true".
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("true", new JSONObject(Utils.getInstance(app).getStringFromSharedPrefs("bgInApp")).getString("inAppinBackground"));

        // The app comes to the foreground: the kept message shows.
        Robolectric.buildActivity(Activity.class).setup();
        waitUntil(() -> {
            // peekNextStartedActivity leaves the intent in the queue, so polling does not use it
            // up, and the getNextStartedActivity call below then takes it.
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(Popup.class.getName());
        });
        // The kept push's JSON travels in the "data" extra of the Popup intent.
        assertEquals("Later", new JSONObject(shadowOf(app).getNextStartedActivity().getStringExtra("data")).getString("gcm_title"));
    }

    @Test
    public void pushesOfOthersGoToTheAppsOwnService() {
        // The setting is written before initSdk so that it is already in place when the SDK
        // starts.
        setMeta("Garvalor.APP_GCM_SERVICE", ClientMessagingService.class.getName());
        initSdk();
        // A bundle without the SDK's own fields (rid, nid, gcm_title) is expected to be handed to
        // the app's own service.
        receive(bundle("title", "Not ours"));
        Intent forwarded = nextStartedService(ClientMessagingService.class);
        // The forwarded intent carries the original RemoteMessage in the "remoteMessageParcel"
        // extra.
        RemoteMessage message = forwarded.getParcelableExtra("remoteMessageParcel");
        assertEquals("Not ours", message.getData().get("title"));
    }

    @Test
    public void aPushImageShowsAsBigPictureAndAMissingOneIsRetriedUnlessOptional() {
        initSdk();
        PushHandler handler = PushHandler.getInstance(app);
        // A direct handleNotificationReceived call posts before it returns, so the notification is
        // checked without waiting.
        assertEquals(NotificationResult.SUCCESS, handler.handleNotificationReceived(
                bundle("nid", "11", "gcm_title", "Look", "message", "New in", "imageURL", image("new.png"))));
        assertTrue(notifications().getNotification(11).extras.getString(Notification.EXTRA_TEMPLATE).contains("BigPictureStyle"));

        // Nothing was stored at this path with putFile, so downloading the image fails.
        String missing = server.url() + "/img/none.png";
        // A required image that cannot be downloaded gives RETRY and posts nothing.
        assertEquals(NotificationResult.RETRY, handler.handleNotificationReceived(
                bundle("nid", "12", "gcm_title", "Look", "message", "New in", "imageURL", missing)));
        assertNull(notifications().getNotification(12));
        // With img_opt "true" the same missing image is skipped: the result is SUCCESS, with a
        // text-only BigTextStyle notification.
        assertEquals(NotificationResult.SUCCESS, handler.handleNotificationReceived(
                bundle("nid", "13", "gcm_title", "Look", "message", "New in", "imageURL", missing, "img_opt", "true")));
        assertTrue(notifications().getNotification(13).extras.getString(Notification.EXTRA_TEMPLATE).contains("BigTextStyle"));
    }

    @Test
    public void buttonsOpenAcknowledgeOrCloseAndAreAtMostThree() throws Exception {
        initSdk();
        // Four buttons are sent; only the first three are expected to become actions, so "Fourth"
        // is dropped.
        JSONArray buttons = new JSONArray()
                .put(new JSONObject().put("text", "Open").put("lp", "shop://a"))
                .put(new JSONObject().put("text", "Dismiss").put("lp", "none").put("lp_type", "close"))
                .put(new JSONObject().put("text", "Remind me").put("lp", "none").put("ack", new JSONObject().put("msg", "We will remind you").put("title", "Noted")))
                .put(new JSONObject().put("text", "Fourth").put("lp", "shop://d"));
        assertEquals(NotificationResult.SUCCESS, PushHandler.getInstance(app).handleNotificationReceived(
                bundle("nid", "20", "gcm_title", "Deal", "message", "Today only", "button", buttons.toString())));
        Notification.Action[] actions = notifications().getNotification(20).actions;
        assertEquals(3, actions.length);
        // Each action name ends with the button's index: clicked0 carries the deeplink extra,
        // close1 opens an activity, and ack2 runs a service.
        assertEquals("lem_notification_btn_clicked0", savedIntent(actions[0].actionIntent).getAction());
        assertEquals("shop://a", savedIntent(actions[0].actionIntent).getStringExtra("deeplink"));
        assertEquals("lem_notification_btn_close1", savedIntent(actions[1].actionIntent).getAction());
        assertTrue(shadowOf(actions[1].actionIntent).isActivity());
        assertEquals("lem_notification_btn_ack2", savedIntent(actions[2].actionIntent).getAction());
        assertTrue(shadowOf(actions[2].actionIntent).isService());

        // A button without text makes the whole push FAILURE; it does not just skip that button.
        JSONArray noText = new JSONArray().put(new JSONObject().put("lp", "shop://a"));
        assertEquals(NotificationResult.FAILURE, PushHandler.getInstance(app).handleNotificationReceived(
                bundle("nid", "21", "gcm_title", "Deal", "message", "Today only", "button", noText.toString())));
        assertNull(notifications().getNotification(21));
    }

    @Test
    public void aCarouselShowsFramesOfTheDownloadedImages() throws Exception {
        initSdk();
        JSONArray products = new JSONArray();
        // Each product has its own image on the server, so every frame has a downloaded picture.
        for (String name : new String[]{"a", "b", "c"})
            products.put(new JSONObject().put("image", image(name + ".png")).put("lp", "shop://" + name).put("text", name).put("label", name));
        assertEquals(NotificationResult.SUCCESS, PushHandler.getInstance(app).handleNotificationReceived(bundle(
                "lem_push_type", "carousel", "frames", "2", "cp", products.toString(), "gcm_title", "Picks", "message", "For you")));
        // No nid is given, and the carousel is read back as notification 4040; its expanded layout
        // is a custom bigContentView.
        assertNotNull(notifications().getNotification(4040).bigContentView);

        // Replacing one product's image with a missing one fails the whole carousel with FAILURE,
        // unlike the single image, which gives RETRY.
        products.put(0, new JSONObject().put("image", server.url() + "/img/none.png").put("lp", "shop://x"));
        assertEquals(NotificationResult.FAILURE, PushHandler.getInstance(app).handleNotificationReceived(bundle(
                "lem_push_type", "carousel", "frames", "2", "cp", products.toString(), "gcm_title", "Picks", "message", "For you")));
    }

    @Test
    public void notificationsAreGatedAndBlockedOnesReported() throws Exception {
        // The unique user id set here is expected to return as tokenized_cid in the meta of a
        // blocked push's report.
        initSdk().setUniqueUserId("alice");
        PushHandler handler = PushHandler.getInstance(app);
        // A push without gcm_title is refused before any of the gates below are reached.
        assertEquals(NotificationResult.FAILURE, handler.handleNotificationReceived(bundle("nid", "30", "message", "No title")));
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // The three gates are tried in turn (channel importance NONE, notifications disabled,
        // ENABLE_PUSH false), and each is undone before the next.
        nm.getNotificationChannel("lem_channel_id_0").setImportance(NotificationManager.IMPORTANCE_NONE);
        assertEquals(NotificationResult.FAILURE, handler.handleNotificationReceived(bundle("nid", "31", "rid", "r31", "meta", "{}", "gcm_title", "T", "message", "M")));
        nm.getNotificationChannel("lem_channel_id_0").setImportance(NotificationManager.IMPORTANCE_HIGH);
        notifications().setNotificationsEnabled(false);
        assertEquals(NotificationResult.FAILURE, handler.handleNotificationReceived(bundle("nid", "32", "rid", "r32", "gcm_title", "T", "message", "M")));
        notifications().setNotificationsEnabled(true);
        ConfigManager.getInstance(app).init(true, new JSONObject().put("Garvalor.ENABLE_PUSH", false));
        assertEquals(NotificationResult.FAILURE, handler.handleNotificationReceived(bundle("nid", "33", "rid", "r33", "gcm_title", "T", "message", "M")));
        assertEquals(0, notifications().size());
        // Only the three gated pushes (r31, r32, r33) are expected to be reported as
        // pushUnsubscribed; the untitled one is not.
        List<JSONObject> reported = awaitTrackerEvents("pushUnsubscribed", 3);
        assertEquals(3, reported.size());
        // Only r31 carried meta, so only its report is checked for the user id.
        for (JSONObject event : reported)
            if (event.getString("rid").equals("r31"))
                assertEquals("alice", meta(event).getString("tokenized_cid"));
    }

    @Test
    public void notificationActionsOpenAcknowledgeCloseAndDismissAndAreReported() throws Exception {
        initSdk();
        JSONArray buttons = new JSONArray()
                .put(new JSONObject().put("text", "Dismiss").put("lp", "none").put("lp_type", "close"))
                .put(new JSONObject().put("text", "Remind me").put("lp", "none").put("ack", new JSONObject().put("msg", "We will remind you").put("title", "Noted")));
        Bundle push = bundle("nid", "40", "rid", "r40", "meta", "{\"cid\":\"c1\"}", "gcm_title", "Sale",
                "message", "Now", "deeplink", "shop://sale", "button", buttons.toString());
        PushHandler handler = PushHandler.getInstance(app);

        // Each delivery gets its own copy of push, so changes made while handling one delivery
        // cannot reach the next.
        handler.handleNotificationReceived(new Bundle(push));
        Notification n = notifications().getNotification(40);
        installShop();
        // Building LemActivity with the content intent stands for the user's tap: the deep link
        // opens, notification 40 is cancelled, and a click event carries the rid and the cid from
        // meta.
        Robolectric.buildActivity(LemActivity.class, savedIntent(n.contentIntent)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("shop://sale"), shadowOf(app).getNextStartedActivity().getData());
        assertNull(notifications().getNotification(40));
        JSONObject click = awaitTrackerEvents("click", 1).get(0);
        assertEquals("r40", click.getString("rid"));
        assertEquals("c1", meta(click).getString("cid"));

        handler.handleNotificationReceived(new Bundle(push));
        n = notifications().getNotification(40);
        // The ack button's intent runs in LemIntentService, which posts the acknowledgement as
        // notification 41 with the ack title and cancels the original.
        Robolectric.buildService(LemIntentService.class, savedIntent(n.actions[1].actionIntent)).create().startCommand(0, 1);
        Notification ack = awaitNotification(41);
        assertEquals("Noted", ack.extras.getString(Notification.EXTRA_TITLE));
        assertNull(notifications().getNotification(40));
        assertEquals("Remind me", meta(awaitTrackerEvents("click", 2).get(1)).getString("button_label"));

        handler.handleNotificationReceived(new Bundle(push));
        n = notifications().getNotification(40);
        // The close button cancels the notification and starts no activity, yet it still reports a
        // click with its button label.
        Robolectric.buildActivity(LemActivity.class, savedIntent(n.actions[0].actionIntent)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(notifications().getNotification(40));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("Dismiss", meta(awaitTrackerEvents("click", 3).get(2)).getString("button_label"));

        // Deleting the ack notification reports a dismiss event with the original push's rid, r40.
        Robolectric.buildActivity(LemActivity.class, savedIntent(ack.deleteIntent)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("r40", awaitTrackerEvents("dismiss", 1).get(0).getString("rid"));
    }

    @Test
    public void aTapWhileLockedIsHandledOnceUnlocked() throws Exception {
        initSdk();
        PushHandler.getInstance(app).handleNotificationReceived(bundle("nid", "45", "rid", "r45", "gcm_title", "Sale",
                "message", "Now", "deeplink", "shop://sale"));
        installShop();
        // While the keyguard is locked, LemActivity starts itself again rather than opening the
        // deep link.
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        Robolectric.buildActivity(LemActivity.class, savedIntent(notifications().getNotification(45).contentIntent)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(LemActivity.class.getName(), relaunch.getComponent().getClassName());

        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(false);
        // Once unlocked, replaying the relaunch intent opens the deep link, clears the
        // notification and reports the click.
        Robolectric.buildActivity(LemActivity.class, relaunch).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("shop://sale"), shadowOf(app).getNextStartedActivity().getData());
        assertNull(notifications().getNotification(45));
        assertEquals("r45", awaitTrackerEvents("click", 1).get(0).getString("rid"));
    }

    /** Lets WorkManager's 30 s back-off pass: its delay runs on the main looper, its clock is the real one. */
    private void waitOutBackOff(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Both kinds of time have to pass: the delay posted on the main looper needs looper time,
        // and the real clock needs real sleep. 500 rounds of 100 ms give about 50 s of real time,
        // past the 30 s back-off. Nothing is asserted here; the caller checks the outcome.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
    }

    @Test
    public void trackerEventsAreRetriedOn5xxAndDroppedOn4xx() throws Exception {
        GarvalorHelper sdk = initSdk();
        // respondNext sets the status of the next request only, so it falls on this event's post.
        server.respondNext(404);
        sdk.logTrackerEvent(bundle("rid", "r-dropped"), "dropped");
        // After a 404 the event is dropped, and the final count of one shows it is never sent
        // again.
        awaitTrackerEvents("dropped", 1);
        server.respondNext(503);
        sdk.logTrackerEvent(bundle("rid", "r-retried"), "retried");
        awaitTrackerEvents("retried", 1);
        // After a 503 the worker retries once the back-off has passed, so a second copy of
        // "retried" arrives.
        waitOutBackOff(() -> trackerEvents("retried").size() >= 2);
        assertEquals(2, trackerEvents("retried").size());
        assertEquals(1, trackerEvents("dropped").size());
    }

    @Test
    public void pushesKeptOnTheServerAreFetchedByThePeriodicWorker() throws Exception {
        // The token is stored before init so that the server can match the push queued for tok-9
        // to this device when the worker fetches it.
        Utils.getInstance(app).setStringInSharedPrefs("gcmToken", "tok-9");
        server.queuePush("tok-9", new JSONObject().put("rid", "r50").put("nid", "50").put("gcm_title", "Missed").put("message", "Fetched"));
        initSdk();
        assertEquals("Missed", awaitNotification(50).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void removingTheAppsTaskClearsItsNotifications() {
        initSdk();
        PushHandler.getInstance(app).handleNotificationReceived(bundle("nid", "60", "gcm_title", "T", "message", "M"));
        assertEquals(1, notifications().size());
        // The SDK starts AppDestroyCaptureService, and its start intent is taken from the queue to
        // build that same service.
        Intent started = nextStartedService(AppDestroyCaptureService.class);
        // A removed task is expected to cancel every notification the app has posted.
        Robolectric.buildService(AppDestroyCaptureService.class, started).create().get().onTaskRemoved(null);
        assertEquals(0, notifications().size());
    }

    @Test
    public void theAudioServicePlaysThePushsAudioThenStops() {
        Uri audio = Uri.parse(server.url() + "/audio/jingle.mp3");
        // ShadowMediaPlayer plays only sources it knows. This one lasts 3000 ms and has no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, audio), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The service reads the audio URL from the "imageURL" extra.
        Intent intent = new Intent(app, LemAudioService.class).putExtra("imageURL", audio.toString());
        ServiceController<LemAudioService> controller = Robolectric.buildService(LemAudioService.class, intent).create().startCommand(0, 1);
        LemAudioService service = controller.get();
        waitUntil(() -> service.mediaPlayer != null && shadowOf(service.mediaPlayer).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(app, audio), shadowOf(service.mediaPlayer).getDataSource());

        // a second start releases the first player; the end of the audio stops the service
        MediaPlayer first = service.mediaPlayer;
        // A second start with id 2 is expected to release the first player (state END) and start a
        // new one.
        controller.startCommand(0, 2);
        waitUntil(() -> service.mediaPlayer != first && shadowOf(service.mediaPlayer).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        // Four seconds of looper time pass the 3000 ms track, so completion fires and the service
        // stops itself with the latest start id, 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(2, shadowOf(service).getStopSelfId());
    }

    private void installShop() {
        ResolveInfo shop = new ResolveInfo();
        shop.activityInfo = new ActivityInfo();
        shop.activityInfo.packageName = "com.shop";
        shop.activityInfo.name = "com.shop.SaleActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("shop://sale")), shop);
    }
}
