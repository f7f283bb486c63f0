/*
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: it shows no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad that never loads: like AdView, every load reports ERROR_CODE_NO_FILL on the
 * main looper; isLoaded() stays false and show() shows nothing.
 */
public class InterstitialAd {
    private final AdView adView;

    public InterstitialAd(Context context) {
        adView = new AdView(context);
    }

    /**
     * The unit id is ignored here; the SDK stores it.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        adView.setAdListener(listener);
    }

    public void loadAd(AdRequest request) {
        adView.loadAd(request);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
