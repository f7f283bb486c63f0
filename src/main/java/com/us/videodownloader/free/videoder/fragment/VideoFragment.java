/*
 * Shows the files in the app's video folder as a grid, or an empty-state image when there are
 * none. Once the view exists, init finds the activity's views, sets the click handler and starts a
 * worker thread running videoLoad, which fills videoList. videoLoad then posts SUCCESS or FAILED
 * to mHandler, which updates the views on the thread that created the fragment. Coming back from
 * the viewer calls init again, which rescans the folder from scratch.
 */
package com.us.videodownloader.free.videoder.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.us.videodownloader.free.videoder.MainActivity;
import com.us.videodownloader.free.videoder.R;
import com.us.videodownloader.free.videoder.ViewActivity;
import com.us.videodownloader.free.videoder.adapter.VideoAdapter;
import com.us.videodownloader.free.videoder.common.Common;
import com.us.videodownloader.free.videoder.data.MyListItem;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

public class VideoFragment extends Fragment{

	String TAG = "jiran MyFolderFragment";
	GridView gv;
	LinkedList<MyListItem> videoList;
	// The list the grid shows; a rescan fills a new videoList meanwhile.
	LinkedList<MyListItem> shownList;
	VideoAdapter videoAdapter;
	MainActivity mMainActivity;

	ImageView noimage;
	/**
	 * Message codes that videoLoad sends to mHandler.
	 */
	static final int SUCCESS=0;
	static final int FAILED=1;

	Runnable videoLoad = new Runnable() {
		public void run() {

			// listFiles returns null for a missing or unreadable folder and an empty array for an
			// empty one, and both cases end in FAILED.
			File[] listFile = new File(Common.getVideoDir(mMainActivity)).listFiles();
			if(listFile == null){
				mHandler.sendEmptyMessage(FAILED);
			}else if (listFile.length >= 1){

				for (int i=0;i< listFile.length;i++) {

					File realfile = listFile[i];

					MyListItem tmp = new MyListItem();
					tmp.setType(1);
					tmp.setPath(realfile.getPath());
					tmp.setName(realfile.getName());
					// The date is stored as the decimal text of the epoch milliseconds, and
					// firstSort compares it as text.
					tmp.setDate(""+realfile.lastModified());
					tmp.setSize(""+realfile.length());
					// addFirst reverses the order in which listFiles returned the entries.
					videoList.addFirst(tmp);
				}
				mHandler.sendEmptyMessage(SUCCESS);
			}else{
				mHandler.sendEmptyMessage(FAILED);
			}
		}
	};
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			// The loading flag is cleared on either result.
			Common.NOW_LOADING = false;
			if(msg.what == SUCCESS){
				// Any sort error is swallowed, so the grid then shows the list in load order.
				try{firstSort();}catch(Exception e){};
				noimage.setVisibility(View.INVISIBLE);
				gv.setVisibility(View.VISIBLE);

				// The grid's list is captured so clicks pass the same list even after a later init
				// replaces videoList.
				shownList = videoList;
				videoAdapter= new VideoAdapter( mMainActivity, videoList, 0);
				gv.setAdapter(videoAdapter);
			}else if(msg.what == FAILED){
				noimage.setVisibility(View.VISIBLE);
				gv.setVisibility(View.INVISIBLE);
			}
		}
	};
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null root, the container's layout params are not applied to the inflated view.
		return inflater.inflate(R.layout.frag_video, null);
	}

	@Override
	public void onResume(){
		super.onResume();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// init looks up views through the activity, not the fragment's view, so these ids must
		// resolve in the activity's hierarchy.
		init();
		super.onViewCreated(view, savedInstanceState);
	}



	void init() {
		mMainActivity = (MainActivity)getActivity();
		noimage = (ImageView) getActivity().findViewById(R.id.noimage);

		// This is a fresh list on each init. shownList keeps the old one until the next SUCCESS.
		videoList = new LinkedList<MyListItem>();

		gv = (GridView) getActivity().findViewById(R.id.gv);

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ViewActivity gets the list through this static field, and position indexes into
				// it.
				Common.videoList= shownList;
				Intent intent = new Intent(mMainActivity, ViewActivity.class);
				intent.putExtra("select", 0);
				intent.putExtra("position", position);
				startActivityForResult(intent, 0);
			}
		});

		getSaveFiles();
	}
	private void getSaveFiles(){
		Thread newThread = new Thread(videoLoad);
		newThread.start();
	}


	public void onActivityResult(int requestCode, int resultCode, Intent data){  
		// Any return, whatever the codes, rescans the folder and sets the click listener again.
		init();
	}  



	public void firstSort() { // 수정 날짜 기준 내림차순 정렬
		Collections.sort(videoList, new Comparator<MyListItem>() {

			@Override
			public int compare(MyListItem data1, MyListItem data2) {
				// Items of type 2 compare equal to everything. A type 1 item against a type 0 item
				// gives 0, and a non-1 item against a type 1 item gives 1, placing it later.
				int num = 0;
				if(data1.getType()==2 || data2.getType()==2){

				}else{	
					if(data1.getType()==1){
						if(data2.getType()==0){
							return num;
						}
					}else{
						if(data2.getType()==1){
							return 1;
						}
					}
					String date1=data1.getDate();
					String date2=data2.getDate();
					// The negation makes the order descending, with the text compared character by
					// character. So "1700" comes before "1600".
					num=-date1.compareTo(date2);
				}
				return num;
			}

		});
	}
	@Override
	public void onInflate(Activity activity, AttributeSet attrs,
			Bundle savedInstanceState) {
		super.onInflate(activity, attrs, savedInstanceState);
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}



	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Nothing in this file reads this value back.
		outState.putInt("level", 12345);
	}





}
