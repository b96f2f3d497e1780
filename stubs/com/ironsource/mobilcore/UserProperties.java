package com.ironsource.mobilcore;

/**
 * Stand-in for the MobileCore SDK's user properties; the stand-in targets no ads, so it keeps none.
 */
public class UserProperties {
	public enum AgeRange { _O_13 }

	public UserProperties setAgeRange(AgeRange ageRange) {
		return this;
	}
}
