/*
 * The channel adapter's shared parts; TAG is the tag both adapters log under.
 */
package com.quicksdk.apiadapter.ewan;

public class ActivityAdapter {
	public static String TAG = "channel.ewan";
}
