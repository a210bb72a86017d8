package co.garvalor.app.android;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import co.garvalor.app.android.analytics.GarvalorAppAnalytics;
import co.garvalor.app.android.encryption.EncryptionHandler;
import co.garvalor.app.android.geofencepush.LocationUpdateJobService;
import co.garvalor.app.android.inapp.Popup;
import co.garvalor.app.android.push.GCMRegistrationListener;
import co.garvalor.app.android.push.PeriodicCleanUpWorker;
import co.garvalor.app.android.push.PeriodicPushWorker;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GarvalorHelper is the basic class that acts as the interface to the functionality that the SDK provides.
 */
public class GarvalorHelper implements LifecycleObserver {
	private static Context appContext = null;
	private static GarvalorHelper instance = null;
	private static Utils utils = null;

	/**
	 * A null context is only logged. appContext is static and shared by all the static helpers.
	 */
	private GarvalorHelper(Context context) {
		if (context == null) {
			LemLog.error("Context passed is null");
		}
		appContext = context;
	}

	/**
	 * Triggered when the app process moves to the foreground.
	 * A pending background in-app message is shown in a new Popup activity.
	 */
	@OnLifecycleEvent(Lifecycle.Event.ON_START)
	public void onMoveToForeground() {

		try {
			// The pending in-app data is written back unchanged on the popup thread and is not
			// cleared here. An earlier popup is finished first so only one shows at a time.
			// NEW_TASK is needed because the application context is not an Activity.
			final String bgInAppData = Utils.getInstance(appContext).getStringFromSharedPrefs("bgInApp");
			if (!TextUtils.isEmpty(bgInAppData)) {
				new Thread() {
					@Override
					public void run() {
						if (Popup.prevPopup != null)
							Popup.prevPopup.finish();
						Intent launchIntent = new Intent(appContext, Popup.class);
						launchIntent.putExtra("data", bgInAppData);
						launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Utils.getInstance(appContext).setStringInSharedPrefs("bgInApp", bgInAppData);
						appContext.startActivity(launchIntent);
					}
				}.start();
			}
		} catch (Throwable e) {
			LemLog.error("Exception in Popup.onConfigurationChanged: " + e);
		}
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	public void onDestroy(){
		try {
			NotificationManagerCompat.from(appContext).cancelAll();
		} catch (Throwable e) {
			LemLog.error("Exception in Popup.onConfigurationChanged: " + e);
		}
	}
	/**
	 * Get GarvalorHelper object
	 *
	 * @return Singleton object of GarvalorHelper
	 */

	public static synchronized GarvalorHelper getInstance(Context context) {
		// The first context passed wins. Later calls return the same instance and ignore their
		// argument.
		if (instance == null) {
			instance = new GarvalorHelper(context);
		}
		return instance;
	}


	/**
	 * This method is used for running a task parallely in the background
	 *
	 * @param task - the task to run
	 */
	public static void parallelExecute(AsyncTask task) {
		try {
			// From Honeycomb, execute() runs tasks one at a time. executeOnExecutor with the
			// thread pool lets event sends and config loads run concurrently. Failures to start
			// are only logged.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				task.execute();
			}
		} catch (Throwable e) {
			LemLog.error("Exception in parallelExecute " + e);
		}
	}

	/**
	 * Used to initialize the SDK from Code
	 */
	public void init() {
		// The cast selects init(Application), since init(String) would also accept null.
		init((Application) null);
	}


	/**
	 * Used to initialize the SDK from source code passing the write key
	 */
	public void init(String writeKey) {

		JSONObject jsonConfig = new JSONObject();

		try {


			if (!TextUtils.isEmpty(writeKey)) jsonConfig.put("Garvalor.WRITE_KEY", writeKey);


		} catch (JSONException e) {
			LemLog.error("Exception in init:" + e.getMessage());
		}

		setupSdk(null, jsonConfig);

	}

	/**
	 * Used to initialize the SDK from source code passing parameters in individual fields
	 */

	public void init(Application application, String writeKey) {

		JSONObject jsonConfig = new JSONObject();

		try {


			if (!TextUtils.isEmpty(writeKey)) jsonConfig.put("Garvalor.WRITE_KEY", writeKey);


		} catch (JSONException e) {
			LemLog.error("Exception in init:" + e.getMessage());
		}

		setupSdk(application, jsonConfig);
	}

	/**
	 * Used to initialize the SDK from source code passing parameters in individual fields
	 */
	public void init(String writeKey, String serverUrl, String consentUrl, Boolean enablePushNotifications ,Boolean enableDebugMode) {

		init(null, writeKey,serverUrl,consentUrl,enablePushNotifications,enableDebugMode, true);


	}



	/**
	 * Used to initialize the SDK from source code passing parameters in individual fields
	 */

	public void init(Application application, String writeKey, String serverUrl, String consentUrl, Boolean enablepushnotification, Boolean enableDebugMode, Boolean enableAnalytics) {

		JSONObject jsonConfig = new JSONObject();

		try {

			// Empty strings and null flags are left out, so only the supplied values reach
			// ConfigManager.init.
			if (!TextUtils.isEmpty(writeKey)) jsonConfig.put("Garvalor.WRITE_KEY", writeKey);
			if (!TextUtils.isEmpty(serverUrl)) jsonConfig.put("Garvalor.SERVER_URL", serverUrl);
			if (!TextUtils.isEmpty(consentUrl)) jsonConfig.put("Garvalor.Consent_URL", consentUrl);
			if (enablepushnotification != null) jsonConfig.put("Garvalor.ENABLE_PUSH", enablepushnotification);
			if (enableDebugMode != null) jsonConfig.put("Garvalor.DEBUG_MODE", enableDebugMode);
			if (enableAnalytics != null) jsonConfig.put("Garvalor.ENABLE_ANALYTICS", enableAnalytics);



		} catch (JSONException e) {
			LemLog.error("Exception in init: " + e.getMessage());
		}

		setupSdk(application, jsonConfig);
	}
	/**
	 * Used to initialize the SDK from code.
	 */
	public void init(Application application) {


		setupSdk(application, new JSONObject());

	}

	/**
	 * This is the function that does basics setup of the sdk after trigger from different initialize option
	 *
	 * @param application Application instance of the client
	 * @param jsonConfig  if from java code the write key and other configuration parameter.
	 */
	private void setupSdk(Application application, JSONObject jsonConfig) {
		LemLog.info("GarvalorHelper.init");


		// Lifecycle observers are added only from the main thread. If init runs on another thread,
		// the foreground popup and notification cancelling never fire. The singleton, not this, is
		// registered; they are the same object when created through getInstance.
		if (Thread.currentThread().getName().equals("main")) {
			ProcessLifecycleOwner.get().getLifecycle().addObserver(instance);
		}
		// Configuration loads on a background task, so this returns before it finishes. Events
		// sent right after init can find the analyze URL or write key still empty and are then
		// dropped with an error.
		loadConfigWithInitialValues(false, jsonConfig);
		PeriodicPushWorker.enqueueRequest(appContext);
		PeriodicCleanUpWorker.enqueueRequest(appContext);

		utils = Utils.getInstance(appContext);
		utils.fetchAdvertisingID();

		// this is to init RSA keys
		EncryptionHandler encryptionHandler = EncryptionHandler.getInstance(appContext);
		try {
			LemLog.debug(encryptionHandler.getPublicKey());
		} catch (Exception e) {
			LemLog.error("Exception: " + e.toString());
		}


		startAnalytics(application);

		// Started so that its onTaskRemoved clears the notifications when the app's task is removed.
		try {
			appContext.startService(new Intent(appContext, AppDestroyCaptureService.class));
		} catch (RuntimeException e) {
			LemLog.error("AppDestroyCaptureService not started: " + e);
		}
	}

	/**
	 * This function logs event to the analytical dashboard showing data.
	 *
	 * @param eventType  type of the event
	 * @param attributeBuilder event name...or customer information
	 */

	public void logEvent(String eventType,AttributeBuilder attributeBuilder){
		try {

			HashMap<String, Object> map = null;

			if (attributeBuilder != null) {
				map = attributeBuilder.getAttributeMap();

			} else {
				map = new HashMap<String, Object>();

			}

			// "type" overwrites any "type" already among the attributes.
			map.put("type", eventType);

			logEvent(map);
			}catch (Throwable e) {

				LemLog.error("Exception in logEvent " + e);
			}

	}

	/**
	 * This function logs event to the analytical dashboard showing customer data.
	 *
	 * @param type  type of the event
	 * @param attrMap event name...or customer information
	 */
	public void logEvent(String type,HashMap<String, Object> attrMap) {


		try {



			// The caller's map itself receives the "type" entry.
			attrMap.put("type", type);


			logEvent(attrMap);

		} catch (Throwable e) {
			LemLog.error("Exception in logEvent " + e);
		}


	}


	/**
	 * This function logs screen information to the dashboard
	 *
	 * @param screenName Type of Screen triggered
	 * @param customerBuilder Attribute based on screen
	 * @param otherId Device id etc
	 */
	public void screen(String screenName,AttributeBuilder customerBuilder,AttributeBuilder otherId) {

		String uniqueUserID = ConfigManager.getInstance(appContext).getUserId();

		try {

			JSONObject screenObject = new JSONObject();

			HashMap<String, Object> attributeMap = null;

			if(customerBuilder != null) {

				attributeMap = customerBuilder.getAttributeMap();
			}

			else{

				attributeMap = new HashMap<>();
			}
			JSONObject properties = new JSONObject(attributeMap);


			HashMap<String, Object> otherIdAttributeMap = null;
			if(otherId != null) {

				otherIdAttributeMap = otherId.getAttributeMap();
			}else{

				otherIdAttributeMap = new HashMap<>();
			}

			JSONObject otherIds = new JSONObject(otherIdAttributeMap);


			screenObject.putOpt("userId", uniqueUserID);
			screenObject.put("properties", properties);
			screenObject.put("otherIds", otherIds);
			screenObject.put("type", "screen");
			screenObject.put("name", screenName);


			sendEventDataToServer(screenObject);

		} catch (Throwable e) {

			LemLog.error("Exception in screen event " + e);

		}

	}

	/**
	 * This function logs track information to the dashboard
	 *
	 * @param eventName Name of the track event that was triggered
	 * @param customerBuilder Channel type of the attribute
	 * @param otherId other ids like device id
	 */
	public void track(String eventName,AttributeBuilder customerBuilder,AttributeBuilder otherId) {

		String uniqueUserID = ConfigManager.getInstance(appContext).getUserId();

		try {

			// A track event needs a name. screen accepts a null name, in which case "name" is
			// simply absent, since put with null removes the key.
			if (TextUtils.isEmpty(eventName)) {

				LemLog.error("Event name is missing from track event");
				return;
			}

			JSONObject trackObject = new JSONObject();


			HashMap<String, Object> attributeMap = null;

			if(customerBuilder != null) {

				attributeMap = customerBuilder.getAttributeMap();
			}

			else{

				attributeMap = new HashMap<>();
			}
			JSONObject properties = new JSONObject(attributeMap);


			HashMap<String, Object> otherIdAttributeMap = null;
			if(otherId != null) {

				otherIdAttributeMap = otherId.getAttributeMap();
			}else{

				otherIdAttributeMap = new HashMap<>();
			}

			JSONObject otherIds = new JSONObject(otherIdAttributeMap);


			trackObject.putOpt("userId", uniqueUserID);
			trackObject.put("properties", properties);
			trackObject.put("otherIds", otherIds);
			trackObject.put("type", "track");
			trackObject.put("event", eventName);


			sendEventDataToServer(trackObject);

		} catch (Throwable e) {

			LemLog.error("Exception in track event " + e);

		}

	}

	/**
	 * This function logs identity information to the dashboard
	 *
	 * @param identifyUserId User Id of the customer
	 * @param customerBuilder Different customer params
	 * @param otherId Device id etc
	 */
	public void identify(String identifyUserId,AttributeBuilder customerBuilder,AttributeBuilder otherId) {


		ConfigManager configManager = ConfigManager.getInstance(appContext);

		try {

			JSONObject customerObject = new JSONObject();

			HashMap<String, Object> attributeMap = null;

			if(customerBuilder != null) {

				attributeMap = customerBuilder.getAttributeMap();
			}

			else{

				attributeMap = new HashMap<>();
			}
			JSONObject properties = new JSONObject(attributeMap);


			HashMap<String, Object> otherIdAttributeMap = null;
			if(otherId != null) {

				otherIdAttributeMap = otherId.getAttributeMap();
			}else{

				otherIdAttributeMap = new HashMap<>();
			}

			JSONObject otherIds = new JSONObject(otherIdAttributeMap);

			// The user id is stored only when non-empty, but the identify event is still sent.
			// putOpt leaves userId out when it is null.
			if (!TextUtils.isEmpty(identifyUserId)) {

				configManager.setUserId(identifyUserId);

			}

			customerObject.put("customerProperties", properties);
			customerObject.put("otherIds", otherIds);
			customerObject.put("type", "identify");
			customerObject.putOpt("userId", identifyUserId);


			sendEventDataToServer(customerObject);

		} catch (Throwable e) {
			LemLog.error("Exception in identify event " + e);
		}
	}


	/**
	 * This function logs an app crash event.
	 *
	 * @param eventName Name of the event
	 */
	public void trackAppCrashedEvent(String eventName) {

		GarvalorAppAnalytics.getInstance(appContext).trackAppCrashedEvent(eventName);

	}

	/**
	 * Adds context, ids and timestamps to the event and sends it to the analyze endpoint,
	 * caching it on failure when data caching is enabled.
	 *
	 * @param eventObject Event data to send
	 */
	private void sendEventDataToServer(final JSONObject eventObject) {

		LemLog.debug("GarvalorHelper.sendEventDataToServer");
		utils = Utils.getInstance(appContext);

		// A missing Utils is only logged; the send is still scheduled.
		if (utils == null) {
			LemLog.error("Failed to initialize Utils. Not sending event to server");
		}
		parallelExecute(new AsyncTask() {
			@Override
			protected String doInBackground(Object[] objects) {
				try {
					String analyzeURL = ConfigManager.getInstance(appContext).getAnalyzeEndPointURL();
					String writeKey = ConfigManager.getInstance(appContext).getWriteKey();
					// Without an analyze URL and write key the event is dropped and not cached.
					if (TextUtils.isEmpty(analyzeURL) || TextUtils.isEmpty(writeKey)) {
						LemLog.error("Garvalor sdk not properly initialized");

						return null;
					}
					final HashMap<String, String> customOptionsMap = new HashMap<String, String>();
					LemLog.debug("Will send config to server");
					customOptionsMap.put("token", ConfigManager.getInstance(appContext).getGcmToken());


					eventObject.put("context", utils.getContextObject(customOptionsMap));

					// One timestamp fills sentAt, originalTimestamp and timestamp, so all three
					// are always equal for a single send.
					String currentTimeStamp = new DateTime().toString();

					eventObject.put("id", utils.getDeviceId());
					eventObject.put("messageId", UUID.randomUUID().toString());
					eventObject.put("sentAt", currentTimeStamp);
					eventObject.put("originalTimestamp", currentTimeStamp);
					eventObject.put("timestamp", currentTimeStamp);
					eventObject.put("writeKey", writeKey);

					// Caching applies only when it is enabled. A success then flushes earlier
					// cached messages, and a failure stores this event, already stamped with its
					// context, ids and timestamps. With caching off, a failed event is lost.
					boolean isRequestSuccess = ConnectionManager.getInstance().sendDataToServerPost(analyzeURL, eventObject);

					if (ConfigManager.getInstance(appContext).isDataCachingEnabled()) {
						LemLog.debug("Data caching enabled. Will check for cached data");
						AnalyzeCaching analyzeCaching = AnalyzeCaching.getInstance(appContext);

						if (isRequestSuccess) {
							analyzeCaching.sendCachedMessages();
						} else {
							analyzeCaching.cacheMessage(eventObject);
						}
					}

				} catch (Throwable e) {
					LemLog.error("Exception in sendEventDataToServer " + e);
				}


				return null;
			}
		});
	}
	/**
	 * Sends the given event data to the server.
	 *
	 * @param event Data is passed when a particular events has to be sent to server
	 */
	protected void logEvent(final HashMap<String, Object> event) throws Exception {

		if (appContext == null) {
			LemLog.error("logEvent. context is null");
			return;
		}


		sendEventDataToServer(new JSONObject(event));

	}

	protected void scheduleJob(Context context) {

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {

			LemLog.debug("GarvalorHelper.scheduleJob");

			ComponentName componentName = new ComponentName(context, LocationUpdateJobService.class);

			JobInfo.Builder builder = new JobInfo.Builder(LemConstants.LEM_JOB_ID, componentName);

			// 10 * 60 * 1000 = 600000 ms, or 10 minutes. From API 24 JobScheduler raises periodic
			// intervals below 15 minutes to 15. Scheduling again with the same job id replaces the
			// existing job. A persisted job needs the RECEIVE_BOOT_COMPLETED permission.
			builder.setPeriodic(10 * 60 * 1000);

			builder.setRequiresDeviceIdle(false);
			builder.setRequiresCharging(false);
			builder.setPersisted(true);

			JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

			jobScheduler.schedule(builder.build());

		}
	}

	/**
	 * Sets the unique user id; the previous user is reset when the id changes.
	 *
	 * @param loggedInUserId Logged In UserID
	 */
	public void setUniqueUserId(String loggedInUserId) {

		if (TextUtils.isEmpty(loggedInUserId)) {

			LemLog.error("loggedInUserId is empty or null");

			return;
		}

		String savedUserId = getUniqueUserId();
		boolean shouldUpdateUserId = false;

		if (!TextUtils.isEmpty(savedUserId)) {

			// User ids are compared ignoring case, so "ABC" replacing "abc" keeps the same user
			// and Garvalor id. resetUser runs before the new id is stored, so its "resetUser" event
			// still carries the old user id.
			if (!TextUtils.isEmpty(savedUserId) && !savedUserId.equalsIgnoreCase(loggedInUserId)) {

				resetUser();
				LemLog.info("UserId changed from " + savedUserId + " to " + loggedInUserId);
				shouldUpdateUserId = true;
			}
		} else shouldUpdateUserId = true;

		if (shouldUpdateUserId) {

			ConfigManager.getInstance(appContext).setUserId(loggedInUserId);
			// Each change of user gets a fresh random Garvalor id; repeating the same id leaves the
			// existing one untouched.
			ConfigManager.getInstance(appContext).setGarvalorId(UUID.randomUUID().toString());

		}
	}

	/**
	 * This function loads the configuration in the background
	 *
	 * @param forceLoad Whether to force loading the configuration
	 */
	private void loadConfigInBackground(final boolean forceLoad) {
		LemLog.debug("GarvalorHelper.loadConfigInBackground");
		parallelExecute(new AsyncTask() {
			@Override
			protected Object doInBackground(Object[] objects) {
				try {
					ConfigManager.getInstance(appContext).init(forceLoad);
				} catch (Throwable e) {
					LemLog.error("Exception in loadConfigInBackground " + e);
				}
				return null;
			}
		});
	}
	/**
	 * This function loads the configuration in the background with the values passed to initialize
	 *
	 * @param forceLoad Whether to force loading the configuration
	 */
	private void loadConfigWithInitialValues(final boolean forceLoad,JSONObject jsonConfig) {
		LemLog.debug("GarvalorHelper.loadConfigInBackground");
		parallelExecute(new AsyncTask() {
			@Override
			protected Object doInBackground(Object[] objects) {
				try {
					ConfigManager.getInstance(appContext).init(forceLoad,jsonConfig);
				} catch (Throwable e) {
					LemLog.error("Exception in loadConfigInBackground " + e);
				}
				return null;
			}
		});
	}

	/**
	 * This function sends bundle value of the error data
	 *
	 * @param bundle Bundle data
	 * @param type Type valued data
	 */
	public void logErrorTrackerEvent(Bundle bundle, String type) {
		// This uses the static utils assigned during setupSdk.
		String url = utils.getBaseLoggingUrl(bundle);

		JSONObject body = buildErrorLoggingBody(bundle, type);
		LemLog.debug("logErrorTrackerEvent" + url + " body : " + body);

		Utils.getInstance(appContext).enqueueCommonRetryWorker(url, bundle, body);
	}

	/**
	 * This function builds the JSON object for error event
	 *
	 * @param data Bundle data
	 * @param type Type value of the event
	 */
	private JSONObject buildErrorLoggingBody(Bundle data, String type) {
		JSONObject metaObject = new JSONObject();
		JSONObject reqObject = new JSONObject();

		try {
			Set<String> keys = data.keySet();
			for (String key: keys) {
				// Bundle.getString returns null for values that are not Strings, and putting null
				// removes the key. So only String values of the bundle reach the meta object.
				metaObject.put(key, data.getString(key));
			}
			String meta = encodeMetaData(metaObject);

			reqObject.put("event_source", "appSdk");
			reqObject.put("event_sdk", "android");
			reqObject.put("adv_id", Utils.getInstance(appContext).getAdvertisingId());
			reqObject.put("meta", meta);
			reqObject.put("event_type", type);


		} catch (Exception e) {
			LemLog.error("getErrorLoggingBody. Exception "  + e.getMessage());
		}

		return reqObject;
	}
	/**
	 * This function adds the standard params to the JSON object and URL-encodes it
	 *
	 * @param jsonData meta data
	 */
	private String encodeMetaData(JSONObject jsonData) throws Exception {
		JSONObject meta = Utils.getInstance(appContext).getStandardParams(jsonData);
		meta.put("tokenized_cid", getUniqueUserId());
		meta.put("lemid", ConfigManager.getInstance(appContext).getGarvalorId());
		meta.put("token" , Utils.getInstance(appContext).getStringFromSharedPrefs("gcmToken"));
		String data = meta.toString();
		LemLog.debug("meta data: " + data);
		// The meta JSON is sent URL-encoded in UTF-8. For example, {"a":1} becomes
		// %7B%22a%22%3A1%7D.
		return URLEncoder.encode(data, "UTF-8");
	}


	/**
	 * This function builds the request body for an in-app tracker event
	 *
	 * @param data Bundle data
	 * @param type Type value of the event
	 */
	private JSONObject buildInAppLoggingBody(Bundle data, String type) {
		JSONObject reqObject = new JSONObject();

		boolean hasRid = data.containsKey("rid");
		String rid = hasRid ? data.getString("rid") : "";

		String label = data.containsKey("label") ? data.getString("label") : null;

		String buttonLabel = data.containsKey("button_label") ? data.getString("button_label") : "";

		try {
			JSONObject metaObject = null;
			// A "meta" value that is not valid JSON throws here, before anything is put in
			// reqObject. The method then returns an empty object.
			if (data.containsKey("meta")) {
				metaObject = new JSONObject(data.getString("meta"));
			} else {
				metaObject = new JSONObject();
			}

			// label and button_label from the bundle overwrite the same keys in the supplied meta.
			// A missing rid is sent as "".
			if (label != null && !label.isEmpty()){
				metaObject.put("label", label);
			}
			if (!TextUtils.isEmpty(buttonLabel)){
				metaObject.put("button_label", buttonLabel);
			}

			String meta = encodeMetaData(metaObject);

			reqObject.put("event_source", "appSdk");
			reqObject.put("event_sdk", "android");
			reqObject.put("adv_id", Utils.getInstance(appContext).getAdvertisingId());
			reqObject.put("rid", rid);
			reqObject.put("meta", meta);
			reqObject.put("push_type", "inapp");
			reqObject.put("event_type", type);


		} catch (Exception e) {
			LemLog.error("getNDLoggingUrl. Exception "  + e.getMessage());
		}
		return reqObject;
	}



	/**
	 * This function tracks inapp event value
	 *
	 * @param data Bundle data
	 * @param type Type value of the event
	 */
	public void logTrackerEvent(Bundle data, String type) {

				JSONObject body = buildInAppLoggingBody(data, type);
				String url = utils.getBaseLoggingUrl(data);
				LemLog.debug("logTrackerEvent" + url + " , body: " + body);
		Utils.getInstance(appContext).enqueueCommonRetryWorker(url, data, body);

	}

	/**
	 * This function sets custom consent event to server from the consent data
	 * *
	 * @param consent Consent data
	 */
	public void setCustomConsent(JSONObject consent) {

		Bundle data = new Bundle();

		String userId = getUniqueUserId();

		try {

			JSONObject consentObject = getConsentObject();
			// The caller's JSONObject is modified in place. Reading os_consent through getString
			// turns the stored boolean into "true" or "false". The merged object is saved per user
			// under "consent" plus the user id, then sent as meta.
			consent.put("os_consent", consentObject.getString("os_consent"));
			consent.put("tokenized_cid", userId);
			consent.put("token", Utils.getInstance(appContext).getStringFromSharedPrefs("gcmToken"));
		}catch(JSONException e) {
			LemLog.error("Exception while putting os_consent" + e);
		}

		Utils.getInstance(appContext).setStringInSharedPrefs("consent" + userId, consent.toString());

		data.putString("meta", consent.toString());

		logTrackerEvent(data, "consent");

	}


	/**
	 * This function provides unique user id
	 *
	 */
	public String getUniqueUserId() {
		return ConfigManager.getInstance(appContext).getUserId();
	}

	/**
	 * This function checks if oS consent is enabled
	 *
	 */
	private boolean isOsConsentEnabled() {
		try {
			// Below KitKat, and on any exception, consent reads as disabled.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				boolean notificationsEnabled = NotificationManagerCompat.from(appContext).areNotificationsEnabled();
				if (notificationsEnabled)
					return true;
			}
		} catch (Exception e) {
			LemLog.error("Exception while getting os_consent" + e);
		}
		return false;
	}

	/**
	 * This function logs a push unsubscribe event when the OS consent changed to disabled
	 *
	 * @param savedConsent Saved consent data
	 */
	private void reportConsentChange(JSONObject savedConsent) throws JSONException {
		String prevConsent = savedConsent.optString("os_consent");
		boolean currConsent = isOsConsentEnabled();
		// Consent is compared as text, "true" or "false", against the saved value. A missing saved
		// value reads as "", so it always counts as a change. Only a change to disabled sends
		// "pushUnsubscribed"; a change to enabled sends nothing here.
		if (!String.valueOf(currConsent).equals(prevConsent)) {
			Bundle data = new Bundle();
			{
				savedConsent.put("token", Utils.getInstance(appContext).getStringFromSharedPrefs("gcmToken"));
				data.putString("meta", savedConsent.toString());
				if (!currConsent)
					logTrackerEvent(data, "pushUnsubscribed");
			}

		}
	}

	public int getOSConsent() {
		// Returns 1 when notifications are enabled, 0 otherwise.
		return isOsConsentEnabled() ? 1 : 0;
	}

	/**
	 * This function checks if the app's process is in the foreground
	 *
	 */
	public boolean isAppInForeground() {
		ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
		if (processInfoList == null)
			return false;
		String packageName = appContext.getPackageName();
		for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
			// Only the process whose name equals the package name counts. Secondary processes
			// named with a ":" suffix never report foreground here.
			if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && processInfo.processName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * This function gets custom consent event from server
	 *
	 * @param consentCallback receives the consent data from the server
	 */
	public void getCustomConsent(final ConsentCallback consentCallback) {
		final String userId = getUniqueUserId();
		parallelExecute(new AsyncTask() {
			@Override
			protected Object doInBackground(Object[] objects) {
				try {
					String response = fetchConsentFromServer(userId);
					JSONObject data = null;
					if (!TextUtils.isEmpty(response)) {
						JSONObject consentResponse = new JSONObject(response);
						data = consentResponse.optJSONObject("data");
					}
					// The callback runs on the background thread, not the UI thread. It gets null
					// when the response is empty or has no "data" object. Exceptions it throws are
					// caught and only logged.
					consentCallback.getConsent(data);
				} catch (Throwable e) {
					LemLog.error("Exception in getNotificationConsent " + e);
				}

				return null;
			}
		});
	}


	/**
	 * This function fetches consent JSON object from the server
	 *
	 * @param userId User ID
	 */
	private String fetchConsentFromServer(String userId) {
		String endPointUrl = ConfigManager.getInstance(appContext).getConsentEndpoint();

		// The user id is appended as is, for example the endpoint followed by "/consent/42" for
		// user 42.
		return ConnectionManager.getInstance().getDataFromServer(endPointUrl + "/consent/" + userId);
	}

	/**
	 * This function reads the saved consent of the current user and updates its OS consent
	 */
	private JSONObject getConsentObject() {
		String userId = this.getUniqueUserId();

		String consentData = Utils.getInstance(appContext).getStringFromSharedPrefs("consent" + userId);
		JSONObject consentObject = null;

		try {
			if (TextUtils.isEmpty(consentData))
				consentObject = new JSONObject();
			else consentObject = new JSONObject(consentData);

			boolean consent = isOsConsentEnabled();

			consentObject.put("tokenized_cid", userId);

			// This runs while the object still holds the saved consent, so the change is measured
			// against the last stored value. It may send a "pushUnsubscribed" event as a side
			// effect. Only after that is os_consent overwritten with the current state.
			reportConsentChange(consentObject);


			consentObject.put("os_consent", consent);
		} catch (JSONException e) {
			LemLog.error("Consent Object saved is not a JSON: " + e);
		}
		return consentObject;
	}




	/**
	 * this function is used in case of resetting the userid
	 */
	public void resetUser() {

		String userId = getUniqueUserId();

		Bundle data = new Bundle();
		JSONObject meta = new JSONObject();

		try {
			meta.put("tokenized_cid",userId);
			meta.put("token",Utils.getInstance(appContext).getStringFromSharedPrefs("gcmToken"));



			data.putString("meta",meta.toString());
		}catch(org.json.JSONException ex){

		}


		// The reset event is built before the ids are removed, so it carries the outgoing user id
		// and token. Setting push subtype "3" marks the next subscription event as coming after a
		// reset.
		logTrackerEvent(data,"resetUser");


		ConfigManager.getInstance(appContext).removeUserId();
		ConfigManager.getInstance(appContext).removeGarvalorId();

		ConfigManager.getInstance(appContext).setPushSubType("3");

	}

	/**
	 * this function is used when using webview window
	 *
	 * @param url URL where the webiew is setup
	 */
	public void passDatatoWebView(String url, WebView webView){
		CookieManager cookieManager = CookieManager.getInstance();

		// Below API 21 the CookieSyncManager instance is created for the app context.
		if(Build.VERSION.SDK_INT < 21){
			CookieSyncManager.createInstance(appContext);

		}

		cookieManager.setAcceptCookie(true);

		String token = ConfigManager.getInstance(appContext).getGcmToken();

		if(!TextUtils.isEmpty(token)) {

			// No cookie is set when no token is known yet.
			cookieManager.setCookie(url, "_vzt=" + token);

		}



	}

	/**
	 * this function is used when setting device id on webview window
	 *
	 * @param url URL where the webiew is setup
	 */
	public void setDeviceIdToWebview(WebView webView, String url) {
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		CookieManager cookieManager = CookieManager.getInstance();

		if (Build.VERSION.SDK_INT < 21) {
			CookieSyncManager.createInstance(appContext);
		}
		cookieManager.setAcceptCookie(true);
		cookieManager.setAcceptThirdPartyCookies(webView, true);

		cookieManager.setCookie(url, "_vz" + "=" + "viz_a_" + Utils.getInstance(appContext).getAdvertisingId());

	}

	/**
	 * this function is used when setting callback for validating the device id has been generated
	 */
	public void setGCMRegistrationListener(GCMRegistrationListener gcmRegistrationListener){

		ConfigManager.getInstance(appContext).setGCMRegistrationListener(gcmRegistrationListener);

	}


	/**
	 * This function stores the cloud messaging token, sends a subscription event when the token changed,
	 * reloads the configuration and sends an identify event.
	 *
	 * @param token Cloud messaging token
	 */

	public void setGCMToken(String token){

		LemLog.debug("GarvalorHelper.setGCMToken");

		try {

			ConfigManager configManager = ConfigManager.getInstance(appContext);
			// The previous token is read before the new one is stored, so the comparison below can
			// see a change; reading it after the store would lose that. The comparison ignores
			// case, and an empty new token never triggers a subscription event.
			String prevToken = Utils.getInstance(appContext).getStringFromSharedPrefs("gcmToken");
			LemLog.debug("prevToken:" + prevToken);

			configManager.setGCMToken(token);
			if(!TextUtils.isEmpty(token) && !token.equalsIgnoreCase(prevToken)){
				// An empty subtype makes sendSubscriptionEvent report and store pushSubType "1".
				sendSubscriptionEvent("");

			}


			String userId = configManager.getUserId();

			// The token change forces a fresh configuration load and re-identifies the current
			// user with empty properties. A null user id leaves userId out of that event.
			loadConfigInBackground(true);

			identify(userId,new AttributeBuilder.Builder().build(),new AttributeBuilder.Builder().build());

		} catch (Throwable e) {
			LemLog.error("Error in GarvalorHelper.setGCMToken. " + e.getMessage());
		}

	}

	/**
	 * This function sends the push subscription event and the RSA public key
	 **/
	public void registerForPushNotifications(){


		sendSubscriptionEvent(ConfigManager.getInstance(appContext).getPushSubType());
		sendPublicKey();
	}

	/**
	 * This function requests the notification permission with the default dialog texts
	 **/
	public void registerForPushNotifications(Activity activity) {
		registerForPushNotifications(activity, "Enable notifications", "Allow notifications from this app to stay updated");
	}

	/**
	 * This function enables an alert notfication to user to enable push notification for Android 13 plus version
	 **/
	public void registerForPushNotifications(Activity activity, String alertTitle, String message) {
		//Check if android version is 13 or above before requesting for the permission
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
			// Check if the notification permission is already granted
			if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
				// Notification permission granted
				LemLog.debug("Already have notifications permission");
			} else {
				// Below API 33 no runtime notification permission exists, so nothing is requested.
				// Results come back to the activity with request code 123.
				requestNotificationPermission(activity, alertTitle, message);
			}
		}
	}

	/**
	 * This function requests the notification permission, showing a rationale dialog when needed
	 **/
	private void requestNotificationPermission(Activity activity, String alertTitle, String message) {
		// Show a dialog to request the notification permission and provide information why permission is needed
		if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS)) {
				LemLog.debug("Showing dialog box to ask whether to show permission rationale or not.");
			// Create a dialog to ask the user whether to show permission rationale or not
			AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
			// Set the title and message for the dialog
			dialog.setTitle(alertTitle)
					.setMessage(message)
					// Set the positive button listener to request the notification permission when the user clicks "Allow"
					.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							// Request the notification permission
							ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 123);
						}
					})
					// Set the negative button listener to dismiss the dialog when the user clicks "Don't allow"
					.setNegativeButton("Don't allow", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							LemLog.debug("Notifications permission denied!");
							dialogInterface.dismiss();
						}
					}).create().show();
		} else {
			// Request the notification permission directly without showing the dialog
			ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 123);
		}
	}

	/**
	 * This internal function logs a push subscription event with the resolved push subscription type
	 **/
    private void sendSubscriptionEvent(String pushSubtype) {
		LemLog.debug("Sending Subscription Event");

		Bundle data = new Bundle();
        JSONObject meta = new JSONObject();
		String uniqueUserId = getUniqueUserId();
        try{
            meta.put("tokenized_cid", uniqueUserId);
			meta.put("token", Utils.getInstance(appContext).getStringFromSharedPrefs("gcmToken"));

			// The type sent and the type stored can differ. An empty argument sends "1" and stores
			// "1". An argument of "3" sends "3" but stores "2". Any other value sends "2" and
			// stores "2". So after a reset, the next registerForPushNotifications reports "3"
			// once, and later calls report "2".
			if (TextUtils.isEmpty(pushSubtype)) {

				meta.put("pushSubType", "1");

				ConfigManager.getInstance(appContext).setPushSubType("1");

			} else {

				if ("3".equals(pushSubtype))
					meta.put("pushSubType", pushSubtype);
				else
					meta.put("pushSubType", "2");

				ConfigManager.getInstance(appContext).setPushSubType("2");

			}


            // If building the JSON fails, the event is still logged, but without meta.
            data.putString("meta", meta.toString());
        } catch (JSONException e) {
            LemLog.debug( "Error in " + e.getMessage());
        }



		LemLog.debug("sendSubscriptionEvent meta: " + meta.toString());


		logTrackerEvent(data, "pushSubscribed");

    }

	/**
	 * Callback that receives the consent data fetched from the server
	 **/
    public interface ConsentCallback {
        /**
         * Receives the server consent "data" object, or null.
         */
        void getConsent(JSONObject consent);
    }

	/**
	 * This function sends the stored RSA public key to the backend
	 **/
	private void sendPublicKey() {
		try {
			Bundle bundle = new Bundle();
			JSONObject meta = new JSONObject();
			// The key is read from shared preferences under "lemRSAPublicKey".
			meta.put("publicKey", Utils.getInstance(appContext).getStringFromSharedPrefs("lemRSAPublicKey"));
			bundle.putString("meta", meta.toString());
			logTrackerEvent(bundle, "registerPublicKey");
		} catch (JSONException e) {
			LemLog.error("Error while sending RSA public Key to backend: " + e);
		}

	}

	private void startAnalytics(Application application) {
		// The flag is static and is read once per setup; when it is off, analytics is shut down
		// rather than left running.
		if (ConfigManager.getIsAnalyticsEnabled())
			GarvalorAppAnalytics.getInstance(appContext).startup(application);
		else
			GarvalorAppAnalytics.getInstance(appContext).shutdown();
	}

}
