package co.garvalor.app.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Downloads the images of pushes and fits them to the screen.
 */
public class ImageUtil {
    private static ImageUtil instance;

    private ImageUtil() {
    }

    public static synchronized ImageUtil getInstance(Context context) {
        if (instance == null)
            instance = new ImageUtil();
        return instance;
    }

    /**
     * The image at url, scaled to the width that perFrame images share on the screen, or null when it can't be had.
     * meta is the push's tracking meta data, logged with a failure.
     */
    public Bitmap getImageBitmap(String url, int perFrame, Context context, JSONObject meta) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != 200) {
                LemLog.error("Image " + url + " answered " + conn.getResponseCode() + " meta " + meta);
                return null;
            }
            Bitmap bitmap;
            try (InputStream in = conn.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            if (bitmap == null || perFrame <= 1)
                return bitmap;
            int width = Math.max(1, context.getResources().getDisplayMetrics().widthPixels / perFrame);
            if (bitmap.getWidth() <= width)
                return bitmap;
            return Bitmap.createScaledBitmap(bitmap, width, Math.max(1, bitmap.getHeight() * width / bitmap.getWidth()), true);
        } catch (Exception e) {
            LemLog.error("Image " + url + " not loaded: " + e + " meta " + meta);
            return null;
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }

    /** Scales the picture to the screen's width, keeping its proportions. */
    public Bitmap scaleBitmapToDeviceSpecs(Bitmap bitmap, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        if (width <= 0 || bitmap.getWidth() == width)
            return bitmap;
        return Bitmap.createScaledBitmap(bitmap, width, Math.max(1, bitmap.getHeight() * width / bitmap.getWidth()), true);
    }
}
