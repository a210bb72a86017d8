/*
 * Static helpers for the SDK level, equality that tolerates null, and US-locale lowercasing that
 * returns null for null.
 */
package app.valratro;

import android.os.Build;

import java.util.Locale;

import org.checkerframework.checker.nullness.qual.PolyNull;

public class PlatformUtils {

    public static final int SDK_INT = Build.VERSION.SDK_INT;

    public static boolean equalsNullable(Object lhs, Object rhs) {
        return (lhs == null) ? (rhs == null) : lhs.equals(rhs);
    }

    public static @PolyNull String toLowerCaseUs(@PolyNull String s) {
        return s != null ? s.toLowerCase(Locale.US) : s;
    }

    public static String[] splitKeepEmpty(String s, String delimiter) {
        // A limit of -1 keeps trailing empty parts, so "a,," split on "," gives three elements;
        // the delimiter is a regex.
        return s.split(delimiter, -1);
    }

}
