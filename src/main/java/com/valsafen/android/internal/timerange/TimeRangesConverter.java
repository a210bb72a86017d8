package com.valsafen.android.internal.timerange;

import com.valsafen.android.api.timerange.TimeRanges;

import java.util.ArrayList;
import java.util.List;

/**
 * The public TimeRanges over a list of ranges; {@link #fromJsTimeRanges} copies the core's ranges.
 */
public class TimeRangesConverter implements TimeRanges {

    private final List<TimeRange> ranges;

    public TimeRangesConverter(List<TimeRange> ranges) {
        this.ranges = ranges;
    }

    /**
     * @return a copy of the core's ranges; no ranges when the core gives none.
     */
    public static TimeRangesConverter fromJsTimeRanges(com.valsafen.android.core.player.TimeRanges jsTimeRanges) {
        List<TimeRange> ranges = new ArrayList<>();
        if (jsTimeRanges != null) {
            for (int index = 0; index < jsTimeRanges.length(); index++) {
                ranges.add(new TimeRange(jsTimeRanges.start(index), jsTimeRanges.end(index)));
            }
        }
        return new TimeRangesConverter(ranges);
    }

    @Override
    public int length() {
        return ranges.size();
    }

    @Override
    public double start(int index) {
        return ranges.get(index).getStart();
    }

    @Override
    public double end(int index) {
        return ranges.get(index).getEnd();
    }
}
