/*
 * Device properties that blacklist rules can test. Each constant reads its live Build field as a
 * string.
 */
package app.util.blacklist;

import android.os.Build;

enum BlacklistProperty {
    VERSION_SDK_INT {
        @Override
        String getValue() {
            // SDK_INT becomes a decimal string so that regexes such as a version range can match
            // it.
            return "" + Build.VERSION.SDK_INT;
        }
    },
    DEVICE {
        @Override
        String getValue() {
            return Build.DEVICE;
        }
    },
    HARDWARE {
        @Override
        String getValue() {
            return Build.HARDWARE;
        }

    },
    MODEL {
        @Override
        String getValue() {
            return Build.MODEL;
        }
    };

    abstract String getValue();

    /**
     * Maps the JSON "property" strings; parseEntry turns the exception for an unknown key into
     * JSONException, so that entry is skipped.
     */
    public static BlacklistProperty fromKey(String key) throws IllegalArgumentException {
        switch (key) {
            case "Build.VERSION.SDK_INT": return VERSION_SDK_INT;
            case "Build.DEVICE": return DEVICE;
            case "Build.HARDWARE": return HARDWARE;
            case "Build.MODEL": return MODEL;
            default: throw new IllegalArgumentException(key + " not recognized as blacklist property");
        }
    }


}
