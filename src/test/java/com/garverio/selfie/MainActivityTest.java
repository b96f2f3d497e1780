/*
 * Starts the app as Page does, then checks that Cordova's plugin manager resolves each service
 * name the page calls to its plugin class, and that onCreate gave the activity its StartAppAd.
 */
package com.garverio.selfie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.apache.cordova.PluginManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsCordovaWithEveryPluginOfConfigXmlAndHandsOutItsAd() {
		Page page = new Page();
		PluginManager plugins = page.webView.getCordovaWebView().getPluginManager();

		assertEquals(com.prividor.cordova.json.JSONPlugin.class, plugins.getPlugin("JSONPlugin").getClass());
		assertEquals(com.prividor.cordova.chartboost.ChartboostPlugin.class, plugins.getPlugin("ChartboostPlugin").getClass());
		assertEquals(com.prividor.cordova.mobilecore.MobilecorePlugin.class, plugins.getPlugin("MobilecorePlugin").getClass());
		assertEquals(com.prividor.cordova.startapp.StartAppPlugin.class, plugins.getPlugin("StartAppPlugin").getClass());
		// Two classes share the simple name StartAppPlugin, so each is written with its package;
		// the older one answers to the service name StartAppPhoneGap.
		assertEquals(com.startapp.phonegap.StartAppPlugin.class, plugins.getPlugin("StartAppPhoneGap").getClass());
		assertNotNull(page.activity.getStartAppAd());
	}
}
