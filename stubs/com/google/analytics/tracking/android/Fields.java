/*
 * Stands in for the Google Analytics v3 SDK, which no package registry serves: only the members that
 * GoogleAnalyticsPlugin calls, the measurement-protocol parameter names. In a Unity game the real SDK
 * jar supplies this class.
 */
package com.google.analytics.tracking.android;

public class Fields
{
	public static final String SCREEN_NAME = "&cd";

	public static String customDimension( int index )
	{
		return "&cd" + index;
	}

	public static String customMetric( int index )
	{
		return "&cm" + index;
	}
}
