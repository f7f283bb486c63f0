package com.us.videodownloader.free.videoder.common;

import android.content.Context;
import android.os.Environment;

import com.us.videodownloader.free.videoder.data.MyListItem;

import java.util.LinkedList;

/**
 * Statics shared by the screens, the fragments and the download manager.
 */
public class Common {
	/**
	 * Ad unit ids; placeholders until real units are set.
	 */
	public static final String NEW_ADMOB_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	/**
	 * NEW_ADMOB_MID and NEW_ADMOB_FULL use the same placeholder form as NEW_ADMOB_ID.
	 */
	public static final String NEW_ADMOB_MID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	public static final String NEW_ADMOB_FULL = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

	/**
	 * The one id under which every download notification is posted and cleared.
	 */
	public static final int NOTI_ID = 1;

	/**
	 * True while a tab's fragment loads; tab clicks are ignored until the fragment clears it.
	 */
	public static boolean NOW_LOADING = false;

	/**
	 * The grid's list, handed from VideoFragment to ViewActivity.
	 */
	public static LinkedList<MyListItem> videoList;

	/**
	 * The video folder on external storage, ending in "/" so file names can be appended.
	 */
	public static String getVideoDir(Context c) {
		// This only builds the path and never creates the folder. IntroActivityTest shows the
		// intro screen making it.
		return Environment.getExternalStorageDirectory().getPath() + "/VideoDownloader/";
	}
}
