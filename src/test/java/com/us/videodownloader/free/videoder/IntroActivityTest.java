/*
 * Checks the first screens. The launcher resolves to IntroActivity, which is expected to show a
 * banner ad, hide its progress bar, store width and bmp preferences, create the video folder and
 * open MainActivity on Start. The InterstitialAd screen is expected to finish itself both when no
 * ad loads and when a loaded ad is closed.
 */
package com.us.videodownloader.free.videoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

public class IntroActivityTest extends AppTestCase {

    @Test
    public void launcherShowsBannerSavesSettingsAndStartOpensMain() throws Exception {
        // The folder made by resetApp is removed first, so the isDirectory check below shows that
        // the intro screen creates it.
        dir.delete();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(IntroActivity.class.getName(), launch.getComponent().getClassName());
        final IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, launch).setup().get();

        ViewGroup ads = (ViewGroup) intro.findViewById(R.id.layout_ads);
        assertTrue(ads.getChildAt(0) instanceof AdView);
        waitFor("the progress bar to hide", () -> intro.findViewById(R.id.prg).getVisibility() == View.GONE);
        // Polled rather than read at once, since these values are written only after later
        // main-thread work.
        waitFor("width, bmp and the video folder", () ->
                PreferenceManager.getDefaultSharedPreferences(app).getInt("width", -1) > 0
                        && PreferenceManager.getDefaultSharedPreferences(app).getInt("bmp", -1) == 2
                        && dir.isDirectory());

        findByText(intro.getWindow().getDecorView(), "Start").performClick();
        Intent next = Shadows.shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void interstitialScreenClosesWhenNoAdLoadsOrTheAdIsClosed() throws Exception {
        final InterstitialAd screen = Robolectric.buildActivity(InterstitialAd.class,
                new Intent(app, InterstitialAd.class)).setup().get();
        // With no ad arriving, the screen is expected to finish on its own.
        waitFor("the screen to close", screen::isFinishing);

        // An ad that loads and is shown, then closed by the user, before any failure is heard.
        InterstitialAd shown = Robolectric.buildActivity(InterstitialAd.class,
                new Intent(app, InterstitialAd.class)).create().get();
        // The listener is reached through the activity's interstitialAd field and that object's
        // adView field, so those field names are tied to this test.
        Object ad = ReflectionHelpers.getField(shown, "interstitialAd");
        AdListener listener = ReflectionHelpers.getField(ReflectionHelpers.getField(ad, "adView"), "adListener");
        listener.onAdLoaded();
        // A loaded ad alone keeps the screen open; only its close finishes it.
        assertFalse(shown.isFinishing());
        listener.onAdClosed();
        assertTrue(shown.isFinishing());
    }
}
