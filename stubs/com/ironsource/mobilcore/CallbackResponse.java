/*
 * Stand-in for the MobileCore ad service, which is not rebuilt here: it shows no ad.
 */
package com.ironsource.mobilcore;

/**
 * Told when an interstitial is done with.
 */
public interface CallbackResponse {
    enum TYPE {
        INTERSTITIAL_CLOSED
    }

    void onConfirmation(TYPE type);
}
