/*
 * A plain stand-in for Unity's player, which is an engine and is not rebuilt here: the two members that
 * GoogleAnalyticsPlugin finds by reflection. In a Unity game Unity's own classes supply it.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer
{
	/**
	 * The Activity Unity runs in; Unity's player sets it, here the host example does
	 */
	public static Activity currentActivity;

	/**
	 * Logs what Unity would deliver: a call of method, with message, on the GameObject gameObject
	 */
	public static void UnitySendMessage( String gameObject, String method, String message )
	{
		Log.i( "Unity", "UnitySendMessage: " + gameObject + "." + method + "(" + message + ")" );
	}
}
