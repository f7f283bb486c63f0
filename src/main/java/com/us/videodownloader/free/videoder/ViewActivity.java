/*
 * Shows the videos in the shared Common.videoList in a swipeable pager, starting at the index
 * passed in the launching intent, and lets the user play, share or delete the current one.
 * onCreate checks for extras and then calls init, which builds the pager and the banner ad.
 * mPosition follows the selected page, and the tap, share and delete actions all read it. Delete
 * runs on a worker thread and reports back through handler, which returns the dir and saved extras
 * and finishes. If the extras or the list are missing, MainActivity is started instead and this
 * activity closes.
 */
package com.us.videodownloader.free.videoder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.revmob.RevMob;
import com.us.videodownloader.free.videoder.common.Common;
import com.us.videodownloader.free.videoder.data.MyListItem;

import java.io.File;
import java.util.LinkedList;

/**
 * 비디오를 보여주는 액티비티.
 * 
 */
public class ViewActivity extends Activity {

	/**
	 * Set in init from Common.getVideoDir and returned to the caller as the "dir" extra.
	 */
	String saveDir; // 동영상 폴더

	String saveExtension = ".png";

	/**
	 * Holds the same list object as Common.videoList, so the pager adapter, share and delete all
	 * see changes made to that shared list.
	 */
	LinkedList<MyListItem> videoList;

	/**
	 * Returned to the caller as the "saved" extra on both the back-key path and the delete path.
	 */
	boolean SAVED = false;

	ViewPager mPager;

	AlbumPagerAdapter albumPagerAdapter;

	/**
	 * Index of the page now shown. It starts from the "position" extra and is updated by
	 * onPageSelected, and the click, share and delete handlers use it to pick the file.
	 */
	int mPosition;

	/**
	 * Message 0 or 1 is posted by the delete worker thread, after a delete or a failed one, with
	 * the file's path.
	 * Handling it here moves the media rescan, result and finish(), or the failure toast, onto the
	 * main thread, which the activity calls need.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				try {

					// This asks the media scanner to rescan the deleted file so it leaves the
					// gallery. Any failure is swallowed so the result is still returned.
					MediaScannerConnection.scanFile(ViewActivity.this,
							new String[] { (String) msg.obj }, null, null);
				} catch (Exception e) {
				}
				// Carries the same dir and saved extras as the back-key path in onKeyDown, so the
				// caller gets the same result shape either way.
				Intent result = new Intent();

				result.putExtra("dir", saveDir);
				result.putExtra("saved", SAVED);
				setResult(RESULT_OK, result);
				finish();

			} else if (msg.what == 1) {
				Toast.makeText(ViewActivity.this, "Failed...", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView adds content, otherwise Android
		// throws, so this call has to come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);

		setContentView(R.layout.activity_view);

		RevMob revmob = RevMob.start(this);
		revmob.showFullscreen(this);

		// Without extras there is no position to open, so the user is sent to MainActivity and
		// this screen closes.
		if (getIntent().getExtras() == null) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		} else {
			init();
		}

	}

	/**
	 * Builds the banner in code with Common.NEW_ADMOB_ID and adds it to the layout_ads container,
	 * which must already be inflated by setContentView.
	 */
	protected void initAds() {

		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);

		adView.setAdUnitId(Common.NEW_ADMOB_ID);
		adView.loadAd(new AdRequest.Builder().build());

		LinearLayout layoutAds = (LinearLayout) findViewById(R.id.layout_ads);
		layoutAds.addView(adView);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Closes with the end animation but sets no result, unlike the back-key path in onKeyDown.
	 */
	public void clickEventBack(View v) {
		finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	void init() {

		// getInt returns 0 when the key is absent, so a missing position opens the first video.
		mPosition = getIntent().getExtras().getInt("position");

		TextView title = (TextView) findViewById(R.id.title);

		videoList = Common.videoList;

		title.setText("Video");
		saveDir = Common.getVideoDir(this);
		mPager = (ViewPager) findViewById(R.id.pager);
		if (videoList == null) {

			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();

		} else {

			albumPagerAdapter = new AlbumPagerAdapter(this, videoList);
			mPager.setAdapter(albumPagerAdapter);

			mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				public void onPageScrollStateChanged(int state) {

				}

				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {

				}

				public void onPageSelected(int position) {
					mPosition = position;
				}

			});
			// Must run after setAdapter, because the pager can only move to an index that the
			// adapter's count covers.
			mPager.setCurrentItem(mPosition);
			

		}
		initAds();

	}

	/**
	 * This adapter pages over the outer videoList. The list passed to the constructor is ignored.
	 */
	private class AlbumPagerAdapter extends PagerAdapter {

		private Context mContext;

		public AlbumPagerAdapter(Context context,
				LinkedList<MyListItem> thumbnaillist) {
			mContext = context;
		}

		@Override
		public int getCount() {
			// Counts the outer list on every call, so the page count tracks the shared list
			// directly.
			return videoList.size();
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		/**
		 * Inflates one page, fills it with a micro video thumbnail of the item at this position,
		 * adds it to the pager and returns the layout itself as the page key that isViewFromObject
		 * compares against.
		 */
		@Override
		public Object instantiateItem(View pager, int position) {

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.view, null);

			ImageView ivVideo = (ImageView) layout.findViewById(R.id.iv_video);
			ImageView view = (ImageView) layout.findViewById(R.id.iv_photo);

			ImageView play = (ImageView) layout.findViewById(R.id.play);

			if (videoList == null) {
				Intent intent = new Intent(getBaseContext(), MainActivity.class);
				startActivity(intent);
				finish();
			} else {

				play.setVisibility(View.VISIBLE);

				// ThumbnailUtils returns null when the file cannot be decoded, and
				// setImageBitmap(null) then leaves the image empty.
				Bitmap bmp = ThumbnailUtils.createVideoThumbnail(
						videoList.get(position).getPath(),
						MediaStore.Video.Thumbnails.MICRO_KIND);

				ivVideo.setImageBitmap(bmp);

				// Uses mPosition rather than this page's position. The two agree once this page is
				// the selected one.
				layout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						openFile(videoList.get(mPosition).getPath());
					}
				});
				((ViewPager) pager).addView(layout, 0);

			}

			return layout;

		}

		/**
		 * The MIME type is always looked up for "mp4", whatever the file's real extension.
		 * FLAG_ACTIVITY_NEW_TASK is set, and if no app can view the file the user sees a
		 * "Failed..." toast instead of a crash.
		 */
		private void openFile(String filepath) {

			MimeTypeMap myMime = MimeTypeMap.getSingleton();

			Intent newIntent = new Intent(Intent.ACTION_VIEW);

			String mimeType = myMime.getMimeTypeFromExtension("mp4");

			Uri uri = Uri.fromFile(new File(filepath));
			newIntent.setDataAndType(uri, mimeType);
			newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(newIntent);
			} catch (ActivityNotFoundException e) {

				Toast.makeText(getBaseContext(), "Failed...", Toast.LENGTH_SHORT)
						.show();

			}

		}

		/**
		 * Removes the same layout that instantiateItem added and returned for this page.
		 */
		@Override
		public void destroyItem(View pager, int position, Object view) {
			((ViewPager) pager).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	/**
	 * The back key sets RESULT_OK with dir and saved before finishing, and the event is still
	 * passed on to super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			Intent result = new Intent();

			result.putExtra("dir", saveDir);
			result.putExtra("saved", SAVED);
			setResult(RESULT_OK, result);
			finish();
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Asks for confirmation with the ru_del string. Only "yes" starts the delete, and "no" just
	 * dismisses the dialog.
	 */
	public void clickEventDelete(View v) {

		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setMessage(getResources().getString(R.string.ru_del));

		dlg.setPositiveButton(getResources().getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {

						// The file is deleted off the main thread. The handler then finishes the
						// activity if delete() succeeded, or tells the user that it failed.
						Thread t = new Thread(new Runnable() {

							@Override
							public void run() {

								// mPosition is read when the thread runs, not when the dialog was
								// shown.
								File org = new File(videoList.get(mPosition)
										.getPath());
								// what is 0 on success and 1 on failure, and obj carries the path
								// string that handleMessage casts back for the media rescan.
								handler.obtainMessage(org.delete() ? 0 : 1, org.getPath())
										.sendToTarget();

							}
						});
						t.start();

					}
				});

		dlg.setNegativeButton(getResources().getString(R.string.no), null);

		dlg.show();

	}

	/**
	 * Sends the current file as an EXTRA_STREAM file Uri typed as mp4 and starts the send intent
	 * directly.
	 */
	public void clickEventShare(View v) {

		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				"mp4");

		Uri uri = Uri.fromFile(new File(videoList.get(mPosition).getPath()));
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(mimeType);
		intent.putExtra(Intent.EXTRA_STREAM, uri);

		startActivity(intent);
	}

}
