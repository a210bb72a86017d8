/*
 * Keeps analytics messages in shared preferences when they cannot be delivered, and sends them
 * again later. cacheMessage appends each message's JSON text to a JSON array stored under the key
 * cacheMessages, up to 20 entries. sendCachedMessages builds one envelope of context, ids, times
 * and write key, and merges it into each stored message. It posts each message to the analyze
 * endpoint and writes back only the ones that failed. Both methods read, change and write that one
 * preference while holding the singleton's lock, so a message cached during a send is not
 * overwritten by the write-back.
 */
package co.garvalor.app.android;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyzeCaching {

    /**
     * Created by the first getInstance call and kept with that call's context.
     */
    private static AnalyzeCaching instance;
    private Utils utils;
    private Context context;
    /**
     * With 20 entries already stored, a 21st message is logged and dropped, not queued.
     */
    private final int maxCachedMessages = 20;

    private AnalyzeCaching(Context context) {
        this.context = context;
        this.utils = Utils.getInstance(context);
    }

    /**
     * Later calls ignore their context argument and return the first instance.
     */
    public static synchronized AnalyzeCaching getInstance(Context context) {
        if (instance == null)
            instance = new AnalyzeCaching(context);
        return instance;
    }

    /**
     * Stores the message as a string element, not a nested object, so each element must be parsed
     * again when sent. If the stored text is not a valid JSON array, the constructor throws and
     * the message is only logged.
     */
    protected void cacheMessage(JSONObject message) {
        LemLog.debug("AnalyzeCaching. cacheMessage " + message.toString());
        String json = message.toString();
        synchronized (this) {
            try {
                String cachedJson = utils.getStringFromSharedPrefs("cacheMessages");
                JSONArray jsonArray;
                if (cachedJson == null) {
                    jsonArray = new JSONArray();
                } else {
                    jsonArray = new JSONArray(cachedJson);
                }
                // For example, a stored length of 19 accepts one more message, while a length of
                // 20 leaves the preference unchanged.
                if (jsonArray.length() < maxCachedMessages) {
                    jsonArray.put(json);
                    utils.setStringInSharedPrefs("cacheMessages", jsonArray.toString());
                }
            } catch (Exception e) {
                LemLog.error("Exception while caching messages " + e);
            }
        }
    }

    /**
     * Needs both a non-empty endpoint URL and write key, otherwise it only logs an error. Reading
     * either one may start ConfigManager's lazy loading.
     */
    protected void sendCachedMessages() {

        LemLog.debug("AnalyzeCaching.sendCachedMessages");
        String analyzeBaseUrl;
        String writeKey;
        if (!TextUtils.isEmpty(analyzeBaseUrl = ConfigManager.getInstance(context).getAnalyzeEndPointURL())
                && !TextUtils.isEmpty(writeKey = ConfigManager.getInstance(context).getWriteKey())) {
            JSONObject reqParams = new JSONObject();
            HashMap<String, String> extraContext = new HashMap<>();
            extraContext.put("token", ConfigManager.getInstance(context).getGcmToken());
            try {
                reqParams.put("context", utils.getContextObject(extraContext));
                // One envelope is built per call; a cached message keeps its own messageId and
                // event times (see below).
                String dt_string = new DateTime().toString();
                reqParams.put("messageId", UUID.randomUUID().toString());
                reqParams.put("sentAt", dt_string);
                reqParams.put("originalTimestamp", dt_string);
                reqParams.put("timestamp", dt_string);
                reqParams.put("writeKey", writeKey);
            } catch (JSONException e) {
                LemLog.error("Json exception while putting params for analyze " + e.getMessage());
            }
            // Held across every send and the write-back, so cacheMessage waits, and a message it
            // adds is not replaced by the failed list.
            synchronized (this) {
                String cachedJson = utils.getStringFromSharedPrefs("cacheMessages");
                JSONArray failedArray = new JSONArray();
                // Nothing is stored, so nothing is sent.
                if (cachedJson == null)
                    return;
                try {
                    JSONArray jsonArray = new JSONArray(cachedJson);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String json = jsonArray.getString(i);
                        JSONObject cachedObj = new JSONObject(json);
                        try {
                            // Envelope keys overwrite any keys of the same name in the cached
                            // message, except the messageId and event times that it already has.
                            Iterator<String> it = reqParams.keys();
                            while (it.hasNext()) {
                                String key = it.next();
                                if (cachedObj.has(key) && (key.equals("messageId")
                                        || key.equals("originalTimestamp") || key.equals("timestamp")))
                                    continue;
                                cachedObj.put(key, reqParams.get(key));
                            }
                        } catch (JSONException e) {
                         LemLog.error("Json exception while parsing message for analyze " + e.getMessage());
                        }
                        // The untouched original string is kept, not the merged object, so a retry
                        // gets a fresh envelope. For example, with 5 cached and 2 failing, 2
                        // remain stored; if none fail, the key is removed.
                        if( !ConnectionManager.getInstance().sendDataToServerPost(analyzeBaseUrl, cachedObj))
                            failedArray.put(json);
                    }
                    if (failedArray.length() != 0)
                        utils.setStringInSharedPrefs("cacheMessages", failedArray.toString());
                    else
                        utils.removeSharedPreferences("cacheMessages");
                } catch (Exception e) {
                    LemLog.error("Exception while sending cached messages " + e);
                }
            }
        } else
            LemLog.error("Garvalor sdk not properly initialized");

    }

}
