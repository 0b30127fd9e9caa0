// Stand-in for the Google Mobile Ads interstitial, which no registry here serves. It loads and
// shows nothing, with no network and no UI: isLoaded() stays false, so the app runs without ads.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
