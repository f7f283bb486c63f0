/*
 * Dismisses IntroActivity's progress dialog when run, and does nothing if that dialog is null or
 * already hidden, so it can be posted at any time.
 */
package com.us.videodownloader.free.videoder;

class DismissProgressRunnable implements Runnable {
    final IntroActivity activity;

    DismissProgressRunnable(IntroActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (activity.mProgress != null && activity.mProgress.isShowing())
            activity.mProgress.dismiss();
    }
}
