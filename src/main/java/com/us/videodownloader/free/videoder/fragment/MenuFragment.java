/*
 * Menu tab wired up in onViewCreated. Sharing sends a plain-text intent built from two string
 * resources joined by a newline, rating opens a RateDialog, and the version label reads the
 * installed package's versionName. Common.NOW_LOADING is cleared at the end so tab clicks are
 * accepted again.
 */
package com.us.videodownloader.free.videoder.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.us.videodownloader.free.videoder.R;
import com.us.videodownloader.free.videoder.common.Common;
import com.us.videodownloader.free.videoder.common.RateDialog;

/**
 * The menu tab: share the app, rate it, and its version.
 */
public class MenuFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_menu, null);
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);

		v.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT,
						getString(R.string.share_title) + "\n" + getString(R.string.share_url));
				startActivity(intent);
			}
		});

		v.findViewById(R.id.rate).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				new RateDialog(getActivity()).show();
			}
		});

		// If the package lookup fails, the label keeps its layout text and NOW_LOADING is still
		// cleared below.
		try {
			String version = getActivity().getPackageManager()
					.getPackageInfo(getActivity().getPackageName(), 0).versionName;
			((TextView) v.findViewById(R.id.version)).setText("Version " + version);
		} catch (PackageManager.NameNotFoundException e) {
		}

		Common.NOW_LOADING = false;
	}
}
