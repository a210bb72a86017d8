/*
 * Connects a React Native JavaScript layer to the GarvalorHelper SDK for event tracking, user
 * identification and push registration. The constructor asks Firebase Messaging for the device
 * token. Once the token arrives, it initializes the helper and passes on a token that differs from
 * the stored one. Track, screen and identify turn their ReadableMaps into AttributeBuilder objects
 * through getAttributeBuilderFromMap, while createGarvalorEvent builds its attributes inline. Each
 * call gets the helper singleton and forwards to it, and every bridged method catches and logs its
 * own exceptions, so JavaScript callers never receive an error.
 */
package com.mellaza;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import co.garvalor.app.android.AttributeBuilder;
import co.garvalor.app.android.GarvalorHelper;
import co.garvalor.app.android.Utils;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Iterator;

import org.json.JSONObject;

@ReactModule(name = GarvalorSdkModule.NAME)
public class GarvalorSdkModule extends ReactContextBaseJavaModule {
  public static final String NAME  = "GarvalorSdk";
  private ReactApplicationContext reactContext;
  public GarvalorSdkModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
    // Held in a final local so the asynchronous success callback can reach it. Only a success
    // listener is attached, so if the token fetch fails, init() is never called from here.
    final GarvalorHelper garvalorInstance = GarvalorHelper.getInstance(reactContext);
    FirebaseMessaging.getInstance().getToken().addOnSuccessListener( new OnSuccessListener<String>() {
      @Override
      public void onSuccess(String newToken) {
        Log.d("Firebase Token", "onSuccess ========> : "+newToken);
        // The previously saved token is read from the "gcmToken" shared preference before init()
        // runs.
        String currentToken = Utils.getInstance(reactContext).getStringFromSharedPrefs("gcmToken");
        garvalorInstance.init();

        // Only a stored token that differs from the new one is replaced
        if (!TextUtils.isEmpty(currentToken)) {
          if (newToken.equalsIgnoreCase(currentToken)) {
          } else {
            // The stored preference is blanked first, and then setGCMToken receives the new token.
            Utils.getInstance(reactContext).setStringInSharedPrefs("gcmToken", "");
            garvalorInstance.setGCMToken(newToken);
          }
        }

      }
    });
  }
  @ReactMethod
  private AttributeBuilder getAttributeBuilderFromMap(ReadableMap dataMap){
    // Parses the map's string form as JSON. For {"NativeMap":{"age":30}} it adds attribute age
    // with value "30"; without a NativeMap key, the top-level keys are used instead. Nested values
    // become their JSON text through toString.
    AttributeBuilder attributeBuilder = null;
    try {
      AttributeBuilder.Builder attributeBuilderObj = null;
      JSONObject jsonObject = new JSONObject(dataMap.toString());
      attributeBuilderObj = new AttributeBuilder.Builder();
      if(jsonObject.has("NativeMap")){
        JSONObject nativeMap = jsonObject.getJSONObject("NativeMap");
        Iterator<String> sIterator = nativeMap.keys();
        while(sIterator.hasNext()) {
          String key = sIterator.next();
          attributeBuilderObj.addAttribute(key,nativeMap.get(key).toString());
        }
      }else{
        Iterator<String> sIterator = jsonObject.keys();
        while(sIterator.hasNext()) {
          String key = sIterator.next();
          attributeBuilderObj.addAttribute(key,jsonObject.get(key).toString());
        }
      }
      attributeBuilder = attributeBuilderObj.build();
    }catch (Exception e){
      Log.e("TAG","Exception in creating AttributeBuilder From ReadbleMap",e);
      attributeBuilder = new AttributeBuilder.Builder().build();
    }
    return attributeBuilder;
  }
  @ReactMethod
  public void track(String name, ReadableMap properties, ReadableMap otherIds) {
    Log.d("TAG: ","eventLogging: "+"track: ");
    // A null map is logged as "null" and becomes an empty AttributeBuilder below.
    Log.d("TAG: ","eventLogging: "+"properties: "+properties+" otherIds: "+otherIds);
    try {
      AttributeBuilder attributeBuilder = getAttributeBuilderFromMap(properties);
      AttributeBuilder otherIdsBuilder = getAttributeBuilderFromMap(otherIds);
      // Both attribute sets are passed to the helper even when one fell back to empty.
      GarvalorHelper.getInstance(getReactApplicationContext()).track(name,attributeBuilder,otherIdsBuilder);
    }catch (Exception e){
      Log.e("TAG","Exception in track event",e);
    }
  }
  @ReactMethod
  public void screen(String name, ReadableMap properties, ReadableMap otherIds) {
    Log.d("TAG: ","eventLogging: "+"track: ");
    Log.d("TAG: ","eventLogging: "+"properties: "+properties+" otherIds: "+otherIds);
    try {
      AttributeBuilder attributeBuilder = getAttributeBuilderFromMap(properties);
      AttributeBuilder otherIdsBuilder = getAttributeBuilderFromMap(otherIds);
      // Same conversion as track, but forwarded to the helper's screen call.
      GarvalorHelper.getInstance(getReactApplicationContext()).screen(name,attributeBuilder,otherIdsBuilder);
    }catch (Exception e){
      Log.e("TAG","Exception in screen event",e);
    }
  }
  @ReactMethod
  public void identify(String eventType, ReadableMap properties, ReadableMap otherIds) {
    Log.d("TAG: ","eventLogging: "+"track: ");
    Log.d("TAG: ","eventLogging: "+"properties: "+properties+" otherIds: "+otherIds);
    try {
      AttributeBuilder attributeBuilder = getAttributeBuilderFromMap(properties);
      AttributeBuilder otherIdsBuilder = getAttributeBuilderFromMap(otherIds);
      // Here the first argument is passed through as the identify event type, not as a screen or
      // event name.
      GarvalorHelper.getInstance(getReactApplicationContext()).identify(eventType, attributeBuilder, otherIdsBuilder);
    }catch (Exception e){
      Log.e("TAG","Exception in identify event",e);
    }
  }

  @ReactMethod
  public void registerForPush(String icon, String appName) {
    // Read before the try block and passed on as is, whatever the current Activity is.
    Activity mActivity = reactContext.getCurrentActivity();
    try {
      // The custom icon and app name overload is used only when both are non-null; if either is
      // missing, the default registration runs.
      if(icon != null && appName !=null){
        Log.d("Garvalor: ","registerForPushNotifications");
        GarvalorHelper.getInstance(getReactApplicationContext()).registerForPushNotifications(mActivity,icon,appName);
      }else{
        Log.d("Garvalor: ","Default registerForPushNotifications");
        GarvalorHelper.getInstance(getReactApplicationContext()).registerForPushNotifications(mActivity);
      }
    }catch (Exception e){
      Log.e("Garvalor","Exception in registerForPushNotifications",e);
    }
  }

  @ReactMethod
  public void createGarvalorEvent(String name, ReadableMap object) {
    Log.d("TAG: ","eventLogging: "+"name: "+name);
    Log.d("TAG: ","eventLogging: "+"object: "+object);
    try {
        JSONObject jsonObject = new JSONObject(object.toString());         //eventMap
        // Unlike getAttributeBuilderFromMap, there is no top-level fallback: a map without a
        // NativeMap key logs no event and raises no error.
        if(jsonObject.has("NativeMap")){
          JSONObject NativeMap = jsonObject.getJSONObject("NativeMap");
          AttributeBuilder.Builder builder = new AttributeBuilder.Builder();
          Iterator<String> sIterator = NativeMap.keys();
          while(sIterator.hasNext()) {
            String key = sIterator.next();
            builder.addAttribute(key, NativeMap.get(key).toString());
          }
          GarvalorHelper.getInstance(getReactApplicationContext()).logEvent(name, builder.build());
        }
    } catch (Exception e){
      Log.e("Garvalor","Exception in createGarvalorEvent",e);
    }
  }
  @Override
  public String getName() {
    // React Native exposes the module to JavaScript under this name.
    return NAME;
  }

  // Implemented in native code.
  public static native int nativeMultiply(int a, int b);
}
