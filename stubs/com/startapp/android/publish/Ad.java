package com.startapp.android.publish;

/**
 * Stand-in for the StartApp SDK's ad (an ad service, not rebuilt here).
 */
public class Ad {
	/** The stand-in fails no load, so there is no error to tell. */
	public String getErrorMessage() {
		return null;
	}
}
