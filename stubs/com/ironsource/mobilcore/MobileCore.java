package com.ironsource.mobilcore;

import android.app.Activity;

import com.ironsource.mobilcore.AdUnitEventListener.EVENT_TYPE;

import java.util.EnumSet;
import java.util.Set;

/**
 * Stand-in for the MobileCore ad SDK (an ad service, not rebuilt here): no network; the units
 * that init was given, the loaded ones and the showing stickee are kept in memory, and each step
 * is reported to the listener.
 */
public final class MobileCore {
	public enum AD_UNITS { INTERSTITIAL, STICKEEZ }

	public enum AD_UNIT_TRIGGER { DEFAULT }

	public enum LOG_TYPE { PRODUCTION }

	private static AdUnitEventListener listener;
	private static final Set<AD_UNITS> initialized = EnumSet.noneOf(AD_UNITS.class);
	private static final Set<AD_UNITS> ready = EnumSet.noneOf(AD_UNITS.class);
	private static boolean stickeeShowing;

	private MobileCore() { }

	public static void setAdUnitEventListener(AdUnitEventListener adUnitEventListener) {
		listener = adUnitEventListener;
	}

	/** Starts afresh with the given units, each reported as initialized. */
	public static void init(Activity activity, String devHash, LOG_TYPE logType, UserProperties userProperties,
			AD_UNITS... adUnits) {
		initialized.clear();
		ready.clear();
		stickeeShowing = false;
		for (AD_UNITS adUnit : adUnits) {
			initialized.add(adUnit);
			listener.onAdUnitEvent(adUnit, EVENT_TYPE.AD_UNIT_INIT_SUCCEEDED);
		}
	}

	public static void loadAdUnit(AD_UNITS adUnit, AD_UNIT_TRIGGER trigger) {
		if (initialized.contains(adUnit)) {
			ready.add(adUnit);
			listener.onAdUnitEvent(adUnit, EVENT_TYPE.AD_UNIT_READY, trigger);
		} else {
			listener.onAdUnitEvent(adUnit, EVENT_TYPE.AD_UNIT_LOAD_ERROR, trigger);
		}
	}

	public static boolean isReady(AD_UNITS adUnit, AD_UNIT_TRIGGER trigger) {
		return ready.contains(adUnit);
	}

	/** Shows the loaded interstitial and uses it up. */
	public static void showInterstitial(Activity activity, AD_UNIT_TRIGGER trigger, Object callbackResponse) {
		boolean shown = ready.remove(AD_UNITS.INTERSTITIAL);
		listener.onAdUnitEvent(AD_UNITS.INTERSTITIAL, shown ? EVENT_TYPE.AD_UNIT_SHOW : EVENT_TYPE.AD_UNIT_NOT_READY, trigger);
	}

	/** Shows the stickee until hideStickee. */
	public static void showStickee(Activity activity, AD_UNIT_TRIGGER trigger) {
		stickeeShowing = true;
		listener.onAdUnitEvent(AD_UNITS.STICKEEZ, EVENT_TYPE.AD_UNIT_SHOW, trigger);
	}

	public static boolean isStickeeShowing() {
		return stickeeShowing;
	}

	public static void hideStickee() {
		stickeeShowing = false;
	}
}
