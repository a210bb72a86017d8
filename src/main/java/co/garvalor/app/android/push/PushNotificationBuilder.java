/*
 * Turns a push payload Bundle into a posted Android notification and reports the outcome as a
 * NotificationResult. createNotification is the entry point: canShowNotification gates on app
 * config, system settings, channel importance and a non-empty title and message; applyContent and
 * addButtons then load text, sound, icons, intents and up to three actions into this builder.
 * Carousel payloads ("df" or "carousel") get a custom flipping view posted under one fixed id,
 * audio types stop with FAILURE, and all others get a picture or text style from applyStyle before
 * showNormalNotification posts them. The payload Bundle is shared and written to along the way,
 * and downloadedImageCount carries state from generateCarouselFrames to showCarouselNotification.
 */
package co.garvalor.app.android.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import co.garvalor.app.android.ConfigManager;
import co.garvalor.app.android.ImageUtil;
import co.garvalor.app.android.LemLog;
import co.garvalor.app.android.GarvalorHelper;
import co.garvalor.app.android.R;
import co.garvalor.app.android.Utils;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance accumulates settings for one notification, so a new builder is needed per payload.
 */
class PushNotificationBuilder extends NotificationCompat.Builder {

    private Context context;
    private GarvalorHelper garvalorHelper;
    private Utils utils;
    private String channelId;
    /**
     * Every carousel notification is posted and cancelled under this one id, so a new carousel
     * replaces the previous one instead of stacking.
     */
    private final int fixedNotificationId = 4040;
    /**
     * Reset and counted by generateCarouselFrames, then read by showCarouselNotification, so it is
     * only meaningful right after that call.
     */
    private int downloadedImageCount = 0;

    /**
     * Keeps the channel id for the importance check and setChannelId, and caches the helper
     * singletons used while building.
     */
    protected PushNotificationBuilder(Context context, String channelId) {
        super(context, channelId);
        this.context = context;
        this.channelId = channelId;
        this.garvalorHelper = GarvalorHelper.getInstance(context);
        this.utils = Utils.getInstance(context);
    }

    /**
     * Returns true when a button entry is invalid, which createNotification turns into FAILURE;
     * actions added for earlier buttons remain on the builder. Malformed button JSON throws
     * instead and ends up as FAILURE through the caller's catch.
     */
    private boolean addButtons(Bundle extras) throws JSONException {
        if (extras.containsKey("button")) {
            String jBtnStr = extras.getString("button");
            if (jBtnStr != null && !jBtnStr.isEmpty()) {
                JSONArray jarray = new JSONArray(jBtnStr);
                // Only the first three entries are read; any further buttons are ignored.
                for (int i = 0; i < jarray.length() && i < 3; i++) {
                    JSONObject jObj = jarray.getJSONObject(i);
                    String text = jObj.optString("text", "");
                    String lp = jObj.optString("lp", "");
                    JSONObject ack = jObj.optJSONObject("ack");
                    String lp_type = jObj.optString("lp_type", "");
                    // && binds tighter than ||, so an entry is rejected when its text is empty, or
                    // when lp is empty and it either has no ack or is not a close button. Example:
                    // text "Yes", lp "", ack present, lp_type "close" passes; the same entry with
                    // ack null is rejected.
                    if (TextUtils.isEmpty(text) || TextUtils.isEmpty(lp) && (ack == null || (!"close".equals(lp_type)))) {
                        LemLog.error("Button text: " + text + " or (lp: " + lp +
                                "and ack: null) is empty");
                        return true;
                    }
                    // All buttons share one request code; their PendingIntents stay distinct
                    // because each action string ends with the button index i.
                    int requestCode = PushHelper.getNotificationId(extras);
                    // Stays 0 on versions below API 23.
                    int iconId = 0;
                    if (android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                        iconId=R.id.app_icon_image;
                    }
                    // Close buttons take precedence over ack, go to the activity, and do not get
                    // lp written as their deeplink.
                    if ("close".equals(lp_type)) {
                        addAction(iconId, text, createClickPendingIntent("lem_notification_btn_close" + i, extras, lp, requestCode, text, null));
                    } else if (ack == null) {
                        addAction(iconId, text, createClickPendingIntent("lem_notification_btn_clicked" + i, extras, lp, requestCode, text, null));
                    } else {
                        addAction(iconId, text, createAckPendingIntent("lem_notification_btn_ack" + i, extras, ack, requestCode, text));
                    }
                }
            }
        }
        return false;
    }

    /**
     * Posts whatever applyContent, addButtons and applyStyle set up, under the payload's
     * notification id. Any Throwable is only logged, so createNotification still reports SUCCESS
     * when posting fails.
     */
    private void showNormalNotification(Bundle extras) {
        try {
            setAutoCancel(true);
            setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
            Notification notification = build();
            int notificationId = PushHelper.getNotificationId(extras);
            NotificationManagerCompat.from(context).notify(notificationId, notification);
        } catch (Throwable t) {
            LemLog.error("Exception in NotificationBuilder.createNormalNotification: " + t.getMessage());
        }
    }

    private String getImageUrl(Bundle extras) {
        return extras.getString("imageURL");
    }

    /**
     * Builds the JSON body for a "pushUnsubscribed" event that is sent when a notification is
     * suppressed. When "meta" is present it is parsed, tagged with the label, extended with
     * standard params, the user id and the stored token, then URL-encoded. If any of those steps
     * throws, meta keeps the last value it was given, which may be the raw payload string. Without
     * "meta" it is an empty string.
     */
    private JSONObject buildLoggingBody(Bundle extras) {

        JSONObject body = new JSONObject();
        String rid = "";
        if (extras.containsKey("rid"))
            rid = extras.getString("rid");

        String label = null;
        if (extras.containsKey("label")) {
            label = extras.getString("label");
        }
        String meta = "";
        if (extras.containsKey("meta")) {
            // The "{}" default only applies when the key exists but holds null, since containsKey
            // was already checked.
            meta = extras.getString("meta", "{}");
            try {
                JSONObject metaJsonObj = new JSONObject(meta);
                if (label != null && !label.isEmpty())
                    metaJsonObj.put("label", label);

                // add params
                JSONObject standardParams = utils.getStandardParams(metaJsonObj);
                standardParams.put("tokenized_cid", ConfigManager.getInstance(context).getUserId());
                standardParams.put("token",Utils.getInstance(context).getStringFromSharedPrefs("gcmToken"));
                meta = standardParams.toString();
                LemLog.debug("meta data: " + meta);
                // url encoding
                meta = URLEncoder.encode(meta, "UTF-8");

            } catch (Exception exception) {
                LemLog.error("NotificationBuilder.getNDLoggingUrl: meta data is not valid: " + exception.getMessage());
            }
        }

        try {
            body.put("event_source", "appSdk");
            body.put("event_sdk", "android");
            body.put("adv_id", utils.getAdvertisingId());
            body.put("rid", rid);
            body.put("meta", meta);
            body.put("event_type", "pushUnsubscribed");
        } catch (JSONException e) {
            LemLog.error("getNDLoggingBody. Exception while creating body " + e.getMessage());
        }

        return body;

    }

    private String getMessage(Bundle bundle) {
        return bundle.getString("message");
    }

    /**
     * getInt yields 0 for a missing key, and 0 is PRIORITY_DEFAULT, so an absent or default
     * priority becomes PRIORITY_HIGH on Jelly Bean and later; an explicit -1 is kept. Only used
     * below API 26, where channels do not set importance.
     */
    private int getPriority(Bundle bundle) {
        int priority = bundle.getInt("priority");
        if (priority == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            priority = Notification.PRIORITY_HIGH;
        }
        return priority;
    }

    private String getSubText(Bundle bundle) {
        return bundle.getString("gcm_subtext");
    }

    private String getTitle(Bundle bundle) {
        return bundle.getString("gcm_title");
    }

    /**
     * Reads the per-frame product count from a string value; a missing, empty or non-numeric value
     * such as "abc" yields 0, which the carousel path rejects.
     */
    private int getFrameCount(Bundle extras) {
        int count = 0;
        try {
            String pushCount = extras.getString("frames");
            if (pushCount != null && !pushCount.isEmpty()) {
                count = Integer.parseInt(pushCount);
            }
        } catch (Exception e) {
            LemLog.error("Invalid number of frames in the payload: " + e.getMessage());
        }
        return count;
    }

    private boolean hasDeeplink(Bundle bundle) {
        String deepLink = bundle.getString("deeplink");
        return deepLink != null && !deepLink.isEmpty();
    }

    /**
     * Checks only that the key exists, so a present but empty URL still takes the image path in
     * applyStyle.
     */
    private boolean hasImageUrl(Bundle bundle) {
        return bundle.containsKey("imageURL");
    }

    /**
     * Checks run in a fixed order: app-level switch, system-wide setting, then channel importance,
     * each of which enqueues an analytics retry before returning false. A missing title or message
     * returns false without logging a retry.
     */
    private boolean canShowNotification(Bundle bundle) {
        // Config is initialised before reading the enabled flag so the value reflects stored
        // settings.
        ConfigManager.getInstance(context).init(false);
        if (ConfigManager.getInstance(context).getIsNotificationEnabled() == false) {
            LemLog.error("Notification service disabled. Will not show notification");
            // log analytics event for retry as part of the unified retry framework
            enqueueLoggingRetry(bundle);
            return false;
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                LemLog.error("Notification service disabled. Will not show notification");
                // log analytics event for retry as part of the unified retry framework
                enqueueLoggingRetry(bundle);
                return false;
            }
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if (!TextUtils.isEmpty(channelId)) {
                NotificationManager notificationManager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                // getNotificationChannel returns null for a channel id that was never created; the
                // resulting exception is caught in createNotification and yields FAILURE.
                int notificationImportance=notificationManager.getNotificationChannel(channelId).getImportance();
                if (notificationImportance==NotificationManager.IMPORTANCE_NONE){
                    LemLog.error("Notification channel service disabled. Will not show notification");
                    // log analytics event for retry as part of the unified retry framework
                    enqueueLoggingRetry(bundle);
                    return false;
                }
            }
        }

        // if there is no title or message then we dont show notification
        if (TextUtils.isEmpty(getTitle(bundle)) || TextUtils.isEmpty(getMessage(bundle))) {
            LemLog.error("Notification received without title or message. Will not show notification");
            return false;
        }

        return true;
    }

    /**
     * Hands the logging URL, the payload and the pushUnsubscribed body to the shared retry worker,
     * which does the actual sending.
     */
    private void enqueueLoggingRetry(Bundle bundle) {
        String url = utils.getBaseLoggingUrl(bundle);
        JSONObject body = buildLoggingBody(bundle);
        utils.enqueueCommonRetryWorker(url, bundle, body);
    }

    /**
     * Must run before addButtons and styling because it sets the base content the rest builds on.
     * It also adds "packageName" to the shared extras through createActivityPendingIntent.
     */
    private void applyContent(Bundle extras) {

        // setting subtext for api versions higher than 23
        String subText = getSubText(extras);
        // The strict > means subtext is only set from API 24 upward.
        if (!TextUtils.isEmpty(subText) &&
                android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            setSubText(subText);
        }

        // play the custom sound
        setContentTitle(getTitle(extras));
        setContentText(getMessage(extras));
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        if (extras.containsKey("sound")) {
            String pushSoundValue = extras.getString("sound");
            int soundResourceId = context.getResources().getIdentifier(pushSoundValue, "raw", context.getPackageName());
            if (soundResourceId != 0) {
                sound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + pushSoundValue);
                LemLog.debug("have the resource " + sound);
            }
        }
        setSound(sound);

        applyIcons();

        // The tap intent is only attached when there is a non-empty deeplink, whereas the delete
        // intent is always attached.
        if (hasDeeplink(extras)) {
            setAutoCancel(true);
            setContentIntent(createActivityPendingIntent("lem_notification_clicked", extras));
        }
        setDeleteIntent(createActivityPendingIntent("lem_notification_deleted", extras));
        // On API 26 and above the channel controls importance, so priority is set only on older
        // versions.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setChannelId(channelId);
        } else {
            setPriority(getPriority(extras));
        }

    }

    /**
     * Returns false, which createNotification maps to FAILURE, when the frame count is not
     * positive or too few images downloaded. A missing or malformed "cp" array throws to the
     * caller.
     */
    private boolean showCarouselNotification(Bundle extras) throws Throwable {
        LemLog.debug("showCarouselNotification. called");
        // Removes any carousel already showing before the new one is built.
        NotificationManagerCompat.from(context).cancel(fixedNotificationId);
        int carouselPushCount = getFrameCount(extras);
        if (carouselPushCount <= 0) {
            LemLog.error("Invalid number of frames: " + carouselPushCount);
            return false;
        }
        JSONArray jarray = new JSONArray(extras.getString("cp"));
        JSONArray carouselFrameArray = generateCarouselFrames(jarray, carouselPushCount);
        // The check is strict: with frames = 3, three downloaded images are rejected and four are
        // accepted.
        if (downloadedImageCount <= carouselPushCount) {
            LemLog.debug("number of downloaded images is less than number of frames. Will not show push notification");
            return false;
        }
        setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        setOnlyAlertOnce(true);
        RemoteViews carouselNotifView = new RemoteViews(context.getPackageName(), R.layout.push_notif_carousel);
        // Each rotation becomes one child of the view flipper. "position" is written into the
        // shared extras before each frame so the intents built for that frame carry it.
        for (int i = 0; i < carouselFrameArray.length(); i++) {
            extras.putInt("position", i);
            RemoteViews childView = buildCarouselFrame(context, extras, carouselFrameArray.getJSONArray(i), i);
            carouselNotifView.addView(R.id.viewFlipper, childView);
        }
        // The large icon set earlier by applyIcons is cleared because the custom view draws its
        // own icon.
        setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setLargeIcon(null);
        setCustomBigContentView(carouselNotifView);
        try {
            // A RuntimeException from notify is only logged, and the method still returns true.
            NotificationManagerCompat.from(context).notify(fixedNotificationId, build());
        }
        catch(RuntimeException re){
            LemLog.error("showCarouselNotification RuntimeException "+re);
        }
        LemLog.debug("showCarouselNotification. finished showing  notification with frames " + carouselPushCount);

        return true;
    }

    /**
     * Returns FAILURE when any check fails, buttons are invalid, a carousel cannot be built, the
     * type is audio, or an Exception is caught. RETRY only comes from applyStyle when a required
     * image is missing. Throwables that are not Exceptions propagate to the caller.
     */
    protected NotificationResult createNotification(Bundle extras) throws Throwable {

        NotificationResult resp = NotificationResult.FAILURE;

        LemLog.debug("NotificationBuilder.createNotification.");
        try {
            if (!canShowNotification(extras)) {
                return resp;
            }

            // content of notification
            applyContent(extras);
            // Lowercased so that type matching below is case-insensitive.
            String pushType = PushHelper.getPushType(extras).toLowerCase();

            if (addButtons(extras)) {
                return NotificationResult.FAILURE;
            }

            // Carousel handling requires Jelly Bean or later; on older versions these types fall
            // through to the normal path.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && (("df".equals(pushType) || "carousel".equals(pushType)))) {
                // Set after applyContent and addButtons, so intents built there used the extras as
                // they were before this key was written.
                extras.putString("nid", String.valueOf(fixedNotificationId));
                LemLog.debug("createNotification. show carousel push");
                if (showCarouselNotification(extras)) {
                    resp = NotificationResult.SUCCESS;
                } else
                    resp = NotificationResult.FAILURE;
            } else if ("audio".equals(pushType)
                    || "lem_notification_audio_pause".equals(pushType)
                    || "lem_notification_audio_play".equals(pushType)
                    || "lem_notification_audio_completed".equals(pushType)) {
                // Audio push types are never posted by this builder and always report FAILURE.
                resp = NotificationResult.FAILURE;
            } else {
                LemLog.debug("createNotification. show normal push");
                // Assumed successful and overwritten below when styling returns RETRY.
                resp = NotificationResult.SUCCESS;
                NotificationResult applyStyleResp = applyStyle(context, extras);
                if (applyStyleResp.equals(NotificationResult.SUCCESS)) {
                    showNormalNotification(extras);
                } else {
                    resp = applyStyleResp;
                }
            }

        } catch (Exception e) {
            LemLog.error("Exception in NotificationBuilder.createNotification: " + e.toString());
        }

        return resp;
    }

    /**
     * The large icon set here is replaced by the downloaded bitmap in applyStyle, or cleared in
     * the carousel path.
     */
    private void applyIcons() {
        int smallIconId = ConfigManager.getInstance(context).getNotificationIconSmall();
        setSmallIcon(smallIconId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int largeIconId = ConfigManager.getInstance(context).getNotificationIcon();
            setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIconId));
        }
    }

    /**
     * With an image URL, a downloaded bitmap gives a big-picture style. A failed download returns
     * RETRY without posting unless "img_opt" is "true", in which case big text is used. Without an
     * image URL, big text is always used.
     */
    private NotificationResult applyStyle(Context context, Bundle extras) {
        LemLog.debug("PushHandler.setNotificationStyle");
        if (hasImageUrl(extras)) {
            String body = getMessage(extras);
            if (TextUtils.isEmpty(body))
                body = "";
            String imageURL = getImageUrl(extras);
            JSONObject extraJson = new JSONObject();
            // get image optional boolean
            boolean imageOptional = false;
            // get body JSONObject
            JSONObject body_json = new JSONObject();
            try {
                if(extras.containsKey("meta") ){
                    body_json = new JSONObject(extras.getString("meta"));
                }
                extraJson = body_json;
                // img_opt is only read when the meta JSON parses; an invalid meta skips it, so
                // imageOptional stays false and a failed download gives RETRY.
                if(extras.containsKey("img_opt")){
                    imageOptional = Boolean.parseBoolean(extras.getString("img_opt"));
                }

            } catch (Exception e) {
                // Falls back to an empty object so the image loader always receives non-null extra
                // data.
                extraJson = new JSONObject();
            }

            Bitmap bitmap = ImageUtil.getInstance(context).getImageBitmap(imageURL, 1, context, extraJson);

           if (bitmap == null && !imageOptional) {
                LemLog.debug("Inside bitmap == null");
                return NotificationResult.RETRY;
            } else if (bitmap != null) {
                LemLog.debug("Inside bitmap != null");
                Bitmap bitmap_scaled = ImageUtil.getInstance(context).scaleBitmapToDeviceSpecs(bitmap, context);
                setLargeIcon(bitmap_scaled);
                // bigLargeIcon(null) hides the large icon when the notification is expanded, so
                // the picture is not shown twice.
                setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(bitmap_scaled)
                        .bigLargeIcon(null)
                        .setSummaryText(body));

            } else {
                // if optional is true and bitmap is null
                setStyle(new NotificationCompat.BigTextStyle().bigText(body + " "));
            }


        } else {
            // A trailing space is appended to the message here and in the optional-image fallback
            // above.
            setStyle(new NotificationCompat.BigTextStyle().bigText(getMessage(extras) + " "));
        }

        return NotificationResult.SUCCESS;
    }

    /**
     * Downloads each entry's image and keeps only entries whose bitmap loaded, keeping their order
     * and counting them in downloadedImageCount. It then builds one frame per kept image, each
     * holding pushCount items that rotate through the kept list. Example with kept A, B, C, D and
     * pushCount 3: A B C, B C D, C D A, D A B. A missing "image" or "lp" throws and aborts the
     * carousel.
     */
    private JSONArray generateCarouselFrames(JSONArray jarray, int pushCount) throws Exception {
        LemLog.debug("generateCarouselFrameList");
        JSONArray frames = new JSONArray();
        downloadedImageCount = 0;
        JSONArray images = new JSONArray();
        JSONArray lps = new JSONArray();
        JSONArray texts = new JSONArray();
        JSONArray labels = new JSONArray();
        for (int i = 0; i < jarray.length(); i++) {
            JSONObject jObj = jarray.getJSONObject(i);
            String image = jObj.getString("image");
            String lp = jObj.getString("lp");
            String text = jObj.optString("text", "");
            String label = jObj.optString("label", "");
            Bitmap bitmap = ImageUtil.getInstance(context).getImageBitmap(image, pushCount, context,new JSONObject());

            if (bitmap != null) {
                downloadedImageCount++;
                images.put(image);
                lps.put(lp);
                texts.put(text);
                labels.put(label);
            }

        }

        // With no kept images this loop does not run, so the modulo below never divides by zero.
        for (int i = 0; i < images.length(); i++) {
            JSONArray frame = new JSONArray();
            for (int j = 0; j < pushCount; j++) {
                JSONObject obj = new JSONObject();
                int pos = (i + j) % images.length();
                obj.put("img", images.getString(pos));
                obj.put("dl", lps.getString(pos));
                // pos is always below texts.length(), so "text" is always added, as an empty
                // string when the payload had none.
                if (texts.length() >= pos){
                    obj.put("text", texts.get(pos));
                }

                if (labels.length() >= pos){
                    obj.put("label", labels.get(pos));
                }

                frame.put(obj);
            }
            frames.put(frame);
        }
        return frames;
    }

    /**
     * Picks a layout by the per-frame product count: 2 and 3 have their own layouts, and every
     * other value uses the single-product layout. It then fills in title, message, optional app
     * icon and each product's image, text and click target. Each frame from generateCarouselFrames
     * holds exactly pushCount items, so the indexes read here exist.
     */
    private RemoteViews buildCarouselFrame(Context context, Bundle extras, JSONArray images, int frameNum) throws Throwable {
        int carouselPushCount = getFrameCount(extras);
        RemoteViews carouselNotifView;
        // layout depends on the number of products per frame
        switch (carouselPushCount) {
            case 2:
                carouselNotifView = new RemoteViews(context.getPackageName(), R.layout.carousel2products);
                break;

            case 3:
                carouselNotifView = new RemoteViews(context.getPackageName(), R.layout.carousel3products);
                break;

            case 1:
            default:
                carouselNotifView = new RemoteViews(context.getPackageName(), R.layout.carousel1products);
                break;

        }

        carouselNotifView.setTextViewText(R.id.notification_title, getTitle(extras));
        carouselNotifView.setTextViewText(R.id.notification_message, getMessage(extras));

        // show icon
        String icon_needed = extras.getString("icon_needed", "true");
        if ("true".equals(icon_needed)) {
            carouselNotifView.setImageViewResource(R.id.app_icon_image, ConfigManager.getInstance(context).getNotificationIcon());
        }else{
            carouselNotifView.removeAllViews(R.id.app_icon_image);
        }

        // Product A
        JSONObject jObj = images.getJSONObject(0);
        bindCarouselProduct(carouselNotifView, jObj, R.id.imageView1, R.id.textView1, R.id.relativelayout1, extras, carouselPushCount, 1, frameNum);

        if (carouselPushCount >= 2) {
            // Product B
            jObj = images.getJSONObject(1);
            bindCarouselProduct(carouselNotifView, jObj, R.id.imageView2, R.id.textView2, R.id.relativelayout2, extras, carouselPushCount, 2, frameNum);

            if (carouselPushCount == 3) {
                // Product C
                jObj = images.getJSONObject(2);
                bindCarouselProduct(carouselNotifView, jObj, R.id.imageView3, R.id.textView3, R.id.relativelayout3, extras, carouselPushCount, 3, frameNum);
            }
        }
        return carouselNotifView;

    }

    /**
     * Fetches the image again at bind time; if it comes back null, the image view keeps whatever
     * the layout defines. Because generated items always contain "text", an empty text is set
     * instead of the view being removed.
     */
    private void bindCarouselProduct(RemoteViews carouselNotifView, JSONObject jObj, int imageViewId, int textViewId, int layoutId, Bundle extras, int carouselPushCount, int position, int frameNum) throws Throwable {
        Bitmap bitmap = ImageUtil.getInstance(context).getImageBitmap(jObj.getString("img"), carouselPushCount, context, new JSONObject());
        if (bitmap != null)
            carouselNotifView.setImageViewBitmap(imageViewId, bitmap);
        // The request code becomes product position plus frame index, for example product 3 in
        // frame 2 gives 5.
        carouselNotifView.setOnClickPendingIntent(layoutId, createClickPendingIntent("lem_notification_clicked", extras, jObj.getString("dl"), position, jObj.getString("label"), frameNum));
        if (jObj.has("text")) {
            carouselNotifView.setTextViewText(textViewId, jObj.getString("text"));
        } else {
            carouselNotifView.removeAllViews(textViewId);
        }
    }

    /**
     * Works on a copy of the extras so per-button and per-product values do not leak into the
     * shared Bundle. Close buttons keep any deeplink from the payload instead of getting url. The
     * label key depends on an exact, case-sensitive "carousel" push type.
     */
    private PendingIntent createClickPendingIntent(String intentType, Bundle extra, String url, int position, String label, Integer frame) {
        Bundle extrasClone;
        String pushType = PushHelper.getPushType(extra);
        extrasClone = new Bundle(extra);
        extrasClone.putString("packageName", context.getPackageName());
        if (!"lem_notification_btn_close".equals(intentType))
            extrasClone.putString("deeplink", url);

        if ("carousel".equals(pushType)) {
            extrasClone.putString("label", label);
        } else {
            extrasClone.putString("button_label", label);
        }

        Intent notificationIntent = new Intent(context, LemActivity.class);

        // A non-null frame marks a carousel product: it tags the push type and offsets the request
        // code by the frame index.
        if (frame != null) {
            extrasClone.putString("lem_push_type", "carousel");
            position += frame;
        }
        notificationIntent.setAction(intentType).putExtras(extrasClone);
        return PendingIntent.getActivity(context, position, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Ack buttons go to LemIntentService instead of an activity. The copied extras have the
     * deeplink removed and the ack JSON stored as a string.
     */
    private PendingIntent createAckPendingIntent(String intentType, Bundle extra, JSONObject ack, int position, String label) {
        Bundle extrasClone = new Bundle(extra);
        extrasClone.putString("packageName", context.getPackageName());
        try {
            extrasClone.remove("deeplink");
        } catch (Exception ignored) {
        }
        extrasClone.putString("ack", ack.toString());
        extrasClone.putString("button_label", label);
        Intent notificationIntent = new Intent(context, LemIntentService.class);
        notificationIntent.setAction(intentType).putExtras(extrasClone);
        return PendingIntent.getService(context, position, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Unlike the other intent factories, this writes "packageName" straight into the caller's
     * Bundle instead of a copy. Click and delete intents share the notification id as request code
     * and stay distinct by action; FLAG_CANCEL_CURRENT replaces an older matching PendingIntent.
     */
    private PendingIntent createActivityPendingIntent(String intentType, Bundle extras) {
        int notificationId = PushHelper.getNotificationId(extras);
        extras.putString("packageName", context.getPackageName());
        Intent notificationIntent = new Intent(context, LemActivity.class);
        notificationIntent.setAction(intentType).putExtras(extras);

        return PendingIntent.getActivity(context, notificationId, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

}
