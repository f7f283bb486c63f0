/*
 * Stand-in for the MobileCore ad service, which is not rebuilt here: it shows no ad.
 */
package com.ironsource.mobilcore;

import android.app.Activity;

public class MobileCore {
    public enum LOG_TYPE {
        DEBUG
    }

    public enum AD_UNITS {
        INTERSTITIAL, NATIVE_ADS
    }

    public static void init(Activity activity, String devHash, LOG_TYPE logType, AD_UNITS... adUnits) {
    }

    /**
     * With no ad to show, the callback is answered at once, as when an interstitial is closed.
     */
    public static void showInterstitial(Activity activity, CallbackResponse callback) {
        callback.onConfirmation(CallbackResponse.TYPE.INTERSTITIAL_CLOSED);
    }
}
