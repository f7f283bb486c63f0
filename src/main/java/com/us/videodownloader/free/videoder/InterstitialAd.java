/*
 * Full-screen activity whose only job is to show one interstitial ad and then close. onCreate
 * creates the ad object, requests an ad through loadInterstitial and attaches a listener. A
 * successful load shows the ad at once, while a failed load logs a readable reason from
 * getErrorReason and finishes. Back presses are swallowed, so the screen leaves only through the
 * listener's finish calls.
 */
package com.us.videodownloader.free.videoder;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

/**
 * Activity that displays an interstitial ad.
 */
public class InterstitialAd extends Activity {
    private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    private static final String LOG_TAG = "InterstitialSample";

    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    private Button showButton;
    private int counter = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_download);

        this.interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        this.interstitialAd.setAdUnitId(AD_UNIT_ID);
        
        
        loadInterstitial();

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d(LOG_TAG, "onAdLoaded");
                // showInterstitial ignores its View argument; the first child of the content root
                // is passed only to fill the parameter.
                showInterstitial(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Unknown codes map to an empty reason, giving "onAdFailedToLoad ()", while
                // ERROR_CODE_NO_FILL gives "onAdFailedToLoad (No fill)".
                String message = String.format("onAdFailedToLoad (%s)", 
                    getErrorReason(errorCode));
                Log.d(LOG_TAG, message);
                finish();
            }

            @Override
            public void onAdClosed() {
                // Closing the ad leaves this screen empty, so it closes too.
                finish();
            }
        });
    }

    public void loadInterstitial() {
        // Devices listed with addTestDevice, here the emulator and one hashed device id, receive
        // test ads rather than live ones.
        AdRequest adRequest = new AdRequest.Builder()
            .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
            .addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
            .build();
        interstitialAd.loadAd(adRequest);
    }

    public void showInterstitial(View unused) {
        // Showing before the ad has loaded is refused and only logged, so a call made too early
        // does nothing visible.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            Log.d(LOG_TAG, "Interstitial ad was not ready to be shown.");
        }
    }

    /**
     * Maps the four AdRequest error constants to short labels; any other code falls through the
     * switch and returns the empty string.
     */
    private String getErrorReason(int errorCode) {
        String errorReason = "";
        switch(errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorReason = "No fill";
                break;
        }
        return errorReason;
    }
    
    /**
     * Back is ignored while this screen is up, so it closes only through finish() when the ad
     * fails to load or is closed.
     */
    @Override
    public void onBackPressed() {
    	
    }
}
