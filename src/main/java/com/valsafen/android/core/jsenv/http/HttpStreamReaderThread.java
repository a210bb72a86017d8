package com.valsafen.android.core.jsenv.http;

import com.valsafen.android.core.jsenv.AppContextHelper;
import com.valsafen.mediacodec.metrics.HespMetricsCollector;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Reads a response body stream on its own thread and hands the data to the
 * JS stream source through its shared buffer.
 */
public class HttpStreamReaderThread extends Thread {
    public static final String TAG = "HttpStreamReader";


    private boolean started = false;
    private final InputStream stream;

    private volatile boolean aborted;

    private volatile boolean canceledFromJs;

    private String url;

    private ByteBuffer sharedByteBuffer;


    private JsStreamSourceBridge jsStreamSourceBridge;


    public HttpStreamReaderThread(InputStream stream, String url) {
        super("HttpStreamReader");
        this.stream = stream;
        this.url = url;
    }

    private void closeStreamQuietly() {
        try {
            this.stream.close();
        } catch (Exception ignore) {
        }
    }

    /**
     * Starting the thread lets run() see the flag and exit at once. Its finally block then closes
     * the stream and pairs onConnect with onDisconnect, even if no bridge was ever attached.
     */
    public synchronized void abort() {
        this.aborted = true;
        this.start();
    }

    public void cancelFromJs() {
        this.canceledFromJs = true;
    }

    /**
     * read data from the stream and store it in the source stream
     * storing is done as soon as possible resulting in no extra buffering
     */
    public void run() {
        AppContextHelper.getSingleTon().getNetworkHelper().onConnect();
        try {
            int amount = 0;
            // Reset after each non-empty read, so the reported time is the gap between data
            // chunks. That gap includes the time spent inside onBytes.
            long tBegin = System.currentTimeMillis();

            // Runs until read returns -1; a read of 0 just loops again. Every read overwrites the
            // same shared buffer, so onBytes(amount) must be done with the bytes before the next
            // read.
            while (amount >= 0) {
                // check if the fetch has been cancelled
                if (aborted || canceledFromJs || (jsStreamSourceBridge == null)) {
                    throw new InterruptedException(aborted ? "aborted" : "cancelled");
                }

                // get data from input stream, don't read more than the limit
                amount = stream.read(sharedByteBuffer.array(), sharedByteBuffer.arrayOffset(), sharedByteBuffer.limit());

                // check if the fetch has been cancelled
                if (aborted || canceledFromJs) {
                    throw new InterruptedException(aborted ? "aborted" : "cancelled");
                }

                // if successful
                if (amount > 0) {
                    // enqueue in stream
                      jsStreamSourceBridge.onBytes(amount);
                    // time of this read
                    long tNow = System.currentTimeMillis();
                    // report download time
                    HespMetricsCollector.getCollector().updateReadTimeMs(tNow - tBegin);
                    // update time last read data
                    tBegin = tNow;
                }
            }
            // if the input stream ends, but no error occurred, close source stream
            jsStreamSourceBridge.onClose();
        } catch (Exception exception) {
            // End of stream counts as a normal close, not an error.
            if (exception instanceof EOFException) {
                if (this.jsStreamSourceBridge != null) {
                    this.jsStreamSourceBridge.onClose();
                }
                return;
            }
            // A cancel from JS ends silently. Aborts and other failures reach onError, with the
            // abort flag passed through.
            if (!this.canceledFromJs) {
                if (this.jsStreamSourceBridge != null) {
                    this.jsStreamSourceBridge.onError(this.aborted,
                            exception.getMessage()
                    );
                }
            }
        } finally {
            // Runs on every exit path, matching the onConnect at the top of run().
            AppContextHelper.getSingleTon().getNetworkHelper().onDisconnect();
            closeStreamQuietly();
        }
    }

    /**
     * Thread.start may only be called once, so later calls from abort() or start(bridge) do
     * nothing.
     */
    @Override
    public synchronized void start() {
        if (!started) {
            started = true;
            super.start();
        }
    }

    /**
     * The bridge and its buffer must be set before the thread starts. A bridge passed after the
     * first start is ignored.
     */
    public synchronized void start(JsStreamSourceBridge jsStreamSourceBridge) {
        if (this.aborted) {
            jsStreamSourceBridge.onError(true,
                    "Fetch already aborted"
            );
        }
        if (!started) {
            this.jsStreamSourceBridge = jsStreamSourceBridge;
            this.sharedByteBuffer = jsStreamSourceBridge.getBuffer();
            start();
        }
    }
}
