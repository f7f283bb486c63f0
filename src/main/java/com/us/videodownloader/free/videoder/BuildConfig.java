package com.us.videodownloader.free.videoder;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
