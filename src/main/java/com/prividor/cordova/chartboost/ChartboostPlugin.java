/*
 * Connects a Cordova ad plugin to the Chartboost SDK for interstitial and rewarded-video ads.
 * setOptions reads the app credentials and starts the SDK on the UI thread with the delegate field
 * attached. Loads and shows are dispatched on the "adType" option to methods that cache or display
 * the "Default" location. The delegate turns SDK callbacks into success or failure results named
 * by the string constants. The isInited flag is set only by the delegate's didInitialize, and it
 * gates closing impressions and forwarding activity lifecycle events, so those calls do nothing
 * until the SDK reports it is ready.
 */
package com.prividor.cordova.chartboost;

import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.prividor.cordova.ad.GenericAdPlugin;

import org.json.JSONException;
import org.json.JSONObject;

public class ChartboostPlugin extends GenericAdPlugin {

	/**
	 * Keys read in setOptions; both must be present, or getString throws before any SDK call is
	 * queued.
	 */
	public final static String OPTION_APP_ID = "appId";
	public final static String OPTION_APP_SIGNATURE = "appSignature";

	/**
	 * Event names sent to JavaScript through callbackSuccess or callbackFailure by the delegate
	 * and the show methods.
	 */
	public final static String INTERSTITIAL_READY = "INTERSTITIAL_READY";
	public final static String INTERSTITIAL_NOT_READY = "INTERSTITIAL_NOT_READY";
	public final static String INTERSTITIAL_PRESENT = "INTERSTITIAL_PRESENT";
	public final static String INTERSTITIAL_LOAD_ERROR = "INTERSTITIAL_LOAD_ERROR";

	public final static String VIDEO_READY = "VIDEO_READY";
	public final static String VIDEO_NOT_READY = "VIDEO_NOT_READY";
	public final static String VIDEO_PRESENT = "VIDEO_PRESENT";
    public final static String VIDEO_COMPLETED = "VIDEO_COMPLETED";
	public final static String VIDEO_LOAD_ERROR ="VIDEO_LOAD_ERROR";
	
	private final static String LOGTAG = "ChartboostPlugin";
	/**
	 * Stays false until the SDK calls didInitialize, which may never happen if start-up fails.
	 */
	private Boolean isInited = false;
	
	@Override
	protected String __getProductShortName() {
		return "Chartboost";
	}

    @Override
    protected void pluginInitialize() {
		Log.d(LOGTAG, "pluginInitialize");

		super.pluginInitialize();
    }

	@Override
	public boolean setOptions(JSONObject options) throws JSONException {
		// The parent handles shared options first, so a missing appId or appSignature throws only
		// after that work is done.
		super.setOptions(options);

		final String appId = options.getString(OPTION_APP_ID);
		final String appSignature = options.getString(OPTION_APP_SIGNATURE);
		
		
		// Start-up is posted to the UI thread, so setOptions returns true before it runs; the
		// "init" result arrives later through didInitialize.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Chartboost.startWithAppId(getActivity(), appId, appSignature);
				Chartboost.setLoggingLevel(CBLogging.Level.ALL);
				// The delegate field is assigned during construction, so it is non-null by the
				// time this runnable runs.
				Chartboost.setDelegate(ChartboostPlugin.this.delegate);
				Chartboost.onCreate(getActivity());
				Chartboost.onStart(getActivity());
			}
		});

		return true;
	}

	@Override
	protected void __loadAd(JSONObject options) {
		try {
			String adType = options.getString("adType");
		    // Only the exact strings "intersitial" and "video" match; any other adType does
		    // nothing and sends no callback, and a missing adType is only printed.
		    if (adType.equals("intersitial")) {
		    	loadIntersitial();
		    }
		    else if (adType.equals("video")) {
		    	loadRewardVideo();
		    }
		} catch(JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void __showAd(JSONObject options) {
		try {
			String adType = options.getString("adType");
			// Same matching as __loadAd: an unknown or missing adType produces no result for the
			// caller.
			if ( adType.equals("intersitial")) {
		    	showIntersitial();
		    }
		    else if (adType.equals("video")) {
		    	showRewardVideo();
		    }
		} catch(JSONException e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * ad callbacks
	 */
	private ChartboostDelegate delegate = new ChartboostDelegate() {

		@Override
		public void didDisplayInterstitial(String location) {
			Log.i(LOGTAG, String.format("DID DISPLAY INTERSTITIAL: '%s'", location == null ? "null" : location));
			// Display, dismiss, close, click and load failure all clear the inherited
			// interstitialReady flag; only didCacheInterstitial sets it.
			interstitialReady = false;
			callbackSuccess(INTERSTITIAL_PRESENT, "intersitial");
		}

		@Override
		public void didCacheInterstitial(String location) {
			Log.i(LOGTAG, String.format("didCacheInterstitial: '%s'", (location == null ? "null" : location)));
			interstitialReady = true;
			callbackSuccess(INTERSTITIAL_READY, "intersitial");
		}

		@Override
		public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
			Log.i(LOGTAG, "DID FAIL TO LOAD INTERSTITIAL '" + (location == null ? "null" : location) + " Error: " + error.toString());
			interstitialReady = false;
			callbackFailure(INTERSTITIAL_LOAD_ERROR, "intersitial");
		}

		@Override
		public void didDismissInterstitial(String location) {
			Log.i(LOGTAG, String.format("DID DISMISS INTERSTITIAL: '%s'", location == null ? "null" : location));
			interstitialReady = false;
		}

		@Override
		public void didCloseInterstitial(String location) {
			Log.i(LOGTAG, String.format("DID CLOSE INTERSTITIAL: '%s'", location == null ? "null" : location));
			interstitialReady = false;
		}

		@Override
		public void didClickInterstitial(String location) {
			Log.i(LOGTAG, String.format("DID CLICK INTERSTITIAL: '%s'", location == null ? "null" : location));
			interstitialReady = false;
		}

		@Override
		public void didDisplayRewardedVideo(String location)
		{
			Log.i(LOGTAG, String.format("DID DISPLAY REWARDED VIDEO: '%s'", (location == null ? "null" : location)));
			// The present and ready results pass an extra true argument that the completion and
			// failure results do not.
			callbackSuccess(VIDEO_PRESENT, "video", true);
		}

		@Override
		public void didCacheRewardedVideo(String location)
		{
			Log.i(LOGTAG, String.format("DID CACHE REWARDED VIDEO: '%s'", (location == null ? "null" : location)));
			callbackSuccess(VIDEO_READY, "video", true);
		}

		@Override
		public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error)
		{
			Log.i(LOGTAG, String.format("DID FAIL TO LOAD REWARDED VIDEO: '%s', Error:  %s", (location == null ? "null" : location), error.toString()));
			callbackFailure(VIDEO_LOAD_ERROR, "video");
		}

		@Override
		public void didDismissRewardedVideo(String location)
		{
			Log.i(LOGTAG, String.format("DID DISMISS REWARDED VIDEO: '%s'", (location == null ? "null" : location)));
		}

		@Override
		public void didCloseRewardedVideo(String location)
		{
			Log.i(LOGTAG, String.format("DID CLOSE REWARDED VIDEO: '%s'", (location == null ? "null" : location)));
		}

		@Override
		public void didClickRewardedVideo(String location)
		{
			Log.i(LOGTAG, String.format("DID CLICK REWARDED VIDEO: '%s'", (location == null ? "null" : location)));
		}

		@Override
		public void didCompleteRewardedVideo(String location, int reward)
		{
			Log.i(LOGTAG, String.format("DID COMPLETE REWARDED VIDEO: '%s'", (location == null ? "null" : location)));
			callbackSuccess(VIDEO_COMPLETED, "video");
		}

		@Override
		public void willDisplayVideo(String location)
		{
			Log.i(LOGTAG, String.format("WILL DISPLAY VIDEO: '%s'", (location == null ? "null" : location)));
		}
		
		@Override
        public void didInitialize()
        {
			Log.i(LOGTAG, "DID INITIALIZE");
			// Setting the flag before the callback lets lifecycle forwarding and closeImpression
			// take effect from here on.
			isInited = true;
			callbackSuccess(true, "init");			
        }
	};

	
    /*
	 * actions
	 */
	public void loadIntersitial() {
		Log.i(LOGTAG, "loadIntersitial");
		
		// The flag is cleared before caching, so it turns true again only when
		// didCacheInterstitial fires for this request.
		interstitialReady = false;
		
		Chartboost.cacheInterstitial("Default");
	}

	public void showIntersitial() {
		Log.i(LOGTAG, "showIntersitial");
		
		// Shows only an interstitial already cached for "Default"; otherwise it reports
		// INTERSTITIAL_NOT_READY rather than starting a load.
		if (Chartboost.hasInterstitial("Default")) {
			Chartboost.showInterstitial("Default");
		}
		else {
			
			callbackFailure(INTERSTITIAL_NOT_READY, "intersitial");
		}
	}

	public void loadRewardVideo() {
		Log.i(LOGTAG, "loadRewardVideo");
        // Unlike loadIntersitial, a video that is already cached is reported ready at once with no
        // SDK request. Otherwise caching starts, and readiness arrives through
        // didCacheRewardedVideo.
        if (Chartboost.hasRewardedVideo("Default"))
        {
        	callbackSuccess(VIDEO_READY, "video");
        }
        else {
        	Chartboost.cacheRewardedVideo("Default");
        }
	}

	public void showRewardVideo() {
		Log.i(LOGTAG, "showRewardVideo");
		// When nothing is cached, the caller gets VIDEO_NOT_READY and must call loadRewardVideo
		// first.
		if (Chartboost.hasRewardedVideo("Default")) {
			Chartboost.showRewardedVideo("Default");
		}
		else {
			callbackFailure(VIDEO_NOT_READY, "video");
		}
	}
	
	@Override
    protected void __destroyAd(JSONObject options) {

		// Before initialization, closeImpression is not called and no result is sent.
		if ( isInited)
		{
			Chartboost.closeImpression();
		}
	}
	
	/*
	 * activity lifecycle
	 */
	@Override
    public void onStart() {
        // Each lifecycle override calls the parent first, then forwards to the SDK only once
        // isInited is true. Events that arrive before didInitialize are not replayed.
        super.onStart();

        if ( isInited) {
            Chartboost.onStart(getActivity());
        }
    }

	@Override
	public void onPause(boolean multitasking) {
		super.onPause(multitasking);

		if ( isInited) {
			Chartboost.onPause(getActivity());
		}
	}

    @Override
	public void onResume(boolean multitasking) {
        super.onResume(multitasking);

		if ( isInited) {
			Chartboost.onResume(getActivity());
		}
    }
	
	@Override
    public void onStop() {
        super.onStop();

		if ( isInited) {
			Chartboost.onStop(getActivity());
		}
    }

	@Override
	public void onDestroy() {
		// The parent runs before the SDK is told, matching the order used in the other lifecycle
		// methods.
		super.onDestroy();

		if ( isInited) {
			Chartboost.onDestroy(getActivity());
		}
    }
}
