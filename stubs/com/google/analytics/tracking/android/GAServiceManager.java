/*
 * Stands in for Google's collection service, which these machines can't reach: it logs each hit it
 * receives as &key=value pairs and sends nothing over the network. In a Unity game the real SDK jar
 * supplies this class and sends the hits.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.Map;

public class GAServiceManager
{
	private static final String TAG = "GAServiceManager";

	private static GAServiceManager _instance;

	public static synchronized GAServiceManager getInstance()
	{
		if ( _instance == null )
			_instance = new GAServiceManager();
		return _instance;
	}

	/**
	 * Receives one hit from a Tracker and logs all its parameters in one line
	 */
	void sendHit( Map<String, String> hit )
	{
		StringBuilder line = new StringBuilder( "hit: " );
		for ( Map.Entry<String, String> param : hit.entrySet() )
			line.append( param.getKey() ).append( '=' ).append( param.getValue() );
		Log.i( TAG, line.toString() );
	}
}
