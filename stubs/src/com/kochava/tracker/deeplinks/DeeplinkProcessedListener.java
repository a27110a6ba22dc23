// Stand-in for the Kochava tracker SDK (not served here): receives the processed deep link.
package com.kochava.tracker.deeplinks;

public interface DeeplinkProcessedListener {
    void onDeeplinkProcessed(Deeplink deeplink);
}
