/*
 * Drives the newer StartAppPlugin through Page, and in the last test the older StartAppPhoneGap
 * plugin. The StartApp SDK classes of this build load at once in memory and register nothing on
 * init, so each answer arrives within Page's single pass. loadAd and showAd pick interstitial or
 * rewarded video by adType.
 */
package com.prividor.cordova.startapp;

import static com.garverio.selfie.Page.ad;
import static org.junit.Assert.assertEquals;

import com.garverio.selfie.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartAppPluginTest {
	private static final String INTERSITIAL = "{\"adType\":\"intersitial\"}";
	private static final String VIDEO = "{\"adType\":\"video\"}";
	private final Page page = new Page();

	private List<String> call(String action, String options) throws Exception {
		return page.exec("StartAppPlugin", action, "[" + options + "]");
	}

	private void init() throws Exception {
		assertEquals(List.of(ad("S01", "init", true)), call("setOptions", "{\"appId\":\"app\",\"devId\":\"dev\"}"));
	}

	@Test
	public void videoFailsToLoadUntilSetOptionsWithBothIds() throws Exception {
		// StartAppAd.loadAd in this build always reports a received ad, so this load error is
		// decided in the plugin before setOptions has run.
		assertEquals(List.of(ad("F09", "video", "VIDEO_LOAD_ERROR")), call("loadAd", VIDEO));
		// Without devId, setOptions ends in a JSONException, answered by Cordova with status 8.
		assertEquals(List.of("F08 sJSON error"), call("setOptions", "{\"appId\":\"app\"}"));
		init();
		assertEquals(List.of(ad("S01", "video", "VIDEO_READY")), call("loadAd", VIDEO));
	}

	@Test
	public void interstitialIsNotReadyThenReadyThenPresent() throws Exception {
		init();
		// Showing before any load fails with ERROR (9).
		assertEquals(List.of(ad("F09", "intersitial", "INTERSITIAL_NOT_READY")), call("showAd", INTERSITIAL));
		assertEquals(List.of(ad("S01", "intersitial", "INTERSTITIAL_READY")), call("loadAd", INTERSITIAL));
		assertEquals(List.of(ad("S01", "intersitial", "INTERSTITIAL_PRESENT")), call("showAd", INTERSITIAL));
	}

	@Test
	public void rewardedVideoIsPresentThenCompleteThenNotReady() throws Exception {
		init();
		call("loadAd", VIDEO);
		// One showAd gives VIDEO_PRESENT, keeping the callback (S11), then VIDEO_COMPLETE,
		// releasing it (S01), because the SDK plays the video through before showAd returns.
		assertEquals(List.of(ad("S11", "video", "VIDEO_PRESENT"), ad("S01", "video", "VIDEO_COMPLETE")), call("showAd", VIDEO));
		// The shown video was used up, so another show finds it not ready.
		assertEquals(List.of(ad("F09", "video", "VIDEO_NOT_READY")), call("showAd", VIDEO));
	}

	@Test
	public void destroyAdClosesTheLoadedAds() throws Exception {
		init();
		call("loadAd", INTERSITIAL);
		call("loadAd", VIDEO);
		// destroyAd sends no result, and afterwards neither ad type can be shown, so both loaded
		// ads were dropped.
		assertEquals(List.of(), call("destroyAd", "{}"));
		assertEquals(List.of(ad("F09", "intersitial", "INTERSITIAL_NOT_READY")), call("showAd", INTERSITIAL));
		assertEquals(List.of(ad("F09", "video", "VIDEO_NOT_READY")), call("showAd", VIDEO));
	}

	@Test
	public void olderPluginShowsTheHostActivitysAdAndRefusesOtherActions() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The older plugin reports these actions by printing rather than through its callback, so
		// standard out is swapped for a buffer and put back in finally even if an assertion fails.
		System.setOut(new PrintStream(printed, true));
		try {
			// Each show action sends no result; its printing shows a load and then a display.
			assertEquals(List.of(), page.exec("StartAppPhoneGap", "showInterstitial1", "[]"));
			assertEquals(List.of(), page.exec("StartAppPhoneGap", "showInterstitial2", "[]"));
		} finally {
			System.setOut(out);
		}
		assertEquals("Ad received\nadDisplayed\nAd received\nadDisplayed\n", printed.toString());
		// Here the plugin itself answers an unknown action with ERROR (9) and the message Invalid
		// action, not with the status 7 that GenericAdPlugin's false return gets.
		assertEquals(List.of("F09 sInvalid action"), page.exec("StartAppPhoneGap", "showBanner", "[]"));
	}
}
