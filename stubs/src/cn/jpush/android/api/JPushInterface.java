// Stand-in for the JPush Android SDK (cn.jiguang.sdk:jpush, not served here): only the calls the
// app makes. There is no push service behind it, so init registers nothing remote and no message
// ever reaches a JPushMessageReceiver.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static final String TAG = "JPushInterface";
    private static boolean debugMode;

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public static void init(Context context) {
        if (debugMode) {
            Log.d(TAG, "init: push service not available in this build, nothing registered");
        }
    }

    /**
     * The badge is drawn by the launcher from the app's notifications; without the push service
     * there is no badge count of its own to change, so this only logs in debug mode.
     */
    public static void setBadgeNumber(Context context, int num) {
        if (debugMode) {
            Log.d(TAG, "setBadgeNumber: " + num);
        }
    }
}
