/*
 * Connects the plugin's generic ad calls to the StartApp SDK for an interstitial and a rewarded
 * video. setOptions reads the app and dev IDs, then on the UI thread starts the SDK, creates one
 * StartAppAd per ad kind and reports init success. __loadAd and __showAd dispatch on the adType
 * option to the load and show methods, which report results through named callbacks from SDK
 * listeners. Both ad objects are null until that runnable has run, so every use is guarded by a
 * null check.
 */
package com.prividor.cordova.startapp;

import android.util.Log;

import com.prividor.cordova.ad.GenericAdPlugin;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdDisplayListener;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.SDKAdPreferences;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.video.VideoListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents the native implementation for the StartApp Cordova plugin.
 */
public class StartAppPlugin extends GenericAdPlugin {
	private static final String LOGTAG = "StartAppPlugin";
	
	/**
	 * Both IDs are read with getString, so a missing key throws JSONException before the UI-thread
	 * work is posted.
	 */
	public static final String OPTION_APP_ID = "appId";
  public static final String OPTION_DEV_ID = "devId";
	
	/**
	 * Constants
	 */
	public static final String INTERSITIAL_NOT_READY = "INTERSITIAL_NOT_READY";
	public static final String INTERSTITIAL_READY = "INTERSTITIAL_READY";
	public static final String INTERSTITIAL_LOAD_ERROR = "INTERSTITIAL_LOAD_ERROR";
	public static final String INTERSTITIAL_PRESENT = "INTERSTITIAL_PRESENT";
	public static final String INTERSTITIAL_SHOW_ERROR = "INTERSTITIAL_SHOW_ERROR";
	
	public static final String VIDEO_READY = "VIDEO_READY";
  public static final String VIDEO_LOAD_ERROR = "VIDEO_LOAD_ERROR";
  public static final String VIDEO_NOT_READY = "VIDEO_NOT_READY";
  public static final String VIDEO_PRESENT = "VIDEO_PRESENT";
  public static final String VIDEO_COMPLETE = "VIDEO_COMPLETE";
	
	/**
	 * Created in setOptions' UI-thread runnable and null before it; kept separate from startAppAd
	 * so that each ad kind has its own load state.
	 */
	private StartAppAd rewardedVideo;

	private StartAppAd startAppAd;

	@Override
	protected String __getProductShortName() {
		return "StartApp";
	}

	@Override
	protected void pluginInitialize() {
		Log.d(LOGTAG, "pluginInitialize");
		super.pluginInitialize();
	}
	
	@Override
	public boolean setOptions(JSONObject options) throws JSONException {
		super.setOptions(options);

		final String appId = options.getString(OPTION_APP_ID);
		final String devId = options.getString(OPTION_DEV_ID);
		// Fixed ad preferences with an age of 17, handed to the SDK at init.
		final SDKAdPreferences preferences = new SDKAdPreferences().setAge(17);
		
		getActivity().runOnUiThread(new Runnable() {
		  @Override
		  public void run() {
	      // The SDK is initialized before either StartAppAd is constructed.
	      StartAppSDK.init(getActivity(), devId, appId, preferences, false);
	      
		    startAppAd = new StartAppAd(getActivity());
		    rewardedVideo = new StartAppAd(getActivity());
		    // Init success is sent only after both ad objects exist, so a load requested after
		    // this event finds them non-null.
		    callbackSuccess(true, "init");
		  }
		});		
		return true;
	}
	
	@Override
	protected void __loadAd(JSONObject options) {
		// A missing adType makes getString throw; the exception is only printed, so no callback
		// reaches the JS side, and unknown types are ignored the same way.
		try {
			String adType = options.getString("adType");
			if(adType.equals("intersitial")) {
				loadIntersitial();
			} else if(adType.equals("video")) {
				loadRewardVideo();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void __showAd(JSONObject options) {
		try {
			String adType = options.getString("adType");
			if(adType.equals("intersitial")) {
				showIntersitial();
			} else if(adType.equals("video")) {
				showRewardVideo();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads an interstitial ad for later display
	 */
	public void loadIntersitial() {
		// Cleared before loading so the flag does not claim readiness while the new load is in
		// progress.
		interstitialReady = false;

		// Before init this returns silently, with no callback.
		if (startAppAd != null) {
			startAppAd.loadAd(new AdEventListener(){

				@Override
				public void onFailedToReceiveAd(Ad ad) {
					Log.i(LOGTAG, "DID FAIL TO LOAD INTERSTITIAL'");
					interstitialReady = false;
					callbackFailure(INTERSTITIAL_LOAD_ERROR, "intersitial");
				}

				@Override
				public void onReceiveAd(Ad ad) {
					Log.i(LOGTAG, "DID LOAD INTERSTITIAL");
					interstitialReady = true;
					callbackSuccess(INTERSTITIAL_READY, "intersitial");
				}
				
			});
		}
	}

	/**
	 * Shows the interstitial ad.
	 */
	public void showIntersitial() {
		// Readiness is taken from the SDK object, not from interstitialReady.
		if (startAppAd != null && startAppAd.isReady()) {
			startAppAd.showAd(new AdDisplayListener(){

				@Override
				public void adDisplayed(Ad ad) {
					Log.i(LOGTAG, "DID INTERSTITIAL DISPLAYED'");
					// Every display outcome clears the ready flag, since the loaded ad has been
					// consumed or has failed; a new load is needed before the next show.
					interstitialReady = false;
					callbackSuccess(INTERSTITIAL_PRESENT, "intersitial");
				}

				@Override
				public void adHidden(Ad ad) {
					Log.i(LOGTAG, "DID INTERSTITIAL HIDDEN'");
					interstitialReady = false;
				}

				@Override
				public void adClicked(Ad ad) {
					Log.i(LOGTAG, "DID INTERSTITIAL CLICKED'");
					interstitialReady = false;
				}

				@Override
				public void adNotDisplayed(Ad ad) {
					Log.i(LOGTAG, "DID INTERSTITIAL NOT DISPLAYED'");
					interstitialReady = false;
					callbackFailure(INTERSTITIAL_SHOW_ERROR, "intersitial");
				}
				
			});
		} else {
			callbackFailure(INTERSITIAL_NOT_READY, "intersitial");
		}
	}
	
  public void loadRewardVideo() {
    Log.i(LOGTAG, "loadRewardVideo");
    // Without an ad object, such as before init, the load is reported as a failure.
    if (rewardedVideo == null) {
      callbackFailure(VIDEO_LOAD_ERROR, "video");
    } else {
    	rewardedVideo.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
        @Override
        public void onReceiveAd(Ad ad) {
          // Loading rewarded video succeeded
          Log.i(LOGTAG, "VIDEO_READY");
          callbackSuccess(VIDEO_READY, "video");
        }
        @Override
        public void onFailedToReceiveAd(Ad ad) {
          Log.e(LOGTAG, "Failed to load rewarded video with reason: " + ad.getErrorMessage());
          callbackFailure(VIDEO_LOAD_ERROR, "video");
        }
      });
    }
  }
  
	public void showRewardVideo() {
		Log.i(LOGTAG, "showRewardVideo");
		if (rewardedVideo == null) {
		  callbackFailure(VIDEO_NOT_READY, "video");
		} else {
		  // The listener is set before showAd so that completion can be reported as
		  // VIDEO_COMPLETE, separately from VIDEO_PRESENT.
		  rewardedVideo.setVideoListener(new VideoListener() {
		    @Override
		    public void onVideoCompleted() {
          Log.i(LOGTAG, "VIDEO_COMPLETE");
		      callbackSuccess(VIDEO_COMPLETE, "video");
		    }
		  });
		  if (rewardedVideo.isReady()) {
        // Sent before showAd is called, so it signals that the show was started, not that the
        // video has displayed.
        callbackSuccess(VIDEO_PRESENT, "video", true);
		    rewardedVideo.showAd();
		  } else {
        callbackFailure(VIDEO_NOT_READY, "video");
		  }
		}
		
	}
	
	@Override
	protected void __destroyAd(JSONObject options) {
		// Both ad objects are closed whatever adType the options give.
		if (startAppAd != null) {
			startAppAd.close();
		}
		if (rewardedVideo != null) {
			rewardedVideo.close();
		}
	}
	
	@Override
	public void onPause(boolean multitasking) {
		super.onPause(multitasking);
		// Lifecycle events run the base handling first and are then forwarded to each ad object
		// that exists.
		if (startAppAd != null) {
			startAppAd.onPause();
		}
		if (rewardedVideo != null) {
		  rewardedVideo.onPause();
		}
	}
	
	@Override
	public void onResume(boolean multitasking){
		super.onResume(multitasking);
		if (startAppAd != null) {
			startAppAd.onResume();
		}
		if (rewardedVideo != null) {
		  rewardedVideo.onResume();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
