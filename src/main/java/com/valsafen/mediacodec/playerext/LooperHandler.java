/*
 * Runs a one-slot message loop in which the looping thread waits on messageBlocker and passes the
 * latest message to the subclass's handleMessage(int). Because sendMessage overwrites the slot, an
 * earlier message that has not yet been handled is lost. lock() lets another thread pause dispatch
 * by setting blocked and waiting for the loop to confirm through handleLock, and unlock() clears
 * it and wakes the loop. quit() stops the loop and opens both gates to wake any waiters.
 */
package com.valsafen.mediacodec.playerext;

import android.util.Log;

import app.util.Gate;

abstract class LooperHandler {

    private final String TAG;
    /**
     * Zero means no message, so sending 0 only wakes the loop.
     */
    private volatile int message = 0;
    private Gate messageBlocker = new Gate();
    private Gate commandBlocker = new Gate();
    private volatile boolean active = true;
    private volatile boolean blocked = false;
    private volatile boolean blocking = false;

    LooperHandler(Thread thread, String tag) {
        this.TAG = tag;
    }

    private void handleLock() {
        if (blocked && blocking) {
            blocking = false;
            commandBlocker.open();
        }
    }

    private void handleMessage() {
        if (!active || message == 0) {
            return;
        }
        // The slot is cleared before dispatch so that a message sent during handling is kept for
        // the next pass.
        int currentMessage = message;
        message = 0;
        handleMessage(currentMessage);
    }

    abstract void handleMessage(int message);

    public synchronized void lock() {
        if (!active) {
            return;
        }
        blocking = true;
        blocked = true;
        // Each pass wakes the loop and waits up to 500 ms for handleLock to clear blocking and
        // open commandBlocker. lock returns once that happens or after a wait returns false, and
        // blocked stays set until unlock or quit.
        for (;;) {
            if (!blocking) {
                break;
            }

            messageBlocker.open();
            if (!commandBlocker.awaitTimeout(500)) {
                blocking = false;
            }
        }
    }

    public void loop() {
        try {
            while (active) {
                handleLock();
                messageBlocker.await();
                if (!blocked) {
                    handleMessage();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Message handling failed, the loop stops", e);
            quit();
        }
    }

    public void quit() {
        active = false;
        blocked = false;
        blocking = false;
        message = 0;
        commandBlocker.open();
        messageBlocker.open();
    }

    public void release() {
        blocking = false;
        commandBlocker.open();
    }

    void removeMessage(int message) {
        if (!active) {
            return;
        }
        if (this.message == message) {
            this.message = 0;
        }
    }

    void sendMessage(int message) {
        if (!active) {
            return;
        }
        this.message = message;
        messageBlocker.open();
    }

    public synchronized void unlock() {
        blocked = false;
        blocking = false;
        messageBlocker.open();
    }

    public static void prepare() {
    }
}
