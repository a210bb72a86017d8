/*
 * Checks that calls made through the shared listener helper reach the registered target on the
 * main looper thread, and only after a target has been set. The helper is kept in a static field
 * that outlives each test, so tearDown interrupts it as a thread and clears the field; the next
 * test then builds a new one.
 */
package com.valsafen.mediacodec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SharedCallbackHelperTest {

    @After
    public void tearDown() {
        // Read by reflection so the helper can be stopped between tests. The null check covers a
        // test that never created it.
        Object helper = ReflectionHelpers.getStaticField(SharedCallbackHelper.class, "sharedListenerHelper");
        if (helper != null) {
            ((Thread) helper).interrupt();
            ReflectionHelpers.setStaticField(SharedCallbackHelper.class, "sharedListenerHelper", null);
        }
    }

    @Test
    public void resultsArePostedToTheLooperThatSetTheHelper() {
        List<String> calls = new ArrayList<>();
        ListenerCallbackHelper target = new ListenerCallbackHelper() {
            @Override
            public void callback(int id, String message) {
                // The third field records whether the call ran on the main looper thread.
                calls.add(id + ":" + message + ":" + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            public void callbackWithData(int id, String message, double duration, String mediaTypes, ByteBuffer buffer) {
                calls.add(id + ":" + duration + ":" + mediaTypes + ":" + buffer.capacity());
            }
        };
        // Until a helper is set, results go nowhere.
        SharedCallbackHelper.getSharedListenerHelper().callback(1, "lost");

        SharedCallbackHelper.setSingleton(target);
        SharedCallbackHelper.getSharedListenerHelper().callback(2, null);
        SharedCallbackHelper.getSharedListenerHelper().callbackWithData(3, "u", 1.5, "video/mp4", ByteBuffer.allocate(7));
        // Both calls were queued for the main looper rather than run on the calling thread, so
        // nothing has been recorded yet.
        assertTrue(calls.isEmpty());

        // Running the queued work delivers calls 2 and 3 in order, each on the main looper. Call
        // 1, made before setSingleton, never arrives.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("2:null:true", "3:1.5:video/mp4:7"), calls);
    }
}
