/*
 * Runs a queue of file downloads one at a time and reports each step through Handler messages and
 * a system notification. All state is static: addItem appends to linkedList, requestDownload
 * starts a DownloadFileAsync on the head item, and each task's onPostExecute either starts the
 * next item or, once downloadCount equals the list size, posts the final notification, sends
 * DOWNLOAD_SUCCESS and resets the queue. The constructor (run through init or getInstance) must
 * come first, because it creates linkedList and stores the Context. cancelAll sets isStop, which
 * the running copy loop checks after each chunk.
 */
package com.us.videodownloader.free.videoder.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.us.videodownloader.free.videoder.MainActivity;
import com.us.videodownloader.free.videoder.R;
import com.us.videodownloader.free.videoder.common.Common;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedList;

public class DownManager {
	/**
	 * Values for Message.what: 0 to 3 describe the whole batch, 11 to 14 a single item, with arg1
	 * carrying itemIndex for the item codes.
	 */
	public static final int DOWNLOAD_START = 0;
	public static final int DOWNLOAD_SUCCESS = 1;
	public static final int DOWNLOAD_FAIL = 2;
	public static final int DOWNLOAD_CANCEL = 3;
	public static final int DOWNLOAD_ITEM_START = 11;
	public static final int DOWNLOAD_ITEM_PROGRESS = 12;
	public static final int DOWNLOAD_ITEM_SUCCESS = 13;
	public static final int DOWNLOAD_ITEM_FAIL = 14;
	/**
	 * Set in a task's onPreExecute and cleared when the batch ends or is cancelled;
	 * requestDownload starts a task only while it is false.
	 */
	public static boolean NOW_DOWNLOAD = false;
	public static LinkedList<DownItem> linkedList;
	public static DownManager downloadManager;
	public static AsyncHttpClient mAsyncHttpClient;
	/**
	 * The running task, replaced for each item and the one cancelAll cancels.
	 */
	static DownloadFileAsync downloadAsync;
	private static Context mContext;
	static Handler mHandler;
	/**
	 * Once any item fails or is stopped, this stays false for the rest of the batch and picks the
	 * failure notification over the completion one.
	 */
	static boolean isComplete;

	/**
	 * Raised at the start of each doInBackground, so it counts tasks begun; itemIndex is the queue
	 * position being fetched, and both return to 0 when a batch ends or is cancelled.
	 */
	static int downloadCount = 0;
	static int itemIndex = 0;
	/**
	 * Name of the file most recently handed to a task, used for the media scan in onPostExecute.
	 */
	static String downloadFileName = "VID";
	static boolean isStop = false;

	/**
	 * Replaces the shared queue and client and records itself as the singleton, so calling it
	 * again drops anything already queued.
	 */
	public DownManager(Context c) {
		linkedList = new LinkedList<DownItem>();
		mAsyncHttpClient = new AsyncHttpClient();
		downloadManager = this;
		mContext = c;
	}
	
	/**
	 * Builds the singleton only on the first call; later contexts are ignored.
	 */
	public static void init(Context c){
		if (downloadManager == null)
			downloadManager = new DownManager(c);
	}

	public static DownManager getInstance(Context c) {
		if (downloadManager == null)
			downloadManager = new DownManager(c);
		return downloadManager;
	}

	public static void setHandler(Handler h) {
		mHandler = h;
	}

	/**
	 * linkedList is null until the constructor has run, so calling this first throws
	 * NullPointerException.
	 */
	public static void addItem(DownItem item) {
		linkedList.addLast(item);
	}

	/**
	 * Starts a task on the head of the queue only when nothing is running, so the queue must not
	 * be empty or get(0) throws. Items added during a batch are still fetched, because
	 * onPostExecute compares against the live list size. The notification is refreshed either way,
	 * any error while building it is ignored, and the result is always true.
	 */
	public static boolean requestDownload() {

		if (NOW_DOWNLOAD == false) {
			sendStatus(DOWNLOAD_START, 0, 0);
			DownItem item = linkedList.get(0);
			downloadAsync = new DownloadFileAsync();
			downloadAsync.execute(item.getName(), item.getURL());
			downloadFileName = item.getName();
		}

		try {
			startNotification();
		} catch (Exception e) {
		}
		
		return true;

	}

	/**
	 * A successful cancel(true) means onPostExecute will not run, so the reset is done here
	 * instead. If cancel returns false, only isStop stays set, and the next task's onPreExecute
	 * clears it.
	 */
	public static void cancelAll() {


		isStop = true;
		boolean isCancel = downloadAsync.cancel(true);
		if (isCancel) {
			NOW_DOWNLOAD = false;
			cancelNotification();
			linkedList = new LinkedList<DownItem>();
			downloadCount = 0;
			itemIndex = 0;
			sendStatus(DOWNLOAD_CANCEL, 0, 0);
		}

	}

	/**
	 * The message is delivered on the handler's own thread, so worker code can call this; with no
	 * handler set, the status is dropped.
	 */
	public static void sendStatus(int what, int arg1, int arg2) {
		if (mHandler != null) {
			Message msg = new Message();
			msg.what = what;
			msg.arg1 = arg1;
			msg.arg2 = arg2;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * All four notification methods post under Common.NOTI_ID, so each one replaces the last;
	 * tapping opens MainActivity with the frag_video extra and reuses an existing instance.
	 */
	public static void startNotification() {
		int icon = R.drawable.icon_download;
		CharSequence tickerText = mContext.getResources().getString(R.string.noti_start_download);
		long when = System.currentTimeMillis();
		Notification notificationMsg = new Notification(icon, tickerText, when);

		Intent receivingIntent = new Intent(mContext, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		receivingIntent.putExtra("frag_video", true);
		PendingIntent pending = PendingIntent.getActivity(mContext, 0, receivingIntent, 0);

		NotificationManager notiManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Shows the queue length at call time; three queued items read "3 videos..".
		notificationMsg.setLatestEventInfo(mContext, tickerText, linkedList.size() + " videos..", pending);
		notiManager.notify(Common.NOTI_ID, notificationMsg);
	}

	public static void endNotification() {
		int icon = R.drawable.icon_download_complete;
		CharSequence tickerText = mContext.getResources().getString(R.string.noti_download_complete);
		long when = System.currentTimeMillis();
		Notification notificationMsg = new Notification(icon, tickerText, when);

		Intent receivingIntent = new Intent(mContext, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		receivingIntent.putExtra("frag_video", true);
		PendingIntent pending = PendingIntent.getActivity(mContext, 0, receivingIntent, 0);

		NotificationManager notiManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Called only when downloadCount equals the queue length, so three items read "3 videos
		// download".
		notificationMsg.setLatestEventInfo(mContext, tickerText, downloadCount + " videos download", pending);
		notiManager.notify(Common.NOTI_ID, notificationMsg);
	}

	public static void cancelNotification() {
		int icon = R.drawable.icon_fail;
		CharSequence tickerText = mContext.getResources().getString(R.string.noti_download_cancel);
		long when = System.currentTimeMillis();
		Notification notificationMsg = new Notification(icon, tickerText, when);

		Intent receivingIntent = new Intent(mContext, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		receivingIntent.putExtra("frag_video", true);
		PendingIntent pending = PendingIntent.getActivity(mContext, 0, receivingIntent, 0);

		NotificationManager notiManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// downloadCount already includes the item that was running, so cancelling during the third
		// item reads "2 videos download".
		notificationMsg.setLatestEventInfo(mContext, tickerText, (downloadCount - 1) + " videos download", pending);
		notiManager.notify(Common.NOTI_ID, notificationMsg);
	}

	public static void failNotification() {
		int icon = R.drawable.icon_fail;
		CharSequence tickerText = mContext.getResources().getString(R.string.noti_download_fail);
		long when = System.currentTimeMillis();
		Notification notificationMsg = new Notification(icon, tickerText, when);

		Intent receivingIntent = new Intent(mContext, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		receivingIntent.putExtra("frag_video", true);
		PendingIntent pending = PendingIntent.getActivity(mContext, 0, receivingIntent, 0);

		NotificationManager notiManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Same arithmetic as the cancel case; at the end of a three-item batch this reads "2
		// videos download".
		notificationMsg.setLatestEventInfo(mContext, tickerText, (downloadCount - 1) + " videos download", pending);
		notiManager.notify(Common.NOTI_ID, notificationMsg);
	}

	/**
	 * One task per item, with params [file name, URL]; the result is null on success and the
	 * exception text on failure. Each AsyncTask instance runs only once, so a new one is made for
	 * every item.
	 */
	static class DownloadFileAsync extends AsyncTask<String, String, String> {
		/**
		 * The percent at which progress is next reported; it is 0 for each new task, so the first
		 * chunk always reports.
		 */
		int compare = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			NOW_DOWNLOAD = true;
			isStop = false;
			// Only the batch's first item clears the flag, so an earlier failure still shows at
			// the end.
			if (itemIndex == 0)
				isComplete = true;
		}

		@Override
		protected String doInBackground(String... aurl) {
			downloadCount++;
			// The file name is joined straight onto the video directory path with no separator
			// added.
			String name = Common.getVideoDir(mContext) + aurl[0];
			InputStream input = null;
			OutputStream output = null;

			try {
				URL url = new URL(aurl[1]);

				URLConnection connection = url.openConnection();
				connection.connect();

				int lengthOfFile = connection.getContentLength();

				// For an item start, arg2 carries the length the server reported.
				sendStatus(DOWNLOAD_ITEM_START, itemIndex, lengthOfFile);

				// The body comes from url.openStream(), a separate connection from the one used to
				// read the length.
				input = new BufferedInputStream(url.openStream());
				output = new FileOutputStream(name);
				long total = 0;

				byte data[] = new byte[1024];
				int count = 0;
				while ((count = input.read(data)) != -1) {
					total += count;
					// total is a long, so total * 100 does not overflow; 51,200 bytes read of
					// 1,024,000 gives 5.
					int percent = (int) (total * 100 / lengthOfFile);

					// reported directly from the worker thread
					onProgressUpdate(percent);
					output.write(data, 0, count);

					// Checked after each chunk is written. On a stop, the partial file is deleted
					// on another thread and the loop ends, and the streams are then still closed
					// and null is returned.
					if (isStop) {
						final File f = new File(name);
						if (f.exists()) {
							Thread thread = new Thread(new Runnable() {
								public void run() {
									f.delete();
								}
							});
							thread.start();
							isComplete = false;
						}
						break;
					}

				}

				// Reached after a normal end or a stop; an error while closing goes to the catch
				// below.
				output.flush();
				output.close();
				input.close();

			} catch (Exception e) {
				// Any error closes the streams, removes the partial file and marks the whole batch
				// as not complete.
				try {
					if (output != null)
						output.close();
					if (input != null)
						input.close();
				} catch (Exception closeError) {
				}
				final File f = new File(name);
				if (f.exists()) {
					Thread thread = new Thread(new Runnable() {
						public void run() {
							f.delete();
						}
					});
					thread.start();
				}
				isComplete = false;
				// A non-null result makes onPostExecute send DOWNLOAD_ITEM_FAIL for this item.
				return e.toString();
			}

			return null;

		}

		protected void onProgressUpdate(int progress) {
			// Reports once the percent reaches the next mark, 3 points past the last report.
			if (progress >= compare) {
				// A report at 0 sets the next mark to 3; a later jump to 7 reports 7 and moves the
				// mark to 10.
				compare = progress + 3;
				sendStatus(DOWNLOAD_ITEM_PROGRESS, itemIndex, progress);
			}
		}

		@Override
		protected void onPostExecute(String error) {

			// Runs for every item, whatever its result, and asks the media scanner to index the
			// file's path.
			mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Common.getVideoDir(mContext) + downloadFileName)));

			// downloadCount equals the queue size only after the last queued item's task, so three
			// items end here after the third. That last item gets only DOWNLOAD_SUCCESS, not
			// DOWNLOAD_ITEM_SUCCESS or DOWNLOAD_ITEM_FAIL.
			if (linkedList.size() == downloadCount) {
				if (isComplete) {
					try {
						endNotification();
					} catch (Exception e) {
					}
				} else {
					try {
						failNotification();
					} catch (Exception e) {
					}
				}

				sendStatus(DOWNLOAD_SUCCESS, 0, 0);
				NOW_DOWNLOAD = false;
				linkedList = new LinkedList<DownItem>();
				downloadCount = 0;
				itemIndex = 0;
			} else {
				// The result is sent under the finished item's index before itemIndex moves on to
				// the next one.
				sendStatus(error == null ? DOWNLOAD_ITEM_SUCCESS : DOWNLOAD_ITEM_FAIL, itemIndex, 0);
				itemIndex++;

				DownItem item = linkedList.get(itemIndex);

				downloadAsync = new DownloadFileAsync();
				downloadAsync.execute(item.getName(), item.getURL());
				downloadFileName = item.getName();
			}

		}
	}
}
