package com.valsafen.android.internal.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks one after another on a background thread of its own, in the order they were given,
 * and hands each result to the task's {@link Task#onPostExecute} on the main thread.
 */
public class TaskRunner {

    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), runnable -> {
                Thread thread = new Thread(runnable, "TaskRunner");
                thread.setDaemon(true);
                return thread;
            });
    private final Handler handler = new Handler(Looper.getMainLooper());

    public TaskRunner() {
        // The thread ends when no task came for a while, so an unused runner holds none.
        executor.allowCoreThreadTimeOut(true);
    }

    public <R> void execute(Task<R> task) {
        executor.execute(() -> {
            final R result = task.doInBackground();
            handler.post(() -> task.onPostExecute(result));
        });
    }

    /**
     * A unit of work: {@link #doInBackground()} runs on the runner's thread, then
     * {@link #onPostExecute} receives its result on the main thread.
     */
    public abstract static class Task<R> {

        protected abstract R doInBackground();

        protected void onPostExecute(R result) {
        }

        /**
         * Left to tasks that report their completion apart from their result.
         */
        public void onFinished() {
        }
    }
}
