/*
 * Checks that the player thread runs its start callback, handles each message on itself, holds
 * messages back while locked and calls onQuit before it ends.
 */
package com.valsafen.mediacodec.playerext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PlayerThreadTest {

    @Test
    public void messagesRunOnThePlayerThreadAndWaitWhileLocked() throws Exception {
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        PlayerThread thread = new PlayerThread(new PlayerThread.PlayerThreadListener() {
            @Override
            public void handleMessage(int message) {
                // Recording the thread name with each message shows that handling runs on the
                // thread named in the constructor.
                events.add(Thread.currentThread().getName() + ":" + message);
            }

            @Override
            public void onQuit() {
                events.add("quit");
            }

            @Override
            public void onStart() {
                events.add("start");
            }
        }, Thread.NORM_PRIORITY, "HESP_Test");
        thread.start();
        assertEquals("start", events.poll(2, TimeUnit.SECONDS));

        thread.removeAndSendMessage(3);
        assertEquals("HESP_Test:3", events.poll(2, TimeUnit.SECONDS));

        thread.lock();
        thread.removeAndSendMessage(4);
        // While locked, the message is not handled within 200 ms; unlock lets it run.
        assertNull(events.poll(200, TimeUnit.MILLISECONDS));
        thread.unlock();
        assertEquals("HESP_Test:4", events.poll(2, TimeUnit.SECONDS));

        thread.quit();
        assertEquals("quit", events.poll(2, TimeUnit.SECONDS));
        // join waits at most 2 s, after which the thread is expected to have ended.
        thread.join(2000);
        assertTrue(!thread.isAlive());
    }
}
