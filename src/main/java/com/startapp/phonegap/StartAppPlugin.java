/*
 * A Cordova plugin that lets JavaScript show a StartApp ad in one of two modes. execute maps each
 * action name to an ad mode and posts the work to the activity's UI thread.
 * showStartAppIntersitial then loads an ad and shows it once loading succeeds. The host activity
 * must implement IMainActivity, which supplies the StartAppAd instance used for both loading and
 * showing.
 */
package com.startapp.phonegap;

import android.util.Log;

import com.garverio.selfie.IMainActivity;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdDisplayListener;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class StartAppPlugin extends CordovaPlugin {
	public static final String TAG = "MCPhoneGap";
	public static final String ACTION_SHOW_INTERSTITIAL1 = "showInterstitial1";
	public static final String ACTION_SHOW_INTERSTITIAL2 = "showInterstitial2";

	private static final boolean DEBUG = true;


	@Override
	public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
		boolean success = true;
		Log.d(TAG, "execute | action=" + action);

		try {
			if  (ACTION_SHOW_INTERSTITIAL1.equals(action)) {
				// The Runnable runs later on the UI thread, so errors thrown inside it are not
				// caught by the surrounding try.
				cordova.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showStartAppIntersitial(StartAppAd.AdMode.OFFERWALL);
					}
				});
			} else if (ACTION_SHOW_INTERSTITIAL2.equals(action)) {
				cordova.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showStartAppIntersitial(StartAppAd.AdMode.FULLPAGE);
					}
				});

			} else {
				// Any other action string, including null, fails here and returns false to
				// Cordova.
				callbackContext.error("Invalid action");
				success = false;
			}
		} catch (Exception e) {
			System.err.println("Exception: " + e.getMessage());
			callbackContext.error( e.getMessage());
			success = false;
		}
		return success;
	}


	/**
	 * Casts the activity on each call; an activity not implementing IMainActivity throws
	 * ClassCastException on the UI thread.
	 */
	private void showStartAppIntersitial(StartAppAd.AdMode adMode)
	{
		((IMainActivity) cordova.getActivity()).getStartAppAd().loadAd(adMode, new AdEventListener()
		{
			@Override
			public void onReceiveAd(Ad ad)
			{
				System.out.println("Ad received");
				((IMainActivity) cordova.getActivity()).getStartAppAd().showAd(new AdDisplayListener()
				{
					@Override
					public void adHidden(Ad ad)
					{
						System.out.println("adHidden");
					}

					@Override
					public void adDisplayed(Ad ad)
					{
						System.out.println("adDisplayed");
					}

					@Override
					public void adClicked(Ad ad)
					{
						System.out.println("adClicked");
					}

					@Override
					public void adNotDisplayed(Ad ad)
					{
						System.out.println("adNotDisplayed");
					}
				});
			}

			@Override
			public void onFailedToReceiveAd(Ad ad)
			{
				// Load failure is only logged; the JavaScript caller is not told.
				System.err.println("onFailedToReceiveAd");
			}

		});
	}

}
