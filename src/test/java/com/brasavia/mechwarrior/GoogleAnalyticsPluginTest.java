/*
 * Tests the Unity analytics plug-in under Robolectric by calling its methods directly and reading
 * the results from the logs: hits are lines logged under the GAServiceManager tag, and Unity
 * messages are logged under the Unity tag. Each test starts with a new plug-in and a built
 * Activity in UnityPlayer.currentActivity. setUp and tearDown save and restore that field and the
 * default uncaught-exception handler, because onStart replaces the handler for the whole process.
 * Hit checks look for &key=value substrings in the last logged line, so parameter order does not
 * matter.
 */
package com.brasavia.mechwarrior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Reaches the plug-in as Unity does, UnityPlayer.currentActivity set to an Activity, and reads what came
 * out where it lands: the hits in the collection-service stand-in's log, the messages in UnityPlayer's
 */
@RunWith( RobolectricTestRunner.class )
public class GoogleAnalyticsPluginTest
{
	private GoogleAnalyticsPlugin _plugin;
	private Activity _previousActivity;
	private Thread.UncaughtExceptionHandler _previousHandler;
	
	@Before
	public void setUp()
	{
		// Both are static state shared by the whole process, and the tests overwrite them; without
		// restoring them, one test's Activity or exception reporter would leak into the next.
		_previousActivity = UnityPlayer.currentActivity;
		_previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		// setup() takes the Activity through create, start and resume, so the plug-in sees a
		// running Activity.
		UnityPlayer.currentActivity = Robolectric.buildActivity( Activity.class ).setup().get();
		_plugin = new GoogleAnalyticsPlugin();
	}
	
	@After
	public void tearDown()
	{
		UnityPlayer.currentActivity = _previousActivity;
		Thread.setDefaultUncaughtExceptionHandler( _previousHandler );
	}
	
	/**
	 * Collects only the message text of each entry logged under tag, in logging order.
	 */
	private static List<String> logs( String tag )
	{
		List<String> messages = new ArrayList<String>();
		for ( ShadowLog.LogItem item : ShadowLog.getLogsForTag( tag ) )
			messages.add( item.msg );
		return messages;
	}
	
	/**
	 * Each hit is logged as one line, so the newest line is the last hit sent; if no hit was
	 * logged, get(-1) throws IndexOutOfBoundsException and the test fails.
	 */
	private static String lastHit()
	{
		List<String> hits = logs( "GAServiceManager" );
		return hits.get( hits.size() - 1 );
	}
	
	/**
	 * A match is any substring, so "&ev=3" would also be found in "&ev=30"; the failure message
	 * names the hit and the missing parameter.
	 */
	private static void assertHas( String hit, String... params )
	{
		for ( String param : params )
			assertTrue( hit + " lacks " + param, hit.contains( param ) );
	}
	
	@Test
	public void instanceIsSharedAndGetActivityGivesUnitysCurrentActivity()
	{
		assertSame( GoogleAnalyticsPlugin.instance(), GoogleAnalyticsPlugin.instance() );
		assertSame( UnityPlayer.currentActivity, _plugin.getActivity() );
		
		// a null currentActivity is given as it is, not replaced by _activity
		_plugin._activity = UnityPlayer.currentActivity;
		UnityPlayer.currentActivity = null;
		assertNull( _plugin.getActivity() );
	}
	
	@Test
	public void sendViewSendsAppviewAndLaterHitsCarryTheScreenName()
	{
		_plugin.sendView( "Hangar" );
		assertHas( lastHit(), "&t=appview", "&tid=UA-XXXXXXXX-X", "&cd=Hangar" );
		
		_plugin.sendTiming( "loading", 120, "arena", "first" );
		// &cd is still present because sendView set it on the tracker, and the tracker's fields go
		// into every later hit; the same tracking id always gives the same tracker.
		assertHas( lastHit(), "&t=timing", "&cd=Hangar" );
	}
	
	@Test
	public void sendEventSendsEventHit()
	{
		_plugin.sendEvent( "ui", "click", "play", 3 );
		// The builder writes each value with toString, so the int 3 arrives as "&ev=3"; in the
		// same way, the double 1.0 below becomes "&ts=1.0".
		assertHas( lastHit(), "&t=event", "&ec=ui", "&ea=click", "&el=play", "&ev=3" );
	}
	
	@Test
	public void sendTransactionAndItemSendEcommerceHits()
	{
		_plugin.sendTransaction( "T-1", "Store", 4.99, 0.5, 1.0, "USD" );
		assertHas( lastHit(), "&t=transaction", "&ti=T-1", "&ta=Store", "&tr=4.99", "&tt=0.5", "&ts=1.0", "&cu=USD" );
		
		_plugin.sendItem( "T-1", "Gold Pack", "GOLD-500", "Currency", 4.99, 2, "USD" );
		assertHas( lastHit(), "&t=item", "&ti=T-1", "&in=Gold Pack", "&ic=GOLD-500", "&iv=Currency", "&ip=4.99", "&iq=2", "&cu=USD" );
	}
	
	@Test
	public void sendSocialSendsSocialHit()
	{
		_plugin.sendSocial( "Facebook", "Like", "arena" );
		assertHas( lastHit(), "&t=social", "&sn=Facebook", "&sa=Like", "&st=arena" );
	}
	
	@Test
	public void sendTimingSendsTimingHit()
	{
		_plugin.sendTiming( "loading", 2350, "arena", "first" );
		assertHas( lastHit(), "&t=timing", "&utc=loading", "&utt=2350", "&utv=arena", "&utl=first" );
	}
	
	@Test
	public void dimensionAndMetricSendNothingUntilTheNextHitCarriesThem()
	{
		_plugin.sendDimension( 3, "mech-heavy" );
		_plugin.incMetric( 4, "5" );
		// Nothing is logged yet, because the dimension and the metric are only set on the tracker.
		assertEquals( 0, logs( "GAServiceManager" ).size() );
		
		_plugin.sendEvent( "ui", "click", "play", 1 );
		// The keys come from the index: dimension 3 gives &cd3 and metric 4 gives &cm4.
		assertHas( lastHit(), "&t=event", "&cd3=mech-heavy", "&cm4=5" );
	}
	
	@Test
	public void onStartReportsAnUncaughtExceptionAsFatal()
	{
		// With no earlier handler, the reporter sends the hit and passes the exception no further,
		// so the call below returns normally.
		Thread.setDefaultUncaughtExceptionHandler( null );
		_plugin.onStart();
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException( Thread.currentThread(), new IllegalStateException( "boom" ) );
		// &exd is the throwable's toString followed by " in thread " and the thread's name, so it
		// holds "java.lang.IllegalStateException: boom".
		assertHas( lastHit(), "&t=exception", "&exf=1", "IllegalStateException: boom", Thread.currentThread().getName() );
		
		_plugin.onStop();
		assertTrue( logs( "Unity" ).contains( "Stopping Analytics activity" ) );
	}
	
	@Test
	public void reporterHandsTheExceptionToTheEarlierHandler()
	{
		final List<Throwable> received = new ArrayList<Throwable>();
		Thread.setDefaultUncaughtExceptionHandler( ( thread, throwable ) -> received.add( throwable ) );
		_plugin.onStart();
		
		IllegalStateException crash = new IllegalStateException( "boom" );
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException( Thread.currentThread(), crash );
		assertHas( lastHit(), "&t=exception" );
		// The wrapped handler gets the same exception exactly once, after the hit is sent.
		assertEquals( 1, received.size() );
		assertSame( crash, received.get( 0 ) );
	}
	
	@Test
	public void unitySendMessageReachesTheManagerWithNullAsEmpty()
	{
		_plugin.UnitySendMessage( "OnHitSent", "ok" );
		_plugin.UnitySendMessage( "OnHitSent", null );
		List<String> messages = logs( "Unity" );
		// The second call passed null yet shows "()" rather than "(null)", so the plug-in turns
		// null into an empty message before UnityPlayer concatenates it.
		assertEquals( "UnitySendMessage: GoogleAnalyticsManager.OnHitSent(ok)", messages.get( 0 ) );
		assertEquals( "UnitySendMessage: GoogleAnalyticsManager.OnHitSent()", messages.get( 1 ) );
	}
	
	@Test
	public void withoutUnityPlayerGetActivityGivesActivityFieldAndMessagesToast() throws Exception
	{
		// as when the UnityPlayer lookups failed in the constructor
		for ( String name : new String[] { "_unityPlayerActivityField", "_unitySendMessageMethod" } )
		{
			// Reflection reaches the private fields that the constructor fills; setting them to
			// null makes the plug-in take its fallbacks.
			Field field = GoogleAnalyticsPlugin.class.getDeclaredField( name );
			field.setAccessible( true );
			field.set( _plugin, null );
		}
		_plugin._activity = UnityPlayer.currentActivity;
		UnityPlayer.currentActivity = null;
		// With the currentActivity lookup gone, getActivity returns the _activity field instead,
		// even though currentActivity is now null.
		assertSame( _plugin._activity, _plugin.getActivity() );
		
		_plugin.UnitySendMessage( "OnHitSent", "ok" );
		// The fallback shows a toast with the method and the message on separate lines and logs
		// them under the plug-in's TAG; the empty Unity log shows that
		// UnityPlayer.UnitySendMessage was never called.
		assertEquals( "UnitySendMessage:\nOnHitSent\nok", ShadowToast.getTextOfLatestToast() );
		assertTrue( logs( GoogleAnalyticsPlugin.TAG ).contains( "UnitySendMessage: GoogleAnalyticsManager, OnHitSent, ok" ) );
		assertTrue( logs( "Unity" ).isEmpty() );
	}
}
