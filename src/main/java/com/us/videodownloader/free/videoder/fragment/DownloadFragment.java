/*
 * Shows DownManager's shared queue in a list and keeps it current. onViewCreated binds the adapter
 * to DownManager.linkedList and hands mHandler to DownManager, which then sends start, progress,
 * per-item success and batch-success messages. Each message updates the matching queue item, and
 * refresh then redraws the list, the empty image and the cancel button. The cancel button asks for
 * confirmation before calling DownManager.cancelAll. Common.NOW_LOADING is cleared once the view
 * is ready.
 */
package com.us.videodownloader.free.videoder.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.us.videodownloader.free.videoder.MainActivity;
import com.us.videodownloader.free.videoder.R;
import com.us.videodownloader.free.videoder.adapter.DownloadAdapter;
import com.us.videodownloader.free.videoder.common.Common;
import com.us.videodownloader.free.videoder.download.DownItem;
import com.us.videodownloader.free.videoder.download.DownManager;

/**
 * The download queue, kept up to date by the statuses that DownManager sends to mHandler.
 */
public class DownloadFragment extends Fragment {

	ListView lv;
	ImageView noimage;
	Button btnCancel;
	DownloadAdapter downloadAdapter;
	MainActivity mMainActivity;

	/**
	 * arg1 is the queue index; on start arg2 is the item size, on progress it is the percentage.
	 * Status 1 marks an item in progress and 2 a finished one, matching the adapter's progress and
	 * COMPLETE rows.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// arg1 is the queue index, which a cancel may have emptied meanwhile.
			try {
				DownItem item;
				switch (msg.what) {
				case DownManager.DOWNLOAD_ITEM_START:
					item = DownManager.linkedList.get(msg.arg1);
					item.setStatus(1);
					item.setSize(msg.arg2);
					break;
				case DownManager.DOWNLOAD_ITEM_PROGRESS:
					DownManager.linkedList.get(msg.arg1).setProgress(msg.arg2);
					break;
				case DownManager.DOWNLOAD_ITEM_SUCCESS:
					DownManager.linkedList.get(msg.arg1).setStatus(2);
					break;
				case DownManager.DOWNLOAD_SUCCESS:
					// DownManager has already emptied the queue; the new file shows on the video tab.
					mMainActivity.switchVideoAfterDownload();
					break;
				}
			} catch (Exception e) {
			}
			// Runs even when a lookup threw, so a queue emptied by a cancel still redraws as
			// empty.
			refresh();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_download, null);
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		mMainActivity = (MainActivity) getActivity();
		noimage = (ImageView) v.findViewById(R.id.noimage);
		lv = (ListView) v.findViewById(R.id.lv);
		btnCancel = (Button) v.findViewById(R.id.btn_cancel);

		// The adapter is given DownManager's queue itself, so changes made by DownManager appear
		// on refresh.
		downloadAdapter = new DownloadAdapter(mMainActivity, DownManager.linkedList);
		lv.setAdapter(downloadAdapter);
		// From here DownManager's statuses go to this fragment's handler and so to these views.
		DownManager.setHandler(mHandler);

		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				AlertDialog.Builder dlg = new AlertDialog.Builder(mMainActivity);
				dlg.setMessage(getResources().getString(R.string.ru_cancel));
				dlg.setPositiveButton(getResources().getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								DownManager.cancelAll();
							}
						});
				dlg.setNegativeButton(getResources().getString(R.string.no), null);
				dlg.show();
			}
		});

		refresh();
		// Cleared last, after the first draw, so the tab bar accepts the next click only once this
		// tab is ready.
		Common.NOW_LOADING = false;
	}

	void refresh() {
		downloadAdapter.refresh();
		// INVISIBLE keeps the image's space in the layout, while the cancel button is removed with
		// GONE and shows only while DownManager.NOW_DOWNLOAD is true.
		noimage.setVisibility(DownManager.linkedList.isEmpty() ? View.VISIBLE : View.INVISIBLE);
		btnCancel.setVisibility(DownManager.NOW_DOWNLOAD ? View.VISIBLE : View.GONE);
	}
}
