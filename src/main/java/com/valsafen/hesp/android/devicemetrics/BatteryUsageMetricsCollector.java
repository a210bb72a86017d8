/*
 * Reads battery charge level and current draw for device metrics. It prefers the BatteryManager
 * properties and falls back to the sticky battery-changed broadcast when that service is not
 * available. A single shared instance is handed out by getCollector, and getBatteryMetrics calls
 * AppUtil.prepare before each read.
 */
package com.valsafen.hesp.android.devicemetrics;

import app.core.media.util.AppUtil;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryUsageMetricsCollector {
    private static final String TAG = "HESP_BatteryInfo";
    private static BatteryUsageMetricsCollector collector = null;

    /**
     * Returns the level from BATTERY_PROPERTY_CAPACITY together with the instantaneous and average
     * current; the broadcast path is taken only when getSystemService returns null.
     */
    private BatteryMetrics getBatteryStatusNewAPI(Context context) {
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (batteryManager != null) {
            int batteryLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            int currentAverage = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE);
            int currentNow = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
            return new BatteryMetrics(batteryLevel, currentNow, currentAverage);
        }
        return getBatteryStatusOldAPI(context);
    }

    private BatteryMetrics getBatteryStatusOldAPI(Context context) {
        // Registering a null receiver only returns the last sticky battery intent and does not
        // subscribe to later updates.
        Intent batteryStatus = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        int batteryLevel = -1;
        if (scale != 0) {
            // Scales the raw level to a percentage, e.g. level 45 with scale 50 gives 90. Both
            // current fields are -1 because this path has no current readings.
            batteryLevel = (int) (level * 100.0 / scale);
        }
        return new BatteryMetrics(batteryLevel, -1, -1);
    }

    /**
     * Creates the instance lazily on the first call, and every later call returns that same
     * object.
     */
    public static BatteryUsageMetricsCollector getCollector() {
        if (collector == null) {
            collector = new BatteryUsageMetricsCollector();
        }
        return collector;
    }

    public BatteryMetrics getBatteryMetrics(Context context) {
        AppUtil.prepare();
        return getBatteryStatusNewAPI(context);
    }
}
