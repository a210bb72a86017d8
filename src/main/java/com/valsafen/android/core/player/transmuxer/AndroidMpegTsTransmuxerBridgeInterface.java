package com.valsafen.android.core.player.transmuxer;

import java.nio.ByteBuffer;

/**
 * Interface to transmux mpegts to fmp4
 */
public interface AndroidMpegTsTransmuxerBridgeInterface
{
    void destroy();
    void reset();
    /**
     * True means MPEG-TS input; false means raw audio.
     */
    void transmux( boolean mpegTs, ByteBuffer mpegtsData);
}
