package co.garvalor.app.android.push;

import android.os.Bundle;

/**
 * Reads the routing keys of a push payload.
 */
public final class PushHelper {
    private PushHelper() {
    }

    /** The notification id "nid", given as a number or as text; 0 when absent or not a number. */
    public static int getNotificationId(Bundle extras) {
        Object nid = extras == null ? null : extras.get("nid");
        if (nid instanceof Number)
            return ((Number) nid).intValue();
        try {
            return nid == null ? 0 : Integer.parseInt(nid.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The push type "lem_push_type", "" for a plain push. */
    public static String getPushType(Bundle extras) {
        Object type = extras == null ? null : extras.get("lem_push_type");
        return type == null ? "" : type.toString();
    }
}
