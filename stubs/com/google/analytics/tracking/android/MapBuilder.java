/*
 * Stands in for the Google Analytics v3 SDK, which no package registry serves: only the members that
 * GoogleAnalyticsPlugin calls. Each builder sets the hit type &t and the measurement-protocol
 * parameters of its arguments. In a Unity game the real SDK jar supplies this class.
 */
package com.google.analytics.tracking.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapBuilder
{
	private final Map<String, String> _params = new LinkedHashMap<String, String>();

	private MapBuilder( String hitType )
	{
		set( "&t", hitType );
	}

	/**
	 * Sets a parameter; one without a value is left out of the hit
	 */
	private MapBuilder set( String key, Object value )
	{
		if ( value != null )
			_params.put( key, value.toString() );
		return this;
	}

	public static MapBuilder createAppView()
	{
		return new MapBuilder( "appview" );
	}

	public static MapBuilder createEvent( String category, String action, String label, Long value )
	{
		return new MapBuilder( "event" ).set( "&ec", category ).set( "&ea", action ).set( "&el", label ).set( "&ev", value );
	}

	public static MapBuilder createItem( String transactionId, String name, String sku, String category,
			Double price, Long quantity, String currencyCode )
	{
		return new MapBuilder( "item" ).set( "&ti", transactionId ).set( "&in", name ).set( "&ic", sku )
				.set( "&iv", category ).set( "&ip", price ).set( "&iq", quantity ).set( "&cu", currencyCode );
	}

	public static MapBuilder createTransaction( String transactionId, String affiliation, Double revenue,
			Double tax, Double shipping, String currencyCode )
	{
		return new MapBuilder( "transaction" ).set( "&ti", transactionId ).set( "&ta", affiliation )
				.set( "&tr", revenue ).set( "&tt", tax ).set( "&ts", shipping ).set( "&cu", currencyCode );
	}

	public static MapBuilder createSocial( String network, String action, String target )
	{
		return new MapBuilder( "social" ).set( "&sn", network ).set( "&sa", action ).set( "&st", target );
	}

	public static MapBuilder createTiming( String category, Long intervalInMilliseconds, String name, String label )
	{
		return new MapBuilder( "timing" ).set( "&utc", category ).set( "&utt", intervalInMilliseconds )
				.set( "&utv", name ).set( "&utl", label );
	}

	public Map<String, String> build()
	{
		return new LinkedHashMap<String, String>( _params );
	}
}
