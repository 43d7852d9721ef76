/*
 * Stands in for the Google Analytics v3 SDK, which no package registry serves: only the members that
 * GoogleAnalyticsPlugin calls. In a Unity game the real SDK jar supplies this class.
 */
package com.google.analytics.tracking.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class Tracker
{
	/**
	 * Fields set on the tracker, carried by every later hit
	 */
	private final Map<String, String> _fields = new LinkedHashMap<String, String>();

	Tracker( String trackingId )
	{
		_fields.put( "&tid", trackingId );
	}

	public synchronized void set( String key, String value )
	{
		_fields.put( key, value );
	}

	/**
	 * Makes one hit of the tracker's fields and the hit's own parameters, the hit's own winning,
	 * and hands it to the collection service
	 */
	public void send( Map<String, String> params )
	{
		Map<String, String> hit;
		synchronized ( this )
		{
			hit = new LinkedHashMap<String, String>( _fields );
		}
		hit.putAll( params );
		GAServiceManager.getInstance().sendHit( hit );
	}
}
