package com.startapp.android.publish;

/**
 * Stand-in for the StartApp SDK's ad preferences; the stand-in targets no ads, so it keeps none.
 */
public class SDKAdPreferences {
	public SDKAdPreferences setAge(int age) {
		return this;
	}
}
