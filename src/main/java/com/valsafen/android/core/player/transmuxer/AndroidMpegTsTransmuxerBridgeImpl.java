/*
 * Converts queued MPEG-TS or raw audio buffers to fragmented MP4 on one background worker and
 * passes each result, reshaped by transformData, to the callback. transmux appends to a request
 * list guarded by the instance monitor, starts the worker if none is recorded, and notifies it
 * through locker. The worker waits on locker while the list is empty, then converts and removes
 * the head request. destroy retires the worker, so the next transmux starts a new one, while reset
 * only drops queued requests.
 */
package com.valsafen.android.core.player.transmuxer;

import com.valsafen.android.internal.theomux.Input;
import com.valsafen.android.internal.theomux.Output;
import com.valsafen.android.internal.theomux.OutputData;
import com.valsafen.android.internal.theomux.OutputMetadata;
import com.valsafen.android.internal.theomux.Transmuxer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class AndroidMpegTsTransmuxerBridgeImpl implements AndroidMpegTsTransmuxerBridgeInterface {

    private static final boolean SYNCHRONOUS = false;
    private final AndroidMpegTsTransmuxerBridgeCallback callback;

    /**
     * Each worker loops only while this still points at itself, so nulling or replacing it retires
     * the old worker.
     */
    private volatile Thread transmuxerThread = null;
    private final List<TransmuxerRequest> requests = new ArrayList<>();

    private volatile boolean active = false;
    private final Object locker = new Object();


    public AndroidMpegTsTransmuxerBridgeImpl(final AndroidMpegTsTransmuxerBridgeCallback callback) {
        this.callback = callback;
    }


    private synchronized void addRequest(final boolean mpegTs, final ByteBuffer data) {
        this.requests.add(new TransmuxerRequest(mpegTs, data));
    }

    private synchronized void clearRequests() {
        this.requests.clear();
    }

    /**
     * The head is peeked, converted and only then removed by identity; if reset or destroy empties
     * the list meanwhile, the removal finds nothing and the result is still delivered.
     */
    private void doTransmuxing() {
        if (!hasRequests()) {
            return;
        }

        final TransmuxerRequest request = getRequest();
        if (request == null) {
            return;
        }
        final Input input = new Input(request.data, null);
        final Output output = request.mpegTs
                ? Transmuxer.instance().mpegtsToFmp4(input)
                : Transmuxer.instance().rawAudioToFmp4(input);

        removeRequest(request);

        if (callback != null) {
            callback.onTransmuxed(transformData(output));
        }
    }

    /**
     * Checking the list and waiting under locker, which wakeup also holds, stops a notify from
     * slipping in between the check and the wait. Interrupts are swallowed; the run loop
     * re-checks, and doTransmuxing returns at once on an empty list.
     */
    private void doWaiting() {
        synchronized (locker) {
            if (active && !hasRequests()) {
                try {
                    locker.wait();

                } catch (Exception e) {
                }
            }
        }
    }

    private synchronized TransmuxerRequest getRequest() {
        return this.requests.isEmpty() ? null : this.requests.get(0);
    }

    private synchronized boolean hasRequests() {
        return !this.requests.isEmpty();
    }

    /**
     * After destroy nulls the field, the next transmux sets active again and starts a fresh
     * worker.
     */
    private void mayBeInit() {
        if (transmuxerThread == null) {
            active = true;
            transmuxerThread = new Thread() {
                public void run() {
                    while (active && transmuxerThread == this) {
                        doWaiting();
                        // Checked again after waking so destroy, or a newer worker started after
                        // it, stops the loop without handling another request.
                        if (active && transmuxerThread == this) doTransmuxing();
                    }
                }
            };
            transmuxerThread.start();
        }
    }

    private synchronized void removeRequest(final TransmuxerRequest request) {
        this.requests.remove(request);
    }

    private void wakeup() {
        synchronized (locker) {
            locker.notifyAll();
        }
    }

    /**
     * active is cleared before the notify so the woken worker exits; a conversion already under
     * way still completes and reaches the callback.
     */
    @Override
    public void destroy() {
        clearRequests();
        active = false;
        wakeup();
        transmuxerThread = null;
    }

    @Override
    public void reset() {
        clearRequests();
    }

    @Override
    public void transmux(final boolean mpegTs, final ByteBuffer data) {
        addRequest(mpegTs, data);

        if (SYNCHRONOUS) {
            doTransmuxing();
        } else {
            mayBeInit();
            wakeup();
        }
    }


    private static class TransmuxerRequest {
        private final ByteBuffer data;
        private final boolean mpegTs;

        TransmuxerRequest(final boolean mpegTs, final ByteBuffer data) {
            this.data = data;
            this.mpegTs = mpegTs;
        }
    }

    /**
     * Missing or empty arrays become null rather than a zero-length buffer; wrap shares the array
     * without copying.
     */
    private static ByteBuffer wrapByteBuffer(final byte[] data) {
        return (data == null || data.length == 0) ? null : ByteBuffer.wrap(data);
    }

    private static AndroidMpegTsTransmuxerBridgeOutput transformData(final Output output) {
        if (output == null) {
            return null;
        }

        final AndroidMpegTsTransmuxerBridgeOutput transformedData = new AndroidMpegTsTransmuxerBridgeOutput();
        // Sections are copied only when present: no data leaves the buffers null, no metadata
        // leaves pids 0 and codecs null, and error is copied either way.
        if (output.data != null) {
            transformedData.videoInit = wrapByteBuffer(output.data.videoInit);
            transformedData.audioInit = wrapByteBuffer(output.data.audioInit);
            transformedData.videoMedia = wrapByteBuffer(output.data.videoMedia);
            transformedData.audioMedia = wrapByteBuffer(output.data.audioMedia);
        }

        if (output.metadata != null) {
            transformedData.videoPid = output.metadata.videoPid;
            transformedData.audioPid = output.metadata.audioPid;
            transformedData.videocodec = output.metadata.videoCodec;
            transformedData.audiocodec = output.metadata.audioCodec;
            transformedData.programMapTablePid = (char) output.metadata.programMapTablePid;

            // Split into unsigned 32-bit halves: 0x100000005 gives low 5 and high 1, and -1 gives
            // 0xFFFFFFFF for both.
            final long firstTimestamp = output.metadata.firstTimestamp;
            transformedData.firstTimestamp_Low = (0xFFFFFFFFL & firstTimestamp);
            transformedData.firstTimestamp_High = (firstTimestamp >>> 32);
            transformedData.firstTimestampTimescale = output.metadata.firstTimestampTimescale;
        }

        transformedData.error = output.error;
        return transformedData;
    }

}
