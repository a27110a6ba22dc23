// Stand-in for the Kochava tracker SDK (com.kochava.tracker, not served here): only the calls the
// app makes, with nothing sent to Kochava. Without its attribution service no link can be
// resolved to another destination, so processDeeplink answers with the path it was given, as the
// SDK does for a link it does not handle.
package com.kochava.tracker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kochava.tracker.deeplinks.Deeplink;
import com.kochava.tracker.deeplinks.DeeplinkProcessedListener;

public class Tracker {
    private static final Tracker INSTANCE = new Tracker();

    private Context context;
    private String appGuid;

    public static Tracker getInstance() {
        return INSTANCE;
    }

    public void startWithAppGuid(Context context, String appGuid) {
        this.context = context.getApplicationContext();
        this.appGuid = appGuid;
    }

    /** The listener is called once, on the main thread, as the SDK does. */
    public void processDeeplink(String path, double timeoutSeconds, DeeplinkProcessedListener listener) {
        final Deeplink deeplink = new Deeplink(path == null ? "" : path);
        new Handler(Looper.getMainLooper()).post(() -> listener.onDeeplinkProcessed(deeplink));
    }
}
