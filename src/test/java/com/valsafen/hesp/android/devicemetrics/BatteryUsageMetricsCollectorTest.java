/*
 * Checks that the battery metrics collector reads level and currents from the BatteryManager. When
 * that service is absent, the level comes from the last battery-changed broadcast instead.
 * Robolectric's shadow supplies the BatteryManager values in the first case.
 */
package com.valsafen.hesp.android.devicemetrics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.BatteryManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BatteryUsageMetricsCollectorTest {

    @Test
    public void metricsComeFromTheBatteryManager() {
        Context context = RuntimeEnvironment.getApplication();
        BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        shadowOf(manager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        shadowOf(manager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, -1200);
        shadowOf(manager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE, -900);

        BatteryMetrics metrics = BatteryUsageMetricsCollector.getCollector().getBatteryMetrics(context);

        assertEquals(80, metrics.level);
        assertEquals(-1200, metrics.currentNow);
        assertEquals(-900, metrics.currentAverage);
    }

    @Test
    public void withoutTheBatteryManagerTheLevelComesFromTheStickyBroadcast() {
        Context app = RuntimeEnvironment.getApplication();
        // Level 45 on a scale of 50 gives 45 * 100 / 50 = 90 percent, the level asserted below.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 50));
        // The wrapper returns null for every system service, so no BatteryManager is found; its
        // other calls go to the application, where the sticky intent was sent.
        Context noService = new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                return null;
            }
        };

        BatteryMetrics metrics = BatteryUsageMetricsCollector.getCollector().getBatteryMetrics(noService);

        assertEquals(90, metrics.level);
        // Without the manager neither current is read, and -1 is expected for both.
        assertEquals(-1, metrics.currentNow);
        assertEquals(-1, metrics.currentAverage);
    }
}
