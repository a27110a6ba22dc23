// Stand-in for the Kochava tracker SDK (not served here): a processed deep link.
package com.kochava.tracker.deeplinks;

public class Deeplink {
    private final String destination;

    public Deeplink(String destination) {
        this.destination = destination;
    }

    public String getDestination() {
        return destination;
    }
}
