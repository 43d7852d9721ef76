/*
 * Stands in for the Google Analytics v3 SDK, which no package registry serves: only the members that
 * GoogleAnalyticsPlugin calls. In a Unity game the real SDK jar supplies this class.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler
{
	private final Tracker _tracker;
	private final Thread.UncaughtExceptionHandler _originalHandler;

	/**
	 * The service manager and context are taken as the SDK takes them; this stand-in's tracker hands
	 * each hit to the service at once, so there is nothing queued to dispatch
	 */
	public ExceptionReporter( Tracker tracker, GAServiceManager serviceManager,
			Thread.UncaughtExceptionHandler originalHandler, Context context )
	{
		_tracker = tracker;
		_originalHandler = originalHandler;
	}

	/**
	 * Sends a fatal exception hit, then hands the exception on to the handler this one wraps
	 */
	@Override
	public void uncaughtException( Thread thread, Throwable throwable )
	{
		Map<String, String> hit = new LinkedHashMap<String, String>();
		hit.put( "&t", "exception" );
		hit.put( "&exd", throwable + " in thread " + thread.getName() );
		hit.put( "&exf", "1" );
		_tracker.send( hit );
		if ( _originalHandler != null )
			_originalHandler.uncaughtException( thread, throwable );
	}
}
