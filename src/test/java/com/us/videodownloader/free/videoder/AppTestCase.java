/*
 * Base for the app's Robolectric tests. Before each test, resetApp puts the DownManager and Common
 * statics back to a fresh-process state and makes the video folder. The helpers then open
 * MainActivity with or without a link and poll the main looper until a condition holds. They also
 * find a view by its text, create dated empty files in the folder, and read the ticker of the
 * download notification.
 */
package com.us.videodownloader.free.videoder;

import static org.junit.Assert.fail;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.us.videodownloader.free.videoder.common.Common;
import com.us.videodownloader.free.videoder.download.DownManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * What the app's tests share: statics cleared between tests, the video folder, waiting on the
 * main looper, and lookups on screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    Application app;
    File dir;

    @Before
    public void resetApp() {
        app = RuntimeEnvironment.getApplication();
        // Statics outlive a test; each starts as a new process does, with no queue and no tab loading.
        DownManager.downloadManager = null;
        DownManager.linkedList = null;
        DownManager.NOW_DOWNLOAD = false;
        DownManager.setHandler(null);
        // Both counters are set through reflection by name, so renaming either field in
        // DownManager breaks every test that extends this class.
        for (String counter : new String[] {"downloadCount", "itemIndex"})
            ReflectionHelpers.setStaticField(DownManager.class, counter, 0);
        Common.NOW_LOADING = false;
        dir = new File(Common.getVideoDir(app));
        dir.mkdirs();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Each pass runs pending main-thread work first, so posted handler messages land before
        // the condition is checked; the 20 ms sleep gives background download threads time to
        // move.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            if (condition.call())
                return;
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    static MainActivity openMain(Uri link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, link);
        // A null link builds the activity with no intent; otherwise the link arrives as
        // ACTION_VIEW data. setup drives the activity through create, start and resume.
        return Robolectric.buildActivity(MainActivity.class, link == null ? null : intent).setup().get();
    }

    /** The visible view showing this text, searched depth first. */
    static View findByText(View v, String text) {
        // contentEquals compares against the CharSequence directly, so styled text matches as well
        // as plain strings.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findByText(((ViewGroup) v).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    File video(String name, long modified) throws Exception {
        File f = new File(dir, name);
        f.createNewFile();
        // Sets the file's timestamp to the given milliseconds, so a test controls the date seen
        // for it.
        f.setLastModified(modified);
        return f;
    }

    String notificationTitle() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = Shadows.shadowOf(nm).getNotification(Common.NOTI_ID);
        // Null when nothing is posted under NOTI_ID; otherwise the ticker text, which the download
        // tests compare with the complete, fail and cancel strings.
        return n == null ? null : String.valueOf(n.tickerText);
    }
}
