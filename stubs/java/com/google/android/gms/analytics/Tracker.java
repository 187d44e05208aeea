// Stand-in for the analytics service's tracker: no analytics service is served here. send() logs
// the hit with the screen name set last.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Empty here; the real Tracker then adds the advertising ID to its hits.
     */
    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void send(Map<String, String> hit) {
        Log.i("Tracker", trackingId + " " + hit.get("&t") + " " + screenName);
    }
}
