/*
 * Hosts a live player inside a React-managed frame and stops it when the device leaves a given
 * area. setChannel inflates a layout, replaces any previous player and starts playback.
 * compareLatLong stores polygon points and subscribes to GPS updates. The listener calls
 * unmountTheo on a mock fix (Android 12 and later) or on a fix outside the polygon. unmountTheo
 * and detaching from the window both destroy the player and remove the listener.
 */
package com.ralrizo;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.valsafen.android.api.hesp.live.HespLiveConfig;
import com.valsafen.android.api.hesp.live.HespLivePlayerView;

import java.util.ArrayList;
import java.util.List;

public class ReactNativeBridgeTheoView extends FrameLayout {
    private HespLivePlayerView hespLivePlayerView;
    private String channel;
    private ReadableArray polygons;
    private ReactContext reactContext;
    protected LocationManager mLocationManager;
    /**
     * Minimum time between updates in milliseconds (10 s) and minimum distance in meters (100 m),
     * as passed to requestLocationUpdates.
     */
    int LOCATION_REFRESH_TIME = 10000;
    int LOCATION_REFRESH_DISTANCE = 100;






    private final LocationListener mLocationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            // isMock exists only from API 31, so on older versions every fix goes to the polygon
            // test.
            if (Build.VERSION.SDK_INT >=
                    Build.VERSION_CODES.S &&
                    location.isMock()) {
                unmountTheo();
            }else{
                LatLng latLng = new LatLng(location.getLatitude(),location.getLongitude());
                List<LatLng> points = new ArrayList<>();

                // Each entry of polygons must be a map with numeric latitude and longitude keys,
                // and the point list is rebuilt on every fix. polygons is set before the listener
                // is registered.
                for (int i = 0 ; i < polygons.size() ; i++){
                    ReadableMap map = polygons.getMap(i);

                    points.add(new LatLng(map.getDouble("latitude"), map.getDouble("longitude")));
                }
                // This is a geodesic test: a fix inside a three-corner polygon gives true and
                // nothing happens, while a fix outside gives false and unmountTheo stops playback
                // and updates.
                boolean inside = PolyUtil.containsLocation(latLng.latitude,latLng.longitude,points,true);
                Log.d("location", "onLocationChanged: "+ inside);
                if(!inside){
                    unmountTheo();

                }

            }

        }
    };

    private final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {
            // Re-measures with the current width and height as exact sizes, then lays out at the
            // current bounds, so the children get this view's size.
            measure(
                    View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };






    public ReactNativeBridgeTheoView(Context context) {
        super(context);
        // The cast requires the context to be a ReactContext; any other context throws
        // ClassCastException.
        reactContext = (ReactContext) context;

    }
    public void setChannel(String channel){
        this.channel = channel;
      // Needs a current Activity. A freshly inflated layout replaces the one of the previous call.
      FrameLayout view = (FrameLayout) reactContext.getCurrentActivity().getLayoutInflater().inflate(R.layout.activity_main, null);

        // Removing first leaves the newly inflated layout as the only child.
        removeAllViews();
        addView(view);
        // The previous player leaves full screen and is destroyed before the field moves to the
        // new one.
        if(hespLivePlayerView != null) {
            hespLivePlayerView.viewModel.setIsFullScreen(false);
            hespLivePlayerView.onDestroy();
        }
        hespLivePlayerView = view.findViewById(R.id.hespLivePlayer);
        HespLiveConfig hespLiveConfig = new HespLiveConfig(this.channel, true);

        hespLivePlayerView.binding.valsaFenView.getSettings().setFullScreenOrientationCoupled(true);
        hespLivePlayerView.getHespLivePlayer().setConfig(hespLiveConfig);
        hespLivePlayerView.getHespLivePlayer().play();


    }

    public void compareLatLong(ReadableArray polygons){
        this.polygons = polygons;

        // With zero or one point the array is still stored but nothing is registered; otherwise
        // any earlier registration is removed before the new request.
        if(this.polygons.size() > 1) {
            if (mLocationManager != null) {
                mLocationManager.removeUpdates(mLocationListener);
            }
            mLocationManager = (LocationManager) reactContext.getSystemService(Context.LOCATION_SERVICE);
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, LOCATION_REFRESH_TIME,
                    LOCATION_REFRESH_DISTANCE, mLocationListener);
        }
    }

    /**
     * Stops playback and location updates but leaves the player view attached and its field set.
     */
    public void unmountTheo(){
        Log.d("unmountTheo", "unmountTheo: ");
        if (hespLivePlayerView != null) {
            hespLivePlayerView.viewModel.setIsFullScreen(false);
            hespLivePlayerView.onDestroy();
        }
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }


    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // measure and lay out the children again once the view has been laid out
        post(measureAndLayout);

    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This is the same release as unmountTheo, without leaving full screen first.
        if(hespLivePlayerView != null) {
            hespLivePlayerView.onDestroy();
        }
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }

    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

}
