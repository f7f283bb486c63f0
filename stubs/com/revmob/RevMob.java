/*
 * Stand-in for the RevMob ad service, which is not rebuilt here: it shows no ad.
 */
package com.revmob;

import android.app.Activity;

public class RevMob {
    public static RevMob start(Activity activity) {
        return new RevMob();
    }

    public void showFullscreen(Activity activity) {
    }
}
