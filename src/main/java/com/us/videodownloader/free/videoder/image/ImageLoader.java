package com.us.videodownloader.free.videoder.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.us.videodownloader.free.videoder.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows video thumbnails made off the main thread and kept in memory by path.
 */
public class ImageLoader {
	Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	// The path each view was last asked to show; recycled grid tiles change it.
	Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * At most three thumbnails are made at once; further requests wait in the queue.
	 */
	ExecutorService executor = Executors.newFixedThreadPool(3);
	/**
	 * Results are posted to the main looper because views may only be touched there.
	 */
	Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context c) {
	}

	/**
	 * Shows the placeholder until the thumbnail, scaled to size x size, is ready; the placeholder
	 * stays when none can be made.
	 */
	public void displayImage(final ImageView view, final String path, final int size, int sample, int type) {
		// The path is recorded before the cache check, so an older pending load for this view
		// can't overwrite it.
		imageViews.put(view, path);
		Bitmap cached = cache.get(path);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		view.setImageResource(R.drawable.placeholder);
		executor.execute(new Runnable() {
			public void run() {
				Bitmap thumb = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
				// Nothing is cached here, so a later call for this path tries again.
				if (thumb == null)
					return;
				// The thumbnail is cropped to a size-by-size square.
				final Bitmap bmp = ThumbnailUtils.extractThumbnail(thumb, size, size);
				cache.put(path, bmp);
				handler.post(new Runnable() {
					public void run() {
						// The bitmap is skipped if the view has since been asked for another path.
						if (path.equals(imageViews.get(view)))
							view.setImageBitmap(bmp);
					}
				});
			}
		});
	}
}
