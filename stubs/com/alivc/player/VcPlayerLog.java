// Stand-in for the Aliyun player SDK's VcPlayerLog (not served by any registry): debug logs only once enabled, warnings always.
package com.alivc.player;

import android.util.Log;

public class VcPlayerLog {

    private static volatile boolean enabled;

    public static void enableLog() {
        enabled = true;
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
