/*
 * Gives every screen its analytics Tracker from one map held by the Application object. A tracker
 * is built from the shared GoogleAnalytics instance with the fixed property ID, so all screens
 * report under the same ID.
 */
package com.bridafen.surprisebox;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * Holds the analytics trackers, so every screen reports through the same one.
 */
public class SurpriseBoxApplication extends Application {

    private static final String ANALYTICS_PROPERTY_ID = "YOUR_ANALYTICS_TRACKING_ID";

    public enum TrackerName {
        APP_TRACKER
    }

    private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    /**
     * Makes the tracker on first use and hands back the same one afterwards.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        // The check and the put sit inside one synchronized method, so two screens asking at once
        // cannot both miss and build two trackers for one key.
        if (!mTrackers.containsKey(trackerId)) {
            Tracker t = GoogleAnalytics.getInstance(this).newTracker(ANALYTICS_PROPERTY_ID);
            mTrackers.put(trackerId, t);
        }
        return mTrackers.get(trackerId);
    }
}
