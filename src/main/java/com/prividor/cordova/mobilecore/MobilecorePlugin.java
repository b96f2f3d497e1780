/*
 * Connects the plugin's generic ad calls to the MobileCore SDK for two ad units, interstitial and
 * stickeez. setOptions reads the dev hash, registers one SDK event listener and then starts the
 * SDK on the UI thread. The listener turns each SDK event for the two units into a named success
 * or failure callback. It also keeps a per-unit init flag and the inherited interstitialReady
 * flag. __loadAd asks the SDK to load a unit only after that unit's init-succeeded event has set
 * its flag, while __showAd asks the SDK itself whether a unit is ready.
 */
package com.prividor.cordova.mobilecore;

import com.ironsource.mobilcore.AdUnitEventListener;
import com.ironsource.mobilcore.MobileCore;
import com.ironsource.mobilcore.MobileCore.AD_UNITS;
import com.ironsource.mobilcore.MobileCore.AD_UNIT_TRIGGER;
import com.ironsource.mobilcore.UserProperties;
import com.prividor.cordova.ad.GenericAdPlugin;

import org.json.JSONException;
import org.json.JSONObject;

public class MobilecorePlugin extends GenericAdPlugin {
	/**
	 * Key of the dev hash in the options JSON; setOptions reads it with getString, so a missing
	 * key throws JSONException before any SDK work is posted.
	 */
	public static final String ARG_DEV_HASH = "devHash";
	
	public static final String INIT_SUCCESS = "INIT_SUCCEEDED";
	public static final String INIT_FAILED = "INIT_FAILED";
	
	/**
	 * These names are passed as the first argument of callbackSuccess or callbackFailure, and the
	 * second argument names the channel: "init", "intersitial" or "stickeez".
	 */
	public static final String INTERSTITIAL_INIT_SUCCEEDED = "INTERSTITIAL_INIT_SUCCEEDED";
	public static final String INTERSTITIAL_INIT_FAILED = "INTERSTITIAL_INIT_FAILED";
	
	public static final String INTERSITIAL_NOT_INITED = "INTERSITIAL_NOT_INITED";
	public static final String INTERSTITIAL_READY = "INTERSTITIAL_READY";
	public static final String INTERSTITIAL_LOAD_ERROR = "INTERSTITIAL_LOAD_ERROR";
	public static final String INTERSTITIAL_SHOW_ERROR = "INTERSTITIAL_SHOW_ERROR";
	public static final String INTERSTITIAL_NOT_READY = "INTERSTITIAL_NOT_READY";
	public static final String INTERSTITIAL_PRESENT = "INTERSTITIAL_PRESENT";
	
	public static final String STICKEEZ_INIT_SUCCEEDED = "STICKEEZ_INIT_SUCCEEDED";
	public static final String STICKEEZ_INIT_FAILED = "STICKEEZ_INIT_FAILED";
	
	public static final String STICKEEZ_NOT_INITED = "STICKEEZ_NOT_INITED";
	public static final String STICKEEZ_READY = "STICKEEZ_READY";
	public static final String STICKEEZ_LOAD_ERROR = "STICKEEZ_LOAD_ERROR";
	public static final String STICKEEZ_SHOW_ERROR = "STICKEEZ_SHOW_ERROR";
	public static final String STICKEEZ_NOT_READY = "STICKEEZ_NOT_READY";
	public static final String STICKEEZ_PRESENT = "STICKEEZ_PRESENT";
		
	private static final String LOGTAG = "MOBILECORE";
	
	/**
	 * Set only by the listener on a unit's init-succeeded event and cleared on its init-failed
	 * event; __loadAd reads them to choose between loading and a NOT_INITED failure.
	 */
	private boolean isIntersitialInited;
	private boolean isStickeezInited;

	@Override
	protected String __getProductShortName() {
		return "Mobilecore";
	}

	@Override
	protected void pluginInitialize() {
		super.pluginInitialize();
		// Reset here so that no load is attempted until the SDK reports init for the unit.
		isIntersitialInited = false;
		isStickeezInited = false;
	}
		
	@Override
	public boolean setOptions(JSONObject options) throws JSONException {
		super.setOptions(options);		
		
		final String devHash = options.getString(ARG_DEV_HASH);
		
    // Fixed user properties with a single age range, handed to MobileCore.init below.
    UserProperties userProperties = new UserProperties()
    		.setAgeRange(UserProperties.AgeRange._O_13);
    
    // Both this call and the init below go through runOnUiThread from the same thread, so the
    // listener is in place before init runs and can receive the init events.
    setAdUnitEventListener();
    
		getActivity().runOnUiThread(new Runnable(){
			@Override
			public void run() {
		    // Both ad units are started in one init call; each one's result arrives separately
		    // through the listener.
		    MobileCore.init(getActivity(), devHash, MobileCore.LOG_TYPE.PRODUCTION, userProperties,
		    		MobileCore.AD_UNITS.INTERSTITIAL,
		    		MobileCore.AD_UNITS.STICKEEZ);
			}
		});
		
		// Returns at once; init success or failure reaches the JS side only later, through the
		// listener callbacks.
		return true;
	}

	private void setAdUnitEventListener() {
		getActivity().runOnUiThread(new Runnable(){
			@Override
			public void run() {
		    // One listener serves both units; the else-if chain matches each unit and event pair,
		    // and any pair it does not list is ignored.
		    MobileCore.setAdUnitEventListener(new AdUnitEventListener() {
		      @Override
		      public void onAdUnitEvent(AD_UNITS adUnit, EVENT_TYPE eventType, AD_UNIT_TRIGGER... adIDs) {
		      	if(adUnit == AD_UNITS.INTERSTITIAL && eventType == EVENT_TYPE.AD_UNIT_INIT_SUCCEEDED) {
		      		isIntersitialInited = true;
		      		callbackSuccess(INTERSTITIAL_INIT_SUCCEEDED, "init");
		      	} else if(adUnit == AD_UNITS.INTERSTITIAL && eventType == EVENT_TYPE.AD_UNIT_INIT_FAILED) {
		      		// A failed init clears the ready flag as well as the init flag, so no earlier
		      		// READY state survives.
		      		isIntersitialInited = false;
		      		interstitialReady = false;
		      		callbackFailure(INTERSTITIAL_INIT_FAILED, "init");		      		
		      	} else if(adUnit == AD_UNITS.INTERSTITIAL && eventType == EVENT_TYPE.AD_UNIT_READY) {
		      		interstitialReady = true;
		      		callbackSuccess(INTERSTITIAL_READY, "intersitial");
		      	} else if(adUnit == AD_UNITS.INTERSTITIAL && eventType == EVENT_TYPE.AD_UNIT_LOAD_ERROR) {
		      		interstitialReady = false;
		      		callbackFailure(INTERSTITIAL_LOAD_ERROR, "intersitial");		      		
		      	} else if(adUnit == AD_UNITS.INTERSTITIAL && eventType == EVENT_TYPE.AD_UNIT_SHOW_ERROR) {
		      		interstitialReady = false;
		      		callbackFailure(INTERSTITIAL_SHOW_ERROR, "intersitial");		      		
		      	} else if(adUnit == AD_UNITS.INTERSTITIAL && eventType == EVENT_TYPE.AD_UNIT_NOT_READY) {
		      		interstitialReady = false;
		      		callbackFailure(INTERSTITIAL_NOT_READY, "intersitial");		      		
		      	} else if(adUnit == AD_UNITS.INTERSTITIAL && eventType == EVENT_TYPE.AD_UNIT_SHOW) {
		      		// Showing uses up the loaded interstitial, so the ready flag is cleared even
		      		// though the event is reported as a success.
		      		interstitialReady = false;
		      		callbackSuccess(INTERSTITIAL_PRESENT, "intersitial");		      		
		      	} else if(adUnit == AD_UNITS.STICKEEZ && eventType == EVENT_TYPE.AD_UNIT_INIT_SUCCEEDED) {
		      		isStickeezInited = true;
		      		callbackSuccess(STICKEEZ_INIT_SUCCEEDED, "init");
		      	} else if(adUnit == AD_UNITS.STICKEEZ && eventType == EVENT_TYPE.AD_UNIT_INIT_FAILED) {
		      		isStickeezInited = false;
		      		callbackFailure(STICKEEZ_INIT_FAILED, "init");		      		
		      	} else if(adUnit == AD_UNITS.STICKEEZ && eventType == EVENT_TYPE.AD_UNIT_READY) {
		      		callbackSuccess(STICKEEZ_READY, "stickeez");
		      	} else if(adUnit == AD_UNITS.STICKEEZ && eventType == EVENT_TYPE.AD_UNIT_INIT_FAILED) {
		      		callbackFailure(STICKEEZ_INIT_FAILED, "stickeez");		      		
		      	} else if(adUnit == AD_UNITS.STICKEEZ && eventType == EVENT_TYPE.AD_UNIT_LOAD_ERROR) {
		      		callbackFailure(STICKEEZ_LOAD_ERROR, "stickeez");		      		
		      	} else if(adUnit == AD_UNITS.STICKEEZ && eventType == EVENT_TYPE.AD_UNIT_SHOW_ERROR) {
		      		callbackFailure(STICKEEZ_SHOW_ERROR, "stickeez");		      		
		      	} else if(adUnit == AD_UNITS.STICKEEZ && eventType == EVENT_TYPE.AD_UNIT_NOT_READY) {
		      		callbackFailure(STICKEEZ_NOT_READY, "stickeez");		      		
		      	} else if(adUnit == AD_UNITS.STICKEEZ && eventType == EVENT_TYPE.AD_UNIT_SHOW) {
		      		callbackSuccess(STICKEEZ_PRESENT, "stickeez");		      		
		      	}

		      }
		  });
			}
		});
		
	}

	@Override
	protected void __loadAd(JSONObject options) {
    // Every path assigns DEFAULT, so the adId option never changes the trigger used for loading.
    MobileCore.AD_UNIT_TRIGGER userTrigger;

		// optString yields "" for a missing adType, and any type other than the two literals falls
		// through with no callback at all.
		String adType = options.optString("adType");
		if(options.optString("adId") == "") {
	    userTrigger = MobileCore.AD_UNIT_TRIGGER.DEFAULT;
		} else {
      userTrigger = MobileCore.AD_UNIT_TRIGGER.DEFAULT;
		}
    
		// The match is exact on "intersitial" as spelled here, the same string used as the
		// callback channel.
		if(adType.equals("intersitial")) {
			if(isIntersitialInited) {
				MobileCore.loadAdUnit(MobileCore.AD_UNITS.INTERSTITIAL, userTrigger);	      
			} else {
				this.callbackFailure(INTERSITIAL_NOT_INITED, "intersitial");
			}
		} else if(adType.equals("stickeez")) {
			if(isStickeezInited) {
				MobileCore.loadAdUnit(MobileCore.AD_UNITS.STICKEEZ, userTrigger);	      
			} else {
				this.callbackFailure(STICKEEZ_NOT_INITED, "stickeez");
			}
		}
	}

	@Override
	protected void __showAd(JSONObject options) {
    // The same DEFAULT trigger as the load, so isReady checks the ad that __loadAd requested.
    MobileCore.AD_UNIT_TRIGGER trigger = MobileCore.AD_UNIT_TRIGGER.DEFAULT;
		
		String adType = options.optString("adType");
		if(adType.equals("intersitial")) {
	    if (MobileCore.isReady(MobileCore.AD_UNITS.INTERSTITIAL, trigger)) {
	      MobileCore.showInterstitial(getActivity(), trigger, null);
	    } else {
	      this.callbackFailure(INTERSTITIAL_NOT_READY, "intersitial");
	    }
		} else if(adType.equals("stickeez")) {
	    if (MobileCore.isReady(MobileCore.AD_UNITS.STICKEEZ, trigger)) {
	      MobileCore.showStickee(getActivity(), trigger);
	    } else {
	      this.callbackFailure(STICKEEZ_NOT_READY, "stickeez");
	    }
		}
				
	}
	
	@Override
	protected void __destroyAd(JSONObject options) {
		String adType = options.optString("adType");
		// Only a stickee can be taken down; for any other adType, or when nothing is showing, this
		// does nothing.
		if(adType.equals("stickeez") && MobileCore.isStickeeShowing()) {
			MobileCore.hideStickee();
		}
	}


	/**
	 * The lifecycle overrides only delegate to the base class; the SDK receives no pause, resume
	 * or destroy calls here.
	 */
	@Override
	public void onPause(boolean multitasking) {
		super.onPause(multitasking);
	}

	@Override
	public void onResume(boolean multitasking) {
		super.onResume(multitasking);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
