package com.startapp.android.publish;

/**
 * Stand-in for the StartApp SDK's listener of ad displays.
 */
public interface AdDisplayListener {
	void adHidden(Ad ad);

	void adDisplayed(Ad ad);

	void adClicked(Ad ad);

	void adNotDisplayed(Ad ad);
}
