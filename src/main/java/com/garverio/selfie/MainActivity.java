package com.garverio.selfie;

import android.os.Bundle;

import com.startapp.android.publish.StartAppAd;

import org.apache.cordova.CordovaActivity;

/**
 * The Cordova host: loads the page that config.xml names and hands its StartAppAd to the older
 * StartApp plugin.
 */
public class MainActivity extends CordovaActivity implements IMainActivity {
	private StartAppAd startAppAd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startAppAd = new StartAppAd(this);
		loadUrl(launchUrl);
	}

	@Override
	public StartAppAd getStartAppAd() {
		return startAppAd;
	}
}
