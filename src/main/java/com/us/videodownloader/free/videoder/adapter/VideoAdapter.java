/*
 * Adapter for a list of saved videos that shows each item's name and a square thumbnail loaded by
 * ImageLoader. The thumbnail size and sampling factor come from default shared preferences read
 * once in the constructor. A play icon on each row opens that item's file in an external viewer,
 * and rows are recycled through a Holder kept in the view tag.
 */
package com.us.videodownloader.free.videoder.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.us.videodownloader.free.videoder.R;
import com.us.videodownloader.free.videoder.data.MyListItem;
import com.us.videodownloader.free.videoder.image.ImageLoader;

import java.io.File;
import java.util.LinkedList;

public class VideoAdapter extends BaseAdapter {
	Context mContext;
	private LayoutInflater mInflater;
	LinkedList<MyListItem> itemlists;
	int imagesize;
	ImageLoader imageLoader;
	SharedPreferences sp;
	SharedPreferences.Editor ed;
	int TYPE = 0;
	/**
	 * Default sampling factor, replaced in the constructor by the stored "bmp" preference when one
	 * exists.
	 */
	int bmpsample = 4;

	public VideoAdapter(Context c, LinkedList<MyListItem> items, int type) {
		mContext = c;

		itemlists = items;
		mInflater = LayoutInflater.from(c);

		sp = PreferenceManager.getDefaultSharedPreferences(c);
		ed = sp.edit();
		TYPE = type;
		// Half the stored "width" preference, so with the default of 720 each thumbnail is 360 by
		// 360 pixels.
		imagesize = sp.getInt("width", 720) / 2;

		imageLoader = new ImageLoader(c);

		bmpsample = sp.getInt("bmp", 4);

	}

	public int getCount() {
		return itemlists.size();
	}

	public MyListItem getItem(int position) {
		return itemlists.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public class Holder {
		TextView text;
		ImageView view;
		ImageView play;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.list_file_video, null);
			
			holder.play = (ImageView) convertView.findViewById(R.id.item_play);
			holder.view = (ImageView) convertView.findViewById(R.id.item_img);
			holder.text = (TextView) convertView.findViewById(R.id.item_name);
			// Size and crop are set only when the row is created, and recycled rows keep them.
			holder.view.setLayoutParams(new RelativeLayout.LayoutParams(imagesize, imagesize));
			holder.view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();

		}


		// Re-attached on every bind because rows are recycled. The final position is captured, so
		// a reused row opens its current item and not the old one.
		holder.play.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openFile(itemlists.get(position).getPath());
			}
		});
		
		holder.text.setText(itemlists.get(position).getName());
		// Passes the path, square size, sample factor and the TYPE given to the constructor, and
		// ImageLoader draws into the holder's image view.
		imageLoader.displayImage(holder.view, itemlists.get(position).getPath(), imagesize, bmpsample, TYPE);
		
		return convertView;
	}

	/**
	 * Uses the "mp4" MIME type for every file. FLAG_ACTIVITY_NEW_TASK is needed because mContext
	 * may not be an Activity, and a missing viewer app gives a toast instead of a crash.
	 */
	private void openFile(String filepath) {
		
		MimeTypeMap myMime = MimeTypeMap.getSingleton();
		Intent newIntent = new Intent(Intent.ACTION_VIEW);

		String mimeType = myMime.getMimeTypeFromExtension("mp4");
		Uri uri = Uri.fromFile(new File(filepath));
		newIntent.setDataAndType(uri, mimeType);
		newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			mContext.startActivity(newIntent);
		} catch (ActivityNotFoundException e) {

			Toast.makeText(mContext, "Failed...", Toast.LENGTH_SHORT).show();

		}

	}
}
