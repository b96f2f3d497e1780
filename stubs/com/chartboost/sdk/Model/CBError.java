package com.chartboost.sdk.Model;

/**
 * Stand-in for the Chartboost SDK's errors; the stand-in SDK fails no load, so none is listed.
 */
public final class CBError {
	public enum CBImpressionError { }
}
