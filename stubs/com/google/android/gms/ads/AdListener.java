/*
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: it shows no ad.
 */
package com.google.android.gms.ads;

/**
 * Receives the outcome of an ad request; every callback does nothing unless overridden.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
