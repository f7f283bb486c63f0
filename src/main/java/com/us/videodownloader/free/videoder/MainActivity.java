/*
 * Main tabbed screen that switches between video, download and menu fragments and queues downloads
 * for links handed to it. onCreate clears the download notification, runs init and then loads the
 * ads. init reads the incoming intent: a link selects the download tab, gets a file extension from
 * its text and opens a dialog that adds a DownItem to DownManager, while no link selects the video
 * tab. Tab changes go through the static SELECTMODE and uiChange, which posts to mHandler so
 * fragment swaps happen on the main thread. Back presses show an exit ad and close the activity
 * once it is dismissed.
 */
package com.us.videodownloader.free.videoder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;
import com.us.videodownloader.free.videoder.common.Common;
import com.us.videodownloader.free.videoder.common.RateDialog;
import com.us.videodownloader.free.videoder.download.DownItem;
import com.us.videodownloader.free.videoder.download.DownManager;
import com.us.videodownloader.free.videoder.fragment.DownloadFragment;
import com.us.videodownloader.free.videoder.fragment.MenuFragment;
import com.us.videodownloader.free.videoder.fragment.VideoFragment;

public class MainActivity extends FragmentActivity {
    public static final int VIDEO = 1;
    public static final int DOWNLOAD = 2;
    public static final int MENU = 3;

    /**
     * Static, so the selected tab is shared by every instance and outlives a single activity;
     * mHandler treats any value other than VIDEO or MENU as the download tab.
     */
    public static int SELECTMODE = VIDEO;
    
    SharedPreferences sp;
    SharedPreferences.Editor ed;

    FragmentManager mFragmentManager;
    FrameLayout contentFrame;

    RelativeLayout layoutVideo;
    RelativeLayout layoutDownload;
    RelativeLayout layoutMenu;
    
    /**
     * URI, fileExt and fileName describe the link from the launching intent; fileName is rebuilt
     * if the user types a name in the download dialog.
     */
    Uri URI;
    String fileExt;
    String fileName;
    private com.google.android.gms.ads.InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_flag);
        NotificationManager mNotifyMgr = 
                (NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE);
        // Cancels any notification posted under Common.NOTI_ID when the screen opens.
        mNotifyMgr.cancel(Common.NOTI_ID);
        // init must run after setContentView because it looks up views in that layout.
        init(); 
        initAds();
    }

    protected void initAds() {
        // Loads the full-screen interstitial from Common.NEW_ADMOB_FULL; its listener logs the
        // error code on failure and otherwise defers to the default callbacks.
        interstitial = new com.google.android.gms.ads.InterstitialAd(MainActivity.this);
        interstitial.setAdUnitId(Common.NEW_ADMOB_FULL);
        
        final AdRequest  air = new AdRequest.Builder().build();
        interstitial.loadAd(air);
        
       
        
        interstitial.setAdListener(new AdListener() {
        	@Override
          	public void onAdLoaded() {
        		super.onAdLoaded();
        	}
        	
        	 @Override
             public void onAdFailedToLoad(int errorCode) {
                 Log.e("jiran ", errorCode + "   !");
                 super.onAdFailedToLoad(errorCode);
             }
        });

        // The banner uses a separate unit id from Common and is added to the layout_ads container.
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(Common.NEW_ADMOB_ID);

        AdRequest adReq = new AdRequest.Builder().build();
        adView.loadAd(adReq);

        LinearLayout layoutAds = (LinearLayout) findViewById(R.id.layout_ads);
        layoutAds.addView(adView);
    }
    
    @Override
    public void onBackPressed() {
    	   // Back never finishes the activity directly; it finishes only after the exit ad reports
    	   // back through its callback.
    	   showExitInterstitial();
    }

    void init() {
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        ed = sp.edit();
        // A link handed straight to this screen finds no queue unless it is built here.
        DownManager.init(this);

        // A data URI in the launching intent is treated as a link to download, so the download tab
        // is selected.
        if (getIntent().getData() != null) {
            SELECTMODE = DOWNLOAD;
            URI = getIntent().getData();

            // Links whose text contains the site name matched here are refused: the dialog's OK
            // finishes the activity, and the early return skips view lookup and fragment setup.
            if (URI.toString().matches(".*dailymotion.*")) {
                AlertDialog.Builder dlg = new AlertDialog.Builder(MainActivity.this);
                dlg.setMessage("You can't download any copyright issues");
                dlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                dlg.show();
                return;
            }

            boolean DOWNLOAD = true;
            if (URI.toString().matches(".*.3gp.*")) {
                fileExt = ".3gp";
            } else if (URI.toString().matches(".*.mp4.*")) {
                fileExt = ".mp4";
            } else if (URI.toString().matches(".*.avi.*")) {
                fileExt = ".avi";
            } else if (URI.toString().matches(".*.mp3.*")) {
                fileExt = ".mp3";
            } else if (URI.toString().matches(".*.wmv.*")) {
                fileExt = ".wmv";
            } else if (URI.toString().matches(".*.wma.*")) {
                fileExt = ".wma";
            } else if (URI.toString().matches(".*.mpg.*")) {
                fileExt = ".mpg";
            } else if (URI.toString().matches(".*.flv.*")) {
                fileExt = ".flv";
            } else if (URI.toString().matches(".*.mkv.*")) {
                fileExt = ".mkv";
            } else if (URI.toString().matches(".*.swf.*")) {
            	fileExt=".swf";
            } else if (URI.toString().matches(".*.mov.*")) {
            	fileExt=".mov";
            } else {
                fileExt = ".mp4"; 
            } 

            if (DOWNLOAD) {
            	// The default name is the current time in milliseconds plus the extension, in the
            	// form Video_<milliseconds>.mp4.
            	fileName = "Video_" + System.currentTimeMillis() + fileExt;
                try {
                    final Dialog dlg = new Dialog(MainActivity.this);
                    dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dlg.getWindow().setBackgroundDrawable(new ColorDrawable(
                            Color.TRANSPARENT));
                    LayoutInflater li = LayoutInflater.from(this);
                    RelativeLayout layout =
                            (RelativeLayout) li.inflate(R.layout.dialog_download, null);
                    final EditText edt = (EditText) layout.findViewById(R.id.edt_save);
                    // The default name appears only as a hint, so an empty field keeps it while
                    // typed text replaces the base name.
                    edt.setHint(fileName);
                   
                    RelativeLayout layoutCancel =
                            (RelativeLayout) layout.findViewById(R.id.layout_cancel);
                    RelativeLayout layoutDownload =
                            (RelativeLayout) layout.findViewById(R.id.layout_download);
                    dlg.setContentView(layout);

                    layoutCancel.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dlg.dismiss();
                        }
                    });

                    layoutDownload.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DownItem item = new DownItem();
                            
                            // Typed text gets the detected extension appended: typing clip for a
                            // .mp4 link saves clip.mp4.
                            if(!edt.getText().toString().equals("")){
                                fileName = edt.getText().toString() + fileExt;
                            }

                            item.setName(fileName);
                            item.setURL(URI.toString());
                            // A new item starts with status 0 and is added to DownManager before
                            // requestDownload is called.
                            item.setStatus(0);
                            DownManager.addItem(item);
                            DownManager.requestDownload();

                            // The stored download count rises by one per confirmed download and
                            // the rate dialog appears on every seventh one: a count of 6 becomes
                            // 7, 7 % 7 == 0, so it shows unless rate_complete is already true.
                            int download = sp.getInt("download", 0) + 1;
                            boolean alreadyRated = sp.getBoolean("rate_complete", false);
                            ed.putInt("download", download);
                            ed.commit();

                            if (!alreadyRated && download % 7 == 0) {
                                RateDialog rateDlg = new RateDialog(MainActivity.this);
                                rateDlg.show();
                            }

                            dlg.dismiss();

                            // SELECTMODE is still DOWNLOAD here unless a tab was clicked
                            // meanwhile, so this redraw shows the download list.
                            uiChange();
                        }
                    });

                    dlg.show();
                } catch (Exception e) {
                    DownItem item = new DownItem();
                    item.setName(fileName);
                    item.setURL(URI.toString());
                    item.setStatus(0);
                    DownManager.addItem(item);
                    DownManager.requestDownload();
                }
            }
        } else {
            SELECTMODE = VIDEO;
        }

        contentFrame = (FrameLayout) findViewById(R.id.content_frame);
        layoutVideo = (RelativeLayout) findViewById(R.id.layout_video);
        layoutDownload = (RelativeLayout) findViewById(R.id.layout_download);
        layoutMenu = (RelativeLayout) findViewById(R.id.layout_menu);

        // The video fragment is put in place first; the uiChange call below then swaps in the
        // fragment for SELECTMODE once the main thread handles the message.
        VideoFragment videoFragment = new VideoFragment();
        mFragmentManager = getSupportFragmentManager();
        mFragmentManager.beginTransaction()
                .replace(R.id.content_frame, videoFragment)
                .commitAllowingStateLoss();

        uiChange();
    }
    
    /**
     * This and the three click handlers below set SELECTMODE even while Common.NOW_LOADING is
     * true, but redraw only when it is false; a skipped selection is still used by the next
     * redraw.
     */
    public void switchVideoAfterDownload(){
        SELECTMODE = VIDEO;
        if(!Common.NOW_LOADING){
            uiChange();
        }
    }

    public void clickEventVideo(View v) {
        SELECTMODE = VIDEO;
        if(!Common.NOW_LOADING){
            uiChange();
        }
    }

    public void clickEventMenu(View v) {
        SELECTMODE = MENU;
        if(!Common.NOW_LOADING){
            uiChange();
        }
    }

    public void clickEventDownload(View v) {
        SELECTMODE = DOWNLOAD;
        if(!Common.NOW_LOADING){
            uiChange();
        }
    }

    /**
     * Created as a field while the activity is built on the main thread, so its messages are
     * handled there, where views and fragment transactions may be touched.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            try{            
                // Marks a tab change in progress, which makes the click handlers skip their
                // redraw.
                Common.NOW_LOADING = true;
                if (SELECTMODE == VIDEO) {
                    layoutVideo.setBackgroundResource(R.drawable.tab_press);
                    layoutMenu.setBackgroundResource(R.drawable.tab_none);
                    layoutDownload.setBackgroundResource(R.drawable.tab_none);
    
                    // commitAllowingStateLoss lets the swap happen even after the activity state
                    // was saved, at the cost that the change can be lost if that state is
                    // restored.
                    mFragmentManager
                            .beginTransaction()
                            .replace(R.id.content_frame, new VideoFragment())
                            .commitAllowingStateLoss();
                } else if (SELECTMODE == MENU) {
                    layoutVideo.setBackgroundResource(R.drawable.tab_none);
                    layoutMenu.setBackgroundResource(R.drawable.tab_press);
                    layoutDownload.setBackgroundResource(R.drawable.tab_none);
    
                    mFragmentManager.beginTransaction().replace(R.id.content_frame, new MenuFragment())
                            .commitAllowingStateLoss();
                } else {
                    layoutVideo.setBackgroundResource(R.drawable.tab_none);
                    layoutMenu.setBackgroundResource(R.drawable.tab_none);
                    layoutDownload.setBackgroundResource(R.drawable.tab_press);
    
    
                    mFragmentManager.beginTransaction().replace(R.id.content_frame, new DownloadFragment())
                            .commitAllowingStateLoss();
                }
            } catch (Exception e){
                // A failure during the swap is logged rather than thrown.
                Log.e("jiran ", "tab change failed", e);
            }
        }
    };

    /**
     * Hands the redraw to mHandler through a short-lived thread; the message is then handled on
     * the main thread after its current work finishes.
     */
    void uiChange() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        });
        thread.start();
    }

    
    public void showExitInterstitial() {
    	 // MobileCore is initialised on each call, just before its interstitial is shown.
    	 MobileCore.init(this, "YOUR_MOBILECORE_DEV_HASH", MobileCore.LOG_TYPE.DEBUG, 
     	        MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNITS.NATIVE_ADS); 
     	MobileCore.showInterstitial(this, new CallbackResponse() { 
     	    @Override 
     	    public void onConfirmation(CallbackResponse.TYPE type) { 
     	       // action that should be taken when the interstitial ad is closed 
     	    	MainActivity.this.finish();
     	    } 
     	}); 
    }
}
