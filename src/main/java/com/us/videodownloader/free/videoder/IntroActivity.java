/*
 * Splash screen that starts the ad and download services and prepares settings before the user
 * moves on to MainActivity. onCreate shows a RevMob full-screen ad, initialises DownManager, runs
 * initRunnable on a background thread and loads a banner whose outcome hides the spinner.
 * initRunnable saves display values to the default SharedPreferences and then creates the video
 * directory on a further thread. The screen stays until clickEventMy opens MainActivity.
 */
package com.us.videodownloader.free.videoder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.revmob.RevMob;
import com.us.videodownloader.free.videoder.common.Common;
import com.us.videodownloader.free.videoder.download.DownManager;

import java.io.File;

public class IntroActivity extends Activity {
    SharedPreferences sp;
    SharedPreferences.Editor ed;
    /**
     * Package-visible so DismissProgressRunnable can read and dismiss it.
     */
    ProgressDialog mProgress;
    ProgressBar mProgressBar;
    Runnable initRunnable = new Runnable() {
        @Override
        public void run() {
            // The starting value is always overwritten below: API levels under 11 store 4 and all
            // later ones store 2, so a 1080-pixel-wide device on API 19 saves bmp=2 and
            // width=1080.
            int bmp = 4;
            
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            if (Build.VERSION.SDK_INT < 11) {
                bmp = 4;
            } else {
                bmp = 2;
            }

            sp = PreferenceManager.getDefaultSharedPreferences(IntroActivity.this);
            ed = sp.edit();
            ed.putInt("bmp", bmp);
            ed.putInt("width", metrics.widthPixels);
            // commit writes synchronously, which is acceptable because this runnable runs off the
            // main thread.
            ed.commit();

            // Directory creation gets its own thread, and any exception from it is swallowed, so a
            // failure leaves no trace.
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        File file = new File(Common.getVideoDir(IntroActivity.this));
                        if (!file.exists())
                            file.mkdirs();
                    } catch (Exception e) {

                    }

                }
            });
            t.start();
        }
    };
    
    boolean AD_SHOWED = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws when the feature
        // is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_intro);
        RevMob revmob = RevMob.start(this);
        
        revmob.showFullscreen(this);
        
        
        
        DownManager.init(IntroActivity.this);
        mProgressBar = (ProgressBar) findViewById(R.id.prg);
        Thread initThread = new Thread(initRunnable);
        initThread.start();
        initAds();
    }

    protected void initAds() {
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(Common.NEW_ADMOB_MID);

        AdRequest adReq = new AdRequest.Builder().build();
        adView.loadAd(adReq);

        LinearLayout layoutAds = (LinearLayout) findViewById(R.id.layout_ads);
        layoutAds.addView(adView);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            	// The spinner covers the wait for the banner and is hidden whether the ad loads or
            	// fails.
            	mProgressBar.setVisibility(View.GONE);
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            	mProgressBar.setVisibility(View.GONE);
                super.onAdFailedToLoad(errorCode);
            }
        });
    }

    public void clickEventMy(View v) {
        Intent i = new Intent(IntroActivity.this, MainActivity.class);
        startActivity(i);
        // finish removes the splash from the back stack, so back from MainActivity does not return
        // here.
        finish();
       
    }

}
