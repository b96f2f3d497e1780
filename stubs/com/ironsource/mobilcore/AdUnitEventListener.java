package com.ironsource.mobilcore;

/**
 * Stand-in for the MobileCore SDK's listener of ad unit events.
 */
public interface AdUnitEventListener {
	enum EVENT_TYPE {
		AD_UNIT_INIT_SUCCEEDED, AD_UNIT_INIT_FAILED, AD_UNIT_READY, AD_UNIT_LOAD_ERROR,
		AD_UNIT_SHOW_ERROR, AD_UNIT_NOT_READY, AD_UNIT_SHOW
	}

	void onAdUnitEvent(MobileCore.AD_UNITS adUnit, EVENT_TYPE eventType, MobileCore.AD_UNIT_TRIGGER... triggers);
}
