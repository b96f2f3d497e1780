/*
 * Drives ChartboostPlugin through Page as the page would, with the Chartboost SDK classes of this
 * build, which keep cached impressions in memory and call the delegate at once. Because calls use
 * no wait, every expected result must arrive within Page's single pass. start() is the setOptions
 * that each ad test needs first.
 */
package com.prividor.cordova.chartboost;

import static com.garverio.selfie.Page.ad;
import static org.junit.Assert.assertEquals;

import com.garverio.selfie.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChartboostPluginTest {
	private final Page page = new Page();

	private List<String> call(String action, String options) throws Exception {
		return page.exec("ChartboostPlugin", action, "[" + options + "]");
	}

	private void start() throws Exception {
		// setOptions with both appId and appSignature gives one released OK result (S01) with
		// adType init and result true.
		assertEquals(List.of(ad("S01", "init", true)), call("setOptions", "{\"appId\":\"app\",\"appSignature\":\"sig\"}"));
	}

	@Test
	public void setOptionsStartsTheSdkAndDestroyAdAnswersBeforeAndAfter() throws Exception {
		// Without appSignature, setOptions ends in a JSONException, which Cordova answers with
		// status 8 and its own message rather than an ad message.
		assertEquals(List.of("F08 sJSON error"), call("setOptions", "{\"appId\":\"app\"}"));
		// destroyAd sends no result, whether or not the SDK was started, so the single pass finds
		// an empty list.
		assertEquals(List.of(), call("destroyAd", "{}"));
		start();
		assertEquals(List.of(), call("destroyAd", "{}"));
		// An unknown action makes execute return false, which Cordova answers with status 7.
		assertEquals(List.of("F07 sInvalid action"), call("showBanner", "{}"));
	}

	@Test
	public void interstitialIsNotReadyThenReadyThenPresent() throws Exception {
		start();
		String intersitial = "{\"adType\":\"intersitial\"}";
		assertEquals(List.of(ad("F09", "intersitial", "INTERSTITIAL_NOT_READY")), call("showAd", intersitial));
		assertEquals(List.of(ad("S01", "intersitial", "INTERSTITIAL_READY")), call("loadAd", intersitial));
		assertEquals(List.of(ad("S01", "intersitial", "INTERSTITIAL_PRESENT")), call("showAd", intersitial));
	}

	@Test
	public void rewardedVideoIsReadyThenPresentAndCompletedThenNotReady() throws Exception {
		start();
		String video = "{\"adType\":\"video\"}";
		assertEquals(List.of(ad("S11", "video", "VIDEO_READY")), call("loadAd", video));
		// The video keeps the callback while it plays (S11), then completion releases it (S01), so
		// one showAd yields two results in that order.
		assertEquals(List.of(ad("S11", "video", "VIDEO_PRESENT"), ad("S01", "video", "VIDEO_COMPLETED")), call("showAd", video));
		// Showing used the cached video up, so a second show finds none.
		assertEquals(List.of(ad("F09", "video", "VIDEO_NOT_READY")), call("showAd", video));
	}
}
