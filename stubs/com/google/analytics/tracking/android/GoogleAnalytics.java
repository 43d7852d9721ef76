/*
 * Stands in for the Google Analytics v3 SDK, which no package registry serves: only the members that
 * GoogleAnalyticsPlugin calls. In a Unity game the real SDK jar supplies this class.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalytics
{
	private static GoogleAnalytics _instance;

	private final Map<String, Tracker> _trackers = new HashMap<String, Tracker>();

	/**
	 * One GoogleAnalytics per process
	 */
	public static synchronized GoogleAnalytics getInstance( Context context )
	{
		if ( _instance == null )
			_instance = new GoogleAnalytics();
		return _instance;
	}

	/**
	 * Gives the same Tracker for the same tracking id
	 */
	public synchronized Tracker getTracker( String trackingId )
	{
		Tracker tracker = _trackers.get( trackingId );
		if ( tracker == null )
		{
			tracker = new Tracker( trackingId );
			_trackers.put( trackingId, tracker );
		}
		return tracker;
	}
}
