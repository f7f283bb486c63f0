/*
 * List adapter for the download screen that reads its rows straight from the static
 * DownManager.linkedList, so getCount, getItem and getView all see whatever that list holds at
 * that moment. getView reuses row views through a ViewHolder stored in the view's tag. It then
 * fills in the name, a formatted size, the progress bar and a status label chosen from the item's
 * status code. refresh asks the list view to redraw after the download list changes.
 */
package com.us.videodownloader.free.videoder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.us.videodownloader.free.videoder.R;
import com.us.videodownloader.free.videoder.download.DownItem;
import com.us.videodownloader.free.videoder.download.DownManager;

import java.util.LinkedList;

public class DownloadAdapter extends BaseAdapter {

	private DownManager mDownManager;
	Context mContext;
	private LayoutInflater mInflater;

	/**
	 * srcitem is not kept, because the rows always come from DownManager.linkedList.
	 */
	public DownloadAdapter(Context c, LinkedList<DownItem> srcitem) {

		mContext = c;
		mInflater = LayoutInflater.from(c);

	}

	/**
	 * Call after DownManager.linkedList changes so the list view asks for getCount and getView
	 * again.
	 */
	public void refresh() {

		this.notifyDataSetChanged();
	}

	public int getCount() {
		return DownManager.linkedList.size();
	}

	@Override
	public Object getItem(int position) {
		return DownManager.linkedList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class ViewHolder {
		ImageView iv;
		ImageView ivRight;
		TextView name;
		TextView percent;
		TextView size;
		ProgressBar prg;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means a new row, which is inflated and has its child views cached in
		// the tag. Otherwise the cached holder is reused, saving the findViewById lookups.
		ViewHolder viewHolder = null;
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.list_download, null);

			viewHolder = new ViewHolder();

			viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv);
			viewHolder.ivRight = (ImageView) convertView.findViewById(R.id.iv_right);
			viewHolder.name = (TextView) convertView.findViewById(R.id.txt_name);
			viewHolder.size = (TextView) convertView.findViewById(R.id.txt_size);
			viewHolder.percent = (TextView) convertView.findViewById(R.id.txt_percent);

			viewHolder.prg = (ProgressBar) convertView.findViewById(R.id.prg);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		DownItem item;

		// If the list shrank between getCount and this call, get throws. A placeholder with status
		// 3 is shown instead, so the row reads "Now downloading.." with a full bar.
		try {
			item = DownManager.linkedList.get(position);
		} catch (Exception e) {
			DownItem dummy = new DownItem();
			dummy.setName("Now downloading..");
			dummy.setStatus(3);
			item = dummy;
		}

		viewHolder.name.setText(item.getName());

		// Status 0 shows READY at 0%, 1 shows "n/100" or COMPLETE at 100, 2 shows COMPLETE and 3
		// shows DOWNLOADING. Any other value leaves a recycled row's old size, progress and label
		// in place.
		switch (item.getStatus()) {

		case 0:

			viewHolder.prg.setProgress(0);
			viewHolder.size.setText(sizeConverter(String.valueOf(item.getSize())));
			viewHolder.percent.setText("READY");
			break;
		case 1:
			viewHolder.prg.setProgress(item.getProgress());
			viewHolder.size.setText(sizeConverter(String.valueOf(item.getSize())));

			if (item.getProgress() == 100) {
				viewHolder.percent.setText("COMPLETE");
			} else {
				viewHolder.percent.setText(item.getProgress() + "/100");
			}
			break;
		case 2:
			viewHolder.size.setText(sizeConverter(String.valueOf(item.getSize())));
			viewHolder.prg.setProgress(100);
			viewHolder.percent.setText("COMPLETE");
			break;
		case 3:
			viewHolder.size.setText(sizeConverter(String.valueOf(item.getSize())));
			viewHolder.prg.setProgress(100);
			viewHolder.percent.setText("DOWNLOADING");
			break;

		}

		return convertView;
	}

	/**
	 * Parses the byte count and picks a unit from 1024-based thresholds. For example, 512000 gives
	 * 500KB, 1572864 is at least 1048576 and gives 1.50MB, and 300 rounds to 0KB. Non-numeric
	 * input throws NumberFormatException.
	 */
	public String sizeConverter(String size) {

		float orgsize = Float.parseFloat(size);

		String fileSize = null;

		if (orgsize < 1024 * 1024)
			fileSize = String.format("%.0fKB", orgsize / 1024);
		else if (orgsize < 1024 * 1024 * 1024)
			fileSize = String.format("%.2fMB", orgsize / 1024 / 1024);
		else
			fileSize = String.format("%.2fGB", orgsize / 1024 / 1024 / 1024);

		return fileSize;
	}

}
