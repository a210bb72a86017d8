package app.core.base.util;

import android.media.MediaCodec;
import android.os.Build;

import app.util.blacklist.CodecBlacklist;
import app.util.blacklist.CodecFeature;

/**
 * The device properties that decoder choice depends on.
 */
public final class DeviceInfo {
    public static String model;
    public static String manufacturer;
    public static String device;
    public static int sdkInt;

    static {
        refresh();
    }

    private DeviceInfo() {
    }

    /** Reads the properties from Build again. */
    public static void refresh() {
        model = Build.MODEL;
        manufacturer = Build.MANUFACTURER;
        device = Build.DEVICE;
        sdkInt = Build.VERSION.SDK_INT;
    }

    /** Whether MediaCodec.setOutputSurface may be used with this codec, per the codec blacklist. */
    public static boolean setOutputSurfaceWorks(MediaCodec codec) {
        return !CodecBlacklist.isCodecBlacklisted(CodecFeature.setOutputSurface, codec.getName());
    }
}
