/*
 * Derives every latency setting from one target: a window 0.1 either side, clamped at 0, and a max
 * offset of five times the target but at least 2.55; a target of 1.0 gives 0.9 to 1.1 and 5.0.
 */
package app.jalderix.live;

import com.valsafen.android.api.hesp.HespLatencyConfiguration;

public class LatencyConfig implements HespLatencyConfiguration {
    public final double targetLatency;

    public LatencyConfig(double targetLatency) {
        this.targetLatency = targetLatency;
    }

    @Override
    public double getTarget() {
        return targetLatency;
    }

    @Override
    public double getWindowStart() {
        return Math.max(0, targetLatency - 0.1);
    }

    @Override
    public double getWindowEnd() {
        return targetLatency + 0.1;
    }

    @Override
    public double getMaxOffset() {
        return Math.max(2.55, targetLatency * 5.0);
    }
}
