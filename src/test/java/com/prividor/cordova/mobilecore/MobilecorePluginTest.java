/*
 * Drives MobilecorePlugin through Page with the MobileCore SDK classes of this build, which keep
 * initialized and loaded units in memory and report each unit event to the plugin's listener at
 * once. init() is the setOptions that hands the SDK a devHash; before it, loads fail for every
 * unit. The stickee's visibility is read straight from MobileCore.
 */
package com.prividor.cordova.mobilecore;

import static com.garverio.selfie.Page.ad;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garverio.selfie.Page;
import com.ironsource.mobilcore.MobileCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MobilecorePluginTest {
	private static final String INTERSITIAL = "{\"adType\":\"intersitial\"}";
	private static final String STICKEEZ = "{\"adType\":\"stickeez\"}";
	private final Page page = new Page();

	private List<String> call(String action, String options) throws Exception {
		return page.exec("MobilecorePlugin", action, "[" + options + "]");
	}

	private void init() throws Exception {
		// One released result with INTERSTITIAL_INIT_SUCCEEDED; the later STICKEEZ load shows that
		// init was also given the stickee unit.
		assertEquals(List.of(ad("S01", "init", "INTERSTITIAL_INIT_SUCCEEDED")), call("setOptions", "{\"devHash\":\"hash\"}"));
	}

	@Test
	public void unitsLoadOnlyOnceSetOptionsInitedThem() throws Exception {
		// Before setOptions, loading either unit fails with ERROR (9) and a NOT_INITED result.
		assertEquals(List.of(ad("F09", "intersitial", "INTERSITIAL_NOT_INITED")), call("loadAd", INTERSITIAL));
		assertEquals(List.of(ad("F09", "stickeez", "STICKEEZ_NOT_INITED")), call("loadAd", STICKEEZ));
		// Without devHash, setOptions ends in a JSONException, which Cordova answers with status
		// 8.
		assertEquals(List.of("F08 sJSON error"), call("setOptions", "{}"));
		init();
		assertEquals(List.of(ad("S01", "stickeez", "STICKEEZ_READY")), call("loadAd", STICKEEZ));
	}

	@Test
	public void interstitialIsReadyThenPresentThenNotReady() throws Exception {
		init();
		assertEquals(List.of(ad("S01", "intersitial", "INTERSTITIAL_READY")), call("loadAd", INTERSITIAL));
		assertEquals(List.of(ad("S01", "intersitial", "INTERSTITIAL_PRESENT")), call("showAd", INTERSITIAL));
		// The SDK uses the interstitial up when shown, so the next show reports NOT_READY.
		assertEquals(List.of(ad("F09", "intersitial", "INTERSTITIAL_NOT_READY")), call("showAd", INTERSITIAL));
	}

	@Test
	public void stickeezShowsUntilDestroyAdHidesIt() throws Exception {
		init();
		// MobileCore.showStickee shows without any check, so this failure comes from a readiness
		// test in the plugin before it calls the SDK.
		assertEquals(List.of(ad("F09", "stickeez", "STICKEEZ_NOT_READY")), call("showAd", STICKEEZ));
		call("loadAd", STICKEEZ);
		assertEquals(List.of(ad("S01", "stickeez", "STICKEEZ_PRESENT")), call("showAd", STICKEEZ));
		// The stickee's state is read from the SDK's static flag, not from any result.
		assertTrue(MobileCore.isStickeeShowing());
		// destroyAd sends no result but hides the stickee.
		assertEquals(List.of(), call("destroyAd", STICKEEZ));
		assertFalse(MobileCore.isStickeeShowing());
	}
}
