package com.chartboost.sdk;

import android.app.Activity;

import com.chartboost.sdk.Libraries.CBLogging;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Chartboost ad SDK (an ad service, not rebuilt here): no network; cached
 * impressions are kept in memory per location and each step is reported to the delegate.
 */
public final class Chartboost {
	private static ChartboostDelegate delegate = new ChartboostDelegate() { };
	private static boolean starting;
	private static final Set<String> interstitials = new HashSet<>();
	private static final Set<String> rewardedVideos = new HashSet<>();

	private Chartboost() { }

	/** Begins a new session: nothing is cached, and the next onCreate or onStart initializes. */
	public static void startWithAppId(Activity activity, String appId, String appSignature) {
		interstitials.clear();
		rewardedVideos.clear();
		starting = true;
	}

	public static void setLoggingLevel(CBLogging.Level level) { }

	public static void setDelegate(ChartboostDelegate chartboostDelegate) {
		delegate = chartboostDelegate;
	}

	public static void onCreate(Activity activity) {
		initialize();
	}

	public static void onStart(Activity activity) {
		initialize();
	}

	private static void initialize() {
		if (starting) {
			starting = false;
			delegate.didInitialize();
		}
	}

	public static void onPause(Activity activity) { }

	public static void onResume(Activity activity) { }

	public static void onStop(Activity activity) { }

	public static void onDestroy(Activity activity) { }

	public static void cacheInterstitial(String location) {
		interstitials.add(location);
		delegate.didCacheInterstitial(location);
	}

	public static boolean hasInterstitial(String location) {
		return interstitials.contains(location);
	}

	public static void showInterstitial(String location) {
		if (interstitials.remove(location)) {
			delegate.didDisplayInterstitial(location);
		}
	}

	public static void cacheRewardedVideo(String location) {
		rewardedVideos.add(location);
		delegate.didCacheRewardedVideo(location);
	}

	public static boolean hasRewardedVideo(String location) {
		return rewardedVideos.contains(location);
	}

	/** Plays the cached video through; no reward is set up here, so it completes with 0. */
	public static void showRewardedVideo(String location) {
		if (rewardedVideos.remove(location)) {
			delegate.didDisplayRewardedVideo(location);
			delegate.didCompleteRewardedVideo(location, 0);
		}
	}

	public static void closeImpression() { }
}
