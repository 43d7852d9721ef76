package com.brasavia.mechwarrior;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * Does Unity's part, and no more, with Robolectric as the Android host: sets UnityPlayer.currentActivity as
 * Unity's player does, then calls the plug-in's public methods by name, as AndroidJavaObject.Call does, from
 * the calls file named by the system property calls (one call a line: method|arg|arg...).
 * 
 * mvn -q test -Dtest=UnityHostExample -Dcalls=src/test/java/com/brasavia/mechwarrior/sample-calls.txt
 */
@RunWith( RobolectricTestRunner.class )
public class UnityHostExample
{
	@Test
	public void run() throws Exception
	{
		ShadowLog.stream = System.out;
		UnityPlayer.currentActivity = Robolectric.buildActivity( Activity.class ).setup().get();
		
		GoogleAnalyticsPlugin plugin = GoogleAnalyticsPlugin.instance();
		for ( String line : Files.readAllLines( Paths.get( System.getProperty( "calls" ) ) ) )
		{
			if ( line.trim().isEmpty() )
				continue;
			String[] parts = line.split( "\\|", -1 );
			call( plugin, parts[0], Arrays.copyOfRange( parts, 1, parts.length ) );
		}
	}
	
	/**
	 * Calls the public method of that name and number of arguments, each argument turned into the
	 * parameter's type
	 */
	private static void call( Object target, String name, String[] args ) throws Exception
	{
		for ( Method method : target.getClass().getMethods() )
		{
			if ( method.getName().equals( name ) && method.getParameterCount() == args.length )
			{
				Class<?>[] types = method.getParameterTypes();
				Object[] values = new Object[args.length];
				for ( int i = 0; i < args.length; i++ )
					values[i] = convert( types[i], args[i] );
				method.invoke( target, values );
				return;
			}
		}
		throw new NoSuchMethodException( name + " with " + args.length + " arguments" );
	}
	
	private static Object convert( Class<?> type, String arg )
	{
		if ( type == int.class )
			return Integer.parseInt( arg );
		if ( type == long.class )
			return Long.parseLong( arg );
		if ( type == double.class )
			return Double.parseDouble( arg );
		return arg;
	}
}
