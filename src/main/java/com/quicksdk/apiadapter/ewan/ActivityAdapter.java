/*
 * The channel adapter's shared parts; a is the tag both adapters log under.
 */
package com.quicksdk.apiadapter.ewan;

public class ActivityAdapter {
	public static String a = "channel.ewan";
}
