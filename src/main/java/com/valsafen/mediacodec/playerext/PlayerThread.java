/*
 * Runs a LooperHandler loop on its own thread and forwards each message to a PlayerThreadListener,
 * calling onStart before the loop and onQuit after it ends. Other threads post with
 * removeAndSendMessage, cancel with removeMessage, pause dispatch with lock and unlock, and stop
 * the thread with quit. The active flag gates all of these, so once quit is called or the loop
 * ends, further calls do nothing.
 */
package com.valsafen.mediacodec.playerext;

public class PlayerThread extends Thread implements PlayerConstants {

    private static final String TAG = "PlayerThread";
    private final String name;
    private final PlayerThreadListener listener;
    private LooperHandler handler;
    private volatile boolean active;
    private int priority;

    public PlayerThread(PlayerThreadListener listener, int priority, String name) {
        this.listener = listener;
        this.priority = priority;
        this.name = name;
        this.active = true;
        this.handler = new ThreadLooperHandler(this, name);
    }

    private void handleStart() {
        if (listener != null) {
            listener.onStart();
        }
    }

    private void handleThreadMessage(int message) {
        handleMessages(message);
    }

    /**
     * Returns true even when the thread is inactive and the message is dropped.
     */
    private boolean sendMessage(int message) {
        if (active) {
            handler.sendMessage(message);
        }
        return true;
    }

    protected void handleMessages(int msg) {
        if (listener != null) {
            listener.handleMessage(msg);
        }
    }

    protected void handleQuit() {
        if (listener != null) {
            listener.onQuit();
        }
    }

    public void lock() {
        // Skipped on the thread itself, because the loop could not confirm the lock there and the
        // wait would only time out.
        if (!active || Thread.currentThread() == this) {
            return;
        }
        handler.lock();
    }

    public void quit() {
        if (active) {
            active = false;
            handler.quit();
        }
    }

    /**
     * The handler keeps a single slot, so this overwrites any pending message.
     */
    protected boolean removeAndSendMessage(int message) {
        return sendMessage(message);
    }

    void removeMessage(int message) {
        if (!active) {
            return;
        }
        handler.removeMessage(message);
    }

    @Override
    public void run() {
        this.setName(name);
        LooperHandler.prepare();
        handleStart();
        handler.loop();
        // The loop also ends when a handler throws; the thread then takes no more messages.
        active = false;
        // Frees any other thread still waiting inside lock() before onQuit runs.
        handler.release();
        handleQuit();
    }

    @Override
    public void start() {
        // After quit, start does nothing.
        if (!active) {
            return;
        }
        setPriority(priority);
        super.start();
    }

    public void unlock() {
        if (!active) {
            return;
        }
        handler.unlock();
    }

    private class ThreadLooperHandler extends LooperHandler {

        ThreadLooperHandler(Thread thread, String tag) {
            super(thread, tag);
        }

        @Override
        public void handleMessage(int message) {
            handleThreadMessage(message);
        }
    }

    public interface PlayerThreadListener {

        void handleMessage(int message);

        void onQuit();

        void onStart();
    }
}
