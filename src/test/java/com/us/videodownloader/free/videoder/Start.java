/*
 * Without the url property it resolves the launcher intent. With it, it builds a browsable
 * ACTION_VIEW intent for a video link and lets the package manager choose the handling activity.
 * After about three seconds of idling the main looper it prints the activity's class and every
 * visible text, then the texts of the latest dialog if one is showing.
 */
package com.us.videodownloader.free.videoder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as Android would (the README's start command; not part of the test run): the
 * launcher activity, or, with -Durl=link, the activity that takes that link as a browser hands it
 * over. Prints the activity on top and the texts its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String url = System.getProperty("url", "");
        Intent intent = url.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*")
                        .addCategory(Intent.CATEGORY_BROWSABLE);
        // The resolved class name is also set on the intent and loaded by name, so the same code
        // works for whichever activity the manifest maps the intent to.
        String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        intent.setClassName(app, name);
        Activity activity = Robolectric.buildActivity(
                Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        // Thirty rounds of a 100 ms sleep then an idle give background work about three seconds to
        // post back to the main thread.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        System.out.println("On top: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView());
        }
    }

    static void print(View v) {
        // A hidden view ends the walk for its whole subtree, so only texts a user could see are
        // printed.
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // Empty fields print their hint in brackets, so input boxes still show what they ask
            // for.
            System.out.println("  " + (t.getText().length() > 0 ? t.getText() : "[" + t.getHint() + "]"));
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                print(((ViewGroup) v).getChildAt(i));
    }
}
