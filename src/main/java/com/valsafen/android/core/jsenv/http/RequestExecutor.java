/*
 * Supplies one process-wide thread pool for HTTP requests, built on first use. It has two core
 * threads, a ceiling of twice the processor count, a 60-second idle timeout for extra threads and
 * an unbounded queue. Its factory names each worker and sets the worker's Android priority before
 * the queued work runs.
 */
package com.valsafen.android.core.jsenv.http;

import android.os.Process;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class RequestExecutor {

    private static ThreadPoolExecutor executor;

    static ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            int cpucnt = Runtime.getRuntime().availableProcessors();
            ThreadFactory threadFactory = new PriorityThreadFactory(Process.THREAD_PRIORITY_DEFAULT);
            executor = new ThreadPoolExecutor(2, cpucnt * 2, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), threadFactory);
        }
        return executor;
    }

    private static class PriorityThreadFactory implements ThreadFactory {
        private final int mThreadPriority;

        public PriorityThreadFactory(int threadPriority) {
            mThreadPriority = threadPriority;
        }

        @Override
        public Thread newThread(final Runnable runnable) {
            Runnable wrapperRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // The priority is set from inside the new thread because
                        // Process.setThreadPriority acts on the calling thread; a failure is
                        // ignored so the work still runs.
                        Process.setThreadPriority(mThreadPriority);
                    } catch (Throwable t) {
                    }
                    runnable.run();
                }
            };
            return new Thread(wrapperRunnable, "HttpThreadPoolRunnable");
        }
    }

}
