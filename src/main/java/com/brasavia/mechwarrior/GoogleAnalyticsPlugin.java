package com.brasavia.mechwarrior;

import android.app.Activity;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.analytics.tracking.android.ExceptionReporter;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class GoogleAnalyticsPlugin
{
	private static GoogleAnalyticsPlugin _instance;
	
	/****************************************************************
	 * Public Methods
	 */
	
	/**
	 * Returns the singleton instance of the GoogleAnalyticsPlugin, creating it on first use
	 * @return GoogleAnalyticsPlugin
	 */
	public static GoogleAnalyticsPlugin instance()
	{
		// The instance is created on first call, but the constructor is public, so other instances
		// can exist alongside this one.
		if (_instance == null)
			_instance = new GoogleAnalyticsPlugin();
		return _instance;
	}

	/**
	 * GoogleAnalyticsPlugin constructor
	 */
	public GoogleAnalyticsPlugin()
	{
		// some reflection for ya
		try
		{
			// find UnityPlayer reference
			_unityPlayerClass = Class.forName( "com.unity3d.player.UnityPlayer" );			
			
			// find currentActivity field
			_unityPlayerActivityField = _unityPlayerClass.getField( "currentActivity" );
			
			// find UnitySendMessage method
			_unitySendMessageMethod = _unityPlayerClass.getMethod(
					"UnitySendMessage",
					new Class[] { String.class, String.class, String.class } );
		}
		catch ( java.lang.ClassNotFoundException e )
		{
			// The lookups run in order: class, field, method. The first failure skips the rest, so
			// those fields stay null and each caller falls back on its own.
			Log.i( TAG, "could not find UnityPlayer class: " + e.getMessage() );
		}
		catch ( java.lang.NoSuchFieldException e )
		{
			Log.i( TAG, "could not find currentActivity field: " + e.getMessage() );
		}
		catch ( Exception e )
		{
			Log.i( TAG, "unkown exception occurred locating getActivity(): " + e.getMessage() );
		}
	}
	
	/**
	 * Get the currently active Activity object as either the UnityPlayer's currentActivity or,
	 * if that cannot be read, the _activity field
	 * @return the current Activity within which the plugin is running
	 */
	protected Activity getActivity()
	{
		if ( _unityPlayerActivityField != null )
		{
			try
			{	
				// Get the current Activity from the UnityPlayer class
				Activity activity = (Activity)_unityPlayerActivityField.get( _unityPlayerClass );
				if ( activity == null )
				{
					Log.e( TAG, "Something has gone terribly wrong. The Unity Activity does not exist." +
							" This could be due to a low memory situation");
				}
				
				// A null activity is returned as is. The _activity fallback applies only when the
				// field is missing or reading it throws.
				return activity;
			}
			catch ( Exception e )
			{
				Log.i( TAG, "error getting currentActivity: " + e.getMessage() );
			}
		}
		
		// Reached only when the reflective lookup or read failed. Outside Unity, _activity must be
		// assigned by the caller or this returns null.
		return _activity;
	}
	
	/**
	 * Sends a message from native Android code back into Unity. Uses toaster to pop up visual cues
	 * if the lookup for UnitySendMessage failed
	 * @param method
	 * @param parameter
	 */
	protected void UnitySendMessage( String method, String parameter )
	{
		// A null parameter becomes an empty string so neither the reflective call nor the toast
		// text carries null.
		if ( parameter == null )
			parameter = "";
		
		// Give us a big message bubble plate of toast if UnitySendMessage could not be found
		if ( _unitySendMessageMethod != null )
		{
			try
			{
				// UnitySendMessage is static, so the receiver is null. Unity delivers the call to
				// a method named by method on the GameObject named MANAGER_NAME, which must exist
				// in the scene.
				_unitySendMessageMethod.invoke( null, new Object[] { MANAGER_NAME, method, parameter } );
			}
			catch ( IllegalArgumentException e )
			{
				Log.i( TAG, "could not find UnitySendMessage method: " + e.getMessage() );
			}
			catch ( IllegalAccessException e )
			{
				Log.i( TAG, "could not find UnitySendMessage method: " + e.getMessage() );
			}
			catch ( InvocationTargetException e )
			{
				Log.i( TAG, "could not find UnitySendMessage method: " + e.getMessage() );
			}
		}
		else
		{
			//the first parameter is the context, second is the message, last is the toast duration
			Toast.makeText( getActivity(), "UnitySendMessage:\n" + method + "\n" + parameter, Toast.LENGTH_LONG ).show();
			Log.i( TAG, "UnitySendMessage: " + MANAGER_NAME + ", " + method + ", " + parameter );
		}
	}
	
    public void onStart()
    {
    	Log.d( "Unity", "Starting Analytics activity" );
    	
        // Every call fetches the tracker for the same property id through the current activity, so
        // an Activity must already exist before any of these methods run.
        Tracker tracker = GoogleAnalytics.getInstance( getActivity() ).getTracker( GA_PROPERTY_ID );
        // The reporter wraps whatever default handler was installed before, so earlier crash
        // handling still runs after the report is queued. Calling onStart a second time wraps the
        // first reporter in another one.
        final Thread.UncaughtExceptionHandler myHandler = new ExceptionReporter( tracker,
                        GAServiceManager.getInstance(),
                        Thread.getDefaultUncaughtExceptionHandler(),
                        getActivity());

        // Make myHandler the new default uncaught exception handler.
        Thread.setDefaultUncaughtExceptionHandler(myHandler);
    }
	
    public void onStop()
    {
    	Log.d( "Unity", "Stopping Analytics activity" );
    }	
	
    /**
     * Generates a fully populated hitMap for an appView()
     * @param screenName
     */
    public void sendView( String screenName )
    {
    	Log.d( "Unity", "Sending Analytics view: " + screenName );
    	
    	Tracker tracker = GoogleAnalytics.getInstance( getActivity() ).getTracker( GA_PROPERTY_ID );
        // The screen name is stored on the tracker, not just on this hit, so later events and
        // timings from this tracker carry it too.
        tracker.set( Fields.SCREEN_NAME, screenName );
        tracker.send( MapBuilder.createAppView().build() );
    }  
    
    /**
     * Generates a fully populated hitMap for an event()
     * @param category
     * @param action
     * @param label
     * @param value
     */
    public void sendEvent( String category, String action, String label, long value )
    {
    	Log.d( "Unity", "Sending Analytics event: " + category + ", " + action + ", " + label + ", " + value );
    	
    	Tracker tracker = GoogleAnalytics.getInstance( getActivity() ).getTracker( GA_PROPERTY_ID );
    	
        tracker.send( MapBuilder.createEvent(category, action, label, value ).build() );
    } 

    /**
     * Generates a fully populated hitMap for an item()
     * @param transactionId
     * @param name
     * @param sku
     * @param category
     * @param price
     * @param quantity
     * @param currencyCode
     */
    public void sendItem( String transactionId, String name, String sku, String category, double price, long quantity, String currencyCode )
    {
    	Log.d( "Unity", "Sending Analytics item: " + transactionId + ", " + name + ", " + sku + ", " + category + ", " + price + ", " + quantity + ", " + currencyCode );
    	
    	Tracker tracker = GoogleAnalytics.getInstance( getActivity() ).getTracker( GA_PROPERTY_ID );
    	
        tracker.send( MapBuilder.createItem( transactionId, name, sku, category, price, quantity, currencyCode ).build() );
    } 
    
    /**
     * Generates a fully populated hitMap for an transaction()
     * @param transactionId
     * @param affiliation
     * @param revenue
     * @param tax
     * @param shipping
     * @param currencyCode
     */
    public void sendTransaction( String transactionId, String affiliation, double revenue, double tax, double shipping, String currencyCode )
    {
    	Log.d( "Unity", "Sending Analytics item: " + transactionId + ", " + affiliation + ", " + revenue + ", " + tax + ", " + shipping + ", " + currencyCode );
    	
    	Tracker tracker = GoogleAnalytics.getInstance( getActivity() ).getTracker( GA_PROPERTY_ID );
    	
        tracker.send( MapBuilder.createTransaction( transactionId, affiliation, revenue, tax, shipping, currencyCode ).build() );
    } 
    
    /**
     * Generates a fully populated hitMap for an social()
     * @param network
     * @param action
     * @param target
     */
    public void sendSocial( String network, String action, String target )
    {
    	Log.d( "Unity", "Sending Analytics social: " + network + ", " + action + ", " + target );
    	
    	Tracker tracker = GoogleAnalytics.getInstance( getActivity() ).getTracker( GA_PROPERTY_ID );
    	
        tracker.send( MapBuilder.createSocial( network, action, target ).build() );
    } 
    
    /**
     * Generates a fully populated hitMap for an timing()
     * @param category
     * @param intervalInMilliseconds
     * @param name
     * @param label
     */
    public void sendTiming( String category, long intervalInMilliseconds, String name, String label )
    {
    	Log.d( "Unity", "Sending Analytics timing: " + category + ", " + intervalInMilliseconds + ", " + name + ", " + label );
    	
    	Tracker tracker = GoogleAnalytics.getInstance( getActivity() ).getTracker( GA_PROPERTY_ID );
    	
        tracker.send( MapBuilder.createTiming( category, intervalInMilliseconds, name, label ).build() );
    } 
    
    public void sendDimension(int index, String value)
    {
    	Log.d("Unity", "Sending Dimension: " + index + ", " + value);
    	
    	Tracker tracker = GoogleAnalytics.getInstance(getActivity()).getTracker(GA_PROPERTY_ID);
    	
    	// This only stores the dimension on the tracker; nothing is sent until the next hit, which
    	// then includes it.
    	tracker.set(Fields.customDimension(index), value);
    }
    
    public void incMetric(int index, String value)
    {
    	Log.d("Unity", "Set the custom metric to be incremented by " + value + " using " + index + " index");
    	
    	Tracker tracker = GoogleAnalytics.getInstance(getActivity()).getTracker(GA_PROPERTY_ID);
    	
    	// Like the dimension, the metric is only stored on the tracker as a string and goes out
    	// with the next hit.
    	tracker.set(Fields.customMetric(index), value);
    }
    
	/****************************************************************
	 * Private Members
	 */	
	
	/**
	 * TAG used to find entries in the logs pertinent for the plugin
	 */
	protected final static String TAG = "Karmic Apps";

	/**
	 * The name of the Unity Game Object where the plugin will be sending messages
	 */
	protected final static String MANAGER_NAME = "GoogleAnalyticsManager";
	
	/**
	 * Enter your Google Analytics id here to get started
	 */
	private static final String GA_PROPERTY_ID = "UA-XXXXXXXX-X";

	private Class<?> _unityPlayerClass;
	private Method _unitySendMessageMethod;
	private Field _unityPlayerActivityField;
	
	/**
	 * The Activity running the plugin
	 */
	public Activity _activity;
	
	/**
	 * The layout to render views to
	 */
	protected LinearLayout _layout;
}
