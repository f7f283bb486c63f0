/*
 * Dialog built in onCreate from the dialog_rate layout with two clickable areas. One only
 * dismisses. The other opens the store page for this package, records the rating flag in default
 * shared preferences, then dismisses.
 */
package com.us.videodownloader.free.videoder.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;

import com.us.videodownloader.free.videoder.R;

/**
 * Asks the user to rate the app. Rating opens the store page and sets "rate_complete", which stops
 * MainActivity asking again.
 */
public class RateDialog extends Dialog {

	public RateDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before content is set, so this call has to stay above
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_rate);

		findViewById(R.id.txt_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

		findViewById(R.id.layout_rate).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Context c = getContext();
				c.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + c.getPackageName())));
				// commit writes synchronously, so the flag is stored before the dialog closes.
				PreferenceManager.getDefaultSharedPreferences(c).edit()
						.putBoolean("rate_complete", true).commit();
				dismiss();
			}
		});
	}
}
