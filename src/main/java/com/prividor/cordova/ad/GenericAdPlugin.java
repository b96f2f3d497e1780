package com.prividor.cordova.ad;

import android.app.Activity;
import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared base of the ad plugins: dispatches the page's setOptions, loadAd, showAd and destroyAd to
 * the product's hooks, and reports results as {"adType": ..., "result": ...}.
 */
public abstract class GenericAdPlugin extends CordovaPlugin {

	/**
	 * Holds the context of the latest execute call. The SDKs report later, and every result is
	 * sent here.
	 */
	protected CallbackContext currentCallbackContext;

	protected boolean interstitialReady;

	protected abstract String __getProductShortName();

	protected abstract void __loadAd(JSONObject options);

	protected abstract void __showAd(JSONObject options);

	protected abstract void __destroyAd(JSONObject options);

	public boolean setOptions(JSONObject options) throws JSONException {
		return true;
	}

	public Activity getActivity() {
		return cordova.getActivity();
	}

	public void callbackSuccess(Object result, String adType) {
		callbackSuccess(result, adType, false);
	}

	public void callbackSuccess(Object result, String adType, boolean keepCallback) {
		sendPluginResult(PluginResult.Status.OK, result, adType, keepCallback);
	}

	public void callbackFailure(Object result, String adType) {
		sendPluginResult(PluginResult.Status.ERROR, result, adType, false);
	}

	private void sendPluginResult(PluginResult.Status status, Object result, String adType, boolean keepCallback) {
		JSONObject message = new JSONObject();
		try {
			message.put("adType", adType);
			message.put("result", result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PluginResult pluginResult = new PluginResult(status, message);
		pluginResult.setKeepCallback(keepCallback);
		currentCallbackContext.sendPluginResult(pluginResult);
	}

	/**
	 * Answers true for setOptions, loadAd, showAd and destroyAd, and false, which Cordova answers
	 * with INVALID_ACTION, for any other action.
	 */
	@Override
	public boolean execute(String action, JSONArray inputs, CallbackContext callbackContext) throws JSONException {
		Log.d(__getProductShortName(), "execute: " + action + ", inputs:" + inputs);

		currentCallbackContext = callbackContext;
		JSONObject options = inputs.optJSONObject(0);

		if (action.equals("setOptions")) {
			setOptions(options);
		} else if (action.equals("loadAd")) {
			__loadAd(options);
		} else if (action.equals("showAd")) {
			__showAd(options);
		} else if (action.equals("destroyAd")) {
			__destroyAd(options);
		} else {
			return false;
		}
		return true;
	}
}
