/*
 * Checks MainActivity's tab bar and the menu tab. showTab clicks a tab and waits until NOW_LOADING
 * is cleared and the expected fragment fills content_frame. It then checks that only the clicked
 * tab has the pressed background. Further tests cover the share intent, the version label, both
 * RateDialog choices, and back closing the main screen.
 */
package com.us.videodownloader.free.videoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.us.videodownloader.free.videoder.common.Common;
import com.us.videodownloader.free.videoder.common.RateDialog;
import com.us.videodownloader.free.videoder.fragment.DownloadFragment;
import com.us.videodownloader.free.videoder.fragment.MenuFragment;
import com.us.videodownloader.free.videoder.fragment.VideoFragment;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

public class MenuAndTabsTest extends AppTestCase {

    void showTab(final MainActivity main, int tab, final Class<? extends Fragment> shown) throws Exception {
        main.findViewById(tab).performClick();
        // Both conditions are needed, since the fragment can be in place before its onViewCreated
        // clears NOW_LOADING.
        waitFor(shown.getSimpleName(), () -> !Common.NOW_LOADING
                && shown.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.content_frame)));
        int[] tabs = {R.id.layout_video, R.id.layout_download, R.id.layout_menu};
        for (int t : tabs)
            assertEquals(t == tab ? R.drawable.tab_press : R.drawable.tab_none,
                    Shadows.shadowOf(main.findViewById(t).getBackground()).getCreatedFromResId());
    }

    MainActivity openMenu() throws Exception {
        MainActivity main = openMain(null);
        showTab(main, R.id.layout_menu, MenuFragment.class);
        return main;
    }

    @Test
    public void tabsSwitchAndHighlight() throws Exception {
        MainActivity main = openMain(null);
        showTab(main, R.id.layout_download, DownloadFragment.class);
        showTab(main, R.id.layout_menu, MenuFragment.class);
        // Each switch starts from a different previous tab, including the return to the video tab.
        showTab(main, R.id.layout_video, VideoFragment.class);
    }

    @Test
    public void menuSharesRatesAndShowsVersion() throws Exception {
        MainActivity main = openMenu();
        // The label is the literal "Version " prefix plus the package's versionName.
        assertEquals("Version 1.0", ((TextView) main.findViewById(R.id.version)).getText().toString());

        main.findViewById(R.id.share).performClick();
        Intent share = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(app.getString(R.string.share_title) + "\n" + app.getString(R.string.share_url),
                share.getStringExtra(Intent.EXTRA_TEXT));

        main.findViewById(R.id.rate).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rateDialogLaterChangesNothingAndRateOpensStore() throws Exception {
        MainActivity main = openMenu();
        main.findViewById(R.id.rate).performClick();
        RateDialog later = (RateDialog) ShadowDialog.getLatestDialog();
        later.findViewById(R.id.txt_back).performClick();
        assertFalse(later.isShowing());
        // Later starts nothing and leaves rate_complete unset.
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("rate_complete", false));

        main.findViewById(R.id.rate).performClick();
        RateDialog rate = (RateDialog) ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.layout_rate).performClick();
        // The store intent is read from the application's shadow, where the dialog's start is
        // expected to be recorded.
        Intent store = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        // Rating sets the flag that stops later rating prompts, as the download test also checks.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("rate_complete", false));
        assertFalse(rate.isShowing());
    }

    @Test
    public void backClosesMainScreen() {
        MainActivity main = openMain(null);
        // Back on the main screen finishes it.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
