/*
 * Checks how the media state derives its ready state and how a time past the media's duration ends
 * the stream.
 */
package com.valsafen.mediacodec.playerext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valsafen.mediacodec.util.SeekCallBack;

import org.junit.Test;

public class MediaCurrentStateTest {

    @Test
    public void readyStateFollowsMetadataRangesAndBufferedLatency() {
        MediaCurrentState state = new MediaCurrentState(2_000_000, true);
        assertEquals(0, state.getReadyState(false));
        state.metadata = true;
        state.setWaiting();
        assertEquals(1, state.getReadyState(false));
        // Once sourceStart is set, latency 1_000_000 gives 2, 2_500_000 gives 3 and 3_500_000
        // gives 4.
        state.sourceStart = 0;
        state.latency = 1_000_000;
        assertEquals(2, state.getReadyState(false));
        state.latency = 2_500_000;
        assertEquals(3, state.getReadyState(false));
        state.latency = 3_500_000;
        assertEquals(4, state.getReadyState(false));
        state.latency = 2_500_000;
        // At the end of the stream, the top state 4 is reached even with a latency that alone
        // gives 3.
        state.endOfStream = true;
        assertEquals(4, state.getReadyState(false));
    }

    @Test
    public void timeBeyondTheDurationEndsTheStreamAndDropsThePendingSeek() {
        MediaCurrentState state = new MediaCurrentState(0, false);
        state.active = true;
        state.setSeekTime(5_000_000, new SeekCallBack() {
            @Override
            public void onSeekComplete() {
            }

            @Override
            public void onSeekError(String message) {
            }
        });
        assertTrue(state.seeking);
        assertTrue(state.isWaiting());
        assertFalse(state.isPresentInBuffers(5_000_000));

        // 12.5 is compared as 12_500_000, so 12_000_000 falls short and 12_500_000 reaches it; a
        // NaN duration does not end the stream.
        assertFalse(state.handleTimeBeyondMediaBoundaries(13_000_000, Double.NaN)); // duration unknown
        assertFalse(state.handleTimeBeyondMediaBoundaries(12_000_000, 12.5));
        assertTrue(state.handleTimeBeyondMediaBoundaries(12_500_000, 12.5));
        assertFalse(state.seeking);
        assertNull(state.seekCallback);
        // Ending the stream clears the seek and its callback, and 5_000_000 then counts as
        // buffered.
        assertTrue(state.isPresentInBuffers(5_000_000));
    }
}
