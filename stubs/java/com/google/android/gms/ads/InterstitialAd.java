// Stand-in for the ad service's full-screen ad: no ad service is served here. It counts as loaded
// once loadAd is called, and show() only logs that it showed.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        // The real one loads asynchronously, and isLoaded turns true only once an ad has arrived.
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        Log.i("InterstitialAd", "showed " + adUnitId);
    }
}
