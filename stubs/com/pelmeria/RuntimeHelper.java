/*
 * Stand-in for the JavaScript engine's start-up (the engine is not available; see Runtime).
 */
package com.pelmeria;

import android.content.Context;

public class RuntimeHelper {

    public static void initRuntime(Context context) {
        Runtime.initialize();
    }
}
