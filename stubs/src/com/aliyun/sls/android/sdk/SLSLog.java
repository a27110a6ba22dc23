// Stand-in for Aliyun's log service Android SDK (not served here): switches the SDK's own
// console logging on.
package com.aliyun.sls.android.sdk;

import android.util.Log;

public class SLSLog {
    private static final String TAG = "SLSLog";
    private static volatile boolean enabled;

    public static void enableLog() {
        enabled = true;
    }

    static void logD(String msg) {
        if (enabled) Log.d(TAG, msg);
    }

    static void logE(String msg) {
        if (enabled) Log.e(TAG, msg);
    }
}
