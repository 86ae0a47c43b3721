// Small stand-in for DBFlow 4 (com.raizlabs.android.dbflow), written for this project, with only the members the app calls.
package com.raizlabs.android.dbflow.config;

import android.util.Log;

public class FlowLog {

    public enum Level { V, W }

    public static void log(Level level, String message, Throwable throwable) {
        if (level == Level.V) {
            Log.v("FlowLog", message, throwable);
        } else {
            Log.w("FlowLog", message, throwable);
        }
    }

    public static void log(Level level, Throwable throwable) {
        log(level, "", throwable);
    }
}
